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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import nl.vu.cs.gordijn.TransformationModule.ontologies.service.elementary_service_element;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.port;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.resource;

/**
 * This class provides a dialog in which the user can select resources to import
 * as value object (against the default setting which is not to include any
 * resources).
 */
public class ChooseResources extends JDialog implements ItemListener {

    /**
     * Single-column grid, so the header, each service label and each resource check box sit on
     * their own row in the order they are added.
     */
    private JPanel checkPanel;

    /**
     * Maps each elementary service element to a Set of ChosenResource. A key appears on the first
     * selection of one of its boxes and stays even if its set later becomes empty.
     */
    private Map selectedResources;

    /** Used to store all checkboxes. */
    private Collection buttonGroups;

    /**
     * Set to true only after the user confirms Cancel; read back through isCancelled.
     */
    protected boolean endProces;

    /**
     * Created in buildGUI, which is why buildGUI has to run before fill.
     */
    private JToggleButton markButton;

    /**
* Constructor for the ChooseResources class.
* 
     *@param frame
*  The JFrame into which this dialog has to be embedded.
     *@param elementaryServices
     *  The set of elementary services selected by the user for import as value
*  activity. This method will present all resources associated with these
*  services to the user for marking.
     */
    public ChooseResources(JFrame frame, Collection elementaryServices) {
        // Modal dialog: the setVisible(true) at the end of this constructor blocks until OK or
        // Cancel disposes it, so callers read the results once the constructor returns.
        super(frame, "Please mark which of the following Resources should be imported as Value Objects.", true);
        checkPanel = new JPanel(new GridLayout(0, 1));
        selectedResources = new HashMap();
        buttonGroups = new ArrayList();
        endProces = false;
        // fill resets markButton, so it must come after buildGUI has created it.
        buildGUI();
        fill(elementaryServices);
        setSize(550, 400);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog; on a 1920x1080 screen the 550x400 dialog lands at (685, 340).
        setLocation((screen.width - getWidth()) / 2, ((screen.height - getHeight()) / 2));
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setResizable(true);
        setVisible(true);
    }

    /**
* This method returns a map of (elementary service => set of chosen resources)
* mappings.
     */
	public Map getSelectedResources() {
        // Returns the live map. A service whose boxes were all unticked may still map to an empty
        // set.
        return selectedResources;
    }

    /**
     * Fill the dialog
     * 
     * @param elementaryServices
     *            The elementary services to list the resources for
     */
    private void fill(Collection elementaryServices) {
        checkPanel.setOpaque(true);
        // Starts unselected so that the first press selects all boxes.
        markButton.setSelected(false);
        JLabel header = new JLabel("Please specify which of the resources should be imported as Value Objects.");
        header.setOpaque(true);
        header.setBackground(Color.lightGray);
        checkPanel.add(header);
        JCheckBox box = null;
        for (Iterator iter = elementaryServices.iterator(); iter.hasNext();) {
            elementary_service_element ese = (elementary_service_element) iter.next();
            JLabel label =
                new JLabel("Service Element " + ese.getSe_hasA_name() + " includes the following resources.");
            label.setBackground(Color.lightGray);
            checkPanel.add(label);
            // One group per service; validSelection rejects the dialog while any group has no
            // ticked box.
            Collection group = new MyGroup(ese);
            this.buttonGroups.add(group);
            // Input ports are listed before outcome ports, and every port gets its own box.
            Collection inPorts = ese.GetSe_hasA_input_interface().getInterface_consistsOf_port();
            Collection outPorts = ese.GetSe_hasA_outcome_interface().getInterface_consistsOf_port();
            for (Iterator in = inPorts.iterator(); in.hasNext();) {
                port port1 = (port) in.next();
                resource res = port1.GetPort_requires_resource();
                // The true flag marks an input-side resource; outcome ports below pass false.
                ChosenResource cr = new ChosenResource(ese, res, true);
                box = new ResourceBox(cr, res.getResource_hasA_name() + " (input)");
                // This listener also receives the events fired by Select All, which keeps
                // selectedResources in step with the boxes.
                box.addItemListener(this);
                checkPanel.add(box);
                group.add(box);
            }
            for (Iterator out = outPorts.iterator(); out.hasNext();) {
                port port1 = (port) out.next();
                resource res = port1.GetPort_requires_resource();
                ChosenResource cr = new ChosenResource(ese, res, false);
                box = new ResourceBox(cr, res.getResource_hasA_name() + " (outcome)");
                box.addItemListener(this);
                checkPanel.add(box);
                group.add(box);
            }
        }
    }

