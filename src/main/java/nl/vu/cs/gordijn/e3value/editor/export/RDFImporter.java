/*
 * Rebuilds an e3value API diagram from an RDF model, either read from a file or passed in as a
 * ready map of ontology objects. buildDiagram runs fixed passes over the same object map: the
 * model, the nested containers, the value interfaces with their ports, then value objects,
 * exchanges, transactions, dependency elements and finally connection elements. The passes share
 * numberMap, which setE3Props fills with each RDF uid and the uid of the API object built for it,
 * and which getKey reads to find earlier objects in the diagram. Because of this, a pass can only
 * look up objects that an earlier pass has already registered.
 */
package nl.vu.cs.gordijn.e3value.editor.export;

import de.dfki.rdf.util.RDFImport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_AbstractContainer;
import nl.vu.cs.gordijn.e3value.api.API_Actor;
import nl.vu.cs.gordijn.e3value.api.API_ConnectionElement;
import nl.vu.cs.gordijn.e3value.api.API_DependencyElement;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_MarketSegment;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueActivity;
import nl.vu.cs.gordijn.e3value.api.API_ValueExchange;
import nl.vu.cs.gordijn.e3value.api.API_ValueInterface;
import nl.vu.cs.gordijn.e3value.api.API_ValueObject;
import nl.vu.cs.gordijn.e3value.api.API_ValuePort;
import nl.vu.cs.gordijn.e3value.api.API_ValueTransaction;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.composite_actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.connection_element;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.dependency_element;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.e3value_AND;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.e3value_OR;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.e3value_object;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.market_segment;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.model;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.model_concept;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_activity;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_exchange;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_interface;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_object;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_offering;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_port;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_transaction;

/**
 * The RDFImporter should do everithing to build an apidiagram where the api collaboration can be converted to a diagram !
 */
public final class RDFImporter {
  private final boolean debug=false;
  // our own map of rdf objects, keyed by namespace + uid
  private Map rdfMap = new HashMap();
  // maps each rdf uid to the e3 uid of the api object built for it
  private final Map numberMap = new HashMap();


  /**
   * Both maps are reset first so that uids from an earlier import cannot resolve to objects of the
   * new diagram.
   */
  public API_Diagram doImport(File rdfFile) throws Exception {

    // clear our maps on usage.
    this.rdfMap = new HashMap();
    this.numberMap.clear();

    loadRDFFile(rdfFile);
    return buildDiagram();
  }

  /**
   * Uses the given map as the object source instead of reading a file; every build pass iterates
   * over its values.
   */
  public API_Diagram doImport(Map importMap) throws Exception {
    rdfMap = importMap;
    return buildDiagram();
  }

  /**
   * Tells RDFImport to instantiate resources of the e3value namespace as classes of the ontology
   * package. It then keeps only e3value_object instances, keyed by the namespace plus their
   * has_uid.
   */
  private void loadRDFFile(File rdfFile) throws Exception {
    Map mapNamespace2Package = new HashMap();
    mapNamespace2Package.put("http://ontology.example/e3value#", "nl.vu.cs.gordijn.e3value.editor.export.ontology");
    RDFImport rdfImport = new RDFImport(mapNamespace2Package);
    Map importMap = rdfImport.importObjects(rdfFile.getAbsolutePath());
    for (Iterator iter = importMap.values().iterator(); iter.hasNext();) {
      Object obj = iter.next();
      if (obj instanceof e3value_object) {
        e3value_object e3obj = (e3value_object) obj;
        rdfMap.put("http://ontology.example/e3value#" + e3obj.getE3_has_uid(), obj);
      }
    }
  }

  /**
   * The order is required because each pass resolves objects through getKey. Interfaces need their
   * owning containers, value objects and exchanges need ports, transactions need exchanges, and
   * connections need both dependency ends to be registered.
   */
  private API_Diagram buildDiagram() throws Exception {
    API_Diagram diagram = getDiagram();
    placeContainersInDiagram(diagram);
    placeValueInterfacesOnContainers(diagram);
    setValueObjects(diagram);
    connectExchanges(diagram);
    setValueTransactions(diagram);
    placeDependenciesOnContainers(diagram);
    connectScenarioElements(diagram);
    return diagram;
  }

