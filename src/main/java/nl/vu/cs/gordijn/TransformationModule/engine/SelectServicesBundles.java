package nl.vu.cs.gordijn.TransformationModule.engine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nl.vu.cs.gordijn.TransformationModule.ontologies.service.elementary_service_element;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.service_bundle;

/**
* This class is displays the user with a dialog from which he can choose service bundles to import into the e3value
* models. The dialog shows groups of elementary service elements belonging to a certain service bundle, 
* from which any number can be selected for import. 
*
*/
public class SelectServicesBundles extends JDialog implements ItemListener{
	
	//panel for checkboxes
	JPanel checkPanel = new JPanel(new GridLayout(0,1));
	
	/**
	 * Maps each service_bundle to a Set of the selected elementary_service_element objects. A key
	 * is added on the first selection and stays even if its set becomes empty.
	 */
	private Map selected = new HashMap();
	
	//the default setting for this dialogue is that the process is executed without interrupts.
	private boolean endProces = false;
	
	/**
	 * The constructor initiates the dialog.
	 * 
	 * @param f
	 * 	The JFrame into which this dialog is to be embedded.
	 * @param rdfMap
	 * 	The RDF model holding the services.
	 */
	public SelectServicesBundles(JFrame f, Map rdfMap){
		// Modal dialog: the setVisible(true) at the end of the constructor blocks until OK or
		// Cancel disposes it.
		super(f, "Please mark which of the following service elements should be imported as value activitites:", true);
		buildGUI();
		fill(rdfMap);
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setBackground(Color.GRAY);
	    this.setSize(550, 400);
	    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	    // Centres the dialog; on a 1920x1080 screen the 550x400 dialog lands at (685, 340).
	    this.setLocation((screen.width - this.getWidth()) / 2, (screen.height - this.getHeight()) / 2);
	    this.setResizable(true);
	    this.setVisible(true);
	}
	
	/**
	 * Fill the dialog from the RDF model.
	 */
	
	private void fill(Map rdfMap){
		// Only the map values are used, and only the service_bundle values among them; anything
		// else is ignored.
		for (Iterator iter=rdfMap.values().iterator();iter.hasNext();){
			Object obj = iter.next();
			if (obj instanceof service_bundle){
                service_bundle se = (service_bundle) obj;
				checkPanel.add(new JLabel("Bundle: " +se.getSe_hasA_name()));
				Collection children = se.getSb_includes_se();
                for (Iterator childIter = children.iterator(); childIter.hasNext();) {
                    elementary_service_element  el = (elementary_service_element) childIter.next();
                    // The label is the element name followed by its supplier in brackets, for
                    // example "Repair (SupplierA)", so each element needs a supplier.
                    JCheckBox box = new BoxItem(se, el, el.getSe_hasA_name() + " (" + el.GetElementary_se_is_supplied_by_supplier().getSupplier_hasA_name() + ")");
					box.addItemListener(this);
					checkPanel.add(box);
				}
			}
		}
	}
	
	/**
	 * Generates a simple dialog having only a OK and cancel button. 
	 */
	
	void buildGUI(){
		checkPanel.setOpaque(true);
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.setOpaque(true);
		
		//add a cancel buton
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){

            @Override
			public void actionPerformed(ActionEvent e) {
                int ret = JOptionPane.showConfirmDialog(SelectServicesBundles.this, "Are you sure you wish to stop this process?", "Stop?", JOptionPane.YES_NO_OPTION);
				if (ret == JOptionPane.YES_OPTION){
					endProces = true;
					dispose();
				}							
			}		    	
		});
		buttonPane.add(cancel);
		
		//add an OK buton
		JButton setButton = new JButton("OK");
		setButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
                // OK accepts any selection, including none at all.
                setVisible(false);
                dispose();
			}
		});
		buttonPane.add(setButton);
		
		checkPanel.setBackground(Color.LIGHT_GRAY);
		getContentPane().add(checkPanel,BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);	

		// A component has only one parent, so this scroll pane takes over checkPanel, and adding
		// it to CENTER replaces the earlier entry there.
		JScrollPane scroll = new JScrollPane(checkPanel);
		getContentPane().add(scroll, BorderLayout.CENTER);
	}
	
	
	/**
	 * This method handles any selection of checkboxes. It is called 
	 * by the eventhandler for (de)selecting checkboxes.
	 */
	
	public void itemStateChanged(ItemEvent e){
        // Only BoxItem instances register this listener, so the cast holds.
        BoxItem obj = (BoxItem) e.getItem();
        Object b = obj.getParentBundle();
        Object ch = obj.getChildelement();
		Set c = null;
        if (e.getStateChange() == ItemEvent.SELECTED){
			//selected
			c = (Set) selected.get(b);
			if (c==null){
                c = new HashSet();
				c.add(ch);
				selected.put(b,c);
			}
			else{
				c.add(ch);
			}
		}
		else if (e.getStateChange()== ItemEvent.DESELECTED){
			//deselected
			c = (Set) selected.get(b);
			c.remove(ch);
		}
	}
	
	/** 
	* @return The model holding the selected bundles so far. 
	*/
	
	public Map getSelectedServices(){
		// Returns the live map, in which a bundle may map to an empty set.
		return selected;
	}
	
	/** Represents a checkbox. */

    class BoxItem extends JCheckBox {

        private service_bundle parent;
        private elementary_service_element child;

        public BoxItem(service_bundle parent, elementary_service_element es, String name) {
            super(name);
            this.parent = parent;
			this.child = es;
			setBackground(Color.WHITE);
			// The component name holds the element UID and the tooltip holds the bundle UID.
			setName(es.getConcept_hasA_UID());
            setToolTipText(parent.getConcept_hasA_UID());
		}

        public service_bundle getParentBundle() {
            return parent;
		}
        public elementary_service_element getChildelement(){
			return child;
		}
	}

	
	/** 
	 * @return The status of the import process. If true, this process had to be interrupted.
	*/
	
	public boolean isCancelled(){
		// True only after the user confirmed Cancel; closing through OK leaves it false.
		return endProces;
	}
}
