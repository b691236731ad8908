package nl.vu.cs.gordijn.services.offering.export;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectSimpleCollection;

import de.dfki.rdf.util.RDFExport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.editor.E3ParseException;
import nl.vu.cs.gordijn.services.offering.model.E3Node;
import nl.vu.cs.gordijn.services.offering.model.E3tor_model_concept;
import nl.vu.cs.gordijn.services.offering.model.Function;
import nl.vu.cs.gordijn.services.offering.model.Property;
import nl.vu.cs.gordijn.services.offering.model.PropertyTable;
import nl.vu.cs.gordijn.services.offering.model.Resource;
import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.model.ServiceInterface;
import nl.vu.cs.gordijn.services.offering.model.ServiceLink;
import nl.vu.cs.gordijn.services.offering.ontology.concept;
import nl.vu.cs.gordijn.services.offering.ontology.design_element;
import nl.vu.cs.gordijn.services.offering.ontology.elementary_service_element;
import nl.vu.cs.gordijn.services.offering.ontology.function;
import nl.vu.cs.gordijn.services.offering.ontology.input_interface;
import nl.vu.cs.gordijn.services.offering.ontology.link;
import nl.vu.cs.gordijn.services.offering.ontology.outcome_interface;
import nl.vu.cs.gordijn.services.offering.ontology.port;
import nl.vu.cs.gordijn.services.offering.ontology.property;
import nl.vu.cs.gordijn.services.offering.ontology.resource;
import nl.vu.cs.gordijn.services.offering.ontology.service_bundle;
import nl.vu.cs.gordijn.services.offering.ontology.service_element;
import nl.vu.cs.gordijn.services.offering.ontology.service_interface;
import nl.vu.cs.gordijn.services.offering.ontology.service_model;
import nl.vu.cs.gordijn.services.offering.ontology.supplier;

public class OntologyExporter {
    private ServiceDiagram servDiagram;
    private service_model servModel = null;
    private Map mapObjects;
    private Collection uiObjects = null;
    private String namespace;

    /**
     * Constructs object initiated with a ServiceDiagram. To be used in the "export to ontology" option. Prior to
     * exporting, a call to init() must be made.
     * 
     * @param diagram
     *            The ServiceDiagram that will be translated to an ontology
     */
    public OntologyExporter(ServiceDiagram diagram) throws E3ParseException {
        servDiagram = diagram;
        // mapObjects stays null until init(), so the getOnto* methods and storeRDF need init()
        // first. Before that, the getters throw NullPointerException and storeRDF exports nothing.
        mapObjects = null;
        uiObjects = new Vector();
    }

    /**
     * Initializes the object. Must be called as part of the "export to ontology" option brefore exporting.
     * 
     * @param filename
     *            Name of ontology.
     * @throws E3ParseException
     *             If there was some error when constructing the Map object
     */
    public void init(String filename) throws E3ParseException {
        namespace = "http://ontology.example/service/offering/domain/" + filename + "#";
        // namespace must be set before the map is built, because every putURI call in the
        // traversal uses it. For example, init("shop") gives ".../domain/shop#".
        mapObjects = makeOntologyMap();
        // A build aborted by an exception other than E3ParseException gives no map, and fails here.
        if (mapObjects == null)
            throw new RuntimeException("Initialization of a concept failed");
    }

    /**
     * Registers a UI object (model concept or property) that is mapped to the ontology
     * 
     * @param o
     *            The UI object to register
     */
    public void addUiObjectToAdmin(Object o) {
        // Objects of other types are ignored without notice.
        if (o instanceof E3tor_model_concept || o instanceof Property)
            uiObjects.add(o);
    }

    /**
     * Returns all registered UI objects
     * 
     * @return Collection of registered UI objects
     */
    public Collection getAllUi2OntoObjects() {
        // This returns the field itself, so callers see later additions and can modify it.
        return uiObjects;
    }

