/*
 * Edits a Resource in a dialog: its name, its type chosen from Resource.TYPE_NAMES, its composable
 * and consumable flags, and its property table, whose comparable and consumable columns are edited
 * as checkboxes. The constructor loads the current values into the fields before jbInit lays them
 * out. On OK, two consistency rules between the consumable flag, the composable flag and the
 * properties are checked, and all values are written back only if both hold. The sharability and
 * composability fields are hidden, but they are still parsed on OK, so their loaded values are
 * written back unchanged.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import nl.vu.cs.gordijn.services.offering.model.E3tor_e3value_object;
import nl.vu.cs.gordijn.services.offering.model.Property;
import nl.vu.cs.gordijn.services.offering.model.Resource;

public class ResourceEditor extends PropertiesEditor {

	private final IntegerVerifier integerVerifier = new IntegerVerifier();
	private final JLabel sharabilityLabel = new JLabel();
	private JTextField sharabilityField = new JTextField();
	private final JLabel composabilityLabel = new JLabel();
	private JTextField composabilityField = new JTextField();
	private final JLabel composableLabel = new JLabel();
	private final JLabel consumableLabel = new JLabel();
	private final JCheckBox composableBox = new JCheckBox();
	private final JCheckBox consumableBox = new JCheckBox();

	public ResourceEditor(Frame frame, String title, boolean modal,
			E3tor_e3value_object vo) {
		super(frame, title, modal, vo);
		// The comparable and consumable columns hold booleans, so they get checkbox editors
		// instead of the default text editor.
		table.getColumnModel().getColumn(Property.COMPARABLE).setCellEditor(
				new DefaultCellEditor(new JCheckBox()));
		table.getColumnModel().getColumn(Property.CONSUMABLE).setCellEditor(
				new DefaultCellEditor(new JCheckBox()));
		// Numbers become text by appending an empty string; OK parses them back with
		// Integer.parseInt.
		sharabilityField.setText(((Resource) edited).getSharability() + "");
		composabilityField
				.setText(((Resource) edited).getComposability() + "");
		sharabilityLabel.setVisible(false);
		sharabilityField.setVisible(false);
		composabilityLabel.setVisible(false);
		composabilityField.setVisible(false);

		composableBox.setSelected(((Resource) edited).isComposable());
		consumableBox.setSelected(((Resource) edited).isConsumable());

		try {
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void jbInit() {
		super.jbInit();
		// Puts the property label, the new button and the delete button in the top row built by
		// the superclass layout.
		toptop.add(propertyLabel, null);
		toptop.add(newButton1, null);
		toptop.add(deleteButton, null);

		combo = new JComboBox(Resource.TYPE_NAMES);
		Object s = edited.getAttribute();
		// A null attribute falls back to the first type name; for this non-editable combo, a value
		// not in TYPE_NAMES leaves the selection unchanged.
		if (s != null) {
			combo.setSelectedItem(s);
		} else {
			combo.setSelectedItem(Resource.TYPE_NAMES[0]);
		}

		combo.setBounds(new Rectangle(110, 17, 224, 20));

		sharabilityLabel.setText("Sharability:");
		sharabilityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		topbottom.add(sharabilityLabel, null);
		topbottom.add(sharabilityField, null);
		sharabilityField.setPreferredSize(new Dimension(70, 20));
		// One IntegerVerifier instance is shared by both numeric fields.
		sharabilityField.setInputVerifier(integerVerifier);

		consumableLabel.setText("Consumable");
		consumableLabel.setToolTipText("quantitylike, non-persistent, extensive");
		consumableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		topbottom.add(consumableLabel, null);
		topbottom.add(consumableBox, null);

		composabilityLabel.setText("Composability:");
		composabilityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		topbottom.add(composabilityLabel, null);
		topbottom.add(composabilityField, null);
		composabilityField.setPreferredSize(new Dimension(70, 20));
		composabilityField.setInputVerifier(integerVerifier);

		composableLabel.setText("Composable:");
		composableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		topbottom.add(composableLabel, null);
		topbottom.add(composableBox, null);

		midPanelBottom.add(combo, null);
	}

	protected boolean hasConsumableProperty() {
		// Returns true at the first consumable property and false for an empty table.
		for (int i = 0; i < properties.getRowCount(); i++) {
			if (properties.getPropertyAt(i).isConsumable()) {
				return true;
			}
		}
		return false;
	}

	protected void OKbutton_actionPerformed(ActionEvent e) {

		/** check for violations of validity */
		if (!consumableBox.isSelected()) {
			if (hasConsumableProperty()) {
				JOptionPane
						.showMessageDialog(this,
								"Resources with one or more consumable properties must be consumable",
								"Invalid Input Error", JOptionPane.ERROR_MESSAGE);
				return;
			}

		} else if (composableBox.isSelected()) {
			if (!hasConsumableProperty()) {
				JOptionPane
						.showMessageDialog(this,
								"Resources which are consumable and composable must have one or more consumable properties",
								"Invalid Input Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// The superclass handling runs first; then the name, type, numbers and flags are copied
		// into the resource and the dialog closes.
		super.OKbutton_actionPerformed(e);
		edited.setE3Name(nameField.getText().trim());
		edited.setAttribute((String) combo.getSelectedItem());
		((Resource) edited).setSharability(Integer.parseInt(sharabilityField
				.getText()));
		((Resource) edited).setComposability(Integer
				.parseInt(composabilityField.getText()));
		((Resource) edited).setComposable(composableBox.isSelected());
		((Resource) edited).setConsumable(consumableBox.isSelected());
		dispose();
	}
}// ResourceEditor
