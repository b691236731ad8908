/*
 * Leaf service element that records which supplier provides it, through one single-valued supplier
 * slot added to the inherited property store. The capitalised getter returns that value cast to
 * supplier, and the lower-case one returns it as a plain RDFResource. toString appends it after
 * the inherited output when it is set.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

public class elementary_service_element extends service_element implements java.io.Serializable {

  /**
   * Read back as one object, not a Collection, so an element records one supplier.
   */
  protected PropertyInfo m_elementary_se_is_supplied_by_supplier = 
		PropertyInfo.createInstanceProperty("elementary_se_is_supplied_by_supplier", new Class[]{supplier.class}, false);  
  public void putElementary_se_is_supplied_by_supplier(supplier p_elementary_se_is_supplied_by_supplier) {
    m_elementary_se_is_supplied_by_supplier.putValue(p_elementary_se_is_supplied_by_supplier);
  }
  public void putElementary_se_is_supplied_by_supplier(RDFResource p_elementary_se_is_supplied_by_supplier) {
    m_elementary_se_is_supplied_by_supplier.putValue(p_elementary_se_is_supplied_by_supplier);
  }
  /**
   * Casts to supplier, so a stored RDFResource of another type throws ClassCastException here but
   * not in the getter below.
   */
  public supplier GetElementary_se_is_supplied_by_supplier() {
    return (supplier) m_elementary_se_is_supplied_by_supplier.getValue();
  }
  public RDFResource getElementary_se_is_supplied_by_supplier() {
    return (RDFResource) m_elementary_se_is_supplied_by_supplier.getValue();
  }

  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    // The supplier section is left out entirely while no supplier is set.
    if(m_elementary_se_is_supplied_by_supplier.getValue() != null) {
	sb.append(sIndent + "-> elementary_se_is_supplied_by_supplier:" + "\n" + sIndent + "       " + 
		      ((RDFResource)m_elementary_se_is_supplied_by_supplier.getValue()).toStringShort() + "\n");
    }
  }

  public static final Class[] KNOWN_SUBCLASSES = 
	new Class[]{};

  public elementary_service_element() {
    super();
    initPropertyStore();
  }

  /**
   * Runs after every superclass constructor has finished, so this slot is added after the
   * inherited ones.
   */
  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_elementary_se_is_supplied_by_supplier);
  }

}
