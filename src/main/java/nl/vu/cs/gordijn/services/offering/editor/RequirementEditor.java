/*
 * Dialog for a Requirement whose parent is a Resource; the name and type of that Resource are
 * shown read-only. The constructor sets up the Requirement.REQ_TYPE combo editor, then calls
 * jbInit. jbInit adds the Service Input and Service Outcome radio buttons, preselected from the
 * requirement, and hides the consumable and comparable columns. OK stays blocked until one radio
 * button is chosen; it then commits the pending cell edit, stores the choice and closes the
 * dialog.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import nl.vu.cs.gordijn.services.offering.model.Property;
import nl.vu.cs.gordijn.services.offering.model.Requirement;
import nl.vu.cs.gordijn.services.offering.model.Resource;

public class RequirementEditor extends PropertiesEditor { // RequirementEditor
    // ----------- members --------------------
    private ButtonGroup inout;
    private JRadioButton in;
    private JRadioButton out;
    Requirement req;
    Resource res;

    //Note that the edited Requirement's parent is a Resource
    public RequirementEditor(
            Frame frame,
            String title,
            boolean modal,
            Requirement req) {
        super(frame, title, modal, req);
        this.req = req;
        // The cast fails with ClassCastException if the requirement's parent is not a Resource.
        res = (Resource) req.getParent();
        this.nameField.setText(res.getE3Name());
        this.nameField.setEditable(false);
        this.typeField.setMinimumSize(new Dimension(163, 21));
        this.typeField.setPreferredSize(new Dimension(300, 21));
        this.typeField.setText(res.getAttribute());
        this.typeField.setEditable(false);
        //Setup ComboBox cell editor for Requirement.REQ_TYPE
        JComboBox reqCombo = new JComboBox(Requirement.REQ_TYPE);
        // The editor is attached before jbInit removes columns, while the index
        // Property.REQUIREMENT still refers to the same column in the column model.
        table.getColumnModel().getColumn(Property.REQUIREMENT).setCellEditor(
                new DefaultCellEditor(reqCombo));

        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void jbInit() {
        super.jbInit();
        // Same object as req, with the type taken from the edited field.
        req = (Requirement) edited; // edited is the Requirement passed in

        midPanelBottom.add(typeField, null);
        inout = new ButtonGroup();
        inout.add(in = new JRadioButton("Service Input", false));
        inout.add(out = new JRadioButton("Service Outcome", false));
        // A button is preselected only when the attribute is present and differs from
        // Requirement.INOUT_TYPE[0]; otherwise both stay clear and the user must choose before OK
        // is accepted.
        if (req.getAttribute() != null) {

            String attribute = req.getAttribute();
            if (attribute != null) {
                if (!(req.getAttribute().equals(Requirement.INOUT_TYPE[0]))) {
                    if (req.isServiceInput()) {
                        in.setSelected(true);
                    } else {
                        out.setSelected(true);
                    }
                }
            }
        }
        toptop.add(in);
        toptop.add(out);

        // remove columns 5 and 4 from the view
        table.removeColumn(table.getColumnModel().getColumn(Property.CONSUMABLE));
        table.removeColumn(table.getColumnModel().getColumn(Property.COMPARABLE));

        // super.jbInit wrote the requirement's own name into the field, so the resource name is
        // set again here.
        nameField.setText(res.getE3Name());
    }

    protected void OKbutton_actionPerformed(ActionEvent e) {
        // With no choice made, an error is shown and the dialog stays open with nothing committed.
        if (inout.getSelection() == null) {
            JOptionPane.showMessageDialog(
                    this,
                    "In the Requirements Editor please choose\nbetween Service Input and Service Outcome",
                    "Incomplete form",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        super.OKbutton_actionPerformed(e);

        // Selecting Service Input stores true; selecting Service Outcome stores false.
        req.setServiceInput(in.isSelected());

        this.dispose();
    }

} // RequirementEditor
