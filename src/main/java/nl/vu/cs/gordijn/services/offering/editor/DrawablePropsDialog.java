/*
 * A modal dialog that edits a shape's pen and brush. jbInit() fills the fields from the shape's
 * current pen and brush and wires the buttons. Each colour button keeps its chosen colour as its
 * own background, and OK reads those backgrounds back. OK_actionPerformed parses the width, builds
 * a new pen and brush, sets them on the shape and closes the dialog.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoPen;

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
 * Modal property dialog for a shape: pen width and colour, and whether and with which colour it
 * is filled. OK writes pen and brush into the shape; Cancel leaves it unchanged.
 */
public final class DrawablePropsDialog extends JDialog {

    private final JPanel panel1 = new JPanel();
    private final JTextField widthField = new JTextField(5);
    private final JButton penColorButton = new JButton("  ");
    private final JCheckBox filledBox = new JCheckBox("Filled");
    private final JButton brushColorButton = new JButton("  ");
    private final JButton OKButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    /**
     * The shape being edited; it is changed only when OK succeeds.
     */
    private final JGoDrawable myObject;

    public DrawablePropsDialog(Frame frame, String title, boolean modal, JGoDrawable obj) {
        super(frame, title, modal);
        myObject = obj;
        // Any exception while building the dialog is printed, and the dialog object is still
        // created.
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
        JGoBrush brush = myObject.getBrush();
        // A shape with no pen shows width 1 and black, and on OK it gets a solid pen built from
        // these fields.
        widthField.setText("" + (pen == null ? 1 : pen.getWidth()));
        penColorButton.setBackground(pen == null ? Color.black : pen.getColor());
        // Filled is ticked exactly when the shape has a brush, and unticking it removes the brush
        // on OK.
        filledBox.setSelected(brush != null);
        // Only a plain colour can be shown; any other paint starts as white.
        brushColorButton.setBackground(brush != null && brush.getPaint() instanceof Color ? (Color)brush.getPaint() : Color.white);
        penColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // showDialog returns null when the chooser is cancelled, so the button keeps its
                // previous colour.
                Color c = JColorChooser.showDialog(DrawablePropsDialog.this, "Pen colour", penColorButton.getBackground());
                if (c != null)
                    penColorButton.setBackground(c);
            }
        });
        brushColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(DrawablePropsDialog.this, "Fill colour", brushColorButton.getBackground());
                if (c != null) {
                    brushColorButton.setBackground(c);
                    // Choosing a fill colour also ticks Filled; otherwise OK would drop the brush
                    // and the chosen colour would be lost.
                    filledBox.setSelected(true);
                }
            }
        });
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

        // A two-column grid of four rows; only the width field has horizontal weight, so it alone
        // stretches when the dialog is resized.
        panel1.setLayout(new GridBagLayout());
        getContentPane().add(panel1);
        Insets insets = new Insets(6, 10, 6, 10);
        panel1.add(new JLabel("Pen width:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(widthField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        panel1.add(new JLabel("Pen colour:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(penColorButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(filledBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(brushColorButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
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
            // Surrounding spaces are trimmed, so " 3 " gives 3, while "2.5" or an empty field
            // throws and shows the error.
            width = Integer.parseInt(widthField.getText().trim());
        } catch (NumberFormatException x) {
            JOptionPane.showMessageDialog(this, "The pen width must be a whole number.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        JGoPen pen = myObject.getPen();
        // The existing pen's dash style is kept, and only the width and colour come from the
        // dialog.
        myObject.setPen(JGoPen.make(pen == null ? JGoPen.SOLID : pen.getStyle(), width, penColorButton.getBackground()));
        // 65535 is the solid brush style.
        myObject.setBrush(filledBox.isSelected() ? JGoBrush.make(65535, brushColorButton.getBackground()) : null);
        // The dialog closes only after both pen and brush have been set.
        dispose();
    }
}
