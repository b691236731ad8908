/*
 * Base dialog for editing a model object's name, attribute and property rows. The constructor
 * saves the name, the attribute and a clone of the properties so that Cancel can restore them. It
 * also builds a single-selection table on the PropertyTable taken from the object, so row changes
 * act on that table. Subclasses call jbInit to lay out the ID and name row, the attribute label,
 * the table and the OK and Cancel buttons. Service objects get no table, and the base OK handler
 * only commits a pending cell edit, leaving the rest and closing the dialog to subclasses.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import nl.vu.cs.gordijn.services.offering.model.E3tor_e3value_object;
import nl.vu.cs.gordijn.services.offering.model.Property;
import nl.vu.cs.gordijn.services.offering.model.PropertyTable;
import nl.vu.cs.gordijn.services.offering.model.Service;

/**
 * editor for the name, attribute and properties of a model object
 *
 */
public abstract class PropertiesEditor extends JDialog { // PropertiesEditor

    protected final JPanel mainPanel = new JPanel();
    protected final BorderLayout borderLayout1 = new BorderLayout();
    protected final JPanel top = new JPanel();
    protected final JPanel toptop = new JPanel();
    protected final JPanel topbottom = new JPanel();
    protected final JPanel bottom = new JPanel();
    protected final JPanel mid = new JPanel();
    protected final JButton cancelButton1 = new JButton();
    protected final JButton OKbutton = new JButton();
    protected final JButton newButton1 = new JButton();
    protected final JButton deleteButton = new JButton();
    protected final JLabel propertyLabel = new JLabel();
    protected final BorderLayout borderLayout2 = new BorderLayout();
    protected final BorderLayout borderLayout3 = new BorderLayout();
    protected final JPanel midPanelTop = new JPanel();
    protected final JScrollPane jScrollPane1 = new JScrollPane();
    protected final JLabel IDLabel2 = new JLabel();
    protected final JLabel IDValueLabel3 = new JLabel();
    protected final JLabel NameLabel4 = new JLabel();
    protected final JTextField nameField = new JTextField();
    /**
     * Object being edited; when null, no backups are taken and table, properties and the ID label
     * stay unset.
     */
    protected final E3tor_e3value_object edited;
    protected JTable table;
    /**
     * Table the dialog edits in place; Cancel swaps in properties_bak.
     */
    protected PropertyTable properties;
    protected PropertyTable properties_bak;
    protected final JPanel midPanelBottom = new JPanel();
    protected final JTextField typeField = new JTextField();
    protected final JLabel attributeLabel = new JLabel();
    /**
     * Name and attribute as they were when the dialog opened, written back by Cancel.
     */
    protected String name_bak;
    /**
     * Last accepted non-blank name, put back into the field when the user clears it.
     */
    protected String old_name;
    protected JComboBox combo;
    protected String attribute_bak;

