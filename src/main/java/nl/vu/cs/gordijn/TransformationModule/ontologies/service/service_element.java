/*
 * Models a service element of a service model: a named node with one input and one outcome
 * interface, membership in bundles, and dependency links to functions. Each relation or value
 * lives in a PropertyInfo field that the constructor registers in the property store inherited
 * from design_element, and the put, clear and get methods read or write those fields. init wires a
 * new element to its two interfaces in both directions, fetchLinks walks the outcome interface's
 * ports to gather links, and directSiblingOfBundle and topLevel read the bundle membership.
 * toString dumps every property that is set.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class service_element extends design_element implements Serializable {

  /**
   * Needs non-null interfaces: UID, name and group ID are stored first, so a null inputInterface
   * throws at its back-reference call after those three are already written. The group ID is the
   * name prefixed with "UID"; service_bundle passes "bundle", giving "UIDbundle". Each interface
   * gets its back reference to this element right after being attached, so both sides agree.
   */
  protected void init(String uid, String name, input_interface inputInterface,
      outcome_interface outcomeInterface) {
    this.putConcept_hasA_UID(uid);
    this.putSe_hasA_name(name);
    this.putSe_hasA_groupID("UID" + name);
    this.putSe_hasA_input_interface(inputInterface);
    inputInterface.putInterface_isPartOf_se(this); // add inverse relation
    this.putSe_hasA_outcome_interface(outcomeInterface);
    outcomeInterface.putInterface_isPartOf_se(this); // add inverse relation
  }

  /**
   * Checks whether this element is directly part of the given bundle, compared by UID.
   */
  public boolean directSiblingOfBundle(service_element bundle) {
    Collection c;
    // Any exception while reading the bundle list counts as not being in the bundle and yields
    // false.
    try {
      c = this.getSe_isPartOf_sb();

    } catch (Exception e) {
      return false;
    }
    // An element in no bundle returns false before any UID is read.
    if (c.size() == 0)
      return false;
    Iterator it = c.iterator();
    while (it.hasNext()) {
      // Matching is by UID string, not object identity, so two distinct objects sharing a UID
      // count as the same bundle; the first match returns true, and a null UID on the given bundle
      // throws here.
      service_element tempBundle = (service_element) it.next();
      if (bundle.getConcept_hasA_UID().equals(tempBundle.getConcept_hasA_UID()))
        return true;
    }
    return false;
  }

  /**
   * True only when the element belongs to no bundle.
   */
  public boolean topLevel() {
    return (getSe_isPartOf_sb().isEmpty());
  }

  /**
   * Gathers links from the outcome interface's ports only; the input interface's ports are never
   * visited. Both the first and second connections of each port go into a Vector, which keeps
   * duplicates, so a link listed under two of these ports is added once per listing. If the
   * outcome interface is unset (null), the call on it throws.
   */
  public Collection fetchLinks() {
    Collection links = new Vector();
    Collection ports = GetSe_hasA_outcome_interface().getInterface_consistsOf_port();
    Iterator it = ports.iterator();
    while (it.hasNext()) {
      port currentPort = (port) it.next();
      links.addAll(currentPort.getPort_isFirstConnectedTo_link());
      links.addAll(currentPort.getPort_isSecondConnectedTo_link());
    }
    return links;
  }

  // se_isPartOf_sb

  protected PropertyInfo m_se_isPartOf_sb = PropertyInfo.createInstanceProperty(
      "se_isPartOf_sb", new Class[]{ service_bundle.class }, true);

  /**
   * Records one containing bundle without touching that bundle's sb_includes_se list; keeping both
   * sides in step is left to the caller.
   */
  public void putSe_isPartOf_sb(service_bundle p_se_isPartOf_sb) {
    m_se_isPartOf_sb.putValue(p_se_isPartOf_sb);
  }

  /**
   * @param p_se_isPartOf_sb
   *          object/resource of type service_bundle
   */
  public void putSe_isPartOf_sb(RDFResource p_se_isPartOf_sb) {
    m_se_isPartOf_sb.putValue(p_se_isPartOf_sb);
  }

  /**
   * Always overwrites previously given values.
   * 
   * @param p_se_isPartOf_sb
   *          collection of objects of type service_bundle
   */
  public void putSe_isPartOf_sb(Collection p_se_isPartOf_sb) {
    m_se_isPartOf_sb.setValues(p_se_isPartOf_sb);
  }

  /**
   * clears the entire se_isPartOf_sb list
   */
  public void clearSe_isPartOf_sb() {
    m_se_isPartOf_sb.clearValue();
  }

  /**
   * @return se_isPartOf_sb objects of type service_bundle or all subclasses, always a Collection
   */
  public Collection getSe_isPartOf_sb() {
    // Read by topLevel and directSiblingOfBundle; the cast relies on this property being created
    // multi-valued (flag true).
    return (Collection) m_se_isPartOf_sb.getValue();
  }

  // se_isDependeeOf_function

  protected PropertyInfo m_se_isDependeeOf_function = PropertyInfo.createInstanceProperty(
      "se_isDependeeOf_function", new Class[]{ function.class }, true);

  /**
   * Neither this put nor its overloads change anything on the function object itself.
   */
  public void putSe_isDependeeOf_function(function p_se_isDependeeOf_function) {
    m_se_isDependeeOf_function.putValue(p_se_isDependeeOf_function);
  }

  /**
   * @param p_se_isDependeeOf_function
   *          object/resource of type function
   */
  public void putSe_isDependeeOf_function(RDFResource p_se_isDependeeOf_function) {
    m_se_isDependeeOf_function.putValue(p_se_isDependeeOf_function);
  }

  /**
   * Always overwrites previously given values.
   * 
   * @param p_se_isDependeeOf_function
   *          collection of objects of type function
   */
  public void putSe_isDependeeOf_function(Collection p_se_isDependeeOf_function) {
    m_se_isDependeeOf_function.setValues(p_se_isDependeeOf_function);
  }

  /**
   * clears the entire se_isDependeeOf_function list
   */
  public void clearSe_isDependeeOf_function() {
    m_se_isDependeeOf_function.clearValue();
  }

  /**
   * @return se_isDependeeOf_function objects of type function or all subclasses, always a
   *         Collection
   */
  public Collection getSe_isDependeeOf_function() {
    return (Collection) m_se_isDependeeOf_function.getValue();
  }

  // se_hasA_outcome_interface

  protected PropertyInfo m_se_hasA_outcome_interface = PropertyInfo.createInstanceProperty(
      "se_hasA_outcome_interface", new Class[]{ outcome_interface.class }, false);

  /**
   * Single-valued property (flag false); unlike init, this put does not set the interface's back
   * reference to this element.
   */
  public void putSe_hasA_outcome_interface(outcome_interface p_se_hasA_outcome_interface) {
    m_se_hasA_outcome_interface.putValue(p_se_hasA_outcome_interface);
  }

  /**
   * @param p_se_hasA_outcome_interface
   *          object/resource of type outcome_interface
   */
  public void putSe_hasA_outcome_interface(RDFResource p_se_hasA_outcome_interface) {
    m_se_hasA_outcome_interface.putValue(p_se_hasA_outcome_interface);
  }

  /**
   * @return se_hasA_outcome_interface object of type outcome_interface or subclass
   */
  public outcome_interface GetSe_hasA_outcome_interface() {
    // Returns the same stored value as getSe_hasA_outcome_interface, cast to outcome_interface for
    // callers like fetchLinks; the cast throws ClassCastException if an RDFResource of another
    // class was stored through the RDFResource overload.
    return (outcome_interface) m_se_hasA_outcome_interface.getValue();
  }

  public RDFResource getSe_hasA_outcome_interface() {
    return (RDFResource) m_se_hasA_outcome_interface.getValue();
  }

  // se_has_maxInstances

  protected PropertyInfo m_se_has_maxInstances = PropertyInfo.createStringProperty(
      "se_has_maxInstances", false);

  /**
   * The maximum is kept as a String, so any caller needing a number must parse it; nothing here
   * checks its format.
   */
  public void putSe_has_maxInstances(String p_se_has_maxInstances) {
    m_se_has_maxInstances.putValue(p_se_has_maxInstances);
  }

  /**
   * @return se_has_maxInstances object of type String
   */
  public String getSe_has_maxInstances() {
    return (String) m_se_has_maxInstances.getValue();
  }

  // se_hasA_input_interface

  protected PropertyInfo m_se_hasA_input_interface = PropertyInfo.createInstanceProperty(
      "se_hasA_input_interface", new Class[]{ input_interface.class }, false);

  public void putSe_hasA_input_interface(input_interface p_se_hasA_input_interface) {
    m_se_hasA_input_interface.putValue(p_se_hasA_input_interface);
  }

  /**
   * @param p_se_hasA_input_interface
   *          object/resource of type input_interface
   */
  public void putSe_hasA_input_interface(RDFResource p_se_hasA_input_interface) {
    m_se_hasA_input_interface.putValue(p_se_hasA_input_interface);
  }

  /**
   * @return se_hasA_input_interface object of type input_interface or subclass
   */
  public input_interface GetSe_hasA_input_interface() {
    // The typed and RDFResource getters for the input interface mirror the outcome pair above and
    // return the same object.
    return (input_interface) m_se_hasA_input_interface.getValue();
  }

  public RDFResource getSe_hasA_input_interface() {
    return (RDFResource) m_se_hasA_input_interface.getValue();
  }

  // se_hasA_groupID

  protected PropertyInfo m_se_hasA_groupID = PropertyInfo.createStringProperty("se_hasA_groupID",
      false);

  /**
   * init sets this to "UID" plus the name; a later putSe_hasA_name does not recompute it.
   */
  public void putSe_hasA_groupID(String p_se_hasA_groupID) {
    m_se_hasA_groupID.putValue(p_se_hasA_groupID);
  }

  /**
   * @return se_hasA_groupID object of type String
   */
  public String getSe_hasA_groupID() {
    return (String) m_se_hasA_groupID.getValue();
  }

  // se_isDependentOn_function

  protected PropertyInfo m_se_isDependentOn_function = PropertyInfo.createInstanceProperty(
      "se_isDependentOn_function", new Class[]{ function.class }, true);

  public void putSe_isDependentOn_function(function p_se_isDependentOn_function) {
    m_se_isDependentOn_function.putValue(p_se_isDependentOn_function);
  }

  /**
   * @param p_se_isDependentOn_function
   *          object/resource of type function
   */
  public void putSe_isDependentOn_function(RDFResource p_se_isDependentOn_function) {
    m_se_isDependentOn_function.putValue(p_se_isDependentOn_function);
  }

  /**
   * Always overwrites previously given values.
   * 
   * @param p_se_isDependentOn_function
   *          collection of objects of type function
   */
  public void putSe_isDependentOn_function(Collection p_se_isDependentOn_function) {
    m_se_isDependentOn_function.setValues(p_se_isDependentOn_function);
  }

  /**
   * clears the entire se_isDependentOn_function list
   */
  public void clearSe_isDependentOn_function() {
    m_se_isDependentOn_function.clearValue();
  }

  /**
   * @return se_isDependentOn_function objects of type function or all subclasses, always a Collection
   */
  public Collection getSe_isDependentOn_function() {
    return (Collection) m_se_isDependentOn_function.getValue();
  }

  // service_hasNumberOf_suppliers

  protected PropertyInfo m_service_hasNumberOf_suppliers = PropertyInfo.createStringProperty(
      "service_hasNumberOf_suppliers", false);

  /**
   * Stored as a String like the maximum-instances value; no numeric check happens here.
   */
  public void putService_hasNumberOf_suppliers(String p_service_hasNumberOf_suppliers) {
    m_service_hasNumberOf_suppliers.putValue(p_service_hasNumberOf_suppliers);
  }

  /**
   * @return service_hasNumberOf_suppliers object of type String
   */
  public String getService_hasNumberOf_suppliers() {
    return (String) m_service_hasNumberOf_suppliers.getValue();
  }

  // se_hasA_name

  protected PropertyInfo m_se_hasA_name = PropertyInfo.createStringProperty("se_hasA_name", false);

  public void putSe_hasA_name(String p_se_hasA_name) {
    m_se_hasA_name.putValue(p_se_hasA_name);
  }

  /**
   * @return se_hasA_name object of type String
   */
  public String getSe_hasA_name() {
    return (String) m_se_hasA_name.getValue();
  }

  /** For debugging-reasons */
  public void toString(StringBuffer sb, String sIndent) {
    // Writes the inherited properties first, then one block per property of this class in a fixed
    // order, skipping unset ones: collections are tested with isEmpty, single values with a null
    // check. References print via toStringShort and strings print directly, e.g. name "bundle"
    // with indent "  " gives the line "  -> se_hasA_name: bundle".
    super.toString(sb, sIndent);
    if (!m_se_isPartOf_sb.isEmpty()) {
      sb.append(sIndent + "-> se_isPartOf_sb:" + "\n");
      Iterator<RDFResource> it_se_isPartOf_sb = ((Collection<RDFResource>) m_se_isPartOf_sb
          .getValue()).iterator();
      while (it_se_isPartOf_sb.hasNext()) {
        // Each referenced bundle goes on its own line, indented seven spaces past sIndent.
        sb.append(sIndent + "       " + it_se_isPartOf_sb.next().toStringShort() + "\n");
      }
    }
    if (!m_se_isDependeeOf_function.isEmpty()) {
      sb.append(sIndent + "-> se_isDependeeOf_function:" + "\n");
      Iterator<RDFResource> it_se_isDependeeOf_function = ((Collection<RDFResource>) m_se_isDependeeOf_function
          .getValue()).iterator();
      while (it_se_isDependeeOf_function.hasNext()) {
        sb.append(sIndent + "       " + it_se_isDependeeOf_function.next().toStringShort() + "\n");
      }
    }
    // Single references print under a header line, on a second line with the same seven-space
    // indent as collection entries.
    if (m_se_hasA_outcome_interface.getValue() != null) {
      sb
          .append(sIndent
              + "-> se_hasA_outcome_interface:\n"
              + sIndent
              + "       "
              + ((RDFResource) m_se_hasA_outcome_interface.getValue()).toStringShort()
              + "\n");
    }
    if (m_se_has_maxInstances.getValue() != null) {
      sb.append(sIndent + "-> se_has_maxInstances: " + m_se_has_maxInstances.getValue() + "\n");
    }
    if (m_se_hasA_input_interface.getValue() != null) {
      sb
          .append(sIndent
              + "-> se_hasA_input_interface:\n"
              + sIndent
              + "       "
              + ((RDFResource) m_se_hasA_input_interface.getValue()).toStringShort()
              + "\n");
    }
    if (m_se_hasA_groupID.getValue() != null) {
      sb.append(sIndent + "-> se_hasA_groupID: " + m_se_hasA_groupID.getValue() + "\n");
    }
    if (!m_se_isDependentOn_function.isEmpty()) {
      sb.append(sIndent + "-> se_isDependentOn_function:" + "\n");
      Iterator<RDFResource> it_se_isDependentOn_function = ((Collection<RDFResource>) m_se_isDependentOn_function
          .getValue()).iterator();
      while (it_se_isDependentOn_function.hasNext()) {
        sb.append(sIndent + "       " + it_se_isDependentOn_function.next().toStringShort() + "\n");
      }
    }
    if (m_service_hasNumberOf_suppliers.getValue() != null) {
      sb.append(sIndent + "-> service_hasNumberOf_suppliers: "
          + m_service_hasNumberOf_suppliers.getValue() + "\n");
    }
    if (m_se_hasA_name.getValue() != null) {
      sb.append(sIndent + "-> se_hasA_name: " + m_se_hasA_name.getValue() + "\n");
    }
  }

  /**
   * Lists the direct subclasses service_bundle and elementary_service_element.
   */
  public static final Class[] KNOWN_SUBCLASSES = new Class[]{ service_bundle.class,
      elementary_service_element.class };

  /**
   * Java runs the field initializers before this body, so every PropertyInfo field exists when it
   * is registered.
   */
  public service_element() {
    initPropertyStore();
  }

  /**
   * Private, so each class in the hierarchy registers only its own properties: a service_bundle
   * ends up with these nine, added while this constructor runs, followed by its own two.
   */
  private void initPropertyStore() {
    PropertyStore ps = this.getPropertyStore();
    ps.addProperty(m_se_isPartOf_sb);
    ps.addProperty(m_se_isDependeeOf_function);
    ps.addProperty(m_se_hasA_outcome_interface);
    ps.addProperty(m_se_has_maxInstances);
    ps.addProperty(m_se_hasA_input_interface);
    ps.addProperty(m_se_hasA_groupID);
    ps.addProperty(m_se_isDependentOn_function);
    ps.addProperty(m_service_hasNumberOf_suppliers);
    ps.addProperty(m_se_hasA_name);
  }
}