  /**
   * Returns a diagram for the first model found in the map's iteration order and copies that
   * model's formulas onto it. An E3ParseException is thrown when the map holds no model.
   */
  private API_Diagram getDiagram() throws E3ParseException {
    for (Iterator iter = rdfMap.values().iterator(); iter.hasNext();) {
      Object obj = iter.next();
      if (obj instanceof model) {
        model m = (model) obj;
        API_Diagram apiDiagram = E3ValueObjectFactory.createDiagram();
        apiDiagram.setHasFormulas(m.getE3_has_formula());
        return apiDiagram;      }
    }
    throw new E3ParseException("No model found");
  }

  /**
   * Collects every market segment, actor and value activity and builds consistsByMap from child to
   * parent. Any container that is not a key there is top level: it is added directly to the
   * diagram, and its children are placed recursively.
   */
  private void placeContainersInDiagram(API_Diagram diagram) throws Exception {
    List allContainers = new ArrayList();
    for (Iterator iter = rdfMap.values().iterator(); iter.hasNext();) {
      Object obj=iter.next();
      if (obj instanceof market_segment || obj instanceof actor || obj instanceof value_activity) allContainers.add(obj);
    }

    // For example, a market segment M consisting of actor A gives {A -> M}. M is then top level,
    // and A is placed under M.
    Map consistsByMap = new HashMap();
    for (Iterator iter = allContainers.iterator(); iter.hasNext();) {
      Object mc = iter.next();
      if (mc instanceof composite_actor) {
        composite_actor ca = (composite_actor)mc;
        // vi's
        // if the vi is not yet set...se parent to null to prevent NPE
        Collection vis=ca.getCa_consists_of_vi();
        for (Iterator viter=vis.iterator();viter.hasNext();) {
          value_interface vi =(value_interface)viter.next();
          model_concept viOwner = null;
          if (vi.GetVi_assigned_to_ac()!=null) {
            viOwner = vi.GetVi_assigned_to_ac();
          }
          // The key is the interface's owner, or null when the interface has no actor owner;
          // either way the value is this composite actor.
          consistsByMap.put(viOwner, ca);
        }
      } else if (mc instanceof market_segment) {
        market_segment ms = (market_segment) mc;
        Collection cac = ms.getMs_consists_of_ac();
        for (Iterator citer=cac.iterator();citer.hasNext();){
          actor ac = (actor)citer.next();
          consistsByMap.put(ac, ms);
        }
      } else if (mc instanceof value_activity) {
        value_activity va = (value_activity) mc;
        model_concept parent = null;
        // Priority goes to the el performer; the market segment performer is only considered when
        // no el is set.
        if (va.GetVa_performed_by_el() != null) {
          parent = va.GetVa_performed_by_el();
        } else if (va.getVa_performed_by_ms() != null) {
          parent = va.GetVa_performed_by_ms();
        }
        // might be null if the ma is not yet connected.. skip and continu in that case.
        if (parent != null) {
          consistsByMap.put(va, parent);
        }
      }
    }

    Collection containedItems = consistsByMap.keySet();
    for (Iterator iter = allContainers.iterator(); iter.hasNext();) {
      Object obj=iter.next();
      // Items that are keys in consistsByMap are skipped here and are created later by
      // placeContainers under their parent.
      if (!containedItems.contains(obj)) {
        model_concept mc = (model_concept)obj;
        API_ModelConcept apimc = E3ValueObjectFactory.createModelConcept(mc);
        diagram.addObject(apimc);
        // This registers the container's uid in numberMap, which placeContainers needs to find it
        // as apiParent.
        setE3Props(apimc, mc);
        Collection childItems = new ArrayList();
        rdfMap.put("http://ontology.example/e3value#" + ( (e3value_object) obj).getE3_has_uid(), obj);
        // Scans the entire map for entries whose parent equals this container. This is a linear
        // scan per container.
        for (Iterator iter2 = consistsByMap.entrySet().iterator(); iter2.hasNext(); ) {
          Map.Entry me =  (Map.Entry)iter2.next();
          if (me.getValue().equals(mc)) childItems.add(me.getKey());
        }
        placeContainers(diagram, consistsByMap, mc, childItems);
      }
    }
  }

