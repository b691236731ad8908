package nl.vu.cs.gordijn.e3value.editor;

import javax.swing.JFileChooser;

/**
 * getNewInstance is synchronized, so a caller waits while run is still building a chooser.
 */
public class FastFileChooser extends Thread {
    public FastFileChooser() {
        this.setPriority(MIN_PRIORITY);
    }

	// creates and discards a file chooser on this low-priority thread
	@Override
    public void run() {
		FastFileChooser.getNewInstance();
	}

    public static synchronized JFileChooser getNewInstance() {
        return new JFileChooser();
    }
}
