/*
 * Exports a composite actor, which adds ca_consists_of_vi to what actor holds: the value
 * interfaces of the actors nested in it. initialize first fills name, uid and diagram through
 * model_concept. It then walks the editor actor's top-level children and, for each child that is
 * an actor, looks up the export object of each of that child's interfaces in the shared map m,
 * whose entries must already exist when this runs.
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
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;

/**
 * An actor composed of other actors. It consists of the value interfaces of the actors drawn
 * directly inside it; its own interfaces are in ac_has_vi.
 */
public class composite_actor
    extends actor {
  /**
   * Multi-valued like ac_has_vi, so getCa_consists_of_vi returns every collected interface as a
   * Collection.
   */
  protected PropertyInfo m_ca_consists_of_vi = PropertyInfo.createInstanceProperty("ca_consists_of_vi",
      new Class[] {value_interface. class}, true);

  public void putCa_consists_of_vi(value_interface p_ca_consists_of_vi) {
    m_ca_consists_of_vi.putValue(p_ca_consists_of_vi);
  }

  public void putCa_consists_of_vi(RDFResource p_ca_consists_of_vi) {
    m_ca_consists_of_vi.putValue(p_ca_consists_of_vi);
  }

  public void putCa_consists_of_vi(Collection p_ca_consists_of_vi) {
    m_ca_consists_of_vi.setValues(p_ca_consists_of_vi);
  }

  public void clearCa_consists_of_vi() {
    m_ca_consists_of_vi.clearValue();
  }

  public Collection getCa_consists_of_vi() {
    return (Collection) m_ca_consists_of_vi.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (!m_ca_consists_of_vi.isEmpty()) {
      sb.append(sIndent + "-> ca_consists_of_vi:\n");
      for (Iterator it = getCa_consists_of_vi().iterator(); it.hasNext(); ) {
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public composite_actor() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_ca_consists_of_vi);
  }

  /**
   * Besides name, uid and diagram, adds the value interfaces of every actor drawn directly inside
   * this one.
   */
  @Override
  public void initialize(E3tor_model_concept e3, E3tor_diagram e3d, Map m, diagram d) throws
      E3ParseException {
    super.initialize(e3, e3d, m, d);
    // Throws ClassCastException unless the editor concept is an actor.
    E3tor_actor e3a = (E3tor_actor) e3;
    JGoObject obj = null;
    // The loop ends when getObjectAtPos returns null; children that are not themselves actors
    // contribute nothing.
    for (JGoListPosition pos = e3a.getFirstObjectPos(); (obj = e3a.getObjectAtPos(pos)) != null;
         pos = e3a.getNextObjectPosAtTop(pos)) {
      if (obj instanceof E3tor_actor) {
        for (Iterator it = ( (E3tor_actor) obj).getValueInterfaces().iterator(); it.hasNext(); ) {
          E3tor_model_concept e3vi = (E3tor_model_concept) it.next();
          // The key is the namespace plus the interface's part ID: for example, namespace "ns#"
          // and part ID 5 give "ns#5". If no entry exists, m.get returns null and null is passed
          // on; an entry that is not a value_interface throws ClassCastException.
          putCa_consists_of_vi( (value_interface) m.get(fetchMyNamespace() + e3vi.getPartID()));
        }
      }
    }
  }

}
