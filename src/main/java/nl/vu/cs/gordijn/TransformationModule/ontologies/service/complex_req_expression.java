/*
 * Models a requirement expression built from other expressions and links it with its bundling
 * requirement from both sides. Either initialize overload stores the back-link and also registers
 * this expression in the bundling requirement, so using initialize keeps both sides in step where
 * separate setter calls would not. includes answers membership over the included set. toString
 * prints the inherited lines and then each included expression.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;

public class complex_req_expression extends config_req_expression implements java.io.Serializable {

  /**
   * Typed as config_req_expression, the base of this class, so a complex expression may nest other
   * complex expressions.
   */
  protected PropertyInfo m_re_includes_re = 
		PropertyInfo.createInstanceProperty("re_includes_re", new Class[]{config_req_expression.class}, true);  
  public void putRe_includes_re(config_req_expression p_re_includes_re) {
    m_re_includes_re.putValue(p_re_includes_re);
  }
  public void putRe_includes_re(RDFResource p_re_includes_re) {
    m_re_includes_re.putValue(p_re_includes_re);
  }
  public void putRe_includes_re(Collection p_re_includes_re) {
    m_re_includes_re.setValues(p_re_includes_re);
  }
  public void clearRe_includes_re() {
    m_re_includes_re.clearValue();
  }
  public Collection getRe_includes_re() {
    return (Collection) m_re_includes_re.getValue();
  }

  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if(!m_re_includes_re.isEmpty()) {
	sb.append(sIndent + "-> re_includes_re:" + "\n");
	for(java.util.Iterator it_re_includes_re = 
		((java.util.Collection)m_re_includes_re.getValue()).iterator();
		it_re_includes_re.hasNext(); ) {
	    sb.append(sIndent + "       " + 
		      ((RDFResource)it_re_includes_re.next()).toStringShort() + "\n");
	}
    }
  }

  public static final Class[] KNOWN_SUBCLASSES = 
	new Class[]{};

  public complex_req_expression() {
    super();
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_re_includes_re);
  }

public void initialize (Collection eREs, bundling_requirement br) 
{
	// The included set is taken from eREs in one call; the one-argument overload below leaves it
	// untouched and sets only the link with br.
	putRe_includes_re(eREs);
	putRe_isIncludedIn_bundlingReq(br);
	// Without this call br would not list this expression, even though the expression already
	// points to br.
	br.putBundling_req_hasA_re(this);
}

public void initialize (bundling_requirement br) 
{
	putRe_isIncludedIn_bundlingReq(br);
	br.putBundling_req_hasA_re(this);
}


/**
 * Linear scan using equals; an empty list gives false. Included values of any kind, elementary or
 * complex, are compared.
 */
public boolean includes (  elementary_req_expression re)
{
	Collection REs = getRe_includes_re();
	Iterator it = REs.iterator();
	while (it.hasNext())
	{
		Object elem = it.next();
		// The stored element's equals decides the match, so a null re is compared here without
		// throwing.
		if (elem.equals(re))
			return true;
	}
	return false;
}

}
