package nl.vu.cs.gordijn.TransformationModule.engine;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

import nl.vu.cs.gordijn.TransformationModule.ontologies.service.elementary_service_element;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.resource;

/** This class builds a dialog for grouping resources of an elementary service into value interfaces.*/
public class GroupResources extends AbstractTableDialog {

	/**
	 * mapping maps each elementary service element to a collection of
	 * ChooseResources.ChosenResource, since createNameForObject casts every row object to that
	 * type.
	 */
	public GroupResources(JFrame frame, Map mapping) {
		super(frame, "Group Resources into Value Interfaces");
		buildGUI();
		buildTables(mapping);
		setSize(500, 250);
		doShow();
	}

	/**
	 * Adds tables to the dialog.
	 * 
	 * @param mapping
	 *            Maps each elementary service element to its chosen resources.
	 */
	private void buildTables(Map mapping) {
		Iterator iter = mapping.keySet().iterator();
		while (iter.hasNext()) {
			elementary_service_element ese = (elementary_service_element) iter.next();
			Collection resources = (Collection) mapping.get(ese);

			// A service whose resources were all unticked keeps an empty set and gets no table.
			if (resources.isEmpty())
				continue;

			// creates table
			AbstractSelectingTable table = new AbstractSelectingTable(ese, resources, 5) {
				/** @return The header for the row of a matrix. */
				public String getRowHeader() {
					return "Resource";
				}

				/** @return The column header for the matrix. */
				public String getColHeader() {
					return "VI";
				}

				/**
				 * @return The name of the elementary service element this
				 *         matrix is built for.
				 */
				public String getRefObjectName() {
					elementary_service_element rese = (elementary_service_element) this.getRefObject();
					return rese.getSe_hasA_name();
				}

				/**
				 * Returns a NameForObject according to the input object type.
				 * 
				 * @param o
				 *            The object to represent
				 */
				public NameForObject createNameForObject(Object o) {
					ChooseResources.ChosenResource chosen = (ChooseResources.ChosenResource) o;
					resource r = chosen.getResource();
					// The label here reads "(output)", while ChooseResources labels the same case
					// "(outcome)".
					String dir = chosen.isInput() ? " (input)":" (output)";					
					return new NameForObject(o, r.getResource_hasA_name()+ dir);
				}
			};

			enclose(table, ese.getSe_hasA_name());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nl.vu.cs.gordijn.TransformationModule.engine.AbstractTableDialog#getInfoString()
	 */
	public String getInfoString() {
		return "";
	}
}
