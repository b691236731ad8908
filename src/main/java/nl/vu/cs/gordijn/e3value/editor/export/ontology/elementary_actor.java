/*
 * Exports an actor that is not composite; it adds el_performs_va, a multi-valued link to value
 * activities. The link is filled from the other side: when value_activity.initialize finds this
 * actor as its parent, it stores itself here and stores this actor in its own va_performed_by_el.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;

/**
 * An actor that is not composed of other actors; it performs value activities.
 */
public class elementary_actor
    extends actor {
  /**
   * Multi-valued, so an actor can perform several activities; getEl_performs_va returns them as a
   * Collection.
   */
  protected PropertyInfo m_el_performs_va = PropertyInfo.createInstanceProperty("el_performs_va",
      new Class[] {value_activity. class}, true);

  public void putEl_performs_va(value_activity p_el_performs_va) {
    m_el_performs_va.putValue(p_el_performs_va);
  }

  public void putEl_performs_va(RDFResource p_el_performs_va) {
    m_el_performs_va.putValue(p_el_performs_va);
  }

  public void putEl_performs_va(Collection p_el_performs_va) {
    m_el_performs_va.setValues(p_el_performs_va);
  }

  public void clearEl_performs_va() {
    m_el_performs_va.clearValue();
  }

  public Collection getEl_performs_va() {
    return (Collection) m_el_performs_va.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (!m_el_performs_va.isEmpty()) {
      sb.append(sIndent + "-> el_performs_va:\n");
      for (Iterator it = getEl_performs_va().iterator(); it.hasNext(); ) {
        // toStringShort prints only a short reference to each activity, not its properties.
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public elementary_actor() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_el_performs_va);
  }
}