  /**
   * Creates each child under the API object of its parent and registers it, then recurses with the
   * child's own children. Nesting depth is therefore limited only by the chain of entries in
   * consistsByMap.
   */
  private void placeContainers(API_Diagram diagram, Map consistsByMap, model_concept parent, Collection childItems) throws Exception {
    for (Iterator iter = childItems.iterator(); iter.hasNext(); ) {
      model_concept child = (model_concept) iter.next();
      // The parent is resolved through numberMap, so it must have passed through setE3Props before
      // this call.
      API_AbstractContainer apiParent = (API_AbstractContainer) diagram.getObject(getKey(parent));
      API_AbstractContainer apiChild =  (API_AbstractContainer)E3ValueObjectFactory.createModelConcept(child);

      if (apiParent instanceof API_Actor) {
        API_Actor actor = (API_Actor)apiParent;
        actor.addAbstractContainer(apiChild);
      } else if (apiParent instanceof API_MarketSegment) {
        API_MarketSegment ms = (API_MarketSegment)apiParent;
        if (apiChild instanceof API_Actor) {
          ms.addUnderlyingActor((API_Actor)apiChild);
        } else if (apiChild instanceof API_ValueActivity) {
          ms.addUnderlyingValueActivity((API_ValueActivity)apiChild);
        }
      }
      setE3Props(apiChild, child);

      Collection onThisList = new ArrayList();

      for (Iterator iter2 = consistsByMap.entrySet().iterator(); iter2.hasNext(); ) {
        Map.Entry me =  (Map.Entry)iter2.next();
        if (me.getValue().equals(child)) onThisList.add(me.getKey());
      }
      placeContainers(diagram, consistsByMap, child, onThisList);
    }
  }

  /**
   * Creates one API value interface per RDF value interface on its owning container, then adds the
   * interface's ports. The owner is chosen in the order actor, market segment, value activity, and
   * it must already be registered, or getKey throws.
   */
  private void placeValueInterfacesOnContainers(API_Diagram diagram) throws Exception {
    for (Iterator iterA = rdfMap.values().iterator(); iterA.hasNext(); ) {
      Object mc = iterA.next();
      if (mc instanceof value_interface) {
        value_interface vi = (value_interface) mc;

        model_concept viOwner = null;
        if (vi.GetVi_assigned_to_ac() != null) {
          viOwner = vi.GetVi_assigned_to_ac();
        } else if (vi.GetVi_assigned_to_ms() != null) {
          viOwner = vi.GetVi_assigned_to_ms();
        } else if (vi.GetVi_assigned_to_va() != null) {
          viOwner=vi.GetVi_assigned_to_va();
        }
        API_ValueInterface apiVi = (API_ValueInterface) E3ValueObjectFactory.createModelConcept(vi);
        API_AbstractContainer apiAc = (API_AbstractContainer) diagram.getObject(getKey(viOwner));
        apiAc.addDependencyElement(apiVi);
        setE3Props(apiVi, vi);
        // det Lijst van alleen de ports
        Collection outOfferingPorts = new ArrayList();
        Collection inOfferingPorts = new ArrayList();

        for (Iterator iterB=vi.getVi_consists_of_of().iterator(); iterB.hasNext(); ) {
          value_offering vo = (value_offering)  iterB.next();
          for (Iterator iterC=vo.getVo_consists_of_vp().iterator(); iterC.hasNext(); ) {
            value_port vp=(value_port) iterC.next();

            String voName = vo.getE3_has_name();
            // Offering names are compared case-insensitively. Any name other than in or out aborts
            // the whole import.
            if (!voName.equalsIgnoreCase("in") && !voName.equalsIgnoreCase("out")) {
              throw new Exception("valueoffering " + vo.getE3_has_name() + " should either be named 'in' or 'out'");
            }

            boolean in = voName.equalsIgnoreCase("in");
            // ports of an 'out' offering go to outOfferingPorts, those of an 'in' offering to inOfferingPorts
            if (!in) {
              outOfferingPorts.add(vp);
            } else {
              inOfferingPorts.add(vp);
            }

          }
        }

        // now add these ports with their valuations
        for (Iterator iter = outOfferingPorts.iterator(); iter.hasNext(); ) {
          value_port vp=(value_port) iter.next();

          API_ValuePort apiVp = apiVi.addValuePort(false);
          setE3Props(apiVp, vp);

          // The valuation is only copied when the RDF port has one, so the API port keeps its
          // default otherwise.
          if (vp.getVp_valuation() != null) {
            apiVp.setValuation(vp.getVp_valuation());
          }
        }
        // ports of an 'in' offering (in ports) now
        for (Iterator iter = inOfferingPorts.iterator(); iter.hasNext(); ) {
          value_port vp=(value_port) iter.next();

          API_ValuePort apiVp = apiVi.addValuePort(true);
          setE3Props(apiVp, vp);

          if (vp.getVp_valuation() != null) {
            apiVp.setValuation(vp.getVp_valuation());
          }
        }


      }

    }
  }

