/*
 * Edits a diagram object's bounding rectangle and its visible and selectable flags through a form.
 * The constructor stores the object, and jbInit copies the object's current values into the fields
 * and builds the grid. pack and setLocationRelativeTo come after jbInit, so the dialog is sized to
 * that content and centred on the frame. Nothing reaches the object until OK has parsed all four
 * bounds. OK then writes bounds, visibility and selectability in that order and closes the dialog.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoObject;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal property dialog for any other object: its bounds and whether it is visible and
 * selectable. OK writes the values into the object; Cancel leaves it unchanged.
 */
public final class ObjectPropsDialog extends JDialog {

    private final JPanel panel1 = new JPanel();
    private final JTextField xField = new JTextField(5);
    private final JTextField yField = new JTextField(5);
    private final JTextField widthField = new JTextField(5);
    private final JTextField heightField = new JTextField(5);
    private final JCheckBox visibleBox = new JCheckBox("Visible");
    private final JCheckBox selectableBox = new JCheckBox("Selectable");
    private final JButton OKButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    /**
     * Read in jbInit and written only by OK. It is final, so the dialog always edits the object it
     * was built with.
     */
    private final JGoObject myObject;

    public ObjectPropsDialog(Frame frame, String title, boolean modal, JGoObject obj) {
        super(frame, title, modal);
        myObject = obj;
        // Any exception while building is printed and swallowed, so the constructor still returns
        // a dialog, which may be only partly built or not packed.
        try {
            jbInit();
            pack();
            setLocationRelativeTo(frame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        // The fields show the current bounds as plain integers. For example, a rectangle at (10,
        // 20) of size 80 by 40 fills the four fields with 10, 20, 80 and 40.
        Rectangle r = myObject.getBoundingRect();
        xField.setText("" + r.x);
        yField.setText("" + r.y);
        widthField.setText("" + r.width);
        heightField.setText("" + r.height);
        visibleBox.setSelected(myObject.isVisible());
        selectableBox.setSelected(myObject.isSelectable());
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
        // Labels and fields are paired by index, so the two arrays must keep the same length and
        // order. Row i gets label i in column 0 and field i in column 1, and only the field grows
        // horizontally.
        String[] labels = { "Left:", "Top:", "Width:", "Height:" };
        JTextField[] fields = { xField, yField, widthField, heightField };
        for (int i = 0; i < labels.length; i++) {
            panel1.add(new JLabel(labels[i]), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
            panel1.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        }
        // The check boxes span both columns on rows 4 and 5, below the four bound rows, and the
        // two buttons share row 6.
        panel1.add(visibleBox, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(selectableBox, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(OKButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(cancelButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
    }

    /** Bounds that are not whole numbers keep the dialog open. */
    private void OKButton_actionPerformed(ActionEvent e) {
        int x, y, width, height;
        // All four values are parsed before anything is written, so one bad field leaves the
        // object untouched rather than half updated. trim lets " 12 " pass, while "12.5" or an
        // empty field shows the error.
        try {
            x = Integer.parseInt(xField.getText().trim());
            y = Integer.parseInt(yField.getText().trim());
            width = Integer.parseInt(widthField.getText().trim());
            height = Integer.parseInt(heightField.getText().trim());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "The bounds must be whole numbers.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Any int gets through here, including zero or negative sizes; what happens with them is
        // left to setBoundingRect.
        myObject.setBoundingRect(x, y, width, height);
        myObject.setVisible(visibleBox.isSelected());
        myObject.setSelectable(selectableBox.isSelected());
        dispose();
    }
}
