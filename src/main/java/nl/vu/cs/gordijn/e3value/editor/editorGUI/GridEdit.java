/*
 * Modal dialog that edits the grid settings stored in GlobalProperties: grid style, snapping on
 * move, snapping on resize, and grid size. showGridEdit creates one shared instance, loads the
 * current property values into the controls, and shows it. Ok checks the size, writes all four
 * properties and saves them; Reset restores the grid defaults and reloads the controls; Cancel
 * only closes. The combos hold Integer codes, which the two renderers show as labels, and each
 * code's toString is the value stored.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;
import nl.vu.cs.gordijn.e3value.editor.Globals;

public final class GridEdit extends JDialog {

	private JComboBox styleBox, moveBox, resizeBox;
	private JTextField sizeField;
	private Editor editor;
	
	private static GridEdit dialog;

	public static final void showGridEdit(Editor ed) {
		if (dialog == null) {
			// The dialog has no owner frame and is sized and centred only once, when first
			// created.
			dialog = new GridEdit(null);
			dialog.setSize(310, 300);
			Globals.center(dialog);
			dialog.setVisible(false);
		}
		// Rebound on every call, so the shared dialog always refers to the latest caller's editor.
		dialog.editor = ed;
		// Loading happens before setVisible because the modal show blocks until the dialog closes.
		dialog.loadProperties();
		dialog.setVisible(true);
	}

	private GridEdit(Frame frame) {
		super(frame, "Grid Preferences", true);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);

		buildGUI();
	}

	private void buildGUI() {
		JPanel iPanel = new JPanel();
		// Because the row count is non-zero, GridLayout derives the columns from the 8 components:
		// 8 / 4 rows = 2 columns, giving label and control pairs.
		iPanel.setLayout(new GridLayout(4, 4, 5, 5));

		// style item
		Integer style[] = { new Integer(0), new Integer(1), new Integer(2), new Integer(3) };
		styleBox = new JComboBox(style);
		styleBox.setRenderer(new StyleRenderer());
		iPanel.add(new JLabel("Gridstyle"));
		iPanel.add(styleBox);

		// snap item
		Integer move[] = { new Integer(0), new Integer(1), new Integer(2) };
		// One renderer instance serves both snap combos; it returns itself after setting its text
		// on each call.
		SnapRenderer snapRenderer = new SnapRenderer();
		moveBox = new JComboBox(move);
		moveBox.setPreferredSize(new Dimension(140, 20));
		moveBox.setRenderer(snapRenderer);
		iPanel.add(new JLabel("Snapmove"));
		iPanel.add(moveBox);

		resizeBox = new JComboBox(move);
		resizeBox.setRenderer(snapRenderer);
		iPanel.add(new JLabel("Snapresize"));
		iPanel.add(resizeBox);

		// size item
		sizeField = new JTextField();
		iPanel.add(new JLabel("Gridsize"));
		iPanel.add(sizeField);

		Box box = Box.createVerticalBox();
		box.add(iPanel);
		box.add(Box.createVerticalGlue());

		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createTitledBorder("Grid Properties"));
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.add(box);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(p, BorderLayout.CENTER);

		// the buttons
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JButton reset = new JButton("Reset");
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// If the reset fails, the stack trace is printed and the controls keep their
					// current values.
					GlobalProperties.resetGrid();
					loadProperties();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		JButton ok = new JButton("Ok");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// If saveProperties throws, dispose is skipped, so the dialog stays open with
					// a warning showing the exception's message.
					saveProperties();
					dispose();
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(GridEdit.this, e1.getMessage(), "Error",
							JOptionPane.WARNING_MESSAGE);
					e1.printStackTrace();
				}
			}
		});

		JPanel south = new JPanel();
		south.setLayout(new FlowLayout(FlowLayout.RIGHT));
		south.add(cancel);
		south.add(ok);

		JPanel split = new JPanel();
		split.setLayout(new GridLayout(1, 2));
		JPanel left = new JPanel();
		left.setLayout(new FlowLayout(FlowLayout.LEFT));
		left.add(reset);
		split.add(left);
		split.add(south);
		getContentPane().add(split, BorderLayout.SOUTH);
	}

	private final void loadProperties() {
		String[] vals = GlobalProperties.gridValues;
		for (int i = 0; i < vals.length; i++) {
			try {
				String prop = GlobalProperties.getProperty(vals[i]);
				// Each key is parsed inside its own try, so a missing or non-numeric value skips
				// that one control and the loop goes on.
				int val = Integer.parseInt(prop);
				if (vals[i] == "grid.style")
					styleBox.setSelectedItem(new Integer(val));
				else if (vals[i] == "grid.snap.move")
					moveBox.setSelectedItem(new Integer(val));
				else if (vals[i] == "grid.snap.resize")
					resizeBox.setSelectedItem(new Integer(val));
				else if (vals[i] == "grid.size")
					sizeField.setText(val + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The size is checked before any value is set. A bad size throws before any property is set
	 * or GlobalProperties.save is reached.
	 */
	private final void saveProperties() throws Exception {
		String sizeVal = sizeField.getText();
		try {
			int size = Integer.parseInt(sizeVal);
			// The range is inclusive: "0" and "100" pass, while "-1" or "101" fail; non-numeric
			// text such as "abc" fails in parseInt, and both cases end in the same message.
			if (0 > size || size > 100)
				throw new IllegalArgumentException();
		} catch (Exception ex) {
			throw new IllegalArgumentException("Gridsize should be between 0 and 100");
		}
		// An Integer code's toString gives the stored text; for example, the "Grid cross" entry is
		// saved as "2".
		String val = styleBox.getSelectedItem().toString();
		GlobalProperties.setProperty("grid.style", val);
		val = moveBox.getSelectedItem().toString();
		GlobalProperties.setProperty("grid.snap.move", val);
		val = resizeBox.getSelectedItem().toString();
		GlobalProperties.setProperty("grid.snap.resize", val);
		// The raw field text is stored, and it has already been proven to parse in range.
		GlobalProperties.setProperty("grid.size", sizeVal);
		// Properties are set one by one before saving, so a failure in save leaves them set in
		// memory but not written.
		GlobalProperties.save();
	}

	/**
	 * Shows style codes 0 to 3 as names; the selected cell is drawn white on red, and others black
	 * on white.
	 */
	private class StyleRenderer extends JLabel implements ListCellRenderer {
		public StyleRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			Integer val = (Integer) value;
			switch (val.intValue()) {
			case 0:
				setText("Grid invisible");
				break;
			case 1:
				setText("Grid dot");
				break;
			case 2:
				setText("Grid cross");
				break;
			case 3:
				setText("Grid line");
				break;
			default:
				break;
			}
			setBackground(isSelected ? Color.red : Color.white);
			setForeground(isSelected ? Color.white : Color.black);
			return this;
		}
	}

	/**
	 * Shows snap codes 0 to 2 as names, with the same colour scheme as the style list.
	 */
	private class SnapRenderer extends JLabel implements ListCellRenderer {
		public SnapRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			Integer val = (Integer) value;
			switch (val.intValue()) {
			case 0:
				setText("No Snap");
				break;
			case 1:
				setText("SnapJump");
				break;
			case 2:
				setText("SnapAfter");
				break;
			default:
				break;
			}
			setBackground(isSelected ? Color.red : Color.white);
			setForeground(isSelected ? Color.white : Color.black);
			return this;
		}
	}

	/**
	 * Standalone launch with a null editor.
	 */
	public static void main(String[] args) {
		new JFrame();
		showGridEdit(null);
	}
}
