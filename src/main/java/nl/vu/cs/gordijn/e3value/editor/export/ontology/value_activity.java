/*
 * Exports a value activity with three links: a multi-valued va_has_vi to value interfaces, and two
 * single links to its performer, va_performed_by_el for an elementary actor and va_performed_by_ms
 * for a market segment. initialize runs model_concept's name, uid and diagram step. It then asks
 * the editor object for its parent and uses the parent's part ID to fetch the performer from the
 * shared map m. Only the elementary-actor case also writes back, into the actor's el_performs_va;
 * a market segment gets no back link, as it has no property for one.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoObject;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;

/**
 * A value activity with its value interfaces, performed by the elementary actor or the market
 * segment it is drawn in.
 */
public class value_activity
    extends model_concept {
  protected PropertyInfo m_va_has_vi = PropertyInfo.createInstanceProperty("va_has_vi",
      new Class[] {value_interface. class}, true);

  public void putVa_has_vi(value_interface p_va_has_vi) {
    m_va_has_vi.putValue(p_va_has_vi);
  }

  public void putVa_has_vi(RDFResource p_va_has_vi) {
    m_va_has_vi.putValue(p_va_has_vi);
  }

  public void putVa_has_vi(Collection p_va_has_vi) {
    m_va_has_vi.setValues(p_va_has_vi);
  }

  public void clearVa_has_vi() {
    m_va_has_vi.clearValue();
  }

  public Collection getVa_has_vi() {
    return (Collection) m_va_has_vi.getValue();
  }

  /**
   * Single-valued, as the false flag shows: the getters cast the value to one object, not a
   * Collection.
   */
  protected PropertyInfo m_va_performed_by_el = PropertyInfo.createInstanceProperty("va_performed_by_el",
      new Class[] {elementary_actor. class}, false);

  public void putVa_performed_by_el(elementary_actor p_va_performed_by_el) {
    m_va_performed_by_el.putValue(p_va_performed_by_el);
  }

  public void putVa_performed_by_el(RDFResource p_va_performed_by_el) {
    m_va_performed_by_el.putValue(p_va_performed_by_el);
  }

  /**
   * Casts to elementary_actor, so it throws ClassCastException if some other resource was stored
   * through the RDFResource overload; getVa_performed_by_el returns any stored value.
   */
  public elementary_actor GetVa_performed_by_el() {
    return (elementary_actor) m_va_performed_by_el.getValue();
  }

  public RDFResource getVa_performed_by_el() {
    return (RDFResource) m_va_performed_by_el.getValue();
  }

  /**
   * Same single-valued shape as va_performed_by_el; initialize sets at most one of the two,
   * because of the if/else.
   */
  protected PropertyInfo m_va_performed_by_ms = PropertyInfo.createInstanceProperty("va_performed_by_ms",
      new Class[] {market_segment. class}, false);

  public void putVa_performed_by_ms(market_segment p_va_performed_by_ms) {
    m_va_performed_by_ms.putValue(p_va_performed_by_ms);
  }

  public void putVa_performed_by_ms(RDFResource p_va_performed_by_ms) {
    m_va_performed_by_ms.putValue(p_va_performed_by_ms);
  }

  public market_segment GetVa_performed_by_ms() {
    return (market_segment) m_va_performed_by_ms.getValue();
  }

  public RDFResource getVa_performed_by_ms() {
    return (RDFResource) m_va_performed_by_ms.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (!m_va_has_vi.isEmpty()) {
      sb.append(sIndent + "-> va_has_vi:\n");
      for (Iterator it = getVa_has_vi().iterator(); it.hasNext(); ) {
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
    if (m_va_performed_by_el.getValue() != null) {
      sb.append(sIndent + "-> va_performed_by_el:\n" + sIndent + "       " +
                ( (RDFResource) m_va_performed_by_el.getValue()).toStringShort() + "\n");
    }
    if (m_va_performed_by_ms.getValue() != null) {
      sb.append(sIndent + "-> va_performed_by_ms:\n" + sIndent + "       " +
                ( (RDFResource) m_va_performed_by_ms.getValue()).toStringShort() + "\n");
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public value_activity() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_va_has_vi);
    ps.addProperty(m_va_performed_by_el);
    ps.addProperty(m_va_performed_by_ms);
  }

  /**
   * Besides name, uid and diagram, links the activity both ways to the elementary actor or market
   * segment it is drawn in. In a composite actor, or at top level, it has no performer.
   */
  @Override
  public void initialize(E3tor_model_concept e3, E3tor_diagram e3d, Map m, diagram d) throws
      E3ParseException {
    super.initialize(e3, e3d, m, d);
    // The cast assumes the editor concept is also a JGo object; getParent gives the area it is
    // drawn in.
    JGoArea parent = ( (JGoObject) e3).getParent();
    // A null parent, or one that is not a model concept, fails this test, and the activity gets no
    // performer.
    if (parent instanceof E3tor_model_concept) {
      // For example, namespace "ns#" and parent part ID 4 give the key "ns#4". A missing entry
      // yields null, and neither branch below runs.
      Object performer = m.get(fetchMyNamespace() + ( (E3tor_model_concept) parent).getPartID());
      // A composite actor is not an elementary_actor, so an activity drawn inside one is left
      // without a performer.
      if (performer instanceof elementary_actor) {
        putVa_performed_by_el( (elementary_actor) performer);
        ( (elementary_actor) performer).putEl_performs_va(this);
      }
      else if (performer instanceof market_segment) {
        // Only the activity's side is set here, unlike the elementary-actor branch above.
        putVa_performed_by_ms( (market_segment) performer);
      }
    }
  }

}
