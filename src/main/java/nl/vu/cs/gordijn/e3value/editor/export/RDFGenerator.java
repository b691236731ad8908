package nl.vu.cs.gordijn.e3value.editor.export;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectSimpleCollection;

import de.dfki.rdf.util.RDFExport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_E3Object;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.composite_actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.connection_element;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.diagram;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.elementary_actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.model;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.model_concept;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_interface;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_port;
import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_connection_element;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.ScenarioPort;
import nl.vu.cs.gordijn.e3value.model.SimpleScenarioElement;

/**
 * Translates an e3value diagram into objects of the export ontology and writes them as RDF. The
 * counterpart of services.offering.export.OntologyExporter; RDFImporter reads the result back.
 * setInstances_namespace and init must be called before storeRDF.
 */
public class RDFGenerator {
  /** namespace of the ontology classes and properties, the one RDFImporter maps back */
  public static final String ONTOLOGY_NAMESPACE = "http://ontology.example/e3value#";

  private final E3tor_diagram e3diagram;
  private String instances_namespace = null;
  // ontology objects keyed by instances_namespace + part ID; merged concepts share one object
  private Map mapObjects = null;
  private StringBuffer mergelog = new StringBuffer();

  public RDFGenerator(E3tor_diagram e3diagram) {
    this.e3diagram = e3diagram;
  }

  /**
   * The namespace of the instance URIs, ending in '#', for example
   * "http://www.lab.example/~modeler/name#".
   */
  public void setInstances_namespace(String instances_namespace) {
    this.instances_namespace = instances_namespace;
  }

  /**
   * Builds the ontology objects of the diagram and fills the scenario paths. With merge, concepts
   * of the same kind that their tryMergabilityWith accepts become one ontology object. A model
   * error raises E3ParseException and leaves nothing to store.
   */
  public void init(boolean merge) throws E3ParseException {
    mapObjects = null;
    mergelog = new StringBuffer();
    mapObjects = makeOntologyMap(merge);
  }

  /**
   * Writes every ontology object made by init as RDF/XML. Without a successful init nothing is
   * written.
   */
  public void storeRDF(String filename) throws Exception {
    Map mapPackage2Namespace = new HashMap();
    mapPackage2Namespace.put("nl.vu.cs.gordijn.e3value.editor.export.ontology",
                             ONTOLOGY_NAMESPACE);
    RDFExport rdfExport = new RDFExport(ONTOLOGY_NAMESPACE, mapPackage2Namespace);
    if (mapObjects != null) {
      rdfExport.exportObjects(mapObjects.values(), filename);
    }
  }

  /**
   * The "same concept" test of names used for merging: trimmed and ignoring case, as the editor
   * compares names (E3PropEditor.checkNameUnique). Two missing names are equal.
   */
  public static boolean compareNames(String name1, String name2) {
    if (name1 == null || name2 == null) {
      return name1 == name2;
    }
    return name1.trim().equalsIgnoreCase(name2.trim());
  }

  /**
   * True unless both objects have a formula with the same head but a different expression.
   */
  public static boolean areFormulasMergable(API_E3Object o1, API_E3Object o2) {
    Map heads = formulaMap(o1.getHasFormulas());
    Map otherHeads = formulaMap(o2.getHasFormulas());
    for (Iterator it = heads.keySet().iterator(); it.hasNext(); ) {
      Object head = it.next();
      if (otherHeads.containsKey(head) && !otherHeads.get(head).equals(heads.get(head))) {
        return false;
      }
    }
    return true;
  }

  /**
   * "HEAD=expression" strings as head to expression, both trimmed.
   */
  private static Map formulaMap(Collection formulas) {
    Map m = new HashMap();
    if (formulas == null) {
      return m;
    }
    for (Iterator it = formulas.iterator(); it.hasNext(); ) {
      String formula = it.next().toString();
      int eq = formula.indexOf('=');
      if (eq < 0) {
        m.put(formula.trim(), "");
      }
      else {
        m.put(formula.substring(0, eq).trim(), formula.substring(eq + 1).trim());
      }
    }
    return m;
  }

