/*
 * Edits a Service in a dialog that extends the properties editor with an intensity field and a
 * free-text type field. The intensity field uses an IntensityVerifier, and pressing Enter in it
 * cuts any text longer than seven characters down to 9999999. Pressing Enter in the type field
 * calls changeAttribute. OK writes the trimmed name, the trimmed type text as the attribute, and
 * the parsed intensity, then closes.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nl.vu.cs.gordijn.services.offering.model.E3tor_e3value_object;
import nl.vu.cs.gordijn.services.offering.model.Service;

public class ServiceEditor extends PropertiesEditor {

	private final IntensityVerifier intensityVerifier = new IntensityVerifier();
	protected final JPanel midPanelMid = new JPanel();
	private final JLabel intensityLabel = new JLabel();
	private JTextField intensityField = new JTextField();

	public ServiceEditor(Frame frame, String title, boolean modal,
			E3tor_e3value_object vo) {
		super(frame, title, modal, vo);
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

		// The intensity row goes into a panel placed in the centre of the mid area built by the
		// superclass.
		mid.add(midPanelMid, BorderLayout.CENTER);

		midPanelMid.setLayout(new FlowLayout());

		intensityLabel.setText("intensity");
		midPanelMid.add(intensityLabel);

		intensityField.setPreferredSize(new Dimension(135, 20));
		intensityField.setInputVerifier(intensityVerifier);
		intensityField.setMargin(new Insets(0, 5, 0, 5));
		intensityField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateIntensityField();
			}

		});
		intensityField.setText(((Service) edited).getIntensity() + "");
		midPanelMid.add(intensityField);

		typeField.setMinimumSize(new Dimension(163, 21));
		typeField.setPreferredSize(new Dimension(300, 21));
		String r = edited.getAttribute();

		// A null attribute is shown as an empty type field.
		if (r == null) {
			r = "";
		}
		typeField.setText(r + "");

		typeField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				changeAttribute();
			}

		});

		midPanelBottom.add(typeField, null);
	}

	// caps overly long input at the largest allowed intensity
	private void updateIntensityField() {
		// The check looks only at length: "123456789" has nine characters, more than seven, so it
		// becomes "9999999".
		if (intensityField.getText().length() > "9999999".length()) {
			intensityField.setText("9999999");
		}
	}

	protected void OKbutton_actionPerformed(ActionEvent e) {
		super.OKbutton_actionPerformed(e);
		edited.setE3Name(nameField.getText().trim());
		// The type text is stored trimmed; intensity is parsed with Integer.parseInt, so it must
		// be valid integer text.
		edited.setAttribute(typeField.getText().trim());
		((Service) edited).setIntensity(Integer
				.parseInt(intensityField.getText()));
		dispose();
	}

}// ServiceEditor
