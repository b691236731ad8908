/*
 * Edits the diagram's resource list, whose model the document owns. New builds and initializes a
 * fresh Resource. Clone copies the selected resource, name included, or falls back to a fresh one
 * when no Resource is selected. After either one, the view switches to value-object filling, so
 * clicks on ServicePorts reported through viewChanged add the port to the current bundle vb or
 * remove it.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoViewEvent;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

import nl.vu.cs.gordijn.services.offering.model.Resource;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.model.ServicePort;
import nl.vu.cs.gordijn.services.offering.model.Unitable;

public final class ResourceListEditor extends ListEditor {

	DefaultListModel getListModel() {
		return resourceListModel;
	}

	public ResourceListEditor(View v, String title, boolean modal,
			ServiceDiagram doc, JGoObject selected) {
		super(v, title, modal, doc, selected);
		resourceArea = doc.getResourceArea();
		resourceListModel = doc.getResourceListModel();
	}

	final void newButton1_actionPerformed(ActionEvent e) {
		Resource r = new Resource();
		r.initialize();
		add(r);
		setFilling();
	}

	void cloneButton1_actionPerformed(ActionEvent e) {
		Resource c = null;
		// When nothing is selected, or the selection is not a Resource, c stays null and a new
		// resource is created instead.
		if (jList1.getSelectedValue() instanceof Resource) {
			c = (Resource) jList1.getSelectedValue();
		}

		Resource r;
		if (c != null) {
			r = (Resource) c.clone();

			// the copy keeps the name of the original
			r.setE3Name(c.getE3Name());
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
			// Selected entries that are not Resources are skipped rather than cast.
			if (objects[i] instanceof Resource)
				((Resource) objects[i]).remove();
		}
		setListSelection();
	}

	public final void viewChanged(JGoViewEvent e) {
		// filling bundles
		if (view.getFillingBundleState() == View.FillingValueObjects) {
			if (vb != null) {
				if (e.getObject() instanceof ServicePort) {
					Unitable unit = (Unitable) e.getObject();
					// Hint 20 adds the port to vb and hint 21 removes it; during markBundleMembers
					// the state is FillingNone, so nested view events are ignored.
					if (e.getHint() == 20) {
						unit.addToValueBundle(vb);
					} else if (e.getHint() == 21) {
						unit.removeFromValueBundle(vb);
					}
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

}// ResourceListEditor
