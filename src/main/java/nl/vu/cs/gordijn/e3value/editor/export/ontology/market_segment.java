/*
 * Exports a market segment and its ms_consists_of_ac link to actors. initialize fills name, uid
 * and diagram through model_concept, then walks the segment's top-level editor objects. For every
 * object that is an editor actor, it fetches the matching export actor from the shared map m by
 * namespace plus part ID, so those actors must already be in m when this runs.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_market_segment;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;

/**
 * A market segment, consisting of the actors drawn directly inside it.
 */
public class market_segment
    extends model_concept {
  /**
   * Multi-valued, and the element type is actor, so both elementary and composite actors are
   * accepted.
   */
  protected PropertyInfo m_ms_consists_of_ac = PropertyInfo.createInstanceProperty("ms_consists_of_ac",
      new Class[] {actor. class}, true);

  public void putMs_consists_of_ac(actor p_ms_consists_of_ac) {
    m_ms_consists_of_ac.putValue(p_ms_consists_of_ac);
  }

  public void putMs_consists_of_ac(RDFResource p_ms_consists_of_ac) {
    m_ms_consists_of_ac.putValue(p_ms_consists_of_ac);
  }

  public void putMs_consists_of_ac(Collection p_ms_consists_of_ac) {
    m_ms_consists_of_ac.setValues(p_ms_consists_of_ac);
  }

  public void clearMs_consists_of_ac() {
    m_ms_consists_of_ac.clearValue();
  }

  public Collection getMs_consists_of_ac() {
    return (Collection) m_ms_consists_of_ac.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (!m_ms_consists_of_ac.isEmpty()) {
      sb.append(sIndent + "-> ms_consists_of_ac:\n");
      for (Iterator it = getMs_consists_of_ac().iterator(); it.hasNext(); ) {
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public market_segment() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_ms_consists_of_ac);
  }

  /**
   * Besides name, uid and diagram, adds every actor drawn directly inside this segment.
   */
  @Override
  public void initialize(E3tor_model_concept e3, E3tor_diagram e3d, Map m, diagram d) throws
      E3ParseException {
    super.initialize(e3, e3d, m, d);
    // Throws ClassCastException if the editor concept is not a market segment.
    E3tor_market_segment e3ms = (E3tor_market_segment) e3;
    JGoObject obj = null;
    // Stops at the first position where getObjectAtPos returns null; objects that are not actors
    // are skipped.
    for (JGoListPosition pos = e3ms.getFirstObjectPos(); (obj = e3ms.getObjectAtPos(pos)) != null;
         pos = e3ms.getNextObjectPosAtTop(pos)) {
      if (obj instanceof E3tor_actor) {
        // For example, namespace "ns#" and actor part ID 3 give the key "ns#3". A missing entry
        // passes null, and an entry that is not an actor throws ClassCastException.
        putMs_consists_of_ac( (actor) m.get(fetchMyNamespace() + ( (E3tor_actor) obj).getPartID()));
      }
    }
  }

}
