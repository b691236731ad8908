/*
 * Edits a stroke's pen width and colour through a form, plus the orthogonal flag when the stroke
 * is a link. The constructor stores the stroke, and jbInit reads its pen, falling back to width 1
 * and black when there is none, then builds the grid. The colour button also stores the colour:
 * its background is shown to the user, updated by the colour chooser and read back on OK. OK
 * builds a new pen instead of changing the old one, and keeps the old pen's style.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoLink;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoStroke;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal property dialog for a stroke or link: pen width and colour, and for links whether the
 * path is orthogonal. OK writes the values into the stroke; Cancel leaves it unchanged.
 */
public final class StrokeDialog extends JDialog {

    private final JPanel panel1 = new JPanel();
    private final JTextField widthField = new JTextField(5);
    /**
     * The two-space label gives the button some width, so its background colour is visible.
     */
    private final JButton colorButton = new JButton("  ");
    private final JCheckBox orthoBox = new JCheckBox("Orthogonal");
    private final JButton OKButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private final JGoStroke myObject;

    public StrokeDialog(Frame frame, String title, boolean modal, JGoStroke obj) {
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
        JGoPen pen = myObject.getPen();
        // A missing pen shows as width 1 and black, so both controls always have a starting value.
        widthField.setText("" + (pen == null ? 1 : pen.getWidth()));
        colorButton.setBackground(pen == null ? Color.black : pen.getColor());
        colorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser starts from the current button colour and returns null on cancel, in
                // which case the previous colour stays.
                Color c = JColorChooser.showDialog(StrokeDialog.this, "Pen colour", colorButton.getBackground());
                if (c != null)
                    colorButton.setBackground(c);
            }
        });
        // Only links have an orthogonal setting.
        orthoBox.setEnabled(myObject instanceof JGoLink);
        // The cast runs only after instanceof succeeds, so a plain stroke gets an unchecked box
        // instead of a ClassCastException.
        orthoBox.setSelected(myObject instanceof JGoLink && ((JGoLink)myObject).isOrthogonal());
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OKButton_actionPerformed(e);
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
        // Row 0 pairs the width label and field, and row 1 the colour label and button. Row 2
        // holds the orthogonal box across both columns, and row 3 the buttons.
        panel1.add(new JLabel("Pen width:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(widthField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        panel1.add(new JLabel("Pen colour:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(colorButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(orthoBox, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(OKButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(cancelButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
    }

    /** A width that is not a whole number keeps the dialog open. */
    private void OKButton_actionPerformed(ActionEvent e) {
        int width;
        try {
            // The width is parsed before any change, so text such as "2.5" or "" leaves the pen
            // untouched and the dialog open.
            width = Integer.parseInt(widthField.getText().trim());
        } catch (NumberFormatException x) {
            JOptionPane.showMessageDialog(this, "The pen width must be a whole number.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        JGoPen pen = myObject.getPen();
        // The pen is replaced, not edited: JGoPen.make builds one from the style, the parsed width
        // and the chosen colour. With no existing pen the style becomes SOLID. For example, a
        // stroke with no pen, given width 3 and red, ends up with a solid red pen of width 3.
        myObject.setPen(JGoPen.make(pen == null ? JGoPen.SOLID : pen.getStyle(), width, colorButton.getBackground()));
        // Plain strokes skip this step, and their disabled box is ignored.
        if (myObject instanceof JGoLink)
            ((JGoLink)myObject).setOrthogonal(orthoBox.isSelected());
        dispose();
    }
}
