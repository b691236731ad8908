/*
 * Models a single requirement expression that ties one design element and one of its properties
 * together under a logical indicator, inside a bundling requirement. initialize sets all four
 * slots and also adds this expression to the bundling requirement, keeping the containment link
 * two-way. The two object slots hold one value each and have two getters apiece: a capitalised one
 * that casts to the ontology type and a lower-case one that returns a plain RDFResource. toString
 * prints the inherited concept lines, then the bundling links, the property, the design element
 * and the indicator, skipping any that are unset.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;

public class elementary_req_expression extends concept implements java.io.Serializable 
{

	/**
	 * The indicator string is stored as given and not checked here. br must not be null: the
	 * back-link is written first and br is then dereferenced, so a null br ends in
	 * NullPointerException with the back-link already stored.
	 */
	public void initialize(bundling_requirement br, design_element parent, property prop, String logicalIndicator)
	{
		putRe_isIncludedIn_bundlingReq(br);
		br.putBundling_req_hasA_re(this);
		putElementary_re_relates_to_design_element(parent);
		putElementary_re_describes_property(prop);
		putRe_hasA_logical_indicator(logicalIndicator);
	}

  /**
   * Declared here because this class extends concept directly and so does not inherit it from
   * config_req_expression; the name and allowed class match that slot.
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
   * Read back as one object rather than a Collection, so each expression describes one property.
   */
  protected PropertyInfo m_elementary_re_describes_property = 
		PropertyInfo.createInstanceProperty("elementary_re_describes_property", new Class[]{property.class}, false);  
  public void putElementary_re_describes_property(property p_elementary_re_describes_property) {
    m_elementary_re_describes_property.putValue(p_elementary_re_describes_property);
  }
  public void putElementary_re_describes_property(RDFResource p_elementary_re_describes_property) {
    m_elementary_re_describes_property.putValue(p_elementary_re_describes_property);
  }
  /**
   * Casts to property, so it throws ClassCastException if the stored value is some other
   * RDFResource; the lower-case getter below returns the same value without that cast.
   */
  public property GetElementary_re_describes_property() {
    return (property) m_elementary_re_describes_property.getValue();
  }
  public RDFResource getElementary_re_describes_property() {
    return (RDFResource) m_elementary_re_describes_property.getValue();
  }

  protected PropertyInfo m_elementary_re_relates_to_design_element = 
		PropertyInfo.createInstanceProperty("elementary_re_relates_to_design_element", new Class[]{design_element.class}, false);  
  public void putElementary_re_relates_to_design_element(design_element p_elementary_re_relates_to_design_element) {
    m_elementary_re_relates_to_design_element.putValue(p_elementary_re_relates_to_design_element);
  }
  public void putElementary_re_relates_to_design_element(RDFResource p_elementary_re_relates_to_design_element) {
    m_elementary_re_relates_to_design_element.putValue(p_elementary_re_relates_to_design_element);
  }
  /**
   * The same getter pair as for the property slot, with design_element as the cast type.
   */
  public design_element GetElementary_re_relates_to_design_element() {
    return (design_element) m_elementary_re_relates_to_design_element.getValue();
  }
  public RDFResource getElementary_re_relates_to_design_element() {
    return (RDFResource) m_elementary_re_relates_to_design_element.getValue();
  }

  /**
   * A free-form string; this class defines no fixed set of values for it.
   */
  protected PropertyInfo m_re_hasA_logical_indicator = 
		PropertyInfo.createStringProperty("re_hasA_logical_indicator", false);  
  public void putRe_hasA_logical_indicator(String p_re_hasA_logical_indicator) {
    m_re_hasA_logical_indicator.putValue(p_re_hasA_logical_indicator);
  }
  public String getRe_hasA_logical_indicator() {
    return (String) m_re_hasA_logical_indicator.getValue();
  }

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
    // Single-valued slots print the label and then the value on the next line, indented seven
    // spaces past sIndent.
    if(m_elementary_re_describes_property.getValue() != null) {
	sb.append(sIndent + "-> elementary_re_describes_property:" + "\n" + sIndent + "       " + 
		      ((RDFResource)m_elementary_re_describes_property.getValue()).toStringShort() + "\n");
    }
    if(m_elementary_re_relates_to_design_element.getValue() != null) {
	sb.append(sIndent + "-> elementary_re_relates_to_design_element:" + "\n" + sIndent + "       " + 
		      ((RDFResource)m_elementary_re_relates_to_design_element.getValue()).toStringShort() + "\n");
    }
    if(m_re_hasA_logical_indicator.getValue() != null) {
    sb.append(sIndent + "-> re_hasA_logical_indicator: " + m_re_hasA_logical_indicator.getValue() + "\n");
    }
  }

  public static final Class[] KNOWN_SUBCLASSES = 
	new Class[]{};

  public elementary_req_expression() {
    super();
    initPropertyStore();
  }

  /**
   * Adds all four slots after concept's two; they are added in the order listed here.
   */
  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_re_isIncludedIn_bundlingReq);
    ps.addProperty(m_elementary_re_describes_property);
    ps.addProperty(m_elementary_re_relates_to_design_element);
    ps.addProperty(m_re_hasA_logical_indicator);
  }

}