    /**
* Build the GUI of this dialog, including all buttons, menu items and
* labels.
     */
    private void buildGUI() {
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
                // Only a confirmed Yes marks the process as cancelled; No leaves the dialog open.
                int ret = JOptionPane.showConfirmDialog(ChooseResources.this, "Are you sure you wish to stop this process?", "Stop?", JOptionPane.YES_NO_OPTION);
                if (ret == JOptionPane.YES_OPTION) {
                    ChooseResources.this.endProces = true;
                    dispose();
                }
            }
        });
        buttonPane.add(cancel);
        JButton setButton = new JButton("OK");
        setButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
                // An invalid selection shows a warning and keeps the dialog open.
                if (ChooseResources.this.validSelection()) {
                dispose();
                setVisible(false);
            }
            }
        });
        buttonPane.add(setButton);
        // Add a toggle button for selecting all or deselecting all
        // resources at once.
        JPanel split = new JPanel();
        split.setLayout(new GridLayout(1, 2));
        JPanel left = new JPanel();
        left.setLayout(new FlowLayout(FlowLayout.LEFT));
        markButton = new JToggleButton();
        markButton.setAction(new AbstractAction("Select All") {

			@Override
			public void actionPerformed(ActionEvent e) {
                boolean doSelect;
                // The toggle has already flipped its state when the action runs, so isSelected
                // gives the new state.
                if (markButton.isSelected()) {
                    markButton.setText("Deselect All");
                    doSelect = true;
                } else {
                    markButton.setText("Select All");
                    doSelect = false;
                }
                for (Iterator iter = buttonGroups.iterator(); iter.hasNext();) {
                    Collection c = (Collection) iter.next();
                    for (Iterator cIter = c.iterator(); cIter.hasNext();) {
                        JCheckBox check = (JCheckBox) cIter.next();
                        // Every box that changes state fires an ItemEvent, so itemStateChanged
                        // updates selectedResources for each one.
                        check.setSelected(doSelect);
                    }
                }
            }
        });
        left.add(markButton);
        split.add(left);
        split.add(buttonPane);
        getContentPane().add(split, BorderLayout.SOUTH);
        Box box = Box.createVerticalBox();
        box.add(this.checkPanel);
        // The glue keeps the check panel at the top of the scroll area.
        box.add(Box.createVerticalGlue());
        JScrollPane scroll = new JScrollPane(box);
        scroll.setBackground(Color.WHITE);
        getContentPane().add(scroll, BorderLayout.CENTER);
    }

    /**
* This handles selecting / deselecting each individual check box (i.e. for
* each resource).
     */
	@Override
	public void itemStateChanged(ItemEvent e) {
        // Only ResourceBox instances register this listener, so the cast holds.
        ResourceBox obj = (ResourceBox) e.getItem();
        ChosenResource res = obj.getChosenResource();
        elementary_service_element se = res.getElementaryServiceElement();
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // The per-service set is created on the first selection for that service.
            Set c = (Set) this.selectedResources.get(se);
            if (c == null) {
                c = new HashSet();
                c.add(res);
                selectedResources.put(se, c);
            } else {
                c.add(res);
            }
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            // A DESELECTED event only follows a SELECTED one for the same box, so the set already
            // exists here.
            Set c = (Set) this.selectedResources.get(se);
            c.remove(res);
        }
    }

    /**
* Checks if the current selection of resources is valid. The selection has
* to have at least one resource (per elementary service) for every selected
* elementary service in order to be valid.
* 
* @return True, if every selected elementary service maps to at least one
*         resource.
     */
    private boolean validSelection() {
        // Collects one line for each service with nothing ticked; an empty buffer means the
        // selection is valid.
        StringBuffer error = new StringBuffer();
        for (Iterator iter = this.buttonGroups.iterator(); iter.hasNext();) {
            MyGroup group = (MyGroup) iter.next();
            group.check(error);
        }
        if (error.length() > 0) {
            JOptionPane.showMessageDialog(this, error.toString(), "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }

    /**
* Check box representing a single resource of an elementary service.
     */
    public class ResourceBox extends JCheckBox {

        private ChosenResource chosen;

        public ResourceBox(ChosenResource chosen, String name) {
            super(name);
            this.chosen = chosen;
            setBackground(Color.WHITE);
        }

        public ChosenResource getChosenResource() {
            return this.chosen;
        }
    }

    /**
* Represents the resource that has been chosen by the user.
     */
    public class ChosenResource {

        private resource r;

        private elementary_service_element ese;

        private boolean input;

        public ChosenResource(elementary_service_element ese, resource r, boolean input) {
            this.ese = ese;
            this.r = r;
            this.input = input;
        }

        public resource getResource() {
            return this.r;
        }

        public boolean isInput() {
            return input;
        }

        public elementary_service_element getElementaryServiceElement() {
            return this.ese;
        }

        @Override
        public boolean equals(Object other) {
            // Equal means the same resource by equals, the same direction and the very same
            // service object. The argument must be a ChosenResource, because any other type fails
            // the cast.
            ChosenResource that = (ChosenResource) other;
            return that.getResource().equals(r)
                && that.isInput() == input
                && this.ese == that.getElementaryServiceElement();
        }

        @Override
        public int hashCode() {
            int h = (r == null) ? 0 : r.hashCode();
            h = 31 * h + (input ? 1 : 0);
            return 31 * h + System.identityHashCode(ese);
        }
    }

    /**
* A group represents all input ports and all output ports in a set of
* resources. At least one of the selects (for each group) has to be selected
* in order to deem a selection to be valid.
     */
    public class MyGroup extends ArrayList {

        private elementary_service_element ese;

        public MyGroup(elementary_service_element ese) {
            this.ese = ese;
        }

        /**
* Check if the current set of check boxes represented by this group is
* valid (at least one resource has to be selected per service).
             */
        public void check(StringBuffer buf) {
            // Counts the ticked boxes; zero adds one error line naming this service.
            int count = 0;
            for (Iterator iter = iterator(); iter.hasNext();) {
                JCheckBox box = (JCheckBox) iter.next();
                if (box.isSelected()) {
                    count++;
                }
            }
            if (count == 0) {
                buf.append("Select at least one resource for " + ese.getSe_hasA_name() + "\n");
            }
        }
    }

    /**
* Check whether this dialog was cancelled by the user.
* 
* @return True, if the dialog was cancelled. False otherwise.
     */
    public boolean isCancelled() {
        // Stays false when the dialog is closed through OK.
        return this.endProces;
    }
}
