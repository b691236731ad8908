/*
 * Models an interface of a service element: a single back reference to its owning element plus a
 * multi-valued list of ports. service_element.init attaches an interface to an element and then
 * sets this back reference, and service_element.fetchLinks reads the port list of the outcome
 * interface to reach links. The constructor registers both properties in the inherited property
 * store, and toString dumps whichever of them are set.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class service_interface extends concept implements Serializable {
  //interface_isPartOf_se
  
  protected PropertyInfo m_interface_isPartOf_se = PropertyInfo.createInstanceProperty(
    "interface_isPartOf_se", 
    new Class[] { service_element.class} , 
    false);
  
  /**
   * Single-valued back reference (flag false); service_element.init sets it, but the element's own
   * interface setters do not.
   */
  public void putInterface_isPartOf_se(service_element p_interface_isPartOf_se) {
    m_interface_isPartOf_se.putValue(p_interface_isPartOf_se);
  }
  
  /**
   * @param p_interface_isPartOf_se object/resource of type service_element
   */
  public void putInterface_isPartOf_se(RDFResource p_interface_isPartOf_se) {
    m_interface_isPartOf_se.putValue(p_interface_isPartOf_se);
  }
 
  /**
   * @return interface_isPartOf_se object of type service_element or subclass
   */
  public service_element GetInterface_isPartOf_se() {
    // Returns the same stored object as getInterface_isPartOf_se, cast to service_element instead
    // of RDFResource.
    return (service_element) m_interface_isPartOf_se.getValue();
  }
  
  public RDFResource getInterface_isPartOf_se() {
    return (RDFResource) m_interface_isPartOf_se.getValue();
  }
  //interface_consistsOf_port
  
  protected PropertyInfo m_interface_consistsOf_port = PropertyInfo.createInstanceProperty(
    "interface_consistsOf_port", 
    new Class[] { port.class} , 
    true);
  
  /**
   * Adding a port here sets nothing on the port itself.
   */
  public void putInterface_consistsOf_port(port p_interface_consistsOf_port) {
    m_interface_consistsOf_port.putValue(p_interface_consistsOf_port);
  }
  
  /**
   * @param p_interface_consistsOf_port object/resource of type port
   */
  public void putInterface_consistsOf_port(RDFResource p_interface_consistsOf_port) {
    m_interface_consistsOf_port.putValue(p_interface_consistsOf_port);
  }
  
  /**
   * Always overwrites previously given values.
   * @param p_interface_consistsOf_port collection of objects of type port
   */
  public void putInterface_consistsOf_port(Collection p_interface_consistsOf_port) {
    m_interface_consistsOf_port.setValues(p_interface_consistsOf_port);
  }
  
  /**
   * clears the entire interface_consistsOf_port list
   */
  public void clearInterface_consistsOf_port() {
    m_interface_consistsOf_port.clearValue();
  }
 
  /**
   * @return interface_consistsOf_port objects of type port or all subclasses, always a Collection
   */
  public Collection getInterface_consistsOf_port() {
    // fetchLinks iterates this collection, so only ports stored here contribute links.
    return (Collection) m_interface_consistsOf_port.getValue();
  }

  /**
   * For debugging-reasons
   */
  public void toString(StringBuffer sb, String sIndent) {
    // Inherited properties first, then the owner on one line via toStringShort and each port on
    // its own line; unset parts are skipped.
    super.toString(sb, sIndent);
    if (m_interface_isPartOf_se.getValue() != null) {
      sb.append(sIndent + "-> interface_isPartOf_se:\n" +
      sIndent + "       " + ((RDFResource)m_interface_isPartOf_se.getValue()).toStringShort() + "\n");
    }
    if (!m_interface_consistsOf_port.isEmpty()) {
      sb.append(sIndent + "-> interface_consistsOf_port:" + "\n");
      Iterator<RDFResource> it_interface_consistsOf_port = ((Collection<RDFResource>)m_interface_consistsOf_port.getValue()).iterator();
      while(it_interface_consistsOf_port.hasNext()) {
        sb.append(sIndent + "       " + it_interface_consistsOf_port.next().toStringShort() + "\n");
      }
    }
  }

  /**
   * Names the direct subclasses outcome_interface and input_interface.
   */
  public static final Class[] KNOWN_SUBCLASSES = new Class [ ] {  
    outcome_interface.class      , 
    input_interface.class        
  };

  public service_interface() {
     initPropertyStore();
  }
  /**
   * Private and not overridable, so it registers only this class's two properties.
   */
  private void initPropertyStore() {
    PropertyStore ps = this.getPropertyStore ();
    ps.addProperty(m_interface_isPartOf_se);
    ps.addProperty(m_interface_consistsOf_port);
  }
}
