package nl.vu.cs.gordijn.e3value.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_activity;

/**
* This class displays the user a dialog from which he can choose the value activities to export
* as elementary service elements. The chosen activities are handed to the diagram, which writes
* the services model.
*
*/
public class PreExportActivities extends JDialog {

	//panel for checkboxes
	JPanel checkPanel = new JPanel(new GridLayout(0,1));

	//one checkbox per value activity
	private Collection boxes = new ArrayList();

	//the export only takes place after OK.
	private boolean endProces = true;

	public PreExportActivities(){
		super((JFrame) null, "Export to services", true);
	}

	/**
	 * Shows the value activities; after OK the checked ones are exported into the temp file.
	 *
	 * @param activities
	 * 	The value activities of the diagram.
	 * @param diagram
	 * 	The diagram holding the activities.
	 * @param exportName
	 * 	The name of the services model.
	 * @param tempFile
	 * 	The file the services RDF is written to.
	 */
	public void UIselectActivities(Collection activities, E3tor_diagram diagram, String exportName, File tempFile){
		buildGUI();
		fill(activities);
		this.setSize(550, 400);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((screen.width - this.getWidth()) / 2, (screen.height - this.getHeight()) / 2);
		this.setResizable(true);
		this.setVisible(true);
		if (endProces){
			return;
		}
		diagram.doServicesExport(getSelectedUIDs(), exportName, activities, tempFile);
	}

	/**
	 * Fill the dialog with the value activities.
	 */
	private void fill(Collection activities){
		for (Iterator iter = activities.iterator(); iter.hasNext();){
			Object obj = iter.next();
			if (obj instanceof E3tor_value_activity){
				E3tor_value_activity va = (E3tor_value_activity) obj;
				JCheckBox box = new JCheckBox(va.getE3Name().replace('\n',' '));
				// The component name holds the activity UID.
				box.setName(va.getE3UID() + "");
				box.setBackground(Color.WHITE);
				boxes.add(box);
				checkPanel.add(box);
			}
		}
	}

	/**
	 * Generates a simple dialog having only a OK and cancel button.
	 */
	void buildGUI(){
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));

		//add a cancel buton
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				endProces = true;
				dispose();
			}
		});
		buttonPane.add(cancel);

		//add an OK buton
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				endProces = false;
				dispose();
			}
		});
		buttonPane.add(ok);

		checkPanel.setBackground(Color.LIGHT_GRAY);
		getContentPane().add(new JLabel("Please mark which value activities should be exported as services:"), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(checkPanel), BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
	}

	/**
	 * @return The UIDs, as Strings, of the checked value activities.
	 */
	public Collection getSelectedUIDs(){
		Collection c = new ArrayList();
		for (Iterator iter = boxes.iterator(); iter.hasNext();){
			JCheckBox box = (JCheckBox) iter.next();
			if (box.isSelected()){
				c.add(box.getName());
			}
		}
		return c;
	}
}
