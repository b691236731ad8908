/*
 * Converts a service offering read from an RDF file into an e3value model and writes that model
 * out as RDF. loadRDFFile fills servicesRdfMap with the imported concepts. doImport then creates
 * one model and asks the user, through dialogs, which bundles and elementary services to use. One
 * ServiceHandler per chosen bundle builds activities, interfaces, offerings, ports, actors and
 * exchanges in four phases. Each phase runs for every handler before the next phase starts. Every
 * generated concept gets its uid from the static id counter, is linked to valueModel and is
 * registered in valueRdfMap, which is exported and returned.
 */
package nl.vu.cs.gordijn.TransformationModule.engine;

import de.dfki.rdf.util.RDFExport;
import de.dfki.rdf.util.RDFImport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import nl.vu.cs.gordijn.TransformationModule.ontologies.service.concept;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.elementary_service_element;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.resource;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.service_bundle;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.supplier;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.composite_actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.elementary_actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.model;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.model_concept;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_activity;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_exchange;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_interface;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_object;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_offering;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_port;

/**
 * The frame is never shown here; it is passed as the parent window to each selection dialog. A
 * cancelled dialog surfaces as an Exception that ends doImport before anything is exported.
 */
public class Service2Value extends JFrame {
  /**
   * Inside ServiceHandler, this refers to the handler, so the dialogs it opens reach the enclosing
   * frame through this field instead.
   */
  private Service2Value localRef = this;

  /**
   * Constant true, so the number of selected services is always printed to standard output.
   */
  private final boolean DEBUG = true;

  /**
   * Filled by loadRDFFile with namespace-plus-UID keys and handed to the bundle selection dialog.
   */
  private final Map servicesRdfMap = new HashMap();
  private Collection myErrors;
  /**
   * The single model that owns every generated concept; it must exist before any initConcept call.
   */
  private model valueModel;
  private String valueFileName = "value_file";

  /**
   * The steps must run in this order: load, create the model, select, build the handlers, then run
   * the four phases. Each phase reads what the previous one stored, and handler construction
   * already calls initConcept.
   */
  public Map doImport(File offeringFile, Collection errors) throws Exception {
    loadRDFFile(offeringFile);

    // create the value model that will hold all generated concepts
    valueModel = new model();
    // The model takes the counter's current value without advancing it. On a first run that is 0,
    // while getNewId hands the first concept 1.
    valueModel.putE3_has_uid(id + "");
    valueModel.putE3_has_name("model" + id);
    valueModel.putURI("http://modeller.example/" + valueFileName + "#", id + "");
    // The model goes into the same URI map as the concepts, so the export writes it alongside
    // them.
    valueRdfMap.put(valueModel.getURI(), valueModel);

    Map selectedServices = selectServices();
    Collection serviceHandlers = createServiceHandlers(selectedServices);
    // Dependencies between phases: resource grouping needs the selectedResources from the first
    // phase. Activity grouping reads the interfaces the second phase attached to each activity.
    // Elementary grouping reads the supplierMap filled by the third.
    doInSequence(serviceHandlers, "CHOOSE_RESOURCES");
    doInSequence(serviceHandlers, "GROUP_RESOURCES");
    doInSequence(serviceHandlers, "GROUP_ACTIVITY_INTERFACES");
    doInSequence(serviceHandlers, "GROUP_ELEMENTARY_INTERFACES");
    // The export goes to a fixed path. The returned map is the same object that was exported, not
    // a copy.
    storeRDF(valueRdfMap, "c:/test.rdf");
    return valueRdfMap;
  }

  /**
   * Maps the Java package of the e3value classes to their RDF namespace so RDFExport can name each
   * object's type. A null map writes nothing.
   */
  public static void storeRDF(Map valueMap, String filename) {
    Map mapPackage2Namespace = new HashMap();
    mapPackage2Namespace.
        put("nl.vu.cs.gordijn.e3value.editor.export.ontology",
            "http://modeller.example/e3value#");
    RDFExport rdfExport = new RDFExport(
        "http://modeller.example/e3value#", mapPackage2Namespace);
    if (valueMap != null) {
      rdfExport.exportObjects(valueMap.values(), filename);
    }
  }

