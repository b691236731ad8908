/*
 * Modal dialog that reads and sets the pen and brush of the drawable objects in a diagram
 * selection. getLazyDialog builds one shared instance and centres it on the screen. loadSelection
 * stores the selection, fills the controls from the first drawable found by updateDialog, and then
 * shows the dialog. OK writes the controls back to every drawable through updateControl, and
 * Cancel only closes. In both passes, an object that implements Shaped is replaced by the shape it
 * returns.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import nl.vu.cs.gordijn.e3value.model.Shaped;

/**
 * 
 * Displays formatting dialog for the Format menu command. Allows users to set
 * the pen and brush properties of selection.
 * 
 * 
 */
public final class FormatDialog extends JDialog {
	private JButton OKButton;

	private JButton CancelButton;

	private JCheckBox solidBrushBox;

	private ButtonGroup penGroup;

	private JRadioButton solidPenButton, dashedPenButton, dottedPenButton, dashdotPenButton, dashdotdotPenButton, customPenButton, noPenButton;

	private JComboBox myBrushColor, myPenColor, myPenSize;

	private JGoSelection mySelection;

	/**
	 * Constructs a new Format Dialog window.
	 * 
	 * @param frame
	 *            Pointer to the parent frame which calls the dialog.
	 */
	private FormatDialog(Frame frame) {
		// The dialog is modal, so the setVisible(true) in loadSelection blocks until OK, Cancel or
		// the close box disposes it.
		super(frame, "Format", true);

		this.setSize(500, 350);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);

