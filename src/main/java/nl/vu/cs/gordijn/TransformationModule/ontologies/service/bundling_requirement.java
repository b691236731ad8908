/*
 * Holds a bundling requirement as an RDF-backed object whose one multi-valued slot lists the
 * requirement expressions it contains. The slot is a PropertyInfo added to the inherited property
 * store at construction. It is written through the put and clear methods, read back as a
 * Collection, and printed by toString after the inherited concept fields.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;

public class bundling_requirement extends concept implements java.io.Serializable {

  /**
   * Both complex_req_expression.initialize and elementary_req_expression.initialize add the
   * expression being set up to this slot, so the containment link can be followed from this side.
   */
  protected PropertyInfo m_bundling_req_hasA_re = 
		PropertyInfo.createInstanceProperty("bundling_req_hasA_re", new Class[]{elementary_req_expression.class}, true);  
  public void putBundling_req_hasA_re(elementary_req_expression p_bundling_req_hasA_re) {
    m_bundling_req_hasA_re.putValue(p_bundling_req_hasA_re);
  }
  public void putBundling_req_hasA_re(RDFResource p_bundling_req_hasA_re) {
    m_bundling_req_hasA_re.putValue(p_bundling_req_hasA_re);
  }
  public void putBundling_req_hasA_re(Collection p_bundling_req_hasA_re) {
    m_bundling_req_hasA_re.setValues(p_bundling_req_hasA_re);
  }
  public void clearBundling_req_hasA_re() {
    m_bundling_req_hasA_re.clearValue();
  }
  public java.util.Collection getBundling_req_hasA_re() {
    return (java.util.Collection) m_bundling_req_hasA_re.getValue();
  }

  /**
   * Appends the inherited concept lines first, then one short form per linked expression, indented
   * seven spaces past sIndent; an empty slot adds nothing.
   */
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if(!m_bundling_req_hasA_re.isEmpty()) {
	sb.append(sIndent + "-> bundling_req_hasA_re:" + "\n");
	for(java.util.Iterator it_bundling_req_hasA_re = 
		((java.util.Collection)m_bundling_req_hasA_re.getValue()).iterator();
		it_bundling_req_hasA_re.hasNext(); ) {
	    sb.append(sIndent + "       " + 
		      ((RDFResource)it_bundling_req_hasA_re.next()).toStringShort() + "\n");
	}
    }
  }

  public static final Class[] KNOWN_SUBCLASSES = 
	new Class[]{};

  public bundling_requirement() {
    super();
    // Field initializers have already run once super() returns, so the property object exists when
    // it is registered here.
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_bundling_req_hasA_re);
  }

}
