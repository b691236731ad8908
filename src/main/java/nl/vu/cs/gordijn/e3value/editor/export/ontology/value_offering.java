/*
 * Export resource for a value offering: a multi-valued list of value ports and a single-valued
 * link back to its value interface. value_interface.createOffering sets the back-link and stores
 * the offering in the shared map, and ports join later through appendValuePort. The constructor
 * registers both properties with the inherited store, and toString prints them.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;

/**
 * The ports of one direction of a value interface, named "in" or "out". Only value interfaces
 * create offerings; they have no counterpart in the editor.
 */
public class value_offering
    extends model_concept {
  /**
   * Multi-valued: each single put adds a port, and the Collection overload replaces the list.
   */
  protected PropertyInfo m_vo_consists_of_vp = PropertyInfo.createInstanceProperty("vo_consists_of_vp",
      new Class[] {value_port. class}, true);

  public void putVo_consists_of_vp(value_port p_vo_consists_of_vp) {
    m_vo_consists_of_vp.putValue(p_vo_consists_of_vp);
  }

  public void putVo_consists_of_vp(RDFResource p_vo_consists_of_vp) {
    m_vo_consists_of_vp.putValue(p_vo_consists_of_vp);
  }

  public void putVo_consists_of_vp(Collection p_vo_consists_of_vp) {
    m_vo_consists_of_vp.setValues(p_vo_consists_of_vp);
  }

  public void clearVo_consists_of_vp() {
    m_vo_consists_of_vp.clearValue();
  }

  public Collection getVo_consists_of_vp() {
    return (Collection) m_vo_consists_of_vp.getValue();
  }

  /**
   * Single-valued link to the owning interface, set by value_interface.createOffering right after
   * the offering is made.
   */
  protected PropertyInfo m_vo_in_vi = PropertyInfo.createInstanceProperty("vo_in_vi",
      new Class[] {value_interface. class}, false);

  public void putVo_in_vi(value_interface p_vo_in_vi) {
    m_vo_in_vi.putValue(p_vo_in_vi);
  }

  public void putVo_in_vi(RDFResource p_vo_in_vi) {
    m_vo_in_vi.putValue(p_vo_in_vi);
  }

  /**
   * Casts the stored value to value_interface; getVo_in_vi returns the same value as a plain
   * RDFResource.
   */
  public value_interface GetVo_in_vi() {
    return (value_interface) m_vo_in_vi.getValue();
  }

  public RDFResource getVo_in_vi() {
    return (RDFResource) m_vo_in_vi.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    // The port list is printed only when not empty, one short form per line, before the interface
    // link.
    if (!m_vo_consists_of_vp.isEmpty()) {
      sb.append(sIndent + "-> vo_consists_of_vp:\n");
      for (Iterator it = getVo_consists_of_vp().iterator(); it.hasNext(); ) {
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
    if (m_vo_in_vi.getValue() != null) {
      sb.append(sIndent + "-> vo_in_vi:\n" + sIndent + "       " +
                ( (RDFResource) m_vo_in_vi.getValue()).toStringShort() + "\n");
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public value_offering() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_vo_consists_of_vp);
    ps.addProperty(m_vo_in_vi);
  }

  /**
   * Adds one port to the list, the same as calling putVo_consists_of_vp with a value_port.
   */
  public void appendValuePort(value_port vp) {
    putVo_consists_of_vp(vp);
  }

}
