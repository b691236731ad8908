/*
 * Swing input verifier that accepts a text field only when its text parses as a double; otherwise
 * it shows an error dialog and keeps focus in the field.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class DoubleVerifier extends InputVerifier {
    public DoubleVerifier() {
    }

    public final boolean verify(JComponent input) {
        // Only JTextField inputs are supported: this cast sits outside the try, so another
        // component type throws ClassCastException instead of returning false.
        JTextField tf = (JTextField) input;
        String entered = tf.getText();
        try {
            Double.parseDouble(entered);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public final boolean shouldYieldFocus(JComponent input) {
        if (super.shouldYieldFocus(input)) {
            return true;
        } else {
            // The verifier is detached while the modal dialog takes focus so verification does not
            // run again recursively, then reattached afterwards.
            input.setInputVerifier(null);
            JOptionPane.showMessageDialog(
                null,
                "An illegal double value was entered",
                "Input Error",
                JOptionPane.ERROR_MESSAGE);
            input.setInputVerifier(this);
            return false;
        }
    }
}