    /**
     * Traverses all UI objects and construct an intermediary Map object which will be saved later
     * 
     * @throws E3ParseException
     *             throws this exception if there was some error in the construction of the Map object
     */
    private Map makeOntologyMap() throws E3ParseException {

        servModel = new service_model();
        servModel.putConcept_hasA_UID(servDiagram.generateUID() + "");
        // The model name is derived from its generated UID; for example, UID 17 gives "model17".
        servModel.putSm_hasA_name("model" + servModel.getConcept_hasA_UID());
        servModel.putURI(namespace, servModel.getConcept_hasA_UID());
        mapObjects = new HashMap();

        JGoObjectSimpleCollection value_objects = servDiagram.getResourceArea();
        E3tor_model_concept e3obj = null;
        concept onto_obj = null;
        try {
            // The diagram is traversed before the resource area; both fill the same map.
            mapObjects = traverseOntology(mapObjects, servDiagram);
            mapObjects = traverseOntology(mapObjects, value_objects);
        } catch (E3ParseException e) {
            throw e;
        } catch (IOException e) {
            // An IOException from traversal aborts the build and is passed on to the caller.
            throw new RuntimeException("Traversal of the service diagram failed", e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Traversal of the service diagram failed", e);
        }

        Iterator it = mapObjects.keySet().iterator();

        while (it.hasNext()) {

            try {
                String URI = (String) it.next();
                URI = URI.substring(0, URI.length());
                onto_obj = (concept) mapObjects.get(URI);
                try {
                    // suppliers, properties, interfaces and ports are initialized separately

                    if (onto_obj == null || onto_obj instanceof supplier || onto_obj instanceof property
                            || onto_obj instanceof service_interface || onto_obj instanceof port) {
                        continue;
                    }

                    try {
                        // Concept UIDs are numeric strings, generated or copied from E3 UIDs. If
                        // findPart throws NullPointerException, the concept is initialized with a
                        // null UI object.
                        e3obj = (E3tor_model_concept) servDiagram.findPart(Integer.parseInt(onto_obj.getConcept_hasA_UID()));
                    } catch (NullPointerException e) {
                        e3obj = null;
                    }

                    if (onto_obj instanceof function) {
                        // do not initialize yet (wait till all functions are constructed)
                        continue;
                    } else {
                        onto_obj.initialize(e3obj, servDiagram, mapObjects, servModel);
                    }

                } catch (E3ParseException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception other than E3ParseException aborts the whole build and is
                    // passed on to the caller.
                    throw new RuntimeException("Initialization of a concept failed", e);
                }

            } catch (E3ParseException e) {
                throw e;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } // while

        // Phase order matters. Services and resources are initialized first, then functions, which
        // fetch their services from servModel. Next come properties, which need their design
        // element, then interfaces, then ports, and last links, which walk port → interface →
        // service element.
        initializeFunctions();
        initializeProperties();

        // initialize service interfaces
        it = mapObjects.keySet().iterator();
        while (it.hasNext()) {
            try {
                String URI = (String) it.next();
                URI = URI.substring(0, URI.length());
                onto_obj = (concept) mapObjects.get(URI);
                try {
                    if (onto_obj instanceof service_interface) {
                        try {
                            e3obj = (E3tor_model_concept) servDiagram.findPart(Integer.parseInt(onto_obj.getConcept_hasA_UID()));
                        } catch (NullPointerException e) {
                            e3obj = null;
                        }

                        onto_obj.initialize(e3obj, servDiagram, mapObjects, servModel);
                    }

                } catch (E3ParseException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } catch (E3ParseException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } // while

        // initialize ports (links are initialized afterwards)
        it = mapObjects.keySet().iterator();
        while (it.hasNext()) {
            try {
                String URI = (String) it.next();
                URI = URI.substring(0, URI.length());
                onto_obj = (concept) mapObjects.get(URI);
                try {
                    if (onto_obj instanceof port) {
                        try {
                            e3obj = (E3tor_model_concept) servDiagram.findPart(Integer.parseInt(onto_obj.getConcept_hasA_UID()));
                        } catch (NullPointerException e) {
                            e3obj = null;
                        }
                        onto_obj.initialize(e3obj, servDiagram, mapObjects, servModel);
                    }

                } catch (E3ParseException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } catch (E3ParseException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } // while

        initializeLinks();

        return mapObjects;
    }

    /**
     * Traverses the user interface objects and constructs the Map of ontology objects
     */
    private Map traverseOntology(Map mapObjects, JGoObjectSimpleCollection parent) throws IOException,
            UnsupportedOperationException, E3ParseException, ClassNotFoundException, InstantiationException,
            IllegalAccessException {

        JGoObject obj = null;
        E3tor_model_concept e3mc = null;

        E3tor_model_concept e3_obj = null;
        concept new_obj = null;
        concept new_obj2 = null;
        boolean secondConceptInIteration = false;
        boolean saveObj = true;

        int i = 0;
        JGoListPosition pos = parent.getFirstObjectPos();

        while ((obj = parent.getObjectAtPos(pos)) != null) {
            i++;
            // add a new concept to the ontology object
            new_obj = null;
            new_obj2 = null;
            if (obj instanceof E3tor_model_concept) {
                e3mc = (E3tor_model_concept) obj;
                // Every model concept is registered in uiObjects, including those with no ontology
                // counterpart. initializeFunctions and initializeLinks later select Functions and
                // ServiceLinks from this list.
                addUiObjectToAdmin(e3mc);

                // if the object is of the proper class, create an instance of an ontology class accordingly
                saveObj = false;
                concept temp_new_obj = null;
                String className = obj.getClass().getName();
                // The UI package is swapped for the ontology package, keeping the simple name. For
                // example, "<ui package>.ServicePort" becomes
                // "nl.vu.cs.gordijn.services.offering.ontology.ServicePort". The +1 skips the dot.
                int packagelength = obj.getClass().getPackage().getName().length();
                className = "nl.vu.cs.gordijn.services.offering.ontology."
                        + className.substring(packagelength + 1, className.length());

                // only UI classes with an ontology counterpart are mapped
                if (className.endsWith("Function") || className.endsWith("Resource") || className.endsWith("Service")
                        || className.endsWith("ServiceInterface") || className.endsWith("ServiceLink")
                        || className.endsWith("ServicePort")) {
                    e3mc = (E3tor_model_concept) obj;
                    saveObj = true;
                    saveObj = false;

                    // construct the proper ontology class
                    if (className.endsWith("Service")) {
                        boolean isComposite = ((Service) obj).isComposite();
                        if (isComposite) {
                            new_obj = new service_bundle();
                        } else {
                            new_obj = new elementary_service_element();
                        }
                        secondConceptInIteration = true;
                        new_obj2 = new supplier();
                    } else if (className.endsWith("ServiceInterface")) {
                        if (((ServiceInterface) obj).isOutward()) {
                            new_obj = new outcome_interface();
                        } else {
                            new_obj = new input_interface();
                        }
                    } else if (className.endsWith("Function")) {
                        // need to make two functions, one for each service (where one of them may be empty)
                        if (this.servDiagram.getFullNameFunction(((Function) obj).getFromLabelToString()) != "no function")
                            new_obj = new function();
                        System.out.println("Function label2 is " + ((Function) obj).getToLabelToString());
                        if (this.servDiagram.getFullNameFunction(((Function) obj).getToLabelToString()) != "no function") {
                            new_obj2 = new function();
                            secondConceptInIteration = true;
                        }
                    } else {
                        // For resources, links and ports the simple name is mapped to the
                        // lowercase ontology name, e.g. "…ServicePort" → "ServicePort" → "port".
                        // getOntologyConceptName returns null for other names, which gives a name
                        // ending in "null" and no concept.
                        className = "nl.vu.cs.gordijn.services.offering.ontology."
                                + getOntologyConceptName(chopClassName(className));
                        if (className.endsWith("resource"))
                            new_obj = new resource();
                        else if (className.endsWith("link"))
                            new_obj = new link();
                        else if (className.endsWith("port"))
                            new_obj = new port();
                        else
                            System.out.println("OntologyExporter:traverseOntology: unknown object is supposed to be included in the ontology");
                    }
                    saveObj = true;
                    // The ontology concept takes the UI object's own E3 UID as its UID and map
                    // key, so later lookups by getE3UID() (findPart, fetchConcept,
                    // extractProperties) find it. Two UI objects with the same UID would leave
                    // only the last concept in the map.
                    if (saveObj && (new_obj != null)) {
                        e3_obj = (E3tor_model_concept) obj;

                        if (new_obj instanceof function) {
                            // do not initialize yet (wait till all functions are constructed)
                        }

                        // then, register it in mapObjects
                        // add URI and map it to bundle/port

                        new_obj.putConcept_hasA_UID("" + e3_obj.getE3UID());

                        new_obj.putURI(namespace, new_obj.getConcept_hasA_UID());
                        mapObjects.put(new_obj.getConcept_hasA_UID(), new_obj);

                        // add service_model of concept and concept of service_model
                        servModel.putSm_hasA_concept(new_obj);
                        new_obj.putConcept_isPartOf_sm(servModel);

                    }

                    // The flag is only cleared when a concept is actually added, so it can stay
                    // set into later iterations. The new_obj2 != null test is what gates this
                    // block, because new_obj2 is reset on every pass.
                    if (secondConceptInIteration && (new_obj2 != null)) {
                        // Only one supplier concept is created per supplier name, and the check is
                        // against suppliers already in servModel. Newlines in the name become
                        // spaces, so "A\nB" is stored as "A B".
                        if ((new_obj2 instanceof supplier)
                                && (servModel.supplierIsIncludedInModel(((Service) obj).getSupplier()) == null)) {
                            System.out.println("OntologyExporter.traverseOntology: Adding to SM a supplier named " +
                                    ((Service) obj).getSupplier());
                            new_obj2.putConcept_hasA_UID("" + servDiagram.generateUID());
                            new_obj2.putURI(namespace, new_obj2.getConcept_hasA_UID());
                            mapObjects.put(new_obj2.getConcept_hasA_UID(), new_obj2);
                            servModel.putSm_hasA_concept(new_obj2);
                            new_obj2.putConcept_isPartOf_sm(servModel);
                            secondConceptInIteration = false;

                            ((supplier) new_obj2).putSupplier_hasA_name(((Service) obj).getSupplier().replace('\n',
                                    ' '));
                        } else if (!(new_obj2 instanceof supplier)) {
                            // The second concept has no UI counterpart of its own, so it gets a
                            // freshly generated UID. A function mapped here cannot be traced back
                            // to its UI function by UID, which is why initializeFunctions pairs
                            // functions by position.
                            new_obj2.putConcept_hasA_UID("" + servDiagram.generateUID());
                            new_obj2.putURI(namespace, new_obj2.getConcept_hasA_UID());
                            mapObjects.put(new_obj2.getConcept_hasA_UID(), new_obj2);
                            servModel.putSm_hasA_concept(new_obj2);
                            new_obj2.putConcept_isPartOf_sm(servModel);
                            secondConceptInIteration = false;
                        }
                    }

                    // extract consuming properties and map them
                    if (new_obj instanceof resource)
                        mapObjects = extractProperties((E3Node) obj);

                    // recursively, continue with the child iterator (only for subclasses of JGoArea)
                    if ((obj instanceof JGoArea) && !(obj.getClass().getName().endsWith("JGoArea"))) {
                        mapObjects = traverseOntology(mapObjects, (JGoObjectSimpleCollection) obj);
                    }
                }
            }
            // This only steps through top-level objects of this collection; nested objects are
            // reached by the recursion above.
            pos = parent.getNextObjectPosAtTop(pos);
        } // while objects

        return mapObjects;
    }

    /**
     * Method that initializes property objects in the ontology. This mapping is needed to associate between the
     * resource and its properties. It needs to be called only after setting up resources so that the parent mapping
     * can be determined. Traverses all UI objects and initializes each ontology property with its UI property and
     * the design element it describes.
     */
    private void initializeProperties() {
        // try to make complete mapping of properties to ontology resources
        Property ui_prop = null;
        property onto_prop = null;
        design_element parent = null;
        Object obj1 = null;
        Object obj2 = null;
        Collection c = null;
        Iterator it1 = null;
        Iterator it2 = null;
        Iterator it3 = null;
        Object tempObj = null;
        boolean initialized = false;

        for (it1 = uiObjects.iterator(); it1.hasNext();) {
            obj1 = it1.next();
            if (obj1 instanceof Property) {
                ui_prop = (Property) obj1;

                // The flag stops both inner loops at the first ontology property with a matching
                // UID that describes a design_element. It is reset for each UI object below. A
                // matching property with no design_element leaves the search running over the
                // remaining values.
                for (it2 = mapObjects.values().iterator(); it2.hasNext() && (initialized == false);) {
                    obj2 = it2.next();
                    if ((obj2 instanceof property))
                        if (((concept) obj2).getConcept_hasA_UID().equals(ui_prop.getE3UID() + "")) {
                            onto_prop = (property) obj2;

                            c = onto_prop.getProperty_describes_design_element();
                            it3 = c.iterator();
                            while (!initialized && it3.hasNext()) {
                                tempObj = it3.next();
                                if (tempObj instanceof design_element) {
                                    parent = (design_element) tempObj;

                                    onto_prop.initialize(ui_prop, parent);

                                    initialized = true;
                                }
                            }
                        }
                }
            }
            initialized = false;
        }
    }

    /**
     * Method that initializes functions. A function is constructed between two services. For each UI function, one
     * ontology function is initialized per label that is not "-", taken from the not yet initialized functions.
     */
    private void initializeFunctions() {
        Collection functionsUI = new Vector();
        Collection functionsONTO = new Vector();
        Object obj = null;
        function onto_func1 = null;
        function onto_func2 = null;
        Function ui_func = null;
        Service ui_serv1 = null;
        Service ui_serv2 = null;
        service_element onto_serv1 = null;
        service_element onto_serv2 = null;
        String labelNearServ1 = null;
        String labelNearServ2 = null;

        Iterator it = uiObjects.iterator();
        while (it.hasNext()) {
            obj = it.next();
            if (obj instanceof Function)
                functionsUI.add(obj);
        }

        concept onto_obj = null;
        it = mapObjects.values().iterator();
        while (it.hasNext()) {
            onto_obj = (concept) it.next();
            if (onto_obj instanceof function)
                functionsONTO.add(onto_obj);
        }

        // Pairing follows the position in the map's value order, not UIDs. For example, with three
        // ontology functions and one UI function labelled at both ends, elements 2 and then 1 are
        // used, and element 0 is left uninitialized.
        Vector emptyFunctions = new Vector(functionsONTO);
        int emptyFunctionIndex = emptyFunctions.size() - 1;

        for (it = functionsUI.iterator(); it.hasNext();) {
            ui_func = (Function) it.next();

            // Both function ends must sit on ports whose parents are Services, or the cast throws
            // ClassCastException.
            ui_serv1 = (Service) ui_func.getFromPort().getParent();
            ui_serv2 = (Service) ui_func.getToPort().getParent();

            onto_serv1 = (service_element) servModel.fetchConcept(ui_serv1.getE3UID() + "");

            onto_serv2 = (service_element) servModel.fetchConcept(ui_serv2.getE3UID() + "");

            labelNearServ1 = ui_func.getFromLabelToString();
            labelNearServ2 = ui_func.getToLabelToString();

            // A non-"-" label near the second service gives a function from service 1 to service 2
            // carrying that label; the label near service 1 gives the reverse. Each labelled end
            // consumes one unused ontology function, taken from the end of the list. If there are
            // fewer ontology functions than labelled ends, elementAt(-1) throws
            // ArrayIndexOutOfBoundsException.
            if (!labelNearServ2.equals("-")) {
                onto_func1 = (function) emptyFunctions.elementAt(emptyFunctionIndex);

                onto_func1.initialize(onto_serv1, onto_serv2, labelNearServ2);

                emptyFunctions.remove(emptyFunctionIndex);
                emptyFunctionIndex--;
            }

            if (!labelNearServ1.equals("-")) {
                onto_func2 = (function) emptyFunctions.elementAt(emptyFunctionIndex);

                onto_func2.initialize(onto_serv2, onto_serv1, labelNearServ1);

                emptyFunctions.remove(emptyFunctionIndex);
                emptyFunctionIndex--;
            }
        }
    }

    /**
     * Method that initializes all links in the service diagram. A link is initialized by linking its ontology
     * port objects (already constructed) together. Links belonging to the same bundle are added to the links of
     * service_bundle. Call this method only after services have been constructed.
     * 
     * @throws E3ParseException
     *             if some tree constructor throws exception
     */

    private void initializeLinks() throws E3ParseException {
        Collection e3obj_links = getAllUILinks();
        Collection linksONTO = new Vector();
        ServiceLink ui_link = null;
        port onto_port1 = null;
        port onto_port2 = null;
        link onto_link = null;
        Iterator it = null;

        Vector emptyLinks = null;
        int emptyLinkIndex = -1;

        concept onto_obj = null;
        it = mapObjects.values().iterator();
        while (it.hasNext()) {
            onto_obj = (concept) it.next();
            if (onto_obj instanceof link)
                if (!((link) onto_obj).initialized())
                    linksONTO.add(onto_obj);
        }

        emptyLinks = new Vector(linksONTO);
        emptyLinkIndex = emptyLinks.size() - 1;

        for (Iterator iter = e3obj_links.iterator(); iter.hasNext();) {
            ui_link = (ServiceLink) iter.next();

            onto_port1 = (port) servModel.fetchConcept(ui_link.getFromNode().getE3UID() + "");
            onto_port2 = (port) servModel.fetchConcept(ui_link.getToNode().getE3UID() + "");
            // Links are paired with UI links positionally, from the end of the uninitialized list.
            // There must be at least as many uninitialized ontology links as UI links, or
            // elementAt(-1) throws.
            onto_link = (link) emptyLinks.elementAt(emptyLinkIndex);
            onto_link.initialize(onto_port1, onto_port2);
            emptyLinks.remove(emptyLinkIndex);
            emptyLinkIndex--;

            if (onto_link != null) {
                // The owning bundle is found through link → port → interface → service element.
                // This chain is why ports must be initialized before this method runs.
                service_element s1 = onto_link.GetLink_startsAt_port().GetPort_isPartOf_Interface()
                        .GetInterface_isPartOf_se();
                service_element s2 = onto_link.GetLink_terminatesAt_port().GetPort_isPartOf_Interface()
                        .GetInterface_isPartOf_se();
                // When s1.directSiblingOfBundle(s2) holds, s2 is cast to service_bundle and takes
                // the link, and the same applies the other way round. Otherwise the first bundle
                // for which both ends report directSiblingOfBundle takes it. If no bundle matches,
                // the link belongs to none.
                if (s1.directSiblingOfBundle(s2)) {
                    ((service_bundle) s2).putSb_hasA_link(onto_link);
                    onto_link.putLink_belongsTo_sb(s2);
                } else if (s2.directSiblingOfBundle(s1)) {
                    ((service_bundle) s1).putSb_hasA_link(onto_link);
                    onto_link.putLink_belongsTo_sb(s1);
                } else {
                    service_element s = null;
                    for (it = getOntoServices().iterator(); it.hasNext();) {
                        s = (service_element) it.next();
                        if ((s instanceof service_bundle) && (s1.directSiblingOfBundle(s))
                                && (s2.directSiblingOfBundle(s))) {
                            ((service_bundle) s).putSb_hasA_link(onto_link);
                            onto_link.putLink_belongsTo_sb(s);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a collection of registered UI links
     * 
     * @return Collection of registered UI links
     */
    private Collection getAllUILinks() {
        Collection allUILinks = new Vector();
        Object obj1 = null;

        for (Iterator iter = uiObjects.iterator(); iter.hasNext();) {
            obj1 = iter.next();
            if (obj1 instanceof ServiceLink)
                allUILinks.add(obj1);
        }

        return allUILinks;
    } // getAllUILinks

    /**
     * Extracts all properties that have a value from the parent object and maps them as RDF objects
     * 
     * @param propertiesParent
     *            An object whose properties are to be mapped
     * @return the Map object the conatins the properties as RDF objects
     */
    private Map extractProperties(E3Node propertiesParent) {
        // Only properties that have a value become ontology properties, each under a new generated
        // UID. Consumable properties of a Resource are also attached to the resource concept.
        PropertyTable properties = propertiesParent.getProperties();
        property new_obj = null;
        Property ui_prop = null;
        int tempUID = -1;

        for (int i = 0; i < properties.size(); i++) {
            ui_prop = properties.getPropertyAt(i);
            if (ui_prop.hasValue()) {
                new_obj = new property();

                tempUID = servDiagram.generateUID();
                new_obj.putConcept_hasA_UID("" + tempUID);
                new_obj.putURI(namespace, new_obj.getConcept_hasA_UID());
                mapObjects.put("" + tempUID, new_obj);
                servModel.putSm_hasA_concept(new_obj);
                new_obj.putConcept_isPartOf_sm(servModel);
                // The parent's design element must already be in mapObjects under the parent's E3
                // UID.
                new_obj.putProperty_describes_design_element(
                        (design_element) mapObjects.get(propertiesParent.getE3UID() + ""));

                // The UI property's UID is overwritten with the generated one, so
                // initializeProperties and getUiObjectWithID can match it to this ontology
                // property.
                ui_prop.setE3UID(tempUID);
                uiObjects.add(ui_prop);

                if (propertiesParent instanceof Resource && ui_prop.isConsumable()) {
                    ((resource) mapObjects.get(propertiesParent.getE3UID() + ""))
                            .putResource_hasConsumableProperty(new_obj);
                }

            }
        }
        return mapObjects;
    }

    /**
     * Helper method that maps UI concept name to ontology concept name
     * 
     * @param uiConceptName
     *            the name of the UI class that is to be translated to ontology class name
     * @return the name of the ontology class that corresponds to the UI concept name stated in parameters
     */
    private String getOntologyConceptName(String uiConceptName) {

        if (uiConceptName.equals("Function"))
            return "function";
        else if (uiConceptName.equals("Property"))
            return "property";
        else if (uiConceptName.equals("Resource"))
            return "resource";
        else if (uiConceptName.equals("ServiceLink"))
            return "link";
        else if (uiConceptName.equals("ServicePort"))
            return "port";
        else
            return null;
    }

    /**
     * Extracts the UI concept name from the -- potentially more deeply nested -- class name of the concept in the
     * following format .*?(Function)$ etc.
     * 
     * @param conceptName
     *            the full class name of the UI object
     * @return the UI class name of the UI object
     */
    private String chopClassName(String conceptName) {
        // Order is irrelevant here, since "ServiceInterface", "ServiceLink" and "ServicePort" do
        // not end in "Service". Names matching none of the endings return null.
        if (conceptName.endsWith("Function"))
            return "Function";
        if (conceptName.endsWith("Property"))
            return "Property";
        if (conceptName.endsWith("Resource"))
            return "Resource";
        if (conceptName.endsWith("Service"))
            return "Service";
        if (conceptName.endsWith("ServiceInterface"))
            return "ServiceInterface";
        if (conceptName.endsWith("ServiceLink"))
            return "ServiceLink";
        if (conceptName.endsWith("ServicePort"))
            return "ServicePort";
        else
            return null;
    }

    /**
     * Stores the entire exported RDF in the form of tree into a file
     * 
     * @param filename
     *            The name of the file in which the RDF will be stored
     * @throws IOException
     *             Throws IOException if there was an error during the export phase.
     */
    public void storeRDF(String filename) throws IOException, UnsupportedOperationException, Exception {

        Map mapPackage2Namespace = new HashMap();
        // Classes in the ontology package are written under the offering namespace, not the
        // per-file domain namespace used for instance URIs.
        mapPackage2Namespace.put("nl.vu.cs.gordijn.services.offering.ontology",
                "http://ontology.example/service/offering#");

        RDFExport rdfExport = new RDFExport("http://ontology.example/service/offering#", mapPackage2Namespace);

        try {
            // A null map, from a skipped init(), writes no file and raises no error.
            if (mapObjects != null) {
                // first argument is a collection of all RDF objects that need to be exported
                // second argument is the file where the RDF will be saved
                rdfExport.exportObjects(mapObjects.values(), filename);
            }
        } catch (Exception x) {
            throw x;
        }
    }

    /**
     * Stores the exported indexed error log into a file.
     * 
     * @param s
     *            The contents of the error log in the form of string buffer
     * @throws IOException
     *             Throws IO exception if there was an error during the export phase.
     */
    private void storeLogFile(StringBuffer s, String filename) throws IOException {
        // write log to file if there is some value in it
        if (s.length() > 0) {
            final File logFile = new File(filename);
            Writer output = null;
            try {
                output = new BufferedWriter(new FileWriter(logFile));
                output.write(s.toString());
            } finally {
                if (output != null)
                    output.close();
            }
        }
    }

    /**
     * Utility function that returns a collection of functions as ontology objects
     * 
     * @return the Collection of functions as ontology objects
     */
    public Collection getOntoFunctions() {
        Collection functions = new Vector();
        concept onto_obj = null;
        Iterator it = mapObjects.values().iterator();
        while (it.hasNext()) {
            onto_obj = (concept) it.next();
            if (onto_obj instanceof function)
                functions.add(onto_obj);

        }

        return functions;
    } // getOntoFunctions

    /**
     * Utility function that returns an ontology function whose name is not valid
     * 
     * @return the first function without a valid name, or null if there is none
     */
    public function getEmptyOntoFunction() {
        concept onto_obj = null;
        // The search returns the first function in map value order whose name is not valid. That
        // order is not fixed by a HashMap.
        Iterator it = mapObjects.values().iterator();
        while (it.hasNext()) {
            onto_obj = (concept) it.next();
            if (onto_obj instanceof function)
                System.out.println("function's name is: " + ((function) onto_obj).getFunction_hasA_name());

            if ((onto_obj instanceof function) && (!((function) onto_obj).nameIsValid())) {
                return (function) onto_obj;
            }
        }

        return null;
    } // getEmptyOntoFunction

    /**
     * Utility function that returns a collection of services as ontology objects
     * 
     * @return the collection of ontological services
     */
    public Collection getOntoServices() {
        Collection elements = new Vector();
        concept onto_obj = null;
        Iterator it = mapObjects.values().iterator();
        while (it.hasNext()) {
            onto_obj = (concept) it.next();
            if (onto_obj instanceof service_element)
                elements.add(onto_obj);
        }

        return elements;
    } // getOntoServices

    /*
     * Returns the UI object with the given uid int Property and E3Node lists of uiObjects
     */

    private Object getUiObjectWithID(int id) {
        Object obj = null;

        // Properties are matched by the UID assigned in extractProperties. The first match in
        // uiObjects wins.
        for (Iterator it = uiObjects.iterator(); it.hasNext();) {
            obj = it.next();
            if (obj instanceof Property) {
                if (((Property) obj).getE3UID() == id)
                    return obj;
            } else if (obj instanceof E3Node) {
                if (((E3Node) obj).getE3UID() == id)
                    return obj;
            }
        }

        return null;
    }
}
