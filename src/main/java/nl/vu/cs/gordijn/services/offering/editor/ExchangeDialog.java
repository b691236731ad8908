/*
 * Modal dialog for editing a value exchange link's label text and the visibility of its middle
 * label. The public constructor stores the link, captures its current text, orthogonal flag and
 * mid-label visibility in jbInit, lays out the controls, then copies the link's values into them
 * in updateDialog. Pressing Enter in the text field and toggling the visibility checkbox write to
 * the link at once. OK writes the field's text and closes. Cancel puts back the captured values
 * and closes.
 */
package nl.vu.cs.gordijn.services.offering.editor;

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
import javax.swing.JPanel;
import javax.swing.JTextField;

import nl.vu.cs.gordijn.services.offering.model.ServiceLink;

public final class ExchangeDialog extends JDialog {

    private final JPanel panel1 = new JPanel();
    private final JLabel jLabel1 = new JLabel();
    private final JTextField labelField1 = new JTextField();
    private final JTextField labelField2 = new JTextField();
    /**
     * Link being edited; null only through the private constructor, where jbInit and updateDialog
     * skip their work on it.
     */
    private ServiceLink myObject;

    private final JButton OKButton = new JButton();
    private final JButton cancelButton = new JButton("Cancel");

    private final JCheckBox orthoButton = new JCheckBox("Orthogonal");
    private final JCheckBox visibleButton = new JCheckBox("Label Visible");

    {
        OKButton.setText("OK");
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OKButton_actionPerformed(e);
            }
        });

    }

    {
        cancelButton.setText("cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });

    }

    {
        orthoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                orthoButton_actionPerformed(e);
            }
        });

    }

    {
        visibleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                visibleButton_actionPerformed(e);
            }
        });

    }
    private final GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Values captured in jbInit before any edit, so cancel can undo changes that the text field
     * and the visibility checkbox have already applied to the link.
     */
    private String oldText;
    private boolean oldOrtho;
    private boolean oldVisible;

    /**
     * Builds the controls with no link attached, so no original values are captured and
     * updateDialog is not called.
     */
    private ExchangeDialog(Frame frame, String title, boolean modal) {

        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ExchangeDialog(Frame frame, ServiceLink obj) {

        super(frame, "value_exchange Properties", true);
        try {
            // Must be set before jbInit, which reads the link to capture the values that cancel
            // restores.
            myObject = obj;
            jbInit();
            pack();
            // Runs after jbInit so the link's real text replaces the placeholder text that jbInit
            // puts in the field.
            updateDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        // Remember the original values so that cancel can restore them
        if (myObject != null) {
            oldText = myObject.getText();
            oldOrtho = myObject.isOrthogonal();
            oldVisible = myObject.getMidLabel().isVisible();
        }
        // Grid rows top to bottom: label with text field, orthogonal checkbox, visibility
        // checkbox, then OK and cancel side by side in columns 0 and 2.
        panel1.setLayout(gridBagLayout1);
        jLabel1.setText("Label:");
        labelField1.setText("jTextField1");
        labelField1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                label_actionPerformed(e);
            }
        });
        labelField2.setText("3");

        getContentPane().add(panel1);
        panel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(12, 15, 0, 0), 5, 0));
        panel1.add(labelField1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 22), 21, 0));
        panel1.add(orthoButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(13, 17, 18, 17), 4, 0));
        panel1.add(visibleButton, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(63, 17, 18, 17), 4, 0));
        panel1.add(OKButton, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(113, 17, 18, 17), 4, 0));
        panel1.add(cancelButton, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(113, 17, 18, 17), 4, 0));

    }

    /**
     * Rolls back text, orthogonal flag and mid-label visibility, because edits reach the link
     * before the dialog closes.
     */
    private void cancelButton_actionPerformed(ActionEvent e) {
        if (myObject != null) {
            myObject.setText(oldText);
            myObject.setOrthogonal(oldOrtho);
            myObject.getMidLabel().setVisible(oldVisible);
        }

        dispose();
    }

    /**
     * Fired when Enter is pressed in the text field; applies the text to the link right away,
     * before OK or cancel.
     */
    private void label_actionPerformed(ActionEvent e) {
        myObject.setText(labelField1.getText());
    }

    private void updateDialog() {
        if (myObject == null) {
            return;
        }
        labelField1.setText(myObject.getText());
        orthoButton.setSelected(myObject.isOrthogonal());
        visibleButton.setSelected(myObject.getMidLabel().isVisible());
        // The label text can be edited only when the link's document is modifiable; the checkboxes
        // stay enabled either way.
        labelField1.setEnabled(myObject.getDocument().isModifiable());
    }

    /**
     * Exceptions while closing or while setting the text are caught and ignored, so the dialog
     * gives no error feedback.
     */
    private void OKButton_actionPerformed(ActionEvent e) {
        try {

            dispose();
            myObject.setText(labelField1.getText());

        } catch (Exception e1) {
        }
    }

    private void orthoButton_actionPerformed(ActionEvent e) {
    }

    private void visibleButton_actionPerformed(ActionEvent e) {
        try {
            // The assignment also stores the choice in the static default that ExchangeLabel reads
            // at construction, so labels created later start with this visibility.
            myObject.getMidLabel().setVisible(ExchangeLabel.DefaultExchangeLabelVisible = visibleButton.isSelected());
        } catch (Exception e1) {
        }
    }
}
