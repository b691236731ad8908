package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * 
 * Class used to check if a JTextField objects has changed to an integer value.
 * 
 */

class IntegerVerifier extends InputVerifier {

	/**
	 * Default constructor of an integer verifier.
	 */
	public IntegerVerifier() {
	}

	/**
	 * Returns true if the text of the {@link JTextField} is a integer.
	 * 
	 * @param input
	 *            {@link JComponent} which is forced to cast to a
	 *            {@link JTextField} to check if the text is a integer.
	 */
	public boolean verify(JComponent input) {
		// The input must be a JTextField. Any other component throws ClassCastException outside
		// the try.
		JTextField tf = (JTextField) input;
		String entered = tf.getText();

		try {
			// An optional sign is accepted, as in "-5". Empty text, spaces and values beyond int
			// range such as "2147483648" fail.
			Integer.parseInt(entered);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns if the JComponent should yield its focus. If the input was
	 * invalid display an error dialog.
	 * 
	 * @param input
	 *            {@link JComponent} which needs to yield its focus.
	 */
	public final boolean shouldYieldFocus(JComponent input) {
		if (super.shouldYieldFocus(input)) {
			return true;
		}

		// The message dialog takes focus, which would run this verifier again and open another
		// dialog. The verifier is removed while the dialog shows and restored after. Returning
		// false keeps focus in the field.
		input.setInputVerifier(null);
		JOptionPane.showMessageDialog(null, "An illegal integer value was entered", "Input Error",
				JOptionPane.ERROR_MESSAGE);
		input.setInputVerifier(this);
		return false;
	}

}
