/*
 * Maps a diagram connection element onto an RDF ontology object and links it into scenario paths
 * between dependency elements. The four PropertyInfo fields hold the element's upstream and
 * downstream dependency elements and the two fractions. They are registered in the inherited
 * PropertyStore when an instance is built. initialize copies the name and UID.
 * traverseFillScenarioPaths then walks the diagram from a source port, filling the cross-links
 * between this object and the dependency elements at both ends. It recurses through further
 * connection elements, stopping on elements already traversed or already visited via the same
 * dependency element.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.model.ComplexScenarioElement;
import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_connection_element;
import nl.vu.cs.gordijn.e3value.model.E3tor_dependency_element;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_AND;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_OR;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_end_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_market_segment;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_activity;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;
import nl.vu.cs.gordijn.e3value.model.ScenarioPort;

/**
 * Ontology counterpart of a diagram connection. Besides the RDF properties, it keeps a
 * per-instance traversal history used by traverseFillScenarioPaths to avoid re-entering the same
 * path.
 */
public class connection_element
    extends model_concept {
  /**
   * Dependency element on the upstream end of this connection, single-valued. The class array
   * restricts values to dependency_element instances.
   */
  protected PropertyInfo m_ce_with_up_de = PropertyInfo.createInstanceProperty(
      "ce_with_up_de", new Class[] {dependency_element. class}, false);

  public void putCe_with_up_de(dependency_element p_ce_with_up_de) {
    m_ce_with_up_de.putValue(p_ce_with_up_de);
  }

  /**
   * Overload for callers that only hold a generic RDF resource; it stores into the same property
   * as the typed setter above.
   */
  public void putCe_with_up_de(RDFResource p_ce_with_up_de) {
    m_ce_with_up_de.putValue(p_ce_with_up_de);
  }

  /**
   * GetCe_with_up_de and getCe_with_up_de read the same stored value and differ only in the cast
   * applied. The capital-G form throws ClassCastException if the value is not a
   * dependency_element.
   */
  public dependency_element GetCe_with_up_de() {
    return (dependency_element) m_ce_with_up_de.getValue();
  }

  public RDFResource getCe_with_up_de() {
    return (RDFResource) m_ce_with_up_de.getValue();
  }

  /**
   * Downstream counterpart of m_ce_with_up_de; traverseFillScenarioPaths sets it to the element
   * the connection leads into.
   */
  protected PropertyInfo m_ce_with_down_de = PropertyInfo.createInstanceProperty(
      "ce_with_down_de", new Class[] {dependency_element. class}, false);

  public void putCe_with_down_de(dependency_element p_ce_with_down_de) {
    m_ce_with_down_de.putValue(p_ce_with_down_de);
  }

  public void putCe_with_down_de(RDFResource p_ce_with_down_de) {
    m_ce_with_down_de.putValue(p_ce_with_down_de);
  }

  public dependency_element GetCe_with_down_de() {
    return (dependency_element) m_ce_with_down_de.getValue();
  }

  public RDFResource getCe_with_down_de() {
    return (RDFResource) m_ce_with_down_de.getValue();
  }

  /**
   * Fractions are kept as strings. traverseFillScenarioPaths fills them from port fractions by
   * string concatenation.
   */
  protected PropertyInfo m_up_fraction = PropertyInfo.createStringProperty("up_fraction",
       false);

  public void putUp_fraction(String p_up_fraction) {
    m_up_fraction.putValue(p_up_fraction);
  }

  public String getUp_fraction() {
    return (String) m_up_fraction.getValue();
  }

  protected PropertyInfo m_down_fraction = PropertyInfo.createStringProperty(
      "down_fraction", false);

  public void putDown_fraction(String p_down_fraction) {
    m_down_fraction.putValue(p_down_fraction);
  }

  public String getDown_fraction() {
    return (String) m_down_fraction.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    // Appends the inherited fields first, then one entry per property that is set. Resource values
    // are printed via toStringShort on a second line indented by sIndent plus seven spaces; unset
    // properties produce no output.
    super.toString(sb, sIndent);
    if (m_ce_with_up_de.getValue() != null) {
      sb.append(sIndent + "-> ce_with_up_de:\n" + sIndent + "       " +
                ( (RDFResource) m_ce_with_up_de.getValue()).toStringShort() + "\n");
    }
    if (m_ce_with_down_de.getValue() != null) {
      sb.append(sIndent + "-> ce_with_down_de:\n" + sIndent + "       " +
                ( (RDFResource) m_ce_with_down_de.getValue()).toStringShort() + "\n");
    }
    if (m_up_fraction.getValue() != null) {
      sb.append(sIndent + "-> up_fraction: " + m_up_fraction.getValue() + "\n");
    }
    if (m_down_fraction.getValue() != null) {
      sb.append(sIndent + "-> down_fraction: " + m_down_fraction.getValue() + "\n");
    }
  }

  /**
   * Empty, so this class lists no subclasses.
   */
  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public connection_element() {
    // The PropertyInfo field initializers run before this constructor body, so all four properties
    // exist when they are registered.
    initPropertyStore();
  }

  /**
   * Registering the properties makes them visible through the generic PropertyStore, not just
   * through the typed getters and setters.
   */
  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_ce_with_up_de);
    ps.addProperty(m_ce_with_down_de);
    ps.addProperty(m_up_fraction);
    ps.addProperty(m_down_fraction);
  }

  /**
   * e3 must be an E3tor_connection_element, or the cast throws ClassCastException.
   */
  public void initialize(E3tor_model_concept e3) {
    E3tor_connection_element c = (E3tor_connection_element) e3;

    // Concatenating with "" turns the values into strings; a null name becomes the text "null".
    this.putE3_has_name(c.getE3Name()+ "");
    this.putE3_has_uid(c.getPartID()+ "");
  }

  /**
   * e3this is the diagram connection mapped to this object, and e3_source is the port the walk
   * arrived from. m maps namespace plus part ID to ontology objects and must already hold an entry
   * for every element reached; a missing one leads to a NullPointerException. E3ParseException is
   * thrown when an end stimulus would act as an upstream element or a start stimulus as a
   * downstream one.
   */
  public void traverseFillScenarioPaths(E3tor_model_concept e3this,
      ScenarioPort e3_source, E3tor_diagram e3d, Map m) throws E3ParseException {

    // Set before any recursion, so a cycle that leads back here is not walked again by callers
    // that check hasBeenTraversed.
    this.setHasBeenTraversed(true);
    System.out.println(">Traverse Scenariopath " + this.getClass().getName() + " " +
		       this.getE3_has_uid() +  " connection_element.traverseFillScenarioPaths (" +
                       e3_source.getPartID() + ")");

    E3tor_connection_element e3c = (E3tor_connection_element) e3this;

    ScenarioPort e3_destination = null;
    ScenarioPort e3_a = (ScenarioPort) e3c.getToPort();
    ScenarioPort e3_b = (ScenarioPort) e3c.getFromPort();
    String key = fetchMyNamespace() + e3_source.getPartID();
    // The destination is whichever end is not the source. If the walk arrives at the to-port, the
    // from-port is the destination, and vice versa.
    if (e3_a.equals(e3_source)) {
      e3_destination = e3_b;
    }
    else {
      e3_destination = e3_a;
    }
    // The up fraction comes from the arrival port and the down fraction from the far port, so the
    // orientation follows the walk, not the drawing direction.
    putUp_fraction(e3_source.getFraction() + "");
    putDown_fraction(e3_destination.getFraction() + "");

    // Connection ends at an end stimulus: link it downward to the stimulus and upward to the
    // source's element. No further traversal is needed.
    if (e3_destination.getParent() instanceof E3tor_end_stimulus) {
      key = this.fetchMyNamespace() + ( (E3tor_dependency_element)e3_destination.getParent()).getPartID();
      dependency_element destination = (dependency_element) m.get(key);
      key = this.fetchMyNamespace() + ( (E3tor_dependency_element)e3_source.
                                       getParent()).getPartID();
      dependency_element source = (dependency_element) m.get(key);
      putCe_with_down_de(destination);
      // The contains check keeps the stimulus's upstream list free of duplicates when the same
      // connection is reached twice.
      if (!destination.getDe_up_ce().contains(this)) {
        destination.putDe_up_ce(this);
        putCe_with_down_de(destination);
      }
      // The down link has already been set when this throws, so a failed parse can leave a
      // partially linked object.
      if (source instanceof end_stimulus) {
	throw new E3ParseException(
              "Error: can not connect end stimulus '" +
              source.getE3_has_uid() + "' as 'up'");
      } else {
        putCe_with_up_de(source);
        source.putDe_down_ce(this);
      }
    }
    else if (e3_destination.getParent() instanceof E3tor_e3value_OR || e3_destination.getParent() instanceof E3tor_e3value_AND) {
      boolean PrimaryIsUp = false;
      ComplexScenarioElement e3_OR = (ComplexScenarioElement)e3_destination.getParent();
      ScenarioPort or_e3_primary = e3_OR.getPrimaryScenarioPort();
      JGoObject obj = null;

      // Keys are namespace plus part ID, for example "N" and part 7 give "N7". or and destination
      // come from the same parent part ID, so they refer to the same ontology element.
      key = this.fetchMyNamespace() + e3_OR.getPartID();
      dependency_element or = (dependency_element) m.get(key);
      key = this.fetchMyNamespace() + ( (E3tor_dependency_element)e3_source.getParent()).getPartID();
      dependency_element source = (dependency_element) m.get(key);
      key = this.fetchMyNamespace() + ( (E3tor_dependency_element)e3_destination.getParent()).getPartID();
      dependency_element destination = (dependency_element) m.get(key);

      obj = null;
      // The up and down lists start as copies of what the element already holds, so earlier visits
      // from other connections are kept.
      ArrayList or_has_downs = new ArrayList();
      ArrayList or_has_down_ports = new ArrayList();
      ArrayList or_has_ups = new ArrayList();
      ArrayList or_has_up_ports = new ArrayList();
      or_has_downs.addAll(or.getDe_down_ce());
      or_has_ups.addAll(or.getDe_up_ce());

      putCe_with_down_de(destination);
      if (source instanceof end_stimulus) {
	throw new E3ParseException(
              "Error: can not connect end stimulus '" +
              source.getE3_has_uid() + "' as 'up'");
      } else {
        putCe_with_up_de(source);
        source.putDe_down_ce(this);
	or_has_ups.add(this);

        // Arriving at the primary port means the flow goes from primary to secondaries. Arriving
        // at a secondary port means the secondaries feed into the primary.
        if (e3_destination.equals(or_e3_primary)) {
          PrimaryIsUp = true;
        }
        else {
          PrimaryIsUp = false;
        }

      // Example: with primary P and secondaries A and B, arriving at P makes A and B down ports.
      if (PrimaryIsUp) {
	for (JGoListPosition pos = e3_OR.getFirstObjectPos();
	       (obj = e3_OR.getObjectAtPos(pos)) != null; pos = e3_OR.getNextObjectPosAtTop(pos)) {
	    if ((obj instanceof ScenarioPort) && !obj.equals(or_e3_primary)) {
	      key = this.fetchMyNamespace() + ((E3tor_dependency_element) ((ScenarioPort)obj).
		  getParent()).getE3UID();
	      dependency_element de = (dependency_element) m.get(key);
	    or_has_down_ports.add(obj);
	  }
	}
	}

      // Arriving at A instead makes A and B up ports (the arrival port included) and P the single
      // down port.
      if (!PrimaryIsUp) {
        for (JGoListPosition pos = e3_OR.getFirstObjectPos();
               (obj = e3_OR.getObjectAtPos(pos)) != null; pos = e3_OR.getNextObjectPosAtTop(pos)) {
            if ((obj instanceof ScenarioPort) && !obj.equals(or_e3_primary)) {
      E3tor_dependency_element secondary_dest = (E3tor_dependency_element)((ScenarioPort) obj).getParent();
              key = "http://ontology.example/e3value#" + secondary_dest.getE3UID();
            dependency_element de = (dependency_element) m.get(key);
              or_has_up_ports.add(obj);
          } else if (obj instanceof ScenarioPort) {
	    or_has_down_ports.add(obj);
	  }
        }
      }

	// Each link on a down port gives a connection that continues the path away from the OR/AND
	// element.
	for (int i = 0; i < or_has_down_ports.size(); i++) {
	  ScenarioPort port = (ScenarioPort)or_has_down_ports.get(i);
	  E3tor_connection_element target = null;
	  // Every link on a scenario port is assumed to be a connection element; any other link type
	  // throws ClassCastException.
	  for (JGoListPosition linkpos = port.getFirstLinkPos(); (target = (E3tor_connection_element) port.
		  getLinkAtPos(linkpos)) != null; linkpos = port.getNextLinkPos(linkpos)) {
	    E3tor_dependency_element to = (E3tor_dependency_element) target.
		getToPort().getParent();
	    // The neighbour is whichever end of the link is not the OR/AND element itself. Links with
	    // the element on both ends are skipped by the following check.
	    if (to.equals(e3_OR)) {
	      to = (E3tor_dependency_element) target.
		getFromPort().getParent();
	    }
	    if (!to.equals(e3_OR)) {
	      key = this.fetchMyNamespace() + to.getE3UID();
	      dependency_element next = (dependency_element) m.get(key);
	//	    for OR traverse downwards only

  if (next instanceof start_stimulus) {
    throw new E3ParseException(
        "Error: can not connect start stimulus '" +
        next.getE3_has_uid() + "' as 'down' (possible loop in diagram)");
  }

	      key = this.fetchMyNamespace() + target.getE3UID();
	      connection_element next_ce = (connection_element) m.get(key);
	      boolean putdown = true;

		Iterator myIterator = or.getDe_down_ce().iterator();
		while (myIterator.hasNext()) {
		  if (((e3value_object)myIterator.next()).getE3_has_uid() == next_ce.getE3_has_uid()) {
		    putdown = false;
		  }
		}
		// or_has_downs guards against adding the same connection twice and sets its upstream end
		// to the OR/AND element only once.
		if (!or_has_downs.contains(next_ce)) {
		  or_has_downs.add(next_ce);
		  if (or instanceof end_stimulus) {
		throw new E3ParseException(
		    "Error: can not connect end stimulus '" +
		    or.getE3_has_uid() + "' as 'up'");
	      }
		  next_ce.putCe_with_up_de(or);
		}

// Links the neighbour's upstream list and the connection's downstream end together, once per pair.
if (!next.getDe_up_ce().contains(next_ce)) {
	      next.putDe_up_ce(next_ce);
next_ce.putCe_with_down_de(next);
}

// Recursion continues only the first time this connection is reached through this OR/AND element
// and only if it has not been walked at all. The link's OR-side port becomes the new source, so
// the walk heads toward next.
if(!next_ce.hasNextDEbeenTraversed(or)) {
  next_ce.addTraverseHistoryElement(or);
              if (!next_ce.hasBeenTraversed()) {
            next_ce.
                traverseFillScenarioPaths(target, (ScenarioPort) port, e3d, m);
              }
}
	    }
	  }
	}
	// Hands the accumulated down list, existing entries plus those added above, back to the
	// element.
	or.putDe_down_ce(or_has_downs);

	// Connections on up ports are only cross-linked, never recursed into, so the walk does not run
	// back against the flow.
	for (int i = 0; i < or_has_up_ports.size(); i++) {
	  ScenarioPort port = (ScenarioPort)or_has_up_ports.get(i);
	  E3tor_connection_element target = null;
	  for (JGoListPosition linkpos = port.getFirstLinkPos(); (target = (E3tor_connection_element) port.
		  getLinkAtPos(linkpos)) != null; linkpos = port.getNextLinkPos(linkpos)) {
	    E3tor_dependency_element to = (E3tor_dependency_element) target.
		getToPort().getParent();
	    if (to.equals(e3_OR)) {
	      to = (E3tor_dependency_element) target.
		getFromPort().getParent();
	    }
	    if (!to.equals(e3_OR)) {
	      key = this.fetchMyNamespace() + to.getE3UID();
	      dependency_element next = (dependency_element) m.get(key);
	//	    for OR traverse downwards only
	      key = this.fetchMyNamespace() + target.getE3UID();
	      connection_element next_ce = (connection_element) m.get(key);
	      boolean putup = true;

		Iterator myIterator = or.getDe_down_ce().iterator();
		while (myIterator.hasNext()) {
		  if (((e3value_object)myIterator.next()).getE3_has_uid() == next_ce.getE3_has_uid()) {
		    putup = false;
		  }
		}
		// Each upstream connection points down into the OR/AND element, added once per connection.
		if (!or_has_ups.contains(next_ce)) {
		  or_has_ups.add(next_ce);
		  next_ce.putCe_with_down_de(or);
		}
if (!next.getDe_down_ce().contains(next_ce)) {
	      next.putDe_down_ce(next_ce);
}
	      // An end stimulus feeding the element would be upstream of it, which is rejected like
	      // the other end-stimulus cases.
	      if (next instanceof end_stimulus) {
		throw new E3ParseException(
		    "Error: can not connect end stimulus '" +
		    next.getE3_has_uid() + "' as 'up'");
	      } else {
		next_ce.putCe_with_up_de(next);
	      }
	    }
	  }
	}
	// Registers every collected upstream connection, including this one, in the element's up list,
	// skipping ones already present.
	for (int i = 0; i < or_has_ups.size(); i++) {
	  if (!or.getDe_up_ce().contains(or_has_ups.get(i))) {
	    or.putDe_up_ce((connection_element) or_has_ups.get(i));
	    ( (connection_element) or_has_ups.get(i)).putCe_with_down_de(or);
	  }
	}
      }
    }
    else if ((E3tor_e3value_object) e3_destination.getParent() instanceof E3tor_value_interface) {
      E3tor_value_interface e3vi = (E3tor_value_interface) e3_destination.getParent();
      key = fetchMyNamespace() + ( (E3tor_dependency_element)e3_source.
                                         getParent()).getPartID();
            dependency_element source = (dependency_element) m.get(key);
            key = fetchMyNamespace() + ( (E3tor_value_interface)e3_destination.
                                        getParent()).getPartID();
            dependency_element destination = (dependency_element) m.get(key);
	    putCe_with_down_de(destination);
	    if (source instanceof end_stimulus) {
		throw new E3ParseException(
		    "Error: can not connect end stimulus '" +
		    source.getE3_has_uid() + "' as 'up'");
	      } else {
		putCe_with_up_de(source);
		source.putDe_down_ce(this);
	    // Same duplicate guard as in the end stimulus case.
	    if (!destination.getDe_up_ce().contains(this)) {
	      destination.putDe_up_ce(this);
	      putCe_with_down_de(destination);
	    }
	    ArrayList vector = new ArrayList();
	    E3tor_value_interface temp_e3vi = null;
	    JGoObject temp = null;
	    ScenarioPort temp_e3sp = null;
	    E3tor_value_exchange temp_e3ve = null;
	    value_exchange temp_ve = null;
	    // Only top-level children of the interface are visited, and of those only value ports.
	    for (JGoListPosition p = e3vi.getFirstObjectPos(); (temp = e3vi.getObjectAtPos(p)) != null; p = e3vi.getNextObjectPosAtTop(p)) {
	      if (temp instanceof E3tor_value_port) {
		E3tor_value_port temp_port = (E3tor_value_port) temp;
		JGoObject obj = null;
		E3tor_value_exchange ve = null;
		// Each value exchange on the port is handled once per link; other link types on the port
		// are ignored.
		for (JGoListPosition pos = temp_port.getFirstLinkPos(); (obj = temp_port.getLinkAtPos(pos)) != null; pos = temp_port.getNextLinkPos(pos)) {
		  if (obj instanceof E3tor_value_exchange) {
                    ve = (E3tor_value_exchange) obj;
                    key = fetchMyNamespace() + ve.getE3UID();
                    value_exchange traverse_ve = (value_exchange) m.get(key);
                    boolean doSearchInwards = true;

            E3tor_value_exchange traversecandidate = (E3tor_value_exchange) obj;
            E3tor_value_port traversecandidate_e3p_d = null;
            E3tor_value_port traversecandidate_e3p_a = (E3tor_value_port) ve.
                getFromPort();
            E3tor_value_port traversecandidate_e3p_b = (E3tor_value_port) ve.
                getToPort();
            // The candidate port is the end of the exchange that is not the current port.
            if (traversecandidate_e3p_a.equals(temp_port)) {
              traversecandidate_e3p_d = traversecandidate_e3p_b;
            }
            else {
              traversecandidate_e3p_d = traversecandidate_e3p_a;
            }
                    // search inwards unless the container at the other end encloses this one
                    boolean e3p_d_container_CONTAINS_traversecandidate_e3p_d_container =
                            false;
                    boolean
                            traversecandidate_e3p_d_container_CONTAINS_e3p_d_container =
                            false;
                    // Port to interface to enclosing container: two getParent steps give the
                    // actor, value activity or market segment holding each interface.
                    com.elvivan.jgo.JGoArea e3p_d_container = temp_port.getParent
                            ().getParent();
                    com.elvivan.jgo.JGoArea
                            traversecandidate_e3p_d_container =
                            traversecandidate_e3p_d.getParent().getParent();
                    // Containment is tested both ways through getUnderlyingContainers; other
                    // container types leave both flags false.
                    if (e3p_d_container instanceof E3tor_actor) {
                      E3tor_actor e3p_d_actor = (E3tor_actor) e3p_d_container;
                      e3p_d_container_CONTAINS_traversecandidate_e3p_d_container
                              = e3p_d_actor.getUnderlyingContainers().contains(
                                      traversecandidate_e3p_d_container);
                    }
                    else if (e3p_d_container instanceof
                             E3tor_value_activity) {
                      E3tor_value_activity e3p_d_activity = (
                              E3tor_value_activity) e3p_d_container;
                      e3p_d_container_CONTAINS_traversecandidate_e3p_d_container
                              = e3p_d_activity.getUnderlyingContainers().contains(
                                      traversecandidate_e3p_d_container);
                    }
                    else if (e3p_d_container instanceof
                             E3tor_market_segment) {
                      E3tor_market_segment e3p_d_market_segment = (
                              E3tor_market_segment) e3p_d_container;
                      e3p_d_container_CONTAINS_traversecandidate_e3p_d_container
                              = e3p_d_market_segment.getUnderlyingContainers().
                                      contains(
                                              traversecandidate_e3p_d_container);
                    }

                    if (traversecandidate_e3p_d_container instanceof
                        E3tor_actor) {
                      E3tor_actor traversecandidate_e3p_d_actor = (
                              E3tor_actor)
          traversecandidate_e3p_d_container;
                      traversecandidate_e3p_d_container_CONTAINS_e3p_d_container
                              = traversecandidate_e3p_d_actor.
                                      getUnderlyingContainers().
                                      contains(e3p_d_container);
                    }
                    else if (traversecandidate_e3p_d_container instanceof
                             E3tor_value_activity) {
                      E3tor_value_activity
                              traversecandidate_e3p_d_activity = (
                                      E3tor_value_activity)
          traversecandidate_e3p_d_container;
                      traversecandidate_e3p_d_container_CONTAINS_e3p_d_container
                              =
                              traversecandidate_e3p_d_activity.
                              getUnderlyingContainers().
                              contains(e3p_d_container);
                    }
                    else if (traversecandidate_e3p_d_container instanceof
                             E3tor_market_segment) {
                      E3tor_market_segment
                              traversecandidate_e3p_d_market_segment = (
                                      E3tor_market_segment)
          traversecandidate_e3p_d_container;
                      traversecandidate_e3p_d_container_CONTAINS_e3p_d_container
                              =
                              traversecandidate_e3p_d_market_segment.
                              getUnderlyingContainers().contains(
                                      e3p_d_container);
          }

                    // Searching inwards is the default and stays so when neither container
                    // encloses the other. When the far container encloses this one the flag
                    // becomes false; this check runs second, so it wins if both hold. Example:
                    // this port sits in activity X inside actor Y, and the exchange leads to Y, so
                    // the search is not inwards.
                    if (e3p_d_container_CONTAINS_traversecandidate_e3p_d_container) {
                      doSearchInwards = true;
                    }
                    if (traversecandidate_e3p_d_container_CONTAINS_e3p_d_container) {
                      doSearchInwards = false;
                    }

                    // The exchange is walked at most once; the flag tells it which direction to
                    // search from temp_port.
                    if (!traverse_ve.hasBeenTraversed()) {
                      traverse_ve.traverseFillScenarioPaths(temp_port, e3d, m,
                              doSearchInwards);
                    }
		    // The interface at the other end of the exchange is chosen the same way as the far
		    // port.
		    E3tor_value_interface e3vi_d = null;
		    E3tor_value_interface e3vi_a = (E3tor_value_interface) ve.
			getFromNode();
		    E3tor_value_interface e3vi_b = (E3tor_value_interface) ve.
			getToNode();
		    if (e3vi_a.equals(e3vi)) {
		      e3vi_d = e3vi_b;
		    }
		    else {
		      e3vi_d = e3vi_a;
		    }
		    // The history key is this walk's interface, not the far one. Connections leaving the
		    // far interface are therefore entered once per interface that reaches them.
		    value_interface onto_vi = (value_interface) m.get(fetchMyNamespace() +
			e3vi.getPartID());
		    ScenarioPort s = e3vi_d.getScenarioPort();
		    JGoObject obj2 = null;
		    // Only connection elements on the far interface's scenario port continue the scenario
		    // path; that port becomes the new source.
		    for (JGoListPosition linkpos = s.getFirstLinkPos(); (obj2 = s.
			getLinkAtPos(linkpos)) != null; linkpos = s.getNextLinkPos(linkpos)) {
		      if (obj2 instanceof E3tor_connection_element) {
                        connection_element v = (connection_element) m.get(
                                fetchMyNamespace() +
                                ((E3tor_model_concept)
                                                    obj2).getPartID());
              if(!v.hasNextDEbeenTraversed(onto_vi)) {
                v.addTraverseHistoryElement(onto_vi);
                if (!v.hasBeenTraversed()) {
                  v.traverseFillScenarioPaths( (
                          E3tor_model_concept) obj2, s,
                                              e3d, m);
				}
              }
		      }
		    }
                  }
		}
	      }
            }

      }
    }
  }

  /**
   * history lists the dependency elements through which this connection has already been entered
   * by the walk.
   */
  private Vector history = new Vector(); private Vector jumphistory = new Vector();

  /**
   * Duplicates are ignored, so the list holds each element at most once.
   */
  public void addTraverseHistoryElement(dependency_element src) {
    if (!history.contains(src)) {
      history.add(src);
    }
  }

  /**
   * True once addTraverseHistoryElement has recorded src, which lets callers avoid entering this
   * connection again from the same element.
   */
  public boolean hasNextDEbeenTraversed(dependency_element src) {
    if (history.contains(src)) return true;
    return false;
  }

}
