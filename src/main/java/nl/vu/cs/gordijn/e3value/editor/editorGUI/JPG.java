/*
 * Builds a save chooser that only offers JPEG files and shows a vertical quality slider beside the
 * file list. It proposes a file named after the diagram, in the last export directory or else the
 * diagram's own folder. Once the user approves, and confirms any overwrite, it hands a new stream
 * and the slider value to the diagram's storeJPEG. All the work runs in the constructor, so
 * creating a JPG is the export itself.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;

import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.editor.FastFileChooser;
import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;
import nl.vu.cs.gordijn.e3value.editor.filters.JPEGFilter;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;

/**
 * Tools > JPG File: asks for the .jpg file, with the JPEG quality beside the file list, and
 * writes the diagram as a JPEG image.
 */
public class JPG {

	public JPG(Editor editor, E3tor_diagram doc) {
		JFileChooser chooser = FastFileChooser.getNewInstance();
		chooser.setDialogTitle("JPG File");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new JPEGFilter());

		// quality 0 (smallest file) to 100 (best image)
		JSlider quality = new JSlider(JSlider.VERTICAL, 0, 100, 75);
		// Ticks every 25 give labelled marks at 0, 25, 50, 75 and 100; the slider starts at 75.
		quality.setMajorTickSpacing(25);
		quality.setPaintTicks(true);
		quality.setPaintLabels(true);
		JPanel accessory = new JPanel(new BorderLayout());
		accessory.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		accessory.add(new JLabel("Quality"), BorderLayout.NORTH);
		accessory.add(quality, BorderLayout.CENTER);
		chooser.setAccessory(accessory);

		// The last export directory wins. Only when it is empty and the diagram has a location is
		// the diagram's folder used: a diagram stored at /d/m.xsvg starts in /d.
		String dir = GlobalProperties.lastDirectoryExportedTo;
		if (dir.equals("") && !doc.getLocation().equals(""))
			dir = new File(doc.getLocation()).getParent();
		// without a directory the chooser starts in the working directory
		chooser.setSelectedFile(dir.equals("") ? new File(doc.getName() + ".jpg") : new File(dir, doc.getName() + ".jpg"));
		if (chooser.showSaveDialog(editor) != JFileChooser.APPROVE_OPTION)
			return;
		String loc = chooser.getSelectedFile().getAbsolutePath();
		// The ending is checked ignoring case, so model.JPG is kept as is, while model becomes
		// model.jpg.
		if (!loc.toLowerCase().endsWith(".jpg"))
			loc = loc + ".jpg";
		File f = new File(loc);
		if (f.exists() && JOptionPane.showConfirmDialog(editor, "You want to overwrite " + loc,
				"OVERWRITE ?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			return;
		// The directory is recorded before writing, so it is remembered even when storing fails.
		GlobalProperties.lastDirectoryExportedTo = f.getParent();
		try {
			// storeJPEG closes the stream
			doc.storeJPEG(new FileOutputStream(f), quality.getValue());
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(editor, e.toString(), "JPG export error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