  /**
   * For each value object, builds one API value object and attaches it to every port that offers
   * or requests it. Those ports must have been registered by placeValueInterfacesOnContainers.
   */
  private void setValueObjects(API_Diagram diagram) throws Exception {
    for (Iterator iter = rdfMap.values().iterator(); iter.hasNext(); ) {
      Object obj = iter.next();
      if (obj instanceof value_object) {
        value_object vo = (value_object) obj;
        API_ValueObject apiVo = (API_ValueObject)E3ValueObjectFactory.createModelConcept(vo);

        Collection ports = vo.getVo_offered_requested_by_vp();
        for (Iterator pIter = ports.iterator(); pIter.hasNext(); ) {
          value_port vp = (value_port) pIter.next();
          API_ValuePort apiVP =  (API_ValuePort)diagram.getObject(getKey(vp));
          apiVP.setValueObject(apiVo);
        }
        if (apiVo != null) {
          setE3Props(apiVo, vo);
        }
      }
    }
  }

  /**
   * The from port is the first vp, falling back to the in port. The to port is the out port,
   * falling back to the second vp. Note that the two fallbacks use opposite precedence.
   */
  private void connectExchanges(API_Diagram diagram) throws Exception {
    for (Iterator iter = rdfMap.values().iterator(); iter.hasNext(); ) {
      // The cast assumes every value in the map is an e3value_object. loadRDFFile guarantees this,
      // but a map passed to doImport(Map) must as well.
      e3value_object mc = (e3value_object) iter.next();
      if (mc instanceof value_exchange) {
        value_exchange ve = (value_exchange) mc;
        value_port fromPort = null;
        if (ve.GetVe_has_first_vp() != null) {
          fromPort = ve.GetVe_has_first_vp();
        } else if (ve.GetVe_has_in_po() != null) {
          fromPort = ve.GetVe_has_in_po();
        }
        value_port toPort = null;
        if (ve.GetVe_has_out_po() != null) {
          toPort = ve.GetVe_has_out_po();
        } else if (ve.GetVe_has_second_vp() != null) {
          toPort = ve.GetVe_has_second_vp();
        }

        // A missing end aborts the import with the exchange's uid in the message.
        if (fromPort==null) throw new Exception("ve " + ve.getE3_has_uid()+ " has NO from port ");
        if (toPort==null) throw new Exception("ve " + ve.getE3_has_uid()+ " has NO to port ");

        API_ValuePort from = (API_ValuePort)diagram.getObject(getKey(fromPort));
        API_ValuePort to = (API_ValuePort)diagram.getObject(getKey(toPort));
        // The exchange is created from two already-registered ports. setE3Props then registers the
        // exchange's own uid so that setValueTransactions can find it.
        API_ValueExchange apiVe = E3ValueObjectFactory.createValueExchange(from, to);
        setE3Props(apiVe, ve);

        if (ve.getVe_valuation() != null) {
          apiVe.setValuation(ve.getVe_valuation());
        }
      }
    }
  }

