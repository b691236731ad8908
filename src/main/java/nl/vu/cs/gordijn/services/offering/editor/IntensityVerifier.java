/*
 * Checks that a Swing text field holds an intensity, an int from 0 to Globals.INFINITE inclusive.
 * verify applies the range test, and shouldYieldFocus holds focus in the field and reports the
 * allowed bound in an error dialog when the test fails.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import javax.swing.InputVerifier;

/**
 * Verifier that only accepts an integer from 0 up to Globals.INFINITE.
 */
final class IntensityVerifier extends InputVerifier {
    public IntensityVerifier() {
        super();
    }

    public final boolean verify(final javax.swing.JComponent input) {
        final javax.swing.JTextField tf = (javax.swing.JTextField) input;
        final String entered = tf.getText();
        try {
            final int intensity = Integer.parseInt(entered);
            // Both ends are allowed: 0 and 9999999 pass, while -1 and 10000000 fail. Text that is
            // not an int at all falls to the catch and fails too.
            if ( intensity < 0 || intensity > Globals.INFINITE)
                return false;
            else
                return true;
        } catch (final Exception ex) {
            return false;
        }
    }

    public final boolean shouldYieldFocus(final javax.swing.JComponent input) {
        if (super.shouldYieldFocus(input)) {
            return true;
        }
        // The verifier is removed during the modal dialog so the focus change it causes does not
        // run this check again, then restored.
        input.setInputVerifier(null);
        javax.swing.JOptionPane.showMessageDialog(null,
                "An illegal value was entered for intensity, \n"
                        + "a positive integer is required not exceeding " + Globals.INFINITE, "Input Error",
                javax.swing.JOptionPane.ERROR_MESSAGE);
        input.setInputVerifier(this);
        return false;
    }
}
