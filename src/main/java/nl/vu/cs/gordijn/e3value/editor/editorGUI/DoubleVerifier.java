/*
 * Accepts a text field only when Double.parseDouble can parse its text, so for example "1e3"
 * passes while an empty field fails. On failure it shows an error dialog and keeps focus in the
 * field.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * A floating precision verifier.
 */
final class DoubleVerifier
    extends InputVerifier {

  public DoubleVerifier() {
    super();
  }

  public final boolean verify(JComponent input) {
    // The component must be a JTextField, or the cast throws.
    JTextField tf = (JTextField) input;
    String entered = tf.getText();
    try {
      Double.parseDouble(entered);
      return true;
    }
    catch (Exception ex) {
      return false;
    }
  }

  public final boolean shouldYieldFocus(JComponent input) {
    if (super.shouldYieldFocus(input)) {
      return true;
    } else {
      // The verifier is detached while the modal dialog is open and reattached afterwards, so
      // focus moving to the dialog does not run this check again.
      input.setInputVerifier(null);
      JOptionPane.showMessageDialog(null,
                                    "An illegal double value was entered",
                                    "Input Error",
                                    JOptionPane.ERROR_MESSAGE);
      input.setInputVerifier(this);
      return false;
    }
  }
}
