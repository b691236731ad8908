/*
 * Edits a text object's content and colour through a form. The constructor stores the object, and
 * jbInit copies its text and colour into a text area and a colour button, then lays them out; pack
 * and setLocationRelativeTo size and place the dialog. The colour button's background holds the
 * chosen colour until OK copies it, with the text area's content, back into the object and closes.
 * Nothing is parsed, so OK always writes and closes.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoText;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal property dialog for a text: the text itself and its colour. OK writes both into the
 * text object; Cancel leaves it unchanged.
 */
public final class TextPropsDialog extends JDialog {

    private final JPanel panel1 = new JPanel();
    /**
     * Four rows by 24 columns sets the preferred size; the scroll pane around the area handles
     * longer text.
     */
    private final JTextArea textArea = new JTextArea(4, 24);
    private final JButton colorButton = new JButton("  ");
    private final JButton OKButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private final JGoText myObject;

    public TextPropsDialog(Frame frame, String title, boolean modal, JGoText obj) {
        super(frame, title, modal);
        myObject = obj;
        try {
            jbInit();
            pack();
            setLocationRelativeTo(frame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        textArea.setText(myObject.getText());
        // A text with no colour shows black, and OK writes that black back, so confirming always
        // leaves an explicit colour.
        colorButton.setBackground(myObject.getTextColor() == null ? Color.black : myObject.getTextColor());
        colorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // null means the chooser was cancelled, and the button keeps its colour.
                Color c = JColorChooser.showDialog(TextPropsDialog.this, "Text colour", colorButton.getBackground());
                if (c != null)
                    colorButton.setBackground(c);
            }
        });
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The text is copied as typed, line breaks included, and is written before the
                // colour, with no validation of either.
                myObject.setText(textArea.getText());
                myObject.setTextColor(colorButton.getBackground());
                dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        panel1.setLayout(new GridBagLayout());
        getContentPane().add(panel1);
        Insets insets = new Insets(6, 10, 6, 10);
        panel1.add(new JLabel("Text:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
        // Only the text area has weight in both directions and BOTH fill, so it takes all extra
        // space when the dialog is resized. Its label is anchored north-west so it stays level
        // with the area's top line.
        panel1.add(new JScrollPane(textArea), new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));
        panel1.add(new JLabel("Text colour:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(colorButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(OKButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(cancelButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
    }
}
