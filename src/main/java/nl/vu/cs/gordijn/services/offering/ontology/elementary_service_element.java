/*
 * Builds an elementary service node from an editor Service and links it to at most one supplier in
 * the ontology. initialize runs the shared init step and fixes the supplier count at "1". It then
 * either reuses a supplier the model already has for the service's supplier name, or names and
 * claims the first unnamed supplier found in the ontology map. Finally it records the service's
 * intensity as the maximum instance count.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.services.offering.model.E3tor_model_concept;
import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;

public class elementary_service_element extends service_element implements Serializable
{
   public elementary_service_element() 
   {
      initPropertyStore();
   }
   
	@Override
	public void initialize (E3tor_model_concept ui_concept, ServiceDiagram servDiagram, Map ontologyMap, service_model sm ){
	
		// ui_concept must be a Service, or this cast throws ClassCastException.
		Service ui_service = (Service) ui_concept;
		init(ui_concept, servDiagram, ontologyMap, sm, this);
		
		this.putService_hasNumberOf_suppliers("1");
	
	    supplier sup = sm.supplierIsIncludedInModel(ui_service.getSupplier());
	
	    if (sup == null){
	   
			// give the service's supplier name to the first supplier that has no name yet
		   Collection suppliers = ontologyMap.values();
		   // Which supplier counts as first follows the map's iteration order, which depends on
		   // its Map implementation; if no unnamed supplier exists, the service is left without a
		   // supplier link.
		   Iterator it = suppliers.iterator();
		   while (it.hasNext()){
		     
			   // Every map value must be a concept, or this cast throws ClassCastException.
			   concept onto_obj = (concept) it.next();
			   if  ((onto_obj instanceof supplier) &&
			    (((supplier) onto_obj).getSupplier_hasA_name() == null)){
			    
				   ((supplier) onto_obj).putSupplier_hasA_name (ui_service.getSupplier());
				   
				   ((supplier) onto_obj).putSupplier_supplies_elementary_se(this);
				   this.putElementary_se_is_supplied_by_supplier ((supplier) onto_obj);
			    // Stops after the first match so that only one supplier receives this name and
			    // link.
			    break;  
			   } // if
		    	    
		   } // while
		   
	    }// if
	    
	    else {
		    sup.putSupplier_supplies_elementary_se(this);
		    this.putElementary_se_is_supplied_by_supplier(sup);
		  }
	   
	 	// Concatenating with an empty string turns the intensity into its string form; for
	 	// example, an intensity of 3 is stored as "3".
	 	putSe_has_maxInstances (ui_service.getIntensity() + "");

	}

   public void putElementary_se_is_supplied_by_supplier(supplier p_elementary_se_is_supplied_by_supplier)
   {
      m_elementary_se_is_supplied_by_supplier.putValue(p_elementary_se_is_supplied_by_supplier);
   }
   public void putElementary_se_is_supplied_by_supplier(RDFResource p_elementary_se_is_supplied_by_supplier)
   {
      m_elementary_se_is_supplied_by_supplier.putValue(p_elementary_se_is_supplied_by_supplier);
   }
   public supplier GetElementary_se_is_supplied_by_supplier()
   {
      return (supplier)m_elementary_se_is_supplied_by_supplier.getValue();
   }
   public RDFResource getElementary_se_is_supplied_by_supplier()
   {
      return (RDFResource)m_elementary_se_is_supplied_by_supplier.getValue();
   }

      
   public void toString(StringBuffer sb, String sIndent)
   {
      super.toString(sb, sIndent);
      
      if (m_elementary_se_is_supplied_by_supplier.getValue() != null)
         sb.append(sIndent + "-> elementary_se_is_supplied_by_supplier:\n" + sIndent + "       " + ((RDFResource)m_elementary_se_is_supplied_by_supplier.getValue()).toStringShort() + "\n");
   }

   public final static Class[] KNOWN_SUBCLASSES = new Class[0];

   protected PropertyInfo m_elementary_se_is_supplied_by_supplier =
      PropertyInfo.createInstanceProperty(
         "elementary_se_is_supplied_by_supplier",
         new Class[]{supplier.class},
         false);

   private void initPropertyStore()
   {
      PropertyStore ps = getPropertyStore();
      
      ps.addProperty(m_elementary_se_is_supplied_by_supplier);
   }
}
