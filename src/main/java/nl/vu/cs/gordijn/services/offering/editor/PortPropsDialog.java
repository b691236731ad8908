/*
 * Edits a port's link-source and link-destination flags, its from and to spots and its end segment
 * length through a form. The constructor keeps the owning diagram and the port. jbInit fills the
 * controls from the port and lays them out, then pack and setLocationRelativeTo size and place the
 * dialog. When the diagram reports that it cannot be modified, OK is disabled, which leaves Cancel
 * as the only button that closes the dialog, so the port is not written. Otherwise OK parses the
 * three numbers first, then writes all five values and closes.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoPort;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;

/**
 * Modal property dialog for a port: whether links may start or end at it, the spots links leave
 * and enter by, and the length of a link's end segment. OK writes the values into the port;
 * Cancel leaves it unchanged. In a read-only diagram the values are only shown.
 */
public final class PortPropsDialog extends JDialog {

    private final JPanel panel1 = new JPanel();
    private final JCheckBox sourceBox = new JCheckBox("Valid link source");
    private final JCheckBox destinationBox = new JCheckBox("Valid link destination");
    private final JTextField fromSpotField = new JTextField(5);
    private final JTextField toSpotField = new JTextField(5);
    private final JTextField segmentField = new JTextField(5);
    private final JButton OKButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private final JGoPort myObject;
    /**
     * May be null; a null diagram is treated as modifiable when OK is enabled.
     */
    private final ServiceDiagram myDoc;

    public PortPropsDialog(Frame frame, String title, boolean modal, ServiceDiagram doc, JGoPort obj) {
        super(frame, title, modal);
        myDoc = doc;
        myObject = obj;
        // Exceptions while building are printed and ignored, so a caller always gets a dialog
        // object back, even if it is only partly laid out.
        try {
            jbInit();
            pack();
            setLocationRelativeTo(frame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        sourceBox.setSelected(myObject.isValidSource());
        destinationBox.setSelected(myObject.isValidDestination());
        // Spots are shown as their raw int codes. The dialog has no names for them, so the user
        // edits the numbers directly.
        fromSpotField.setText("" + myObject.getFromSpot());
        toSpotField.setText("" + myObject.getToSpot());
        segmentField.setText("" + myObject.getEndSegmentLength());
        // Checked once, at construction. If the diagram's modifiable state changes while the
        // dialog is open, the button does not follow it.
        OKButton.setEnabled(myDoc == null || myDoc.isModifiable());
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
        // Rows 0 and 1 hold the two check boxes across both columns. Rows 2 to 4 each pair a label
        // with a field that grows horizontally, and row 5 holds the buttons.
        panel1.add(sourceBox, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(destinationBox, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(new JLabel("From spot:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(fromSpotField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        panel1.add(new JLabel("To spot:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(toSpotField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        panel1.add(new JLabel("End segment length:"), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(segmentField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        panel1.add(OKButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(cancelButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
    }

    /** Values that are not whole numbers keep the dialog open. */
    private void OKButton_actionPerformed(ActionEvent e) {
        int fromSpot, toSpot, segment;
        // All three fields are parsed before any setter runs, so a bad spot or length leaves the
        // port exactly as it was. For example, "4" passes, while "4a" shows the error and returns
        // with the dialog still open.
        try {
            fromSpot = Integer.parseInt(fromSpotField.getText().trim());
            toSpot = Integer.parseInt(toSpotField.getText().trim());
            segment = Integer.parseInt(segmentField.getText().trim());
        } catch (NumberFormatException x) {
            JOptionPane.showMessageDialog(this, "Spots and the segment length must be whole numbers.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The flags are written before the numbers. Parsing has already succeeded by this point,
        // so every setter below runs.
        myObject.setValidSource(sourceBox.isSelected());
        myObject.setValidDestination(destinationBox.isSelected());
        myObject.setFromSpot(fromSpot);
        myObject.setToSpot(toSpot);
        myObject.setEndSegmentLength(segment);
        dispose();
    }
}
