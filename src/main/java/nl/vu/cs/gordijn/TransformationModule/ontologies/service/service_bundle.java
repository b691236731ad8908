package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * A service element that groups other elements (sb_includes_se) and owns links (sb_hasA_link).
 * Both lists hold any number of values.
 */
public class service_bundle extends service_element implements Serializable {
  /**
   * Initializes the bundle with a uid and input and outcome-interfaces
   */
  public void initializeEmpty(String uid, service_model sm, input_interface in,
      outcome_interface out) {
    // This sets the UID, the name "bundle" and the group ID "UIDbundle", and points both
    // interfaces back at this bundle. in and out must be non-null.
    this.init(uid, "bundle", in, out);
    // Membership is written in both directions so that the model's lookups, such as fetchConcept,
    // find this bundle. sm must be non-null.
    this.putConcept_isPartOf_sm(sm);
    sm.putSm_hasA_concept(this);
  }

  // sb_hasA_link
  protected PropertyInfo m_sb_hasA_link = PropertyInfo.createInstanceProperty("sb_hasA_link",
      new Class[]{ link.class }, true);

  public void putSb_hasA_link(link p_sb_hasA_link) {
    m_sb_hasA_link.putValue(p_sb_hasA_link);
  }

  /**
   * @param p_sb_hasA_link object/resource of type link
   */
  public void putSb_hasA_link(RDFResource p_sb_hasA_link) {
    m_sb_hasA_link.putValue(p_sb_hasA_link);
  }

  /**
   * Always overwrites previously given values.
   * 
   * @param p_sb_hasA_link collection of objects of type link
   */
  public void putSb_hasA_link(Collection p_sb_hasA_link) {
    // This replaces the whole list, while the single-value overloads add to it.
    m_sb_hasA_link.setValues(p_sb_hasA_link);
  }

  /**
   * clears the entire sb_hasA_link list
   */
  public void clearSb_hasA_link() {
    m_sb_hasA_link.clearValue();
  }

  /**
   * @return sb_hasA_link objects of type link or all subclasses, always a Collection
   */
  public Collection getSb_hasA_link() {
    return (Collection) m_sb_hasA_link.getValue();
  }

  // sb_includes_se
  protected PropertyInfo m_sb_includes_se = PropertyInfo.createInstanceProperty("sb_includes_se",
      new Class[]{ service_element.class }, true);

  public void putSb_includes_se(service_element p_sb_includes_se) {
    m_sb_includes_se.putValue(p_sb_includes_se);
  }

  /**
   * @param p_sb_includes_se object/resource of type service element
   */
  public void putSb_includes_se(RDFResource p_sb_includes_se) {
    m_sb_includes_se.putValue(p_sb_includes_se);
  }

  /**
   * Always overwrites previously given values.
   * 
   * @param p_sb_includes_se collection of objects of type service element
   */
  public void putSb_includes_se(Collection p_sb_includes_se) {
    m_sb_includes_se.setValues(p_sb_includes_se);
  }

  /**
   * clears the entire sb_includes_se list
   */
  public void clearSb_includes_se() {
    m_sb_includes_se.clearValue();
  }

  /**
   * @return sb_includes_se objects of type service element or all subclasses, always a Collection
   */
  public Collection getSb_includes_se() {
    return (Collection) m_sb_includes_se.getValue();
  }

  /** For debugging-reasons */
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (!m_sb_hasA_link.isEmpty()) {
      sb.append(sIndent + "-> sb_hasA_link:" + "\n");
      Iterator<RDFResource> it_sb_hasA_link = ((Collection<RDFResource>) m_sb_hasA_link.getValue())
          .iterator();
      while (it_sb_hasA_link.hasNext()) {
        sb.append(sIndent + "       " + it_sb_hasA_link.next().toStringShort() + "\n");
      }
    }
    if (!m_sb_includes_se.isEmpty()) {
      sb.append(sIndent + "-> sb_includes_se:" + "\n");
      Iterator<RDFResource> it_sb_includes_se = ((Collection<RDFResource>) m_sb_includes_se
          .getValue()).iterator();
      while (it_sb_includes_se.hasNext()) {
        sb.append(sIndent + "       " + it_sb_includes_se.next().toStringShort() + "\n");
      }
    }
  }

  /**
   * No subclass of a bundle is declared.
   */
  public static final Class[] KNOWN_SUBCLASSES = new Class[]{};

  /**
   * Field initializers have already run here, so both properties exist when they are registered.
   */
  public service_bundle() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = this.getPropertyStore();
    ps.addProperty(m_sb_hasA_link);
    ps.addProperty(m_sb_includes_se);
  }
}
