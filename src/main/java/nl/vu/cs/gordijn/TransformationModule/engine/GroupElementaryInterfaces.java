package nl.vu.cs.gordijn.TransformationModule.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

import nl.vu.cs.gordijn.TransformationModule.ontologies.service.supplier;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.elementary_actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_interface;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_object;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_offering;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_port;

/**
* This class builds a dialog for grouping the value interfaces of an elementary actor into
* value interfaces of a composite actor composing these elementary actors. 
* This class uses the generic abstract table dialog for building a matrix.
* 
*/
public class GroupElementaryInterfaces extends AbstractTableDialog {

	public GroupElementaryInterfaces(JFrame frame, Map supplierMap) {
		super(frame, "Group Elementary Actor Interfaces into Composite Actor Interfaces");
		buildGUI();
		buildTables(supplierMap);
		setSize(700, 400);
		doShow();
	}

	private void buildTables(Map supplierMap) {
		// All suppliers share one table here, unlike the per-supplier tables for activities.
		Collection col = new ArrayList();
		// Final so the anonymous table below can read it; duplicate supplier names collapse into
		// one entry.
		final Set nameSet = new HashSet();
		for (Iterator supIter = supplierMap.keySet().iterator(); supIter.hasNext();) {
			supplier s = (supplier) supIter.next();
			nameSet.add(s.getSupplier_hasA_name());
			Collection actors = (Collection) supplierMap.get(s);
			for(Iterator actorIter = actors.iterator(); actorIter.hasNext();){
				elementary_actor elAc = (elementary_actor) actorIter.next();
				Collection acVi = elAc.getAc_has_vi();
				for(Iterator viIter = acVi.iterator(); viIter.hasNext();){
					value_interface vi = (value_interface) viIter.next();
					// Wraps the interface together with its supplier so that the row label can
					// show the supplier name.
					VIinfo help = new VIinfo(s,vi);
					col.add(help);
				}
			}
		}

		// create table object
		AbstractSelectingTable table = new AbstractSelectingTable("", col, 5) {
			/** @return The header for the row of a matrix. */
			public String getRowHeader() {
				return "Actor ValueInterface";
			}

			/** @return The column header for the matrix. */
			public String getColHeader() {
				return "caVI";
			}

			/**
			 * @return The names of all suppliers shown in the matrix.
			 */
			public String getRefObjectName() {				
				return nameSet.toString();
			}

			/**
			 * Returns a NameForObject according to the input object type.
			 * 
			 * @param o
			 *            The object to represent
			 */
			public NameForObject createNameForObject(Object o) {
				VIinfo help = (VIinfo) o;
				value_interface chosen = help.getInterface();
				
				// This local set hides the outer supplier-name set and holds value object names.
				Set nameSet = new HashSet();
				for (Iterator offeringIter = chosen.getVi_consists_of_of().iterator(); offeringIter.hasNext();) {
					value_offering vo = (value_offering) offeringIter.next();
					for (Iterator portIter = vo.getVo_consists_of_vp().iterator(); portIter.hasNext();) {
						value_port vp = (value_port) portIter.next();
						value_object vob = vp.GetVp_requests_offers_vo();
						if (vob != null) {
							nameSet.add(vob.getE3_has_name());
						}
					}
				}
				
				// Gives a label such as "SupplierA [Money, Parts]"; ports without a value object
				// are skipped.
				return new NameForObject(o,help.getSupplier().getSupplier_hasA_name()+" "+ nameSet.toString());	

			}
			
			public Object getObjectAt(int row, int column){
				// Whatever the column, this reads column 0, which holds the NameForObject wrapping
				// a VIinfo, and returns the bare value_interface rather than the wrapper.
				NameForObject nfo = (NameForObject) this.getValueAt(row,0);
				VIinfo helper = (VIinfo) nfo.getObject();
				return helper.getInterface();
			}
			
		};
		
		enclose(table, nameSet.toString());

	}

	/*
	 * (non-Javadoc)
	 * @see nl.vu.cs.gordijn.TransformationModule.engine.AbstractTableDialog#getInfoString()
	 */
	public String getInfoString() {
		return "<html>Please mark how value interfaces of elementary actors" +
			" (rows in the matrix below) should be joined into value interfaces of a composite actor" +
			" (columns).</html>";
	}
	
	/**
	 * Pairs a value interface with the supplier it was collected under.
	 */
	private static final class VIinfo{

		private supplier s;
		private value_interface vi;
		public VIinfo(supplier s, value_interface vi){
			this.s = s;
			this.vi = vi;
		}
				
		/** @return Returns the supplier. */
		public supplier getSupplier(){
			return s;
		}

		/** @return Returns the interface. */
		public value_interface getInterface(){
			return vi;
		}

	}
}
