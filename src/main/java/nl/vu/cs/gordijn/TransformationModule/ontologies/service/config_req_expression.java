/*
 * Common base for requirement expressions, adding one multi-valued link to the bundling
 * requirements that include an expression. Its accessors, its registration in the constructor and
 * its toString follow the pattern of concept, with this class's section printed after the concept
 * fields. complex_req_expression.initialize sets this link.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;

public class config_req_expression extends concept implements java.io.Serializable {

  /**
   * Covers only the expression side; the matching entry in bundling_requirement has to be set
   * separately, which the subclasses' initialize methods do.
   */
  protected PropertyInfo m_re_isIncludedIn_bundlingReq = 
		PropertyInfo.createInstanceProperty("re_isIncludedIn_bundlingReq", new Class[]{bundling_requirement.class}, true);  
  public void putRe_isIncludedIn_bundlingReq(bundling_requirement p_re_isIncludedIn_bundlingReq) {
    m_re_isIncludedIn_bundlingReq.putValue(p_re_isIncludedIn_bundlingReq);
  }
  public void putRe_isIncludedIn_bundlingReq(RDFResource p_re_isIncludedIn_bundlingReq) {
    m_re_isIncludedIn_bundlingReq.putValue(p_re_isIncludedIn_bundlingReq);
  }
  public void putRe_isIncludedIn_bundlingReq(Collection p_re_isIncludedIn_bundlingReq) {
    m_re_isIncludedIn_bundlingReq.setValues(p_re_isIncludedIn_bundlingReq);
  }
  public void clearRe_isIncludedIn_bundlingReq() {
    m_re_isIncludedIn_bundlingReq.clearValue();
  }
  public java.util.Collection getRe_isIncludedIn_bundlingReq() {
    return (java.util.Collection) m_re_isIncludedIn_bundlingReq.getValue();
  }

  /**
   * An empty link prints nothing beyond the inherited concept lines.
   */
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if(!m_re_isIncludedIn_bundlingReq.isEmpty()) {
	sb.append(sIndent + "-> re_isIncludedIn_bundlingReq:" + "\n");
	for(java.util.Iterator it_re_isIncludedIn_bundlingReq = 
		((java.util.Collection)m_re_isIncludedIn_bundlingReq.getValue()).iterator();
		it_re_isIncludedIn_bundlingReq.hasNext(); ) {
	    sb.append(sIndent + "       " + 
		      ((RDFResource)it_re_isIncludedIn_bundlingReq.next()).toStringShort() + "\n");
	}
    }
  }

  /**
   * Names both expression kinds, elementary and complex.
   */
  public static final Class[] KNOWN_SUBCLASSES = 
	new Class[]{elementary_req_expression.class, complex_req_expression.class};

  public config_req_expression() {
    super();
    initPropertyStore();
  }

  /**
   * Private, so concept's constructor cannot reach it; this constructor adds the link once
   * concept's slots are already in the store.
   */
  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_re_isIncludedIn_bundlingReq);
  }

}