  /**
   * Creates one API transaction per RDF transaction and links it to each exchange it consists of.
   * setE3Props also adds its FRACTION formula.
   */
  private void setValueTransactions(API_Diagram diagram) throws Exception {
    for (Iterator iter = rdfMap.values().iterator(); iter.hasNext(); ) {
      Object obj = iter.next();

      if (obj instanceof value_transaction) {
        value_transaction vt = (value_transaction) obj;

        API_ValueTransaction apiVt = (API_ValueTransaction) E3ValueObjectFactory.createModelConcept(vt);

        Collection ves = vt.getVt_consists_of_ve();
        for (Iterator pIter = ves.iterator(); pIter.hasNext(); ) {
          value_exchange ve = (value_exchange) pIter.next();
          API_ValueExchange apiVE = (API_ValueExchange)diagram.getObject(getKey( ve ));
          apiVE.addInvolvedTransAction(apiVt);
        }
        if (apiVt != null) {
          setE3Props(apiVt, vt);
        }
      }
    }
  }

  /**
   * Walks outward from every value interface and places the dependency elements it reaches on the
   * interface's container. seenElements is shared across all interfaces, so each element is placed
   * at most once, under the first interface whose walk reaches it.
   */
  private void placeDependenciesOnContainers(API_Diagram diagram) throws Exception {
    Collection seenElements = new ArrayList();
    for (Iterator iter = rdfMap.values().iterator(); iter.hasNext(); ) {
      Object mc = iter.next();
      if (mc instanceof value_interface) {
        value_interface vi = (value_interface) mc;

        model_concept parent = null;
        if (vi.GetVi_assigned_to_ac() != null) {
          parent = vi.GetVi_assigned_to_ac();
        } else if (vi.GetVi_assigned_to_ms() != null) {
          parent = vi.GetVi_assigned_to_ms();
        } else if (vi.GetVi_assigned_to_va() != null) {
          parent = vi.GetVi_assigned_to_va();
        }
        Collection cons = new ArrayList();
        cons.addAll(vi.getDe_down_ce()); // viGO->down ce
        cons.addAll(vi.getDe_up_ce()); // viGO->up ce

        // starts at the first ce only
        Iterator i = cons.iterator();
        if (i.hasNext()) {
          connection_element ce = (connection_element)i.next();
          // The walk goes to the end of the connection that is not this interface. It goes up when
          // the up element is something else, and down otherwise.
          boolean gotoUp = ce.GetCe_with_up_de() != vi;
          if (ce.GetCe_with_down_de() == null || ce.getCe_with_up_de() == null) {
            throw new E3ParseException("ce " + ce.getE3_has_uid()+ " has null as up / down");
          }
          travelConnection(parent, ce, gotoUp, seenElements, diagram);
        }
      }
    }
  }

  /**
   * Places the dependency element at the far end of ce in the given container. For AND and OR
   * elements, it then follows every other connection of that element. The walk stops at elements
   * already seen and at value interfaces, which prevents cycles and keeps the walk from crossing
   * into another interface.
   */
  private void travelConnection(model_concept container, connection_element ce, boolean gotoUp, Collection seenElements, API_Diagram diagram) throws Exception {
    dependency_element de = gotoUp ? ce.GetCe_with_up_de() : ce.GetCe_with_down_de();
    if (seenElements.contains(de) || de instanceof value_interface) {
      return;
    }
    seenElements.add(de);

    API_AbstractContainer apiParent = (API_AbstractContainer) diagram.getObject(getKey(container));
    API_DependencyElement apiDependency = (API_DependencyElement) E3ValueObjectFactory.createModelConcept(de);
    apiParent.addDependencyElement(apiDependency);
    setE3Props(apiDependency, de);


    // travel further on the graph if the dependency element is an or/and
    if (de instanceof e3value_OR || de instanceof e3value_AND) {
      Collection cons = new ArrayList();
      if (de instanceof e3value_OR) {
        e3value_OR or = (e3value_OR)de;
        // An element with several connections both below and above is rejected. An element with
        // one side having a single connection is accepted.
        if (or.getDe_down_ce().size() > 1 && or.getDe_up_ce().size() > 1) {
          throw new Exception("or " + or.getE3_has_name() + " has a *-on-* relation, only 1-on-* or 1-on-1 relations are allowed");
        }
        cons.addAll(or.getDe_down_ce());
        cons.addAll(or.getDe_up_ce());
      } else {
        e3value_AND and = (e3value_AND)de;
        if (and.getDe_down_ce().size() > 1 && and.getDe_up_ce().size() > 1) {
          throw new Exception("and " + and.getE3_has_name() + " has a *-on-* relation, only 1-on-* or 1-on-1 relations are allowed");
        }
        cons.addAll(and.getDe_down_ce());
        cons.addAll(and.getDe_up_ce());
      }
      // remove the connection where we come from
      cons.remove(ce);
      for (Iterator iter = cons.iterator(); iter.hasNext(); ) {
        connection_element newCon = (connection_element)iter.next();
        // When de is the down end of the next connection, the walk continues to that connection's
        // up end, and vice versa.
        gotoUp = (newCon.GetCe_with_down_de() == de);
        travelConnection(container, newCon, gotoUp, seenElements, diagram);
      }
    }
  }

