/*
 * Lists the diagram's bundling requirements in a list editor and lets the user add, delete and
 * save them. A requirement is added by picking a resource in a modal picker dialog, after which
 * the requirement's own editor opens; if it then has no attribute or the first INOUT_TYPE, it is
 * removed again. Each row shows a check icon when that requirement contains the object the editor
 * was opened with. View events during value-object filling add or remove a clicked ServicePort
 * from the current bundle vb. The RDF button writes the requirements through the document's
 * saveRequirements.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoViewEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import nl.vu.cs.gordijn.services.offering.model.Requirement;
import nl.vu.cs.gordijn.services.offering.model.Resource;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.model.ServicePort;
import nl.vu.cs.gordijn.services.offering.model.Unitable;
import nl.vu.cs.gordijn.services.offering.model.ValueBundle;

public final class RequirementListEditor extends ListEditor {

	/**
	 * Object the editor was opened for; the renderer compares every row against it to choose the
	 * check or empty icon.
	 */
	private JGoObject selected = null;
	private DefaultListModel requirementListModel;
	private JButton rdfButton;

	public RequirementListEditor(View v, String title, boolean modal,
			ServiceDiagram doc, JGoObject selected) {
		super(v, title, modal, doc, selected);
		this.selected = selected;
		// The list model is the document's own requirement model, so adding or removing elements
		// here changes the document directly.
		requirementListModel = doc.getBundlingRequirement();
		resourceArea = doc.getResourceArea();
		resourceListModel = doc.getResourceListModel();
	}

	final void init() {
		jList1 = new JList(requirementListModel);
		jList1.addListSelectionListener(this);
		// Each value is cast to ValueBundle, so every element of the requirement model must be
		// one.
		final class MyCellRenderer extends JLabel implements ListCellRenderer {
			public MyCellRenderer() {
				setOpaque(true);
			}

			public final Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				if (((ValueBundle) value).contains(selected)) {
					setIcon(Globals.check_logo);
				} else {
					setIcon(Globals.empty_logo);
				}
				setText(value.toString());
				System.out.println("@@RequirmentListEditor " + value.toString());
				// Selected rows are drawn white on red and all others black on white.
				setBackground(isSelected ? Color.red : Color.white);
				setForeground(isSelected ? Color.white : Color.black);
				return this;
			}

			final boolean selectionIsContainedIn(ValueBundle vt) {
				if (selected != null)
					return vt.contains(selected);
				else
					return false;
			}
		}
		jList1.setCellRenderer(new MyCellRenderer());

		view.getSelection();
		cloneButton1.setEnabled(false);
		try {
			jbInit();
			pack();
			adjustSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sized to the number of objects selected in the view at the time init runs.
		oldSelected = new JGoObject[view.getSelection().getNumObjects()];
	}

	@Override
	protected void jbInit() {
		// The superclass builds the panels first, so jPanel2 exists when the RDF button is added
		// to it.
		super.jbInit();
		rdfButton = new JButton("RDF");
		rdfButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rdfButton_actionPerformed(e);
			}
		});
		jPanel2.add(rdfButton, null);

	}

	private void rdfButton_actionPerformed(ActionEvent e) {

		doc.saveRequirements();
	}

	DefaultListModel getListModel() {
		return requirementListModel;
	}

	boolean makingNewRequirment = false;
	JList resourceList;

	final void newButton1_actionPerformed(ActionEvent e) {

		// The dialog is modal, so setVisible at the end blocks until the selection listener
		// disposes it.
		final JDialog d = new JDialog(view.getFrame(), "Select resource", true);
		d.setSize(200, 300);
		this.getContentPane().setLayout(new BorderLayout());

		JPanel jP = new JPanel();
		jP.setLayout(new BorderLayout());
		d.getContentPane().add(jP, BorderLayout.CENTER);

		// Kept in a field so that dispose can strip its listeners later.
		resourceList = new JList(resourceListModel);
		resourceList.setVisible(true);
		resourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resourceList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent e) {
				// Skips the intermediate events of a drag so that one pick creates only one
				// requirement.
				if (e.getValueIsAdjusting())
					return;
				Requirement req = new Requirement(
						(Resource) resourceList.getSelectedValue());
				requirementListModel.addElement(req);
				d.dispose();
				// Detaching right after the first pick keeps later selection changes on the reused
				// list from adding more requirements.
				resourceList.removeListSelectionListener(this);
				req.openEditor(frame);

				// A requirement left with a null attribute or with INOUT_TYPE[0] after its editor
				// closes is removed again.
				if (req.getAttribute() == null
						|| req.getAttribute().equals(Requirement.INOUT_TYPE[0])) {
					req.remove();
				}
				setListSelection();
			}
		});

		JScrollPane scrollPane = new JScrollPane();
		jP.add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(resourceList, null);

		d.pack();
		d.setSize(200, 300);
		d.setVisible(true);
	}

	void cloneButton1_actionPerformed(ActionEvent e) {
		Resource r = null;
		if (jList1.getSelectedValue() instanceof Resource) {
			r = (Resource) jList1.getSelectedValue();
		}

		if (r != null) {
			r = (Resource) r.clone();
		} else {
			r = new Resource();
			r.initialize();
		}

		add(r);
		setFilling();
	}

	protected void deleteButton_actionPerformed(ActionEvent e) {
		Object[] objects = jList1.getSelectedValues();
		for (int i = 0; i < objects.length; i++) {
			// Every selected value is cast to Requirement before it is removed; the list then
			// refreshes through setListSelection.
			Requirement requirement = (Requirement) objects[i];
			requirement.remove();
		}
		setListSelection();
	}

	/**
	 * Takes the requirement out of its parent object and out of its document's bundling
	 * requirement model.
	 */
	private void remove(Requirement o) {
		o.getParent().removeObject(o);
		((ServiceDiagram) o.getDocument()).getBundlingRequirement()
				.removeElement(o);
	}

	public final void viewChanged(JGoViewEvent e) {
		// filling bundles
		if (view.getFillingBundleState() == View.FillingValueObjects) {
			if (vb != null) {
				if (e.getObject() instanceof ServicePort) {
					Unitable unit = (Unitable) e.getObject();
					// Hint 20 adds the port to vb and hint 21 removes it; any other hint changes
					// nothing but still re-marks and repaints.
					if (e.getHint() == 20) {
						unit.addToValueBundle(vb);
					} else if (e.getHint() == 21) {
						unit.removeFromValueBundle(vb);
					}
					// While the state is FillingNone, any viewChanged call raised during
					// markBundleMembers fails the first check and does nothing; the state is
					// restored afterwards.
					view.setFillingBundleState(View.FillingNone);
					markBundleMembers();
					view.setFillingBundleState(View.FillingValueObjects);
					jList1.repaint();
				}
			}
		}
	}

	protected final void setFilling() {
		view.setFillingBundleState(View.FillingValueObjects);
	}

	public void dispose() {
		super.dispose();
		// resourceList is null when no picker was ever opened.
		if (resourceList == null) {
			return;
		}
		ListSelectionListener[] lsl = resourceList.getListSelectionListeners();
		for (int i = 0; i < lsl.length; i++) {
			resourceList.removeListSelectionListener(lsl[i]);
		}
		resourceList = null;
	}

}// RequirementListEditor
