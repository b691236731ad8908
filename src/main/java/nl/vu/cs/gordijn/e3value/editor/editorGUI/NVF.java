/*
 * Shows a modal dialog of check boxes. Nine are read from and saved back to GlobalProperties; two
 * more start unchecked every time and are not stored. Generate first saves the nine options, then
 * closes the dialog and runs generate. That asks for the .xls file, confirms any overwrite and
 * calls StoreXLS with the box states under a wait cursor. The keys, labels and boxes arrays are
 * matched by index.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.editor.FastFileChooser;
import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;
import nl.vu.cs.gordijn.e3value.editor.filters.XLSFilter;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;

/**
 * Tools > Net Value Flow: asks the Excel sheet options, then the file, and writes the net value
 * flow workbook of the diagram through E3tor_diagram.StoreXLS. The options are kept in the
 * GlobalProperties, where the time series' "as in editor" generation reads them too.
 */
public class NVF extends JDialog {

	// the options kept in GlobalProperties, in the order of StoreXLS's parameters
	private static final String[] keys = { GlobalProperties.viValueObjects, GlobalProperties.viName,
			GlobalProperties.vpValueObject, GlobalProperties.vpDirection, GlobalProperties.vpName,
			GlobalProperties.vtName, GlobalProperties.vtValueObject, GlobalProperties.GenActor,
			GlobalProperties.createTransactions };

	/**
	 * labels[i] names the box for keys[i], so this array must be at least as long as keys, or the
	 * constructor fails with an index error.
	 */
	private static final String[] labels = { "Value interfaces: show value objects",
			"Value interfaces: show names", "Value ports: show value objects", "Value ports: show direction",
			"Value ports: show names", "Value transactions: show names", "Value transactions: show value objects",
			"Generate a sheet per actor", "Create the value transactions first" };

	private JCheckBox[] boxes = new JCheckBox[keys.length];
	/**
	 * Unlike the boxes array, these two are not in keys: they start unchecked each time and their
	 * state is never saved.
	 */
	private JCheckBox genValueActivity, genPerConstruct;
	private E3tor_diagram doc;

	/**
	 * Shows the modal options dialog; generation runs when the user presses Generate.
	 */
	public NVF(Editor editor, E3tor_diagram doc) {
		super(JOptionPane.getFrameForComponent(editor), "Net Value Flow", true);
		this.doc = doc;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel options = new JPanel();
		// One row per stored option plus the two extra boxes: 9 + 2 = 11 rows.
		options.setLayout(new GridLayout(keys.length + 2, 1));
		options.setBorder(BorderFactory.createTitledBorder("Excel generation options"));
		for (int i = 0; i < keys.length; i++) {
			boxes[i] = new JCheckBox(labels[i]);
			// A box is checked only when its property is exactly "true"; any other value leaves it
			// unchecked.
			boxes[i].setSelected(GlobalProperties.getProperty(keys[i]).equals("true"));
			options.add(boxes[i]);
		}
		genValueActivity = new JCheckBox("Generate a sheet per value activity");
		options.add(genValueActivity);
		genPerConstruct = new JCheckBox("Generate a sheet per construct");
		options.add(genPerConstruct);

		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JButton generate = new JButton("Generate");
		generate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Saving comes before the file dialog, so the choices persist even if the user
				// then cancels. generate still reads the boxes after dispose, because disposing
				// keeps the components and their state.
				saveOptions();
				dispose();
				generate();
			}
		});
		JPanel south = new JPanel();
		south.setLayout(new FlowLayout(FlowLayout.RIGHT));
		south.add(cancel);
		south.add(generate);
		// Pressing Enter in the dialog triggers Generate.
		getRootPane().setDefaultButton(generate);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(options, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(editor);
		setVisible(true);
	}

	private void saveOptions() {
		for (int i = 0; i < keys.length; i++)
			GlobalProperties.setProperty(keys[i], Boolean.toString(boxes[i].isSelected()));
		try {
			GlobalProperties.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the .xls file (in the last export directory, named after the diagram) and writes
	 * it. StoreXLS reports its own errors.
	 */
	private void generate() {
		JFileChooser chooser = FastFileChooser.getNewInstance();
		chooser.setDialogTitle("Net Value Flow");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new XLSFilter());
		String dir = GlobalProperties.lastDirectoryExportedTo;
		if (dir.equals("") && !doc.getLocation().equals(""))
			dir = new File(doc.getLocation()).getParent();
		// without a directory the chooser starts in the working directory
		chooser.setSelectedFile(dir.equals("") ? new File(doc.getName() + ".xls") : new File(dir, doc.getName() + ".xls"));
		// The chooser and the messages below are placed on the owner frame, since this dialog has
		// already been disposed.
		if (chooser.showSaveDialog(getOwner()) != JFileChooser.APPROVE_OPTION)
			return;
		String loc = chooser.getSelectedFile().getAbsolutePath();
		if (!loc.toLowerCase().endsWith(".xls"))
			loc = loc + ".xls";
		File f = new File(loc);
		if (f.exists() && JOptionPane.showConfirmDialog(getOwner(), "You want to overwrite " + loc,
				"OVERWRITE ?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			return;
		GlobalProperties.lastDirectoryExportedTo = f.getParent();

		boolean ok = false;
		// The cursor is reset in finally, so an exception from StoreXLS does not leave the wait
		// cursor on.
		getOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// boxes[7] (a sheet per actor) is followed by the two unstored boxes, and boxes[8]
			// goes last; this argument order differs from the order of keys.
			ok = doc.StoreXLS(loc, boxes[0].isSelected(), boxes[1].isSelected(), boxes[2].isSelected(),
					boxes[3].isSelected(), boxes[4].isSelected(), boxes[5].isSelected(), boxes[6].isSelected(),
					boxes[7].isSelected(), genValueActivity.isSelected(), genPerConstruct.isSelected(),
					boxes[8].isSelected());
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(getOwner(), e.getMessage(), "XLS export error", JOptionPane.ERROR_MESSAGE);
		} finally {
			getOwner().setCursor(Cursor.getDefaultCursor());
		}
		// The success message appears only when StoreXLS returns true; a false result without an
		// exception shows nothing here.
		if (ok)
			JOptionPane.showMessageDialog(getOwner(), "The net value flow is in " + loc, "Net Value Flow",
					JOptionPane.INFORMATION_MESSAGE);
	}
}