		initUI();
	}

	/**
	 * Shared instance reused by every caller; the frame passed on the first getLazyDialog call
	 * stays its owner for later calls.
	 */
	private static FormatDialog dialog = null;

	public static FormatDialog getLazyDialog(Frame f) {
		if (dialog == null) {
			dialog = new FormatDialog(f);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres on the screen; for example, a 1920x1080 screen and this 500x350 dialog give
			// a location of (710, 365).
			dialog.setLocation((screen.width - dialog.getWidth()) / 2, (screen.height - dialog.getHeight())
					/ 2);
		}
		return dialog;
	}

	/**
	 * Loads the selection in the dialog and sets the dialog's visability to
	 * true.
	 * 
	 * @param selection
	 *            Selection to load in the dialog.
	 */
	public void loadSelection(JGoSelection selection) {
		// Kept in a field so the OK listener can later apply the controls to the same objects.
		mySelection = selection;
		updateDialog();
		this.setVisible(true);
	}

	private final void initUI() {
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());

		// OK and Cancel buttons panel
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.RIGHT));
		OKButton = new JButton("OK");
		CancelButton = new JButton("Cancel");
		OKButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Must run before dispose so the chosen pen and brush reach the selection; Cancel
				// skips it and the objects stay unchanged.
				updateControl();
				dispose();
			}
		});
		CancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(CancelButton);
		p.add(OKButton);
		contentPane.add(p, BorderLayout.SOUTH);

		JPanel centerPane = new JPanel();
		centerPane.setLayout(new GridLayout(1, 2));
		contentPane.add(centerPane, BorderLayout.CENTER);

		Box penBox = Box.createVerticalBox();
		penBox.setBorder(BorderFactory.createTitledBorder("Pen Properties"));

		// pen button panel
		penGroup = new ButtonGroup();
		noPenButton = new JRadioButton("No Pen");
		penGroup.add(noPenButton);
		penBox.add(noPenButton);

		solidPenButton = new JRadioButton("Solid Line Pen");
		penGroup.add(solidPenButton);
		penBox.add(solidPenButton);

		dashedPenButton = new JRadioButton("Dashed Line Pen");
		penGroup.add(dashedPenButton);
		penBox.add(dashedPenButton);

		dottedPenButton = new JRadioButton("Dotted Line Pen");
		penGroup.add(dottedPenButton);
		penBox.add(dottedPenButton);

		dashdotPenButton = new JRadioButton("Dash Dot Pen");
		penGroup.add(dashdotPenButton);
		penBox.add(dashdotPenButton);

		dashdotdotPenButton = new JRadioButton("Dash Dot Dot Pen");
		penGroup.add(dashdotdotPenButton);
		penBox.add(dashdotdotPenButton);

		customPenButton = new JRadioButton("Custom Pen");
		penGroup.add(customPenButton);
		penBox.add(customPenButton);

		penBox.add(Box.createVerticalGlue());

		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new BorderLayout());
		colorPanel.setBorder(BorderFactory.createTitledBorder("Pen Color"));
		myPenColor = new JComboBox();

		// Four levels per channel give 4*4*4 = 64 colours, with blue varying fastest: the first is
		// (0,0,0), the second is (0,0,128), and the last is (255,255,255).
		int[] values = new int[] { 0, 128, 192, 255 };
		for (int r = 0; r < values.length; r++)
			for (int g = 0; g < values.length; g++)
				for (int b = 0; b < values.length; b++) {
					Color c = new Color(values[r], values[g], values[b]);
					myPenColor.addItem(c);
				}
		myPenColor.setRenderer(new ColorComboRenderer());
		colorPanel.add(myPenColor);

		// Widths are kept as strings; updateDialog matches them with String.valueOf(width) and
		// updateControl parses them back to int.
		String[] sizes = { "1", "2", "3", "4", "5" };
		myPenSize = new JComboBox(sizes);

		JPanel sizePanel = new JPanel();
		sizePanel.setLayout(new BorderLayout());
		sizePanel.setBorder(BorderFactory.createTitledBorder("Pen Size"));
		sizePanel.add(myPenSize);

		JPanel np = new JPanel();
		np.setLayout(new GridLayout(1, 2));
		np.add(colorPanel);
		np.add(sizePanel);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(penBox, BorderLayout.CENTER);
		panel.add(np, BorderLayout.SOUTH);

		centerPane.add(panel);

		Box brushBox = Box.createVerticalBox();
		brushBox.setBorder(BorderFactory.createTitledBorder("Brush Properties"));

		solidBrushBox = new JCheckBox("Solid Brush");
		brushBox.add(solidBrushBox);

		JPanel brushColorPanel = new JPanel();
		brushColorPanel.setLayout(new BorderLayout());
		brushColorPanel.setBorder(BorderFactory.createTitledBorder("Brush Color"));
		myBrushColor = new JComboBox();
		// Same 64-colour palette as the pen combo, so a brush colour can only be one of these
		// values.
		int[] brushValues = new int[] { 0, 128, 192, 255 };
		for (int r = 0; r < brushValues.length; r++)
			for (int g = 0; g < brushValues.length; g++)
				for (int b = 0; b < brushValues.length; b++) {
					Color c = new Color(brushValues[r], brushValues[g], brushValues[b]);
					myBrushColor.addItem(c);
				}
		myBrushColor.setRenderer(new ColorComboRenderer());
		brushColorPanel.add(myBrushColor);

		JPanel brushPanel = new JPanel();
		brushPanel.setLayout(new BorderLayout());
		brushPanel.add(brushBox, BorderLayout.CENTER);
		brushPanel.add(brushColorPanel, BorderLayout.SOUTH);
		centerPane.add(brushPanel);

	}

	private void updateDialog() {
		// Only the first drawable in the selection sets the controls; later objects are ignored
		// here, but updateControl still changes them all.
		JGoDrawable myObject = null;
		for (JGoListPosition pos = mySelection.getFirstObjectPos(); pos != null; pos = mySelection
				.getNextObjectPos(pos)) {
			JGoObject obj = mySelection.getObjectAtPos(pos);
			if (obj instanceof Shaped)
				obj = ((Shaped) obj).getShape();
			if (obj instanceof JGoDrawable) {
				myObject = (JGoDrawable) obj;
				break;
			}
		}

		// With no drawable in the selection, the controls keep whatever state the shared dialog
		// had from its last use.
		if (myObject == null)
			return;

		// set the pen buttons (0: no pen, 65535: solid, 1-4: dash styles, 65534: custom)
		noPenButton.setSelected(myObject.getPen().getStyle() == 0);
		solidPenButton.setSelected(myObject.getPen().getStyle() == JGoPen.SOLID);
		dashedPenButton.setSelected(myObject.getPen().getStyle() == 1);
		dottedPenButton.setSelected(myObject.getPen().getStyle() == 2);
		dashdotPenButton.setSelected(myObject.getPen().getStyle() == 3);
		dashdotdotPenButton.setSelected(myObject.getPen().getStyle() == 4);
		customPenButton.setSelected(myObject.getPen().getStyle() == 65534);
		// In a non-editable JComboBox, a value that is not in the list leaves the selection
		// unchanged; for example, a pen width of 7 or a colour outside the 64-entry palette keeps
		// the previous item.
		myPenSize.setSelectedItem(String.valueOf(myObject.getPen().getWidth()));
		myPenColor.setSelectedItem(myObject.getPen().getColor());

		// set the brush radio buttons
		JGoBrush brush = myObject.getBrush();
		// A missing brush and a gradient brush are both shown as "not solid", with black as the
		// colour placeholder.
		if (brush == null || brush.getPaint() instanceof GradientPaint) {
			solidBrushBox.setSelected(false);
			myBrushColor.setSelectedItem(Color.BLACK);
		} else {
			solidBrushBox.setSelected(true);
			// A solid brush whose paint is not a Color also falls back to black in the combo.
			if (myObject.getBrush().getPaint() instanceof Color) {
				Color c = (Color) myObject.getBrush().getPaint();
				myBrushColor.setSelectedItem(c);
			} else
				myBrushColor.setSelectedItem(Color.BLACK);
		}
	}

	private void updateControl() {
		if (mySelection == null)
			return;
		// The same pen and brush choice is applied to every drawable in the selection, not just
		// the one the dialog was loaded from.
		for (JGoListPosition pos = mySelection.getFirstObjectPos(); pos != null; pos = mySelection
				.getNextObjectPos(pos)) {
			JGoObject obj = mySelection.getObjectAtPos(pos);
			if (obj instanceof Shaped)
				obj = ((Shaped) obj).getShape();
			if (!(obj instanceof JGoDrawable))
				continue;

			// update oject through obj
			JGoDrawable myObject = (JGoDrawable) obj;

			// get pen selection
			int style;
			// The first selected button wins; if none is selected, as in a dialog that was never
			// loaded, the style becomes 0.
			if (solidPenButton.isSelected())
				style = JGoPen.SOLID;
			else if (dashedPenButton.isSelected())
				style = 1;
			else if (dottedPenButton.isSelected())
				style = 2;
			else if (dashdotPenButton.isSelected())
				style = 3;
			else if (dashdotdotPenButton.isSelected())
				style = 4;
			else if (customPenButton.isSelected())
				style = 65534;
			else
				style = 0;

			// Cannot fail to parse, because the combo only holds the strings "1" to "5".
			int width = Integer.parseInt(myPenSize.getSelectedItem().toString());

			Color color = (Color) myPenColor.getSelectedItem();

			// The solid-brush box replaces any brush with a new one in the chosen colour; when the
			// box is cleared, only a gradient brush survives.
			myObject.setPen(JGoPen.make(style, width, color));

			// update selected brush
			if (solidBrushBox.isSelected())
				myObject.setBrush(JGoBrush.make(65535, (Color) myBrushColor.getSelectedItem()));
			else if (myObject.getBrush() != null && !(myObject.getBrush().getPaint() instanceof GradientPaint))
				myObject.setBrush(null);
			// a gradient brush is kept; any other brush is removed
		}

	}

	/**
	 * Standalone launch that uses a throwaway frame as owner, without a selection.
	 */
	public static void main(String[] args) {
		JFrame fr = new JFrame();
		FormatDialog dialog = getLazyDialog(fr);
		dialog.setVisible(true);
		dialog.show();
	}

}