  /**
   * Runs last because each connection needs both of its dependency ends to already be registered.
   * Each connection's up and down fractions are parsed as integers, so a missing or non-numeric
   * fraction throws NumberFormatException.
   */
  private void connectScenarioElements(API_Diagram diagram) throws Exception {
    for (Iterator iter = rdfMap.values().iterator(); iter.hasNext(); ) {
      Object mc = iter.next();
      if (mc instanceof connection_element) {
        connection_element ce = (connection_element) mc;
        dependency_element up = ce.GetCe_with_up_de();
        dependency_element down = ce.GetCe_with_down_de();
        if (up==null) throw new Exception("ce " + ce.getE3_has_uid()+ " has NO up element");
        if (down==null) throw new Exception("ce " + ce.getE3_has_uid()+ " has NO down element");

        API_DependencyElement apiUp = (API_DependencyElement)diagram.getObject(getKey(up));
        API_DependencyElement apiDown = (API_DependencyElement)diagram.getObject(getKey(down));
        API_ConnectionElement apiCe = E3ValueObjectFactory.createConnectionElement(apiUp, up, apiDown, down, ce);
        setE3Props(apiCe, ce);
        apiCe.setFraction(apiUp, Integer.parseInt(ce.getUp_fraction()));
        apiCe.setFraction(apiDown, Integer.parseInt(ce.getDown_fraction()));
      }
    }
  }

  /**
   * Any failure is reported as one Exception naming the uid and class. This covers a null concept,
   * a uid that setE3Props never registered (which causes a NullPointerException on toString), or a
   * non-numeric stored value.
   */
  private int getKey(model_concept mc) throws Exception  {
    try {
      return Integer.parseInt(numberMap.get(mc.getE3_has_uid()).toString());
    } catch (Exception e) {
      throw new Exception("No graphical object found for key " + (mc == null ? "null" : mc.getE3_has_uid() + " " + mc.getClass().getName()));
    }
  }

  /**
   * e3 import
   * @param api api_modelconcept
   * @param rdf model_concept
   */
  private void setE3Props(API_ModelConcept api, model_concept rdf) {
    // Copies the name and formulas, then records rdf uid -> API uid as a string. That record is
    // the only way later passes can locate this object.
    api.setE3Name(rdf.getE3_has_name());

  // The collection returned by getE3_has_formula is itself added to, and the same collection is
  // passed to the API object.
  Collection formulas =  rdf.getE3_has_formula();
    // Voeg de FRACTION formule toe
    if (rdf instanceof value_transaction) {
      value_transaction vt = (value_transaction) rdf;
      String fraction = vt.getVt_has_fraction();
      if (fraction != null) {
        // A transaction without its own fraction is given FRACTION=1. For example, a transaction
        // with fraction 3 gets FRACTION=3.
        formulas.add("FRACTION=" + fraction);
      } else {
        formulas.add("FRACTION=1");
      }
    }

    api.setHasFormulas(formulas);

    numberMap.put(rdf.getE3_has_uid(), "" + api.getE3UID());
  }
}
