package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Hands a URL to the system's web browser.
 */
public class BrowserControl {

	/**
	 * Opens the URL through the desktop, or else through the usual command of the operating
	 * system. A failure is shown to the user.
	 */
	public static void displayURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
			String os = System.getProperty("os.name").toLowerCase();
			String[] cmd;
			if (os.startsWith("windows"))
				cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
			else if (os.startsWith("mac"))
				cmd = new String[] { "open", url };
			else
				cmd = new String[] { "xdg-open", url };
			Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Could not open " + url + " in a browser:\n" + e.getMessage(),
					"Browser can not be started", JOptionPane.ERROR_MESSAGE);
		}
	}
}