  private Map makeOntologyMap(boolean merge) throws E3ParseException {
    Map m = new LinkedHashMap();
    String ns = instances_namespace;

    diagram onto_diagram = new diagram();
    String uid = e3diagram.generateUID() + "";
    onto_diagram.putE3_has_uid(uid);
    onto_diagram.putE3_has_name(e3diagram.getE3Name());
    onto_diagram.putURI(ns, uid);
    m.put(ns + uid, onto_diagram);

    // the one model, carrying the formulas of the diagram
    model onto_model = new model();
    uid = e3diagram.generateUID() + "";
    onto_model.putE3_has_uid(uid);
    onto_model.putE3_has_name(e3diagram.getE3Name());
    onto_model.putE3_has_formula(e3diagram.getHasFormulas());
    onto_model.putURI(ns, uid);
    m.put(ns + uid, onto_model);

    List e3objects = new ArrayList();
    collectConcepts(e3diagram, e3objects);

    // one ontology object per concept, or the one of an earlier concept it merges with
    List done = new ArrayList();
    for (Iterator it = e3objects.iterator(); it.hasNext(); ) {
      E3tor_model_concept e3 = (E3tor_model_concept) it.next();
      model_concept mc = null;
      if (merge && mergable(e3)) {
        for (Iterator it2 = done.iterator(); mc == null && it2.hasNext(); ) {
          E3tor_model_concept earlier = (E3tor_model_concept) it2.next();
          if (earlier.getClass().equals(e3.getClass()) &&
              e3.tryMergabilityWith(earlier.getPartID(), e3diagram, m, mergelog)) {
            mc = (model_concept) m.get(ns + earlier.getPartID());
          }
        }
      }
      if (mc == null) {
        mc = createConcept(e3);
        if (mc == null) {
          continue;
        }
        mc.putE3_has_uid(e3.getPartID() + "");
        mc.putURI(ns, e3.getPartID() + "");
        mc.putMc_in_mo(onto_model);
        onto_model.putMo_has_mc(mc);
      }
      Collection formulas = e3.getHasFormulas();
      if (formulas != null) {
        for (Iterator f = formulas.iterator(); f.hasNext(); ) {
          mc.putE3_has_formula(f.next().toString());
        }
      }
      m.put(ns + e3.getPartID(), mc);
      done.add(e3);
    }

    // Interfaces create the offerings the ports are put in, so they come after the other
    // concepts and before the ports.
    for (int phase = 0; phase < 3; phase++) {
      for (Iterator it = done.iterator(); it.hasNext(); ) {
        E3tor_model_concept e3 = (E3tor_model_concept) it.next();
        model_concept mc = (model_concept) m.get(ns + e3.getPartID());
        int mcPhase = mc instanceof value_interface ? 1 : mc instanceof value_port ? 2 : 0;
        if (mcPhase != phase) {
          continue;
        }
        if (mc instanceof connection_element) {
          ( (connection_element) mc).initialize(e3);
          mc.putMc_in_di(onto_diagram);
        }
        else {
          mc.initialize(e3, e3diagram, m, onto_diagram);
        }
      }
    }

    // Scenario paths are walked from every start stimulus.
    for (Iterator it = done.iterator(); it.hasNext(); ) {
      E3tor_model_concept e3 = (E3tor_model_concept) it.next();
      if (!e3.getClass().getName().endsWith(".E3tor_start_stimulus")) {
        continue;
      }
      ScenarioPort sp = ( (SimpleScenarioElement) e3).getScenarioPort();
      boolean connected = false;
      JGoObject obj = null;
      for (JGoListPosition pos = sp.getFirstLinkPos(); (obj = sp.getLinkAtPos(pos)) != null;
           pos = sp.getNextLinkPos(pos)) {
        if (obj instanceof E3tor_connection_element) {
          connected = true;
          E3tor_connection_element e3ce = (E3tor_connection_element) obj;
          connection_element ce = (connection_element) m.get(ns + e3ce.getPartID());
          if (!ce.hasBeenTraversed()) {
            ce.traverseFillScenarioPaths(e3ce, sp, e3diagram, m);
          }
        }
      }
      if (!connected) {
        throw new E3ParseException("Error: start stimulus '" + e3.getE3Name() +
                                   "' is not connected");
      }
    }

    // RDFImporter needs both ends of every connection element.
    for (Iterator it = m.values().iterator(); it.hasNext(); ) {
      Object obj = it.next();
      if (obj instanceof connection_element) {
        connection_element ce = (connection_element) obj;
        if (ce.getCe_with_up_de() == null || ce.getCe_with_down_de() == null) {
          throw new E3ParseException("Error: connection element '" + ce.getE3_has_uid() +
                                     "' is not on a scenario path from a start stimulus to an" +
                                     " end stimulus");
        }
      }
    }
    return m;
  }

  /**
   * Every model concept in the collection, in the areas inside it, and so on; the hidden areas of
   * the value objects and value transactions are part of the diagram.
   */
  private void collectConcepts(JGoObjectSimpleCollection parent, List found) {
    JGoObject obj = null;
    for (JGoListPosition pos = parent.getFirstObjectPos();
         (obj = parent.getObjectAtPos(pos)) != null; pos = parent.getNextObjectPosAtTop(pos)) {
      if (obj instanceof E3tor_model_concept) {
        found.add(obj);
      }
      if (obj instanceof JGoArea) {
        collectConcepts( (JGoArea) obj, found);
      }
    }
  }

  /**
   * Links (value exchanges and connection elements) are never merged.
   */
  private static boolean mergable(E3tor_model_concept e3) {
    return !(e3 instanceof E3tor_value_exchange || e3 instanceof E3tor_connection_element);
  }

  /**
   * The ontology class named like the editor class without "E3tor_"; an actor becomes an
   * elementary or a composite actor. Null for a concept the ontology has no class for.
   */
  private static model_concept createConcept(E3tor_model_concept e3) {
    if (e3 instanceof E3tor_actor) {
      if ( ( (E3tor_actor) e3).isComposite()) {
        return new composite_actor();
      }
      return new elementary_actor();
    }
    String className = e3.getClass().getName();
    className = className.substring(className.lastIndexOf('.') + 1);
    if (!className.startsWith("E3tor_")) {
      return null;
    }
    className = "nl.vu.cs.gordijn.e3value.editor.export.ontology." +
        className.substring("E3tor_".length());
    try {
      return (model_concept) Class.forName(className).getDeclaredConstructor().newInstance();
    }
    catch (Exception e) {
      return null;
    }
  }
}