    //=========================================================================
    public PropertiesEditor(
            Frame frame,
            String title,
            boolean modal,
            E3tor_e3value_object vo) {
        super(frame, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        edited = vo;

        if (edited != null) {
            properties = edited.getProperties();
            if (properties != null) {
                // Backup made before any edit, so Cancel can undo row additions, removals and cell
                // changes.
                properties_bak = (PropertyTable) properties.clone();
            } else {
                System.out.println("PropertiesEditor.PropertiesEditor");
            }
            // Both start at the current name: name_bak is for Cancel and old_name for rejecting a
            // blank entry.
            old_name = name_bak = edited.getE3Name();
            attribute_bak = edited.getAttribute();

            // make table of properties
            table = new JTable(properties);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    protected void jbInit() {
        this.mainPanel.setLayout(borderLayout1);
        OKbutton.setText("OK");
        OKbutton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OKbutton_actionPerformed(e);
            }
        });
        cancelButton1.setText("Cancel");
        cancelButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Cancelbutton_actionPerformed(e);
            }
        });
        newButton1.setText("create");
        newButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                newButton1_actionPerformed(e);
            }
        });
        deleteButton.setText("remove");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                deleteButton_actionPerformed(e);
            }
        });
        propertyLabel.setText("property");
        mid.setLayout(borderLayout2);
        IDLabel2.setText("ID:");
        IDValueLabel3.setPreferredSize(new Dimension(30, 17));
        IDValueLabel3.setText("    ");
        NameLabel4.setText("Name: ");
        nameField.setMinimumSize(new Dimension(163, 21));
        nameField.setPreferredSize(new Dimension(300, 21));
        nameField.setMargin(new Insets(0, 5, 0, 5));
        nameField.setText("");
        nameField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                nameField1_actionPerformed(e);
            }
        });
        midPanelBottom.setMinimumSize(new Dimension(290, 31));
        midPanelBottom.setPreferredSize(new Dimension(290, 31));
        // The attribute is labelled Supplier for a Service and Type for every other object.
        attributeLabel.setText(edited instanceof Service ? "Supplier" : "Type"); // "Type" by default

        this.mainPanel.setPreferredSize(new Dimension(600, 400));
        this.getContentPane().add(mainPanel);
        top.setPreferredSize(new Dimension(600, 70));
        mainPanel.add(top, java.awt.BorderLayout.NORTH);
        topbottom.setPreferredSize(new Dimension(600, 35));
        top.add(toptop, java.awt.BorderLayout.NORTH);
        top.add(topbottom, java.awt.BorderLayout.SOUTH);
        mainPanel.add(bottom, java.awt.BorderLayout.SOUTH);
        mainPanel.add(mid, java.awt.BorderLayout.CENTER);
        bottom.add(cancelButton1, java.awt.BorderLayout.SOUTH);
        bottom.add(OKbutton, java.awt.BorderLayout.SOUTH);
        mid.add(midPanelTop, java.awt.BorderLayout.NORTH);
        midPanelTop.add(IDLabel2, null);
        midPanelTop.add(IDValueLabel3, null);
        midPanelTop.add(NameLabel4, null);
        midPanelTop.add(nameField, null);

        // A Service has no properties view; its table is neither shown nor placed in the scroll
        // pane.
        if (!(edited instanceof Service)) {
            mid.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        }
        mid.add(midPanelBottom, java.awt.BorderLayout.SOUTH);
        midPanelBottom.add(attributeLabel, null);
        if (!(edited instanceof Service)) {
            jScrollPane1.getViewport().add(table, null);
        }

        // An empty or null name shows a generated default in the field, but the object keeps its
        // empty name until changeName runs.
        if (edited != null) {
            IDLabel2.setText("id: " + edited.getE3UID());
            String name = edited.getE3Name();
            if (name == null || name.length() == 0) {
                nameField.setText(Globals.defaultName(edited));
            } else {
                nameField.setText(name);
            }
        }
    }

    protected void OKbutton_actionPerformed(ActionEvent e) {
        // commit a property cell that is still being edited
        if (table != null && table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
    }

    protected void Cancelbutton_actionPerformed(ActionEvent e) {
        if (table != null && table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
        // Restores name, attribute and properties from the snapshot, even if OK-side changes were
        // already applied through the field.
        edited.setE3Name(name_bak);
        edited.setAttribute(attribute_bak);
        edited.setProperties(properties_bak);
        properties = properties_bak;
        if (properties_bak != null) {
            // The table is pointed at the restored copy so that it shows the undone rows.
            table.setModel(properties_bak);
        }
        this.dispose();
    }

    protected void nameField1_actionPerformed(ActionEvent e) {
        changeName();
    }

    // can be overriden
    protected void changeName() {
        String name = nameField.getText().trim();
        if (name.length() == 0) {
            nameField.setText(old_name);
        } else {
            old_name = name;
            edited.setE3Name(name);
        }

    }

    protected void changeAttribute() {
        // The attribute is stored trimmed, so surrounding spaces in the type field are dropped.
        edited.setAttribute(typeField.getText().trim());
    }

    protected void newButton1_actionPerformed(ActionEvent e) {
        // Appends one new, default Property row to the edited table.
        properties.add(new Property());
    }

    protected void deleteButton_actionPerformed(ActionEvent e) {
        int r = table.getSelectedRow();
        // getSelectedRow returns -1 when no row is selected; the range check then makes remove do
        // nothing.
        if (r >= 0 && r < properties.size()) {
            properties.remove(r);
        }
    }
} // PropertiesEditor
