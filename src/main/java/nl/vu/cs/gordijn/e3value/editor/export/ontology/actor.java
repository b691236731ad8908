/*
 * Models an actor for RDF export as a property store holding one multi-valued link, ac_has_vi, to
 * value interfaces. The put overloads write the link, the getter returns it as a Collection, and
 * toString prints it after the inherited properties.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;

/**
 * An actor with the value interfaces it owns; it is exported as an elementary or a composite
 * actor.
 */
public class actor
    extends model_concept {
  /**
   * The true flag goes with the Collection cast in getAc_has_vi, so one actor can hold several
   * value interfaces.
   */
  protected PropertyInfo m_ac_has_vi = PropertyInfo.createInstanceProperty("ac_has_vi",
      new Class[] {value_interface. class}, true);

  public void putAc_has_vi(value_interface p_ac_has_vi) {
    m_ac_has_vi.putValue(p_ac_has_vi);
  }

  public void putAc_has_vi(RDFResource p_ac_has_vi) {
    m_ac_has_vi.putValue(p_ac_has_vi);
  }

  public void putAc_has_vi(Collection p_ac_has_vi) {
    m_ac_has_vi.setValues(p_ac_has_vi);
  }

  public void clearAc_has_vi() {
    m_ac_has_vi.clearValue();
  }

  public Collection getAc_has_vi() {
    return (Collection) m_ac_has_vi.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (!m_ac_has_vi.isEmpty()) {
      sb.append(sIndent + "-> ac_has_vi:\n");
      for (Iterator it = getAc_has_vi().iterator(); it.hasNext(); ) {
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {elementary_actor.class, composite_actor.class};

  public actor() {
    initPropertyStore();
  }

  /**
   * This method is private, so each class in the hierarchy registers only its own properties. The
   * superclass constructors have already registered theirs, and this class's field initializers
   * have set m_ac_has_vi before this call.
   */
  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_ac_has_vi);
  }
}
