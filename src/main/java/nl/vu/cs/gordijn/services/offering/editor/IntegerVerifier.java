/*
 * Checks that a Swing text field holds text that parses as an int. verify decides, and
 * shouldYieldFocus keeps focus in the field and shows an error dialog when the check fails.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import javax.swing.InputVerifier;

/**
 * Verifier that only accepts that which is an integer.
 */
final class IntegerVerifier extends InputVerifier {
    public IntegerVerifier() {
        super();
    }

    public final boolean verify(final javax.swing.JComponent input) {
        final javax.swing.JTextField tf = (javax.swing.JTextField) input;
        final String entered = tf.getText();
        try {
            // Empty text, surrounding spaces or a value beyond int range make parseInt throw, so
            // the catch rejects them.
            Integer.parseInt(entered);
            return true;
        } catch (final Exception ex) {
            return false;
        }
    }

    public final boolean shouldYieldFocus(final javax.swing.JComponent input) {
        if (super.shouldYieldFocus(input)) {
            return true;
        }
        // Detaching the verifier while the modal dialog is shown stops the dialog's focus change
        // from re-running this check; it is reattached afterwards.
        input.setInputVerifier(null);
        javax.swing.JOptionPane.showMessageDialog(null, "An illegal integer value was entered", "Input Error",
                javax.swing.JOptionPane.ERROR_MESSAGE);
        input.setInputVerifier(this);
        return false;
    }
}
