/*
 * Models a supplier as a single name plus a list of the elementary service elements it supplies.
 * initialize fills these from an editor Service: the name is copied only for services whose
 * attribute is "Supplier", and the supplied element is looked up in ontologyMap by the service's
 * UID. The constructor registers both properties with the property store, and
 * service_model.supplierIsIncludedInModel later finds suppliers by the name set here.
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

public class supplier extends concept implements Serializable
{

/**
 * ui_concept must be a Service or the cast throws ClassCastException; the elementary service
 * element for this service's UID has to be in ontologyMap before this runs, since it is looked up,
 * not created.
 */
public void initialize(E3tor_model_concept ui_concept,ServiceDiagram servDiagram, Map ontologyMap,service_model sm)
{
Service ui_service = (Service)ui_concept;

	if(ui_service.getAttribute().equals("Supplier"))
	{
		putSupplier_hasA_name(ui_service.getSupplier());
	}
	// Appending "" turns the UID into its String form, which is the key type the map lookup uses;
	// the found value is cast to elementary_service_element.
	putSupplier_supplies_elementary_se((elementary_service_element)ontologyMap.get(ui_service.getE3UID()+""));
}
	/**
	 * Created with false and read back as a plain String, so it holds one name, and a later put
	 * replaces the earlier one.
	 */
	protected PropertyInfo m_supplier_hasA_name = 
	  PropertyInfo.createStringProperty("supplier_hasA_name", 
	                                      false);
	public void putSupplier_hasA_name(String p_supplier_hasA_name)
	{
		m_supplier_hasA_name.putValue(p_supplier_hasA_name);
	}
	public String getSupplier_hasA_name()
	{
		return (String) m_supplier_hasA_name.getValue();
	}
	protected PropertyInfo m_supplier_supplies_elementary_se = 
	  PropertyInfo.createInstanceProperty("supplier_supplies_elementary_se", 
	                                      new Class[] {elementary_service_element.class},
	                                      true);
	public void putSupplier_supplies_elementary_se(elementary_service_element p_supplier_supplies_elementary_se)
	{
		m_supplier_supplies_elementary_se.putValue(p_supplier_supplies_elementary_se);
	}
	public void putSupplier_supplies_elementary_se(RDFResource p_supplier_supplies_elementary_se)
	{
		m_supplier_supplies_elementary_se.putValue(p_supplier_supplies_elementary_se);
	}
	/**
	 * Goes through setValues, which replaces the whole list of supplied elements.
	 */
	public void putSupplier_supplies_elementary_se(Collection p_supplier_supplies_elementary_se)
	{
		m_supplier_supplies_elementary_se.setValues(p_supplier_supplies_elementary_se);
	}
	public void clearSupplier_supplies_elementary_se() 
	{
		m_supplier_supplies_elementary_se.clearValue();
	}
	public Collection getSupplier_supplies_elementary_se()
	{
		return (Collection) m_supplier_supplies_elementary_se.getValue();
	}
	public void toString(StringBuffer sb, String sIndent)
	{
		super.toString(sb, sIndent);
		// The name line is written only when a name was set, so a supplier created from a
		// non-"Supplier" service prints just its elements.
		if (m_supplier_hasA_name.getValue() != null)
		{
			sb.append(sIndent + "-> supplier_hasA_name: " + m_supplier_hasA_name.getValue() + "\n");
		}
		if (!m_supplier_supplies_elementary_se.isEmpty())
		{
			sb.append(sIndent + "-> supplier_supplies_elementary_se:\n");
			Iterator it_supplier_supplies_elementary_se = ((Collection) m_supplier_supplies_elementary_se.getValue()).iterator();
			while (it_supplier_supplies_elementary_se.hasNext())
			{
				sb.append(sIndent + "       " + ((RDFResource) it_supplier_supplies_elementary_se.next()).toStringShort() + "\n");
			}
		}
	}
	public static final Class[] KNOWN_SUBCLASSES = new Class[] {
   }
;
	/**
	 * Registers both properties so that the store inherited from concept knows this supplier's
	 * name and elements.
	 */
	public supplier()
	{
		initPropertyStore();
	}
	private void initPropertyStore()
	{
		PropertyStore ps = getPropertyStore();
		ps.addProperty(m_supplier_hasA_name);
		ps.addProperty(m_supplier_supplies_elementary_se);
	}

}
