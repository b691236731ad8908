package nl.vu.cs.gordijn.TransformationModule.engine;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

import nl.vu.cs.gordijn.TransformationModule.ontologies.service.supplier;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_activity;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_interface;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_object;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_offering;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_port;

/**
 * This class builds a dialog for grouping the value interfaces of an activity into value interfaces of actors performing
 * these activities. This class uses the generic abstract table dialog for building a matrix.
 *
 */
public class GroupActivityInterfaces extends AbstractTableDialog{

	/**
	 * supplierVis maps each supplier to a Collection of value_interface. The dialog is modal and
	 * shown by doShow once the tables are built.
	 */
	public GroupActivityInterfaces(JFrame frame, Map supplierVis){
		super(frame,"Group Value Activity Interfaces into Actor Interfaces");
		buildGUI();			
		buildTables(supplierVis);
		setSize(700,400);					
		doShow();
	}
	
	/**
	 *  Adds tables to the dialog. 
	 * @param supplierVis
	 *  Maps each supplier to its value interfaces.
	 */
	private void buildTables(Map supplierVis){
		Iterator iIter = supplierVis.keySet().iterator();
		while (iIter.hasNext()){
			supplier s = (supplier) iIter.next();
			Collection interfaces = (Collection) supplierVis.get(s);
			
			// Suppliers without interfaces get no table.
			if (interfaces.isEmpty()) continue;
			
			//create table object
			AbstractSelectingTable table = new AbstractSelectingTable(s, interfaces, 5){				
				/** @return The header for the row of a matrix. */
				public String getRowHeader() {
					return "ValueInterface";
				}
				
				/** @return The column header for the matrix. */
				public String getColHeader(){
					return "acVI";
				}

				/** @return The name of the supplier this matrix is built for.*/
				public String getRefObjectName(){
					supplier sup = (supplier) this.getRefObject();					
					return sup.getSupplier_hasA_name();
				}				

				/** Returns a NameForObject according to the input object type.
				 * @param o
				 *  The object to represent
				 */
				public NameForObject createNameForObject(Object o){
					value_interface chosen = (value_interface) o;
					// The row label is the activity name followed by the distinct value object
					// names over all offerings and ports, for example "Repair [Money, Parts]".
					// Ports without an object are skipped, and HashSet order is not fixed.
					value_activity va = chosen.GetVi_assigned_to_va();
					
					Set nameSet = new HashSet();
					for (Iterator offeringIter = chosen.getVi_consists_of_of().iterator(); offeringIter.hasNext();){
						value_offering vo = (value_offering) offeringIter.next();
						for (Iterator portIter = vo.getVo_consists_of_vp().iterator(); portIter.hasNext();){
							value_port vp = (value_port) portIter.next();
							value_object vob = vp.GetVp_requests_offers_vo();
							if (vob != null){
								nameSet.add(vob.getE3_has_name());
							}
						}						
					}
					return new NameForObject(o, va.getE3_has_name()+" "+nameSet.toString());
				}
			};
					
			enclose(table, s.getSupplier_hasA_name());
		}
	}

	/* (non-Javadoc)
	 * @see nl.vu.cs.gordijn.TransformationModule.engine.AbstractTableDialog#getInfoString()
	 */
	public String getInfoString() {
		return "<html>Please mark how value interfaces (rows in the matrix below)\n of the presented value activity should be joined into value\n interfaces of the actor performing the activity (columns)\n" +
			   ".</html>";
	}				
}
