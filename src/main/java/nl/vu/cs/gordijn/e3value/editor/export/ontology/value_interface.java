/*
 * Builds the export resource for a value interface. Three single-valued properties record the
 * actor, market segment or value activity the interface is drawn on, and a multi-valued property
 * holds its offerings. The constructor registers every PropertyInfo with the inherited property
 * store, which toString reads back. initialize lets the superclass fill the common fields first.
 * It then looks up the editor parent in the shared map m under namespace plus part id, and adds
 * two new offerings, which it also stores in m under keys of the same form so later concepts can
 * look them up.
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
 * A value interface: assigned to the actor, market segment or value activity it is drawn on, and
 * consisting of two value offerings named "in" and "out", which hold its value ports.
 */
public class value_interface
    extends dependency_element {
  /**
   * The false flag makes this single-valued. initialize sets at most one of the three assignment
   * properties, picked by the owner's class in its if/else chain.
   */
  protected PropertyInfo m_vi_assigned_to_ac = PropertyInfo.createInstanceProperty("vi_assigned_to_ac",
      new Class[] {actor. class}, false);

  public void putVi_assigned_to_ac(actor p_vi_assigned_to_ac) {
    m_vi_assigned_to_ac.putValue(p_vi_assigned_to_ac);
  }

  public void putVi_assigned_to_ac(RDFResource p_vi_assigned_to_ac) {
    m_vi_assigned_to_ac.putValue(p_vi_assigned_to_ac);
  }

  /**
   * The capital-G getter casts the stored value to actor, so it fails if the value was put through
   * the RDFResource overload as a resource of another class; the lower-case getter returns it
   * uncast.
   */
  public actor GetVi_assigned_to_ac() {
    return (actor) m_vi_assigned_to_ac.getValue();
  }

  public RDFResource getVi_assigned_to_ac() {
    return (RDFResource) m_vi_assigned_to_ac.getValue();
  }

  protected PropertyInfo m_vi_assigned_to_ms = PropertyInfo.createInstanceProperty("vi_assigned_to_ms",
      new Class[] {market_segment. class}, false);

  public void putVi_assigned_to_ms(market_segment p_vi_assigned_to_ms) {
    m_vi_assigned_to_ms.putValue(p_vi_assigned_to_ms);
  }

  public void putVi_assigned_to_ms(RDFResource p_vi_assigned_to_ms) {
    m_vi_assigned_to_ms.putValue(p_vi_assigned_to_ms);
  }

  public market_segment GetVi_assigned_to_ms() {
    return (market_segment) m_vi_assigned_to_ms.getValue();
  }

  public RDFResource getVi_assigned_to_ms() {
    return (RDFResource) m_vi_assigned_to_ms.getValue();
  }

  protected PropertyInfo m_vi_assigned_to_va = PropertyInfo.createInstanceProperty("vi_assigned_to_va",
      new Class[] {value_activity. class}, false);

  public void putVi_assigned_to_va(value_activity p_vi_assigned_to_va) {
    m_vi_assigned_to_va.putValue(p_vi_assigned_to_va);
  }

  public void putVi_assigned_to_va(RDFResource p_vi_assigned_to_va) {
    m_vi_assigned_to_va.putValue(p_vi_assigned_to_va);
  }

  public value_activity GetVi_assigned_to_va() {
    return (value_activity) m_vi_assigned_to_va.getValue();
  }

  public RDFResource getVi_assigned_to_va() {
    return (RDFResource) m_vi_assigned_to_va.getValue();
  }

  /**
   * The true flag makes this multi-valued. initialize adds "in" and then "out" with two
   * single-value puts, so each put adds a value, while the Collection overload replaces them all
   * through setValues.
   */
  protected PropertyInfo m_vi_consists_of_of = PropertyInfo.createInstanceProperty("vi_consists_of_of",
      new Class[] {value_offering. class}, true);

  public void putVi_consists_of_of(value_offering p_vi_consists_of_of) {
    m_vi_consists_of_of.putValue(p_vi_consists_of_of);
  }

  public void putVi_consists_of_of(RDFResource p_vi_consists_of_of) {
    m_vi_consists_of_of.putValue(p_vi_consists_of_of);
  }

  public void putVi_consists_of_of(Collection p_vi_consists_of_of) {
    m_vi_consists_of_of.setValues(p_vi_consists_of_of);
  }

  public void clearVi_consists_of_of() {
    m_vi_consists_of_of.clearValue();
  }

  /**
   * initialize calls isEmpty on this result before any offering exists, so it relies on getting a
   * collection here rather than null.
   */
  public Collection getVi_consists_of_of() {
    return (Collection) m_vi_consists_of_of.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (m_vi_assigned_to_ac.getValue() != null) {
      sb.append(sIndent + "-> vi_assigned_to_ac:\n" + sIndent + "       " +
                ( (RDFResource) m_vi_assigned_to_ac.getValue()).toStringShort() + "\n");
    }
    if (m_vi_assigned_to_ms.getValue() != null) {
      sb.append(sIndent + "-> vi_assigned_to_ms:\n" + sIndent + "       " +
                ( (RDFResource) m_vi_assigned_to_ms.getValue()).toStringShort() + "\n");
    }
    if (m_vi_assigned_to_va.getValue() != null) {
      sb.append(sIndent + "-> vi_assigned_to_va:\n" + sIndent + "       " +
                ( (RDFResource) m_vi_assigned_to_va.getValue()).toStringShort() + "\n");
    }
    // A multi-valued property is tested with isEmpty instead of the null check used for the
    // single-valued ones above.
    if (!m_vi_consists_of_of.isEmpty()) {
      sb.append(sIndent + "-> vi_consists_of_of:\n");
      for (Iterator it = getVi_consists_of_of().iterator(); it.hasNext(); ) {
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public value_interface() {
    initPropertyStore();
  }

  /**
   * Field initializers run before the constructor body, so every PropertyInfo already exists when
   * it is added here.
   */
  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_vi_assigned_to_ac);
    ps.addProperty(m_vi_assigned_to_ms);
    ps.addProperty(m_vi_assigned_to_va);
    ps.addProperty(m_vi_consists_of_of);
  }

  /**
   * Besides name, uid and diagram, links the interface both ways to the concept it is drawn on and
   * creates its "in" and "out" offerings, which value_port.initialize needs. The offerings get
   * fresh uids from the diagram and are put in m like every other concept. An interface merged
   * with an earlier one keeps the offerings made the first time.
   */
  @Override
  public void initialize(E3tor_model_concept e3, E3tor_diagram e3d, Map m, diagram d) throws
      E3ParseException {
    super.initialize(e3, e3d, m, d);
    // Only a parent that is a model concept gives an owner; any other area leaves all three
    // assignment properties unset.
    JGoArea parent = ( (JGoObject) e3).getParent();
    if (parent instanceof E3tor_model_concept) {
      // The key has the same namespace-plus-id form that createOffering uses for m.put. If the
      // owner's resource is not in m yet, owner is null, no branch matches and nothing is
      // assigned.
      Object owner = m.get(fetchMyNamespace() + ( (E3tor_model_concept) parent).getPartID());
      if (owner instanceof actor) {
        // Actors and value activities also get a link back to the interface; a market segment gets
        // only the forward link.
        putVi_assigned_to_ac( (actor) owner);
        ( (actor) owner).putAc_has_vi(this);
      }
      else if (owner instanceof market_segment) {
        putVi_assigned_to_ms( (market_segment) owner);
      }
      else if (owner instanceof value_activity) {
        putVi_assigned_to_va( (value_activity) owner);
        ( (value_activity) owner).putVa_has_vi(this);
      }
    }
    // Because of this guard, a repeated initialize on the same object adds nothing, so initialize
    // never creates more than two offerings.
    if (getVi_consists_of_of().isEmpty()) {
      putVi_consists_of_of(createOffering("in", e3d, m, d));
      putVi_consists_of_of(createOffering("out", e3d, m, d));
    }
  }

  /**
   * Makes one offering. It takes a new uid from the diagram, names the offering, builds its URI
   * from namespace and uid, puts it in the same diagram and, when there is one, the same model,
   * links it back to this interface and stores it in m. For example, a uid of 42 gives the key
   * namespace followed by "42".
   */
  private value_offering createOffering(String name, E3tor_diagram e3d, Map m, diagram d) {
    value_offering of = new value_offering();
    // Concatenating an empty string turns the generated number into the text that serves as uid,
    // URI part and map key.
    String uid = e3d.generateUID() + "";
    of.putE3_has_name(name);
    of.putE3_has_uid(uid);
    of.putURI(fetchMyNamespace(), uid);
    of.putMc_in_di(d);
    // When this interface belongs to no model the offering is left without one too; otherwise the
    // model also lists the offering among its concepts.
    if (GetMc_in_mo() != null) {
      of.putMc_in_mo(GetMc_in_mo());
      GetMc_in_mo().putMo_has_mc(of);
    }
    of.putVo_in_vi(this);
    m.put(fetchMyNamespace() + uid, of);
    return of;
  }

}
