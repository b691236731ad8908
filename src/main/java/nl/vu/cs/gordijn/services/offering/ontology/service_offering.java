/*
 * Describes a service offering as two lists inherited-store properties: the resource outcomes it
 * includes and the service elements it includes. Each list has single-object, RDF-resource and
 * collection setters plus clear and get, and toString prints whichever lists are non-empty. The
 * constructor registers both properties with the property store from concept.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class service_offering extends concept implements Serializable
{

	/**
	 * Created with true, so the getter returns a Collection of resource values.
	 */
	protected PropertyInfo m_so_includes_outcomes = 
	  PropertyInfo.createInstanceProperty("so_includes_outcomes", 
	                                      new Class[] {resource.class},
	                                      true);
	public void putSo_includes_outcomes(resource p_so_includes_outcomes)
	{
		m_so_includes_outcomes.putValue(p_so_includes_outcomes);
	}
	public void putSo_includes_outcomes(RDFResource p_so_includes_outcomes)
	{
		m_so_includes_outcomes.putValue(p_so_includes_outcomes);
	}
	/**
	 * Uses setValues, which per the service model's own comment replaces the whole list rather
	 * than adding to it.
	 */
	public void putSo_includes_outcomes(Collection p_so_includes_outcomes)
	{
		m_so_includes_outcomes.setValues(p_so_includes_outcomes);
	}
	public void clearSo_includes_outcomes() 
	{
		m_so_includes_outcomes.clearValue();
	}
	public Collection getSo_includes_outcomes()
	{
		return (Collection) m_so_includes_outcomes.getValue();
	}
	/**
	 * Accepts only service_element objects, the same type that service_model.fetchAllServices
	 * filters for.
	 */
	protected PropertyInfo m_so_includes_se = 
	  PropertyInfo.createInstanceProperty("so_includes_se", 
	                                      new Class[] {service_element.class},
	                                      true);
	public void putSo_includes_se(service_element p_so_includes_se)
	{
		m_so_includes_se.putValue(p_so_includes_se);
	}
	public void putSo_includes_se(RDFResource p_so_includes_se)
	{
		m_so_includes_se.putValue(p_so_includes_se);
	}
	public void putSo_includes_se(Collection p_so_includes_se)
	{
		m_so_includes_se.setValues(p_so_includes_se);
	}
	public void clearSo_includes_se() 
	{
		m_so_includes_se.clearValue();
	}
	public Collection getSo_includes_se()
	{
		return (Collection) m_so_includes_se.getValue();
	}
	public void toString(StringBuffer sb, String sIndent)
	{
		super.toString(sb, sIndent);
		// Each list is printed only when it has entries; an offering with neither adds nothing
		// beyond what concept's toString wrote.
		if (!m_so_includes_outcomes.isEmpty())
		{
			sb.append(sIndent + "-> so_includes_outcomes:\n");
			// Entries are cast to RDFResource so that toStringShort can be called on each.
			Iterator it_so_includes_outcomes = ((Collection) m_so_includes_outcomes.getValue()).iterator();
			while (it_so_includes_outcomes.hasNext())
			{
				sb.append(sIndent + "       " + ((RDFResource) it_so_includes_outcomes.next()).toStringShort() + "\n");
			}
		}
		if (!m_so_includes_se.isEmpty())
		{
			sb.append(sIndent + "-> so_includes_se:\n");
			Iterator it_so_includes_se = ((Collection) m_so_includes_se.getValue()).iterator();
			while (it_so_includes_se.hasNext())
			{
				sb.append(sIndent + "       " + ((RDFResource) it_so_includes_se.next()).toStringShort() + "\n");
			}
		}
	}
	/**
	 * No subclasses are listed for this type.
	 */
	public static final Class[] KNOWN_SUBCLASSES = new Class[] {
   }
;
	public service_offering()
	{
		// Field initializers have already built both PropertyInfo objects, so they can be
		// registered here.
		initPropertyStore();
	}
	private void initPropertyStore()
	{
		PropertyStore ps = getPropertyStore();
		ps.addProperty(m_so_includes_outcomes);
		ps.addProperty(m_so_includes_se);
	}

}
