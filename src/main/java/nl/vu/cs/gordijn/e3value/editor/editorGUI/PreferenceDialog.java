/*
 * Edits the print, modelling and save-directory settings held in GlobalProperties through one
 * shared modal dialog. getLazyEditor builds and centres it once, and setEditor fills the controls
 * with loadProperties before showing it. Ok runs saveProperties, which writes each control back,
 * saves the file and reloads the editor's palette; Cancel only disposes, so unsaved choices are
 * lost when the next setEditor reloads the controls.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;
import nl.vu.cs.gordijn.e3value.editor.Globals;

/**
 * File > Preferences: edits the print options, the market segment and nesting options and the
 * default save directory, and saves them in the properties file.
 */
public final class PreferenceDialog extends JDialog {

	// the check boxes and the keys they edit
	private static final String[] keys = { GlobalProperties.PRINT_BORDERS, GlobalProperties.PRINT_NUMBER,
			GlobalProperties.PRINT_NAME, GlobalProperties.PRINT_DATE, GlobalProperties.PRINT_E3VALUE,
			"MarketSegment.3types", GlobalProperties.msOnMs, GlobalProperties.actorOnMs };

	/**
	 * Entry i labels the check box that edits keys[i], so both arrays must keep the same length
	 * and order.
	 */
	private static final String[] labels = { "Print page borders", "Print page numbers",
			"Print the diagram name", "Print the date", "Print the e3value address",
			"Buyer, supplier and competitor market segments in the palette (after a restart)",
			"Market segments inside market segments", "Actors inside market segments" };

	/**
	 * Boxes 0 to 4 go to the Print panel and boxes 5 to 7 to the Modelling panel, split by index
	 * in buildGUI.
	 */
	private JCheckBox[] boxes = new JCheckBox[keys.length];
	private JRadioButton bestFit, noScale, currentScale;
	private JTextField saveDirectory;
	private Editor editor;

	/**
	 * One dialog is shared.
	 */
	private static PreferenceDialog dialog;

	/**
	 * The frame is used only on the first call.
	 */
	public static PreferenceDialog getLazyEditor(Frame f) {
		// Later calls return the same instance with its first owner frame, size and position.
		if (dialog == null) {
			dialog = new PreferenceDialog(f);
			dialog.pack();
			Globals.center(dialog);
		}
		return dialog;
	}

	private PreferenceDialog(Frame frame) {
		super(frame, "Preferences", true);
		// Disposing only releases the window; the static instance stays and setEditor can show it
		// again.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		buildGUI();
	}

	/**
	 * Loads the saved values and shows the dialog; it is modal, so this returns after Ok or
	 * Cancel.
	 */
	public void setEditor(Editor ed) {
		editor = ed;
		// Loading must come before showing, because the modal dialog blocks this call while it is
		// visible.
		loadProperties();
		setVisible(true);
	}

	private void buildGUI() {
		JPanel scalePanel = new JPanel();
		scalePanel.setLayout(new GridLayout(1, 3));
		scalePanel.setBorder(BorderFactory.createTitledBorder("Print scale"));
		ButtonGroup scaleGroup = new ButtonGroup();
		bestFit = new JRadioButton("Best fit");
		noScale = new JRadioButton("No scaling");
		currentScale = new JRadioButton("Current scale");
		scaleGroup.add(bestFit);
		scaleGroup.add(noScale);
		scaleGroup.add(currentScale);
		scalePanel.add(bestFit);
		scalePanel.add(noScale);
		scalePanel.add(currentScale);

		JPanel printPanel = new JPanel();
		printPanel.setLayout(new GridLayout(5, 1));
		printPanel.setBorder(BorderFactory.createTitledBorder("Print"));
		JPanel modelPanel = new JPanel();
		modelPanel.setLayout(new GridLayout(3, 1));
		modelPanel.setBorder(BorderFactory.createTitledBorder("Modelling"));
		for (int i = 0; i < keys.length; i++) {
			boxes[i] = new JCheckBox(labels[i]);
			// The split at index 5 matches the five rows of the Print grid and the three rows of
			// the Modelling grid; moving a key across it needs both row counts changed.
			if (i < 5)
				printPanel.add(boxes[i]);
			else
				modelPanel.add(boxes[i]);
		}

		JPanel dirPanel = new JPanel();
		dirPanel.setLayout(new BorderLayout(5, 5));
		dirPanel.setBorder(BorderFactory.createTitledBorder("Files"));
		saveDirectory = new JTextField(30);
		dirPanel.add(new JLabel("Default directory of Save As"), BorderLayout.WEST);
		dirPanel.add(saveDirectory, BorderLayout.CENTER);

		JPanel center = new JPanel();
		center.setLayout(new BorderLayout());
		JPanel north = new JPanel();
		north.setLayout(new BorderLayout());
		north.add(scalePanel, BorderLayout.NORTH);
		north.add(printPanel, BorderLayout.CENTER);
		center.add(north, BorderLayout.NORTH);
		center.add(modelPanel, BorderLayout.CENTER);
		center.add(dirPanel, BorderLayout.SOUTH);

		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JButton ok = new JButton("Ok");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The dialog is disposed only after saving succeeds.
					saveProperties();
					dispose();
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(PreferenceDialog.this, e1.getMessage(), "Error",
							JOptionPane.WARNING_MESSAGE);
					e1.printStackTrace();
				}
			}
		});
		JPanel south = new JPanel();
		south.setLayout(new FlowLayout(FlowLayout.RIGHT));
		south.add(cancel);
		south.add(ok);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
	}

	private void loadProperties() {
		// No scaling takes precedence over the current scale, as in View.getPrintScale.
		if (GlobalProperties.getProperty(GlobalProperties.PRINT_NOSCALE).equals("true"))
			noScale.setSelected(true);
		else if (GlobalProperties.getProperty(GlobalProperties.PRINT_CURRENT_SCALE).equals("true"))
			currentScale.setSelected(true);
		else
			bestFit.setSelected(true);
		// Only the stored string "true" checks a box; any other value shows as unchecked.
		for (int i = 0; i < keys.length; i++)
			boxes[i].setSelected(GlobalProperties.getProperty(keys[i]).equals("true"));
		saveDirectory.setText(GlobalProperties.getProperty(GlobalProperties.DEFAULT_SAVE_AS_XSVG_DIRECTORY));
	}

	private void saveProperties() throws Exception {
		// The three scale buttons become two flags: No scaling writes NOSCALE true and
		// CURRENT_SCALE false, Current scale the reverse, and Best fit writes both false, which
		// loadProperties reads back as best fit.
		GlobalProperties.setProperty(GlobalProperties.PRINT_NOSCALE, Boolean.toString(noScale.isSelected()));
		GlobalProperties.setProperty(GlobalProperties.PRINT_CURRENT_SCALE, Boolean.toString(currentScale.isSelected()));
		for (int i = 0; i < keys.length; i++)
			GlobalProperties.setProperty(keys[i], Boolean.toString(boxes[i].isSelected()));
		// trim drops surrounding blanks, so a field of only spaces saves an empty directory.
		GlobalProperties.setProperty(GlobalProperties.DEFAULT_SAVE_AS_XSVG_DIRECTORY, saveDirectory.getText().trim());
		// If save throws, the Ok handler shows the message and keeps the dialog open, and the
		// palette is not reloaded.
		GlobalProperties.save();
		// editor stays null until setEditor has run, so the palette is reloaded only when one was
		// supplied.
		if (editor != null)
			editor.reloadPallet();
	}
}
