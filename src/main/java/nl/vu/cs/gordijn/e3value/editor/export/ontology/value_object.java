/*
 * Export resource for a value object, with one multi-valued property listing the value ports that
 * offer or request it. The constructor registers that property with the inherited store, and
 * toString prints it.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;

/**
 * A value object, with the value ports that offer or request it.
 */
public class value_object
    extends model_concept {
  /**
   * The true flag makes this multi-valued: single puts add a port, the Collection overload
   * replaces the whole list through setValues, and clear empties it.
   */
  protected PropertyInfo m_vo_offered_requested_by_vp = PropertyInfo.createInstanceProperty("vo_offered_requested_by_vp",
      new Class[] {value_port. class}, true);

  public void putVo_offered_requested_by_vp(value_port p_vo_offered_requested_by_vp) {
    m_vo_offered_requested_by_vp.putValue(p_vo_offered_requested_by_vp);
  }

  public void putVo_offered_requested_by_vp(RDFResource p_vo_offered_requested_by_vp) {
    m_vo_offered_requested_by_vp.putValue(p_vo_offered_requested_by_vp);
  }

  public void putVo_offered_requested_by_vp(Collection p_vo_offered_requested_by_vp) {
    m_vo_offered_requested_by_vp.setValues(p_vo_offered_requested_by_vp);
  }

  public void clearVo_offered_requested_by_vp() {
    m_vo_offered_requested_by_vp.clearValue();
  }

  public Collection getVo_offered_requested_by_vp() {
    return (Collection) m_vo_offered_requested_by_vp.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    // The header is written only when at least one port is listed; each port then goes on its own
    // indented line in short form.
    if (!m_vo_offered_requested_by_vp.isEmpty()) {
      sb.append(sIndent + "-> vo_offered_requested_by_vp:\n");
      for (Iterator it = getVo_offered_requested_by_vp().iterator(); it.hasNext(); ) {
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public value_object() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_vo_offered_requested_by_vp);
  }
}
