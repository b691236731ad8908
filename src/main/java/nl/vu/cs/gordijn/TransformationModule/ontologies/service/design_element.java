/*
 * Base for design elements, adding a multi-valued list of the property objects that describe an
 * element. The list lives in the inherited property store. It is filled through the put overloads,
 * emptied by clear, read as a Collection, and printed by toString after the concept fields.
 * Service elements and resources are the named subclasses.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;

public class design_element extends concept implements java.io.Serializable {

  /**
   * elementary_req_expression points at a design element and at one property from its own side;
   * nothing here checks that such a property is in this list.
   */
  protected PropertyInfo m_design_element_hasA_property = 
		PropertyInfo.createInstanceProperty("design_element_hasA_property", new Class[]{property.class}, true);  
  public void putDesign_element_hasA_property(property p_design_element_hasA_property) {
    m_design_element_hasA_property.putValue(p_design_element_hasA_property);
  }
  public void putDesign_element_hasA_property(RDFResource p_design_element_hasA_property) {
    m_design_element_hasA_property.putValue(p_design_element_hasA_property);
  }
  public void putDesign_element_hasA_property(Collection p_design_element_hasA_property) {
    m_design_element_hasA_property.setValues(p_design_element_hasA_property);
  }
  public void clearDesign_element_hasA_property() {
    m_design_element_hasA_property.clearValue();
  }
  public java.util.Collection getDesign_element_hasA_property() {
    return (java.util.Collection) m_design_element_hasA_property.getValue();
  }

  /**
   * Each linked property is printed in its short form, one per line.
   */
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if(!m_design_element_hasA_property.isEmpty()) {
	sb.append(sIndent + "-> design_element_hasA_property:" + "\n");
	for(java.util.Iterator it_design_element_hasA_property = 
		((java.util.Collection)m_design_element_hasA_property.getValue()).iterator();
		it_design_element_hasA_property.hasNext(); ) {
	    sb.append(sIndent + "       " + 
		      ((RDFResource)it_design_element_hasA_property.next()).toStringShort() + "\n");
	}
    }
  }

  public static final Class[] KNOWN_SUBCLASSES = 
	new Class[]{service_element.class, resource.class};

  public design_element() {
    super();
    initPropertyStore();
  }

  /**
   * Runs after concept's own registration, so the store holds the concept slots before this one.
   */
  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_design_element_hasA_property);
  }

}