  /**
   * A cancel here throws before any handler or concept beyond the model is created.
   */
  private final Map selectServices() throws Exception {
    SelectServicesBundles sb = new SelectServicesBundles(this, servicesRdfMap);
    if (sb.isCancelled()) {
      throw new Exception("Process was cancelled by the user");
    }
    Map selectedServices = sb.getSelectedServices();
    if (DEBUG) {
      System.out.println("Selected services " + selectedServices.size());
    }
    return selectedServices;
  }

  /**
   * Builds one handler per service_bundle key whose selected elementary elements form a non-empty
   * collection. Keys of other types are skipped, as are bundles mapped to null or empty
   * collections. Handler order follows the HashMap's iteration order.
   */
  private final Collection createServiceHandlers(Map selectedServices) {
    Collection handlers = new ArrayList();
    Iterator iter = selectedServices.keySet().iterator();
    while (iter.hasNext()) {
      Object obj = iter.next();
      if (obj instanceof service_bundle) {
        Collection selectedElementary = (Collection) selectedServices.get(obj);
        if (selectedElementary != null && !selectedElementary.isEmpty()) {
          handlers.add(new ServiceHandler( (service_bundle) obj,
                                          selectedElementary));
        }
      }
    }
    return handlers;
  }

  /**
   * Dispatches on the action string for every handler in turn. A string matching none of the four
   * names makes the loop do nothing.
   */
  private void doInSequence(Collection handlers, String action) throws
      Exception {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      ServiceHandler handler = (ServiceHandler) iter.next();
      if (action.equals("CHOOSE_RESOURCES")) {
        handler.chooseResources();
      }
      else if (action.equals("GROUP_RESOURCES")) {
        handler.groupResourcesInInterfaces();
      }
      else if (action.equals("GROUP_ACTIVITY_INTERFACES")) {
        handler.groupActivityInterfaces();
      }
      else if (action.equals("GROUP_ELEMENTARY_INTERFACES")) {
        handler.groupElementaryInterfaces();
      }
    }
  }

  /**
   * Turns one selected service bundle into value model concepts, step by step
   */
  private final class ServiceHandler {
    /**
     * The bundle this handler converts.
     */
    private service_bundle bundle;
    /**
     * Elementary service elements chosen for this bundle; each entry is cast to
     * elementary_service_element in several places.
     */
    private Collection selectedElementary;
    /**
     * Maps each elementary service element to the value_activity created for it in the
     * constructor.
     */
    private Map off2val = new HashMap();
    /**
     * Set by chooseResources and consumed by groupResourcesInInterfaces, so it is null until the
     * first phase has run.
     */
    private Map selectedResources;
    /**
     * Supplier to list of elementary_actor, filled by groupActivityInterfaces and handed to the
     * dialog in groupElementaryInterfaces.
     */
    final Map supplierMap = new HashMap();
    private Collection myActivities;

    /**
     * Creating the activities here registers them in the model at construction time, before any
     * dialog of this handler is shown.
     */
    public ServiceHandler(service_bundle bundle, Collection selectedElementary) {
      this.bundle = bundle;
      this.selectedElementary = selectedElementary;
      myActivities = new ArrayList();
      Iterator iter = selectedElementary.iterator();
      while (iter.hasNext()) {
        //there is one activity per elementary service element
        elementary_service_element ese = (elementary_service_element) iter.
            next();
        value_activity va = new value_activity();
        initConcept(va);
        va.putE3_has_name(ese.getSe_hasA_name());
        off2val.put(ese, va);
        myActivities.add(va);
      }
    }

    public void chooseResources() throws Exception {
      // The dialog works on this handler's selected elementary elements only.
      ChooseResources cr = new ChooseResources(localRef, selectedElementary);
      if (cr.isCancelled()) {
        throw new Exception("Process was cancelled by the user");
      }
      selectedResources = cr.getSelectedResources();
    }

    /**
     * For each element in the user's grouping, every group of chosen resources becomes one
     * interface on that element's activity, with an "in" and an "out" offering. Example: a group
     * holding input resource A and output resource B gives one interface and two offerings. A's
     * port goes into "in" with dir "in" and B's into "out" with dir "out".
     */
    public void groupResourcesInInterfaces() throws Exception {
      GroupResources gr = new GroupResources(localRef, selectedResources);
      if (gr.isCancelled()) {
        throw new Exception("Process was cancelled by the user");
      }
      Map grouping = gr.getGrouping();
      // each event corresponds to an activity
      Iterator iter = grouping.keySet().iterator();
      while (iter.hasNext()) {
        // the activities are already created. We need them fro the resource map
        elementary_service_element ese = (elementary_service_element) iter.
            next();
        // Looks up the activity created in the constructor; the grouping's keys are expected to be
        // among the selected elements.
        value_activity va = (value_activity) off2val.get(ese);
        //each activity has as many interfaces
        Collection interfaceGrouping = (Collection) grouping.get(ese);
        Iterator iter2 = interfaceGrouping.iterator();
        while (iter2.hasNext()) {
          Collection aGroup = (Collection) iter2.next();
          value_interface vi = new value_interface();
          initConcept(vi);
          vi.putE3_has_name("vi" + vi.getE3_has_uid());
          // link the activity
          va.putVa_has_vi(vi);
          vi.putVi_assigned_to_va(va);
          // create in and out offerings
          value_offering voOut = new value_offering();
          initConcept(voOut);
          voOut.putE3_has_name("out");
          vi.putVi_consists_of_of(voOut);
          voOut.putVo_in_vi(vi);
          value_offering voIn = new value_offering();
          initConcept(voIn);
          voIn.putE3_has_name("in");
          vi.putVi_consists_of_of(voIn);
          voIn.putVo_in_vi(vi);
          Iterator aGroupIter = aGroup.iterator();
          while (aGroupIter.hasNext()) {
            ChooseResources.ChosenResource cr = (ChooseResources.ChosenResource) aGroupIter.
                next();
            resource res = cr.getResource();
            // globalValueObjectMap belongs to the outer object, so a resource chosen in several
            // groups or bundles reuses one value_object. That object then gets one more port
            // reference per use.
            value_object vo = (value_object) globalValueObjectMap.get(res);
            if (vo == null) {
              vo = new value_object();
              initConcept(vo);
              vo.putE3_has_name(res.getResource_hasA_name());
              globalValueObjectMap.put(res, vo);
            }
            // create a port associated with that object
            value_port vp = new value_port();
            initConcept(vp);
            vp.putE3_has_name("vp" + vp.getE3_has_uid());
            // decorate the interface with the port and vice versa
            vp.putVp_requests_offers_vo(vo);
            vo.putVo_offered_requested_by_vp(vp);
            // The resource's input flag alone decides which offering and direction the port gets.
            if (cr.isInput()) {
              voIn.putVo_consists_of_vp(vp);
              vp.putVp_in_vo(voIn);
              vp.putVp_has_dir("in");
            }
            else {
              voOut.putVo_consists_of_vp(vp);
              vp.putVp_in_vo(voOut);
              vp.putVp_has_dir("out");
            }
          }
        }
      } // while loop on events
    }

    /**
     * First collects, per supplier, the set of interfaces of every activity whose element that
     * supplier supplies. The user then groups them, and each group becomes one actor-side
     * interface mirrored from the activity interfaces.
     */
    public void groupActivityInterfaces() throws Exception {
      // recollect the value interfaces per supplier
      Map prepMap = new HashMap();
      Iterator iter = selectedElementary.iterator();
      while (iter.hasNext()) {
        elementary_service_element se = (elementary_service_element) iter.next();
        value_activity va = (value_activity) off2val.get(se);
        supplier sup = se.GetElementary_se_is_supplied_by_supplier();
        Collection viCol = (Collection) prepMap.get(sup);
        if (viCol == null) {
          // A set ensures each interface appears only once per supplier, even when several
          // elements share that supplier.
          Set s = new HashSet();
          s.addAll(va.getVa_has_vi());
          prepMap.put(sup, s);
        }
        else {
          Set s = (Set) viCol;
          s.addAll(va.getVa_has_vi());
        }
      }
      // let the user choose
      GroupActivityInterfaces gai = new GroupActivityInterfaces(localRef,
          prepMap);
      if (gai.isCancelled()) {
        throw new Exception("Process was cancelled by the user");
      }
      Map grouping = gai.getGrouping();
      // start grouping
      Iterator iter1 = grouping.keySet().iterator(); //returns suppliers
      while (iter1.hasNext()) {
        // indexed by supplier
        supplier sup = (supplier) iter1.next();
        // One elementary actor is created per supplier key of the grouping and appended to that
        // supplier's list, so repeated calls would add further actors.
        elementary_actor ac = new elementary_actor();
        initConcept(ac);
        ac.putE3_has_name(sup.getSupplier_hasA_name());
        Collection c = (Collection) supplierMap.get(sup);
        if (c == null) {
          Collection n = new ArrayList();
          n.add(ac);
          supplierMap.put(sup, n);
        }
        else {
          c.add(ac);
        }
        Collection interfaces = (Collection) grouping.get(sup);
        Iterator gIter = interfaces.iterator(); //returns grouping
        while (gIter.hasNext()) {
          Collection aGroup = (Collection) gIter.next();
          value_interface acVi = new value_interface();
          initConcept(acVi);
          acVi.putE3_has_name("vi " + acVi.getE3_has_uid());
          // create in and out offerings
          value_offering voOut = new value_offering();
          initConcept(voOut);
          voOut.putE3_has_name("out");
          acVi.putVi_consists_of_of(voOut);
          voOut.putVo_in_vi(acVi);
          value_offering voIn = new value_offering();
          initConcept(voIn);
          voIn.putE3_has_name("in");
          acVi.putVi_consists_of_of(voIn);
          voIn.putVo_in_vi(acVi);
          ac.putAc_has_vi(acVi);
          acVi.putVi_assigned_to_ac(ac);
          // start recreating the model
          Iterator groupIter = aGroup.iterator();
          while (groupIter.hasNext()) {
            value_interface vi = (value_interface) groupIter.next();
            // Each grouped interface is assumed to belong to an activity; that activity is then
            // marked as performed by the new actor.
            value_activity va = vi.GetVi_assigned_to_va();
            va.putVa_performed_by_el(ac);
            ac.putEl_performs_va(va);
            // remodel the ports
            Collection offering = vi.getVi_consists_of_of(); // returns values in and out
            Iterator ofIter = offering.iterator();
            while (ofIter.hasNext()) {
              value_offering of = (value_offering) ofIter.next();
              Collection portCol = of.getVo_consists_of_vp();
              Iterator portIter = portCol.iterator();
              while (portIter.hasNext()) {
                value_port vp = (value_port) portIter.next();
                // Every port on the activity interface gets a twin on the actor interface that
                // refers to the same value_object.
                value_port vpNew = new value_port();
                initConcept(vpNew);
                vpNew.putE3_has_name("vp" + vpNew.getE3_has_uid());
                value_object vo = vp.GetVp_requests_offers_vo();
                vpNew.putVp_requests_offers_vo(vo);
                vo.putVo_offered_requested_by_vp(vpNew);
                // now that the usual model values are ready, refit the offerings with ports
                boolean activityFirst = false;
                // Only an offering named "in", in any letter case, routes the twin port to the
                // actor's in offering. Any other name is treated as out.
                if (of.getE3_has_name().equalsIgnoreCase("in")) {
                  //the port refers to an object that should be rerouted to that offer
                  voIn.putVo_consists_of_vp(vpNew);
                  vpNew.putVp_in_vo(voIn);
                  vpNew.putVp_has_dir("in");
                }
                else {
                  voOut.putVo_consists_of_vp(vpNew);
                  vpNew.putVp_in_vo(voOut);
                  vpNew.putVp_has_dir("out");
                  activityFirst = true; //so that the connection will be made from the activity to the actor
                }
                // start connections
                value_exchange ve = new value_exchange();
                initConcept(ve);
                ve.putE3_has_name("ve" + ve.getE3_has_uid());
                // Example: for a port in the activity's "out" offering, activityFirst is true, so
                // the exchange runs from the activity port (first) to the new actor port (second).
                // For an "in" port the two are swapped. The connects links on both ports match the
                // chosen roles.
                ve.putVe_has_first_vp(activityFirst ? vp : vpNew);
                ve.putVe_has_second_vp(activityFirst ? vpNew : vp);
                if (activityFirst) {
                  vpNew.putVp_second_connects_ve(ve);
                  vp.putVp_first_connects_ve(ve);
                }
                else {
                  vpNew.putVp_first_connects_ve(ve);
                  vp.putVp_second_connects_ve(ve);
                }
              }
            }
          }
        }
      }
    }

    /**
     * Groups the elementary actors' interfaces into interfaces of one composite actor, mirroring
     * ports and adding exchanges as in groupActivityInterfaces.
     */
    public void groupElementaryInterfaces() throws Exception {
      // nothing left to do if there is only one entry
      if ( supplierMap.size() == 1) 
      return;
      
      // let the user decide
      GroupElementaryInterfaces ger = new GroupElementaryInterfaces(localRef,
          supplierMap);
      if (ger.isCancelled()) {
        throw new Exception("Process was cancelled by the user");
      }
      // start grouping
      Map grouping = ger.getGrouping();
      // collapse groupings
      composite_actor ca = new composite_actor();
      initConcept(ca);
      Set nameSet = new HashSet();
      Iterator iter = grouping.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry me = (Map.Entry) iter.next();
        Collection groupCol = (Collection) me.getValue();
        Iterator gIter = groupCol.iterator();
        while (gIter.hasNext()) {
          Collection aGrouping = (Collection) gIter.next();
          // create connecting interface
          value_interface acVi = new value_interface();
          initConcept(acVi);
          acVi.putE3_has_name("vi " + acVi.getE3_has_uid());
          ca.putAc_has_vi(acVi);
          acVi.putVi_assigned_to_ac(ca);
          // create in and out offerings
          value_offering voOut = new value_offering();
          initConcept(voOut);
          voOut.putE3_has_name("out");
          acVi.putVi_consists_of_of(voOut);
          voOut.putVo_in_vi(acVi);
          value_offering voIn = new value_offering();
          initConcept(voIn);
          voIn.putE3_has_name("in");
          acVi.putVi_consists_of_of(voIn);
          voIn.putVo_in_vi(acVi);
          // walk trough the interfaces
          Iterator aGroupingIter = aGrouping.iterator();
          while ( aGroupingIter.hasNext() ) {
           value_interface vi = (value_interface) aGroupingIter.next();
           ca.putCa_consists_of_vi(vi);
           // Each grouped interface must be assigned to an actor; the owner's name is collected
           // for the composite actor's name.
           actor owner =  vi.GetVi_assigned_to_ac();
           nameSet.add(owner.getE3_has_name());
           // remodel the ports
           Collection offering = vi.getVi_consists_of_of(); // returns values in and out
           Iterator ofIter = offering.iterator();
           while (ofIter.hasNext()) {
             value_offering of = (value_offering) ofIter.next();
             Collection portCol = of.getVo_consists_of_vp();
             Iterator portIter = portCol.iterator();
             while (portIter.hasNext()) {
               value_port vp = (value_port) portIter.next();
               value_port vpNew = new value_port();
               initConcept(vpNew);
               vpNew.putE3_has_name("vp" + vpNew.getE3_has_uid());
               value_object vo = vp.GetVp_requests_offers_vo();
               vpNew.putVp_requests_offers_vo(vo);
               vo.putVo_offered_requested_by_vp(vpNew);
               // now that the usual model values are ready, refit the offerings with ports
               boolean elementaryFirst = false;
               // Same rule as for activities: only "in" in any case counts as input, and every
               // other offering name is handled as out.
               if (of.getE3_has_name().equalsIgnoreCase("in")) {
                 //the port refers to an object that should be rerouted to that offer
                 voIn.putVo_consists_of_vp(vpNew);
                 vpNew.putVp_in_vo(voIn);
                 vpNew.putVp_has_dir("in");
               }
               else {
                 voOut.putVo_consists_of_vp(vpNew);
                 vpNew.putVp_in_vo(voOut);
                 vpNew.putVp_has_dir("out");
                 elementaryFirst = true; //so that the connection will be made from the elementary actor to the composite
               }
               // start connections
               value_exchange ve = new value_exchange();
               initConcept(ve);
               ve.putE3_has_name("ve" + ve.getE3_has_uid());
               // Out ports make the exchange run from the elementary actor's port to the
               // composite's new port; in ports reverse the order.
               ve.putVe_has_first_vp(elementaryFirst ? vp : vpNew);
               ve.putVe_has_second_vp(elementaryFirst ? vpNew : vp);
               if (elementaryFirst) {
                 vpNew.putVp_second_connects_ve(ve);
                 vp.putVp_first_connects_ve(ve);
               }
               else {
                 vpNew.putVp_first_connects_ve(ve);
                 vp.putVp_second_connects_ve(ve);
               }
             }           
           } 
          }  
        }
        // Reassigned after each entry, so the final name lists every owner collected so far. It is
        // formatted by HashSet.toString, such as "[a, b]", in no fixed order.
        ca.putE3_has_name(nameSet.toString());
      }
    }


    public void initConcept(model_concept mc) {
      mc.putE3_has_uid(getNewId() + "");
      mc.putMc_in_mo(valueModel);
      mc.
          putURI("http://modeller.example/" + valueFileName + "#",
                 mc.getE3_has_uid());
      valueModel.putMo_has_mc(mc);
      valueRdfMap.put(mc.getURI(), mc);
    }
  }

  // Utilities

  static int id = 0;

  /**
   * Advances the static counter before returning it, so ids start at 1 and keep rising across
   * every instance in the same JVM.
   */
  public int getNewId() {
    id++;
    return id;
  }

  /**
   * Resource to value_object, shared by all handlers of one converter.
   */
  private Map globalValueObjectMap = new HashMap();

  // Entry point
  public static void main(String[] arg) {
    // Runs one conversion on a file picked in a chooser. Closing or cancelling the chooser ends
    // without any import.
    JFileChooser fc = new JFileChooser();
    int returnVal = fc.showOpenDialog(null);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File myfile = fc.getSelectedFile();
      Service2Value imp = new Service2Value();
      try {
        Collection errors = new ArrayList();
        imp.doImport(myfile, errors);
        // Each entry in the errors collection is cast to Throwable and its stack trace printed.
        // Exceptions thrown by doImport are printed by the catch below instead.
        Iterator iter = errors.iterator();
        while (iter.hasNext()) {
          Throwable t = (Throwable) iter.next();
          t.printStackTrace();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // File helpers
  private final Map valueRdfMap = new HashMap(); //URI, e3 concept

  /**
   * Maps the service ontology namespace to the Java package holding its classes so RDFImport can
   * build typed objects. The keys of the returned map are discarded.
   */
  private void loadRDFFile(File file) throws Exception {
    Map mapPackage2Namespace = new HashMap();
    mapPackage2Namespace.
        put("http://ontology.example/service/offering#",
            "nl.vu.cs.gordijn.TransformationModule.ontologies.service");
    RDFImport rdfImport = new RDFImport(mapPackage2Namespace);
    Map importMap = rdfImport.importObjects(file.getAbsolutePath());
    // store concepts regardless of their type
    String fileNamespace = "http://offering.example/service/offering/domain/" +
        file.getName() + "#";
    Iterator iter = importMap.values().iterator();
    while (iter.hasNext()) {
      Object obj = iter.next();
      // Imported objects that are not concepts are dropped. Concepts with the same UID overwrite
      // one another.
      if (obj instanceof concept) {
        concept c = (concept) obj;
        servicesRdfMap.put(fileNamespace + c.getConcept_hasA_UID(), obj);
      }
    }
  }
}
