package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import com.elvivan.jgo.JGoLabeledLink;
import com.elvivan.jgo.JGoLabeledPart;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.vu.cs.gordijn.e3value.editor.Comment;
import nl.vu.cs.gordijn.e3value.editor.Globals;

/**
 * Displays the dialog of the Format Text popup command. Sets the font face, size, bold, italic and
 * colour of the texts of the selection.
 */
public final class TextFontDialog extends JDialog {
	private JButton OKButton;

	private JButton CancelButton;

	private JComboBox myFace, mySize, myColor;

	private JCheckBox boldBox, italicBox;

	private JGoSelection mySelection;

	private TextFontDialog(Frame frame) {
		super(frame, "Format Text", true);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);

		initUI();
		pack();
	}

	/**
	 * One dialog is shared by the whole program, so its controls keep the values from the last
	 * use.
	 */
	private static TextFontDialog dialog = null;

	/**
	 * The frame is used only on the first call.
	 */
	public static TextFontDialog getLazyDialog(Frame f) {
		if (dialog == null) {
			dialog = new TextFontDialog(f);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			dialog.setLocation((screen.width - dialog.getWidth()) / 2, (screen.height - dialog.getHeight())
					/ 2);
		}
		return dialog;
	}

	/**
	 * Loads the selection in the dialog and shows it; the dialog is modal, so this returns after
	 * OK or Cancel.
	 */
	public void loadSelection(JGoSelection selection) {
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
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves the selection untouched.
				updateControl();
				dispose();
			}
		});
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(CancelButton);
		p.add(OKButton);
		contentPane.add(p, BorderLayout.SOUTH);

		JPanel fontPanel = new JPanel();
		fontPanel.setLayout(new GridLayout(3, 2, 5, 5));
		fontPanel.setBorder(BorderFactory.createTitledBorder("Font"));

		String[] faces = { JGoText.getDefaultFontFaceName(), "Serif", "Monospaced", "Dialog", "DialogInput" };
		myFace = new JComboBox(faces);
		fontPanel.add(new JLabel("Face"));
		fontPanel.add(myFace);

		String[] sizes = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "24" };
		mySize = new JComboBox(sizes);
		fontPanel.add(new JLabel("Size"));
		fontPanel.add(mySize);

		boldBox = new JCheckBox("Bold");
		italicBox = new JCheckBox("Italic");
		fontPanel.add(boldBox);
		fontPanel.add(italicBox);

		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new BorderLayout());
		colorPanel.setBorder(BorderFactory.createTitledBorder("Text Color"));
		myColor = new JComboBox();
		// the same 64 colors as the Format dialog
		int[] values = new int[] { 0, 128, 192, 255 };
		for (int r = 0; r < values.length; r++)
			for (int g = 0; g < values.length; g++)
				for (int b = 0; b < values.length; b++)
					myColor.addItem(new Color(values[r], values[g], values[b]));
		myColor.setRenderer(new ColorComboRenderer());
		colorPanel.add(myColor, BorderLayout.NORTH);

		JPanel centerPane = new JPanel();
		centerPane.setLayout(new BorderLayout());
		centerPane.add(fontPanel, BorderLayout.CENTER);
		centerPane.add(colorPanel, BorderLayout.EAST);
		contentPane.add(centerPane, BorderLayout.CENTER);
	}

	/**
	 * The texts of the selection, resolved as Format Text does: a link through its middle label, a
	 * labeled part through its label, another object through the label of its relevant object, a
	 * Comment through its text.
	 */
	private ArrayList getTexts() {
		ArrayList texts = new ArrayList();
		for (JGoListPosition pos = mySelection.getFirstObjectPos(); pos != null; pos = mySelection
				.getNextObjectPos(pos)) {
			JGoObject obj = mySelection.getObjectAtPos(pos);
			if (obj instanceof JGoLabeledLink)
				obj = ((JGoLabeledLink) obj).getMidLabel();
			else if (obj instanceof JGoLabeledPart)
				obj = ((JGoLabeledPart) obj).getLabel();
			else if (Globals.getRelevantObject(obj) instanceof JGoLabeledPart)
				obj = ((JGoLabeledPart) Globals.getRelevantObject(obj)).getLabel();
			else if (Globals.getRelevantObject(obj) instanceof Comment) {
				Comment c = (Comment) Globals.getRelevantObject(obj);
				obj = null;
				for (JGoListPosition cpos = c.getFirstObjectPos(); cpos != null; cpos = c.getNextObjectPos(cpos)) {
					if (c.getObjectAtPos(cpos) instanceof JGoText) {
						obj = c.getObjectAtPos(cpos);
						break;
					}
				}
			}
			if (obj instanceof JGoText && !texts.contains(obj))
				texts.add(obj);
		}
		return texts;
	}

	/**
	 * Fills the controls from the first text of the selection. Without one they keep the values
	 * from the previous use.
	 */
	private void updateDialog() {
		ArrayList texts = getTexts();
		if (texts.isEmpty())
			return;
		JGoText text = (JGoText) texts.get(0);
		Font font = text.getFont();
		myFace.setSelectedItem(font.getName());
		// A size that is not listed is added, so the shown size is the text's own.
		mySize.setSelectedItem(String.valueOf(font.getSize()));
		if (!String.valueOf(font.getSize()).equals(mySize.getSelectedItem())) {
			mySize.addItem(String.valueOf(font.getSize()));
			mySize.setSelectedItem(String.valueOf(font.getSize()));
		}
		boldBox.setSelected(font.isBold());
		italicBox.setSelected(font.isItalic());
		myColor.setSelectedItem(text.getTextColor());
	}

	/**
	 * Writes the chosen font and colour to every text of the selection, as one undoable edit.
	 */
	private void updateControl() {
		ArrayList texts = getTexts();
		if (texts.isEmpty())
			return;
		int style = (boldBox.isSelected() ? Font.BOLD : 0) | (italicBox.isSelected() ? Font.ITALIC : 0);
		Font font = new Font((String) myFace.getSelectedItem(), style,
				Integer.parseInt((String) mySize.getSelectedItem()));
		Color color = (Color) myColor.getSelectedItem();
		if (mySelection.getView() != null)
			mySelection.getView().getDocument().startTransaction();
		for (int i = 0; i < texts.size(); i++) {
			JGoText text = (JGoText) texts.get(i);
			text.setFont(font);
			text.setTextColor(color);
		}
		if (mySelection.getView() != null)
			mySelection.getView().getDocument().endTransaction("Format Text");
	}
}
