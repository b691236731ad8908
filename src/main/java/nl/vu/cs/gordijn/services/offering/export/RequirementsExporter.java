package nl.vu.cs.gordijn.services.offering.export;

import de.dfki.rdf.util.RDFExport;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.editor.E3ParseException;
import nl.vu.cs.gordijn.services.offering.model.BundlingRequirement;
import nl.vu.cs.gordijn.services.offering.model.Property;
import nl.vu.cs.gordijn.services.offering.model.Requirement;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.ontology.bundling_requirement;
import nl.vu.cs.gordijn.services.offering.ontology.concept;
import nl.vu.cs.gordijn.services.offering.ontology.elementary_req_expression;
import nl.vu.cs.gordijn.services.offering.ontology.input_interface;
import nl.vu.cs.gordijn.services.offering.ontology.outcome_interface;
import nl.vu.cs.gordijn.services.offering.ontology.port;
import nl.vu.cs.gordijn.services.offering.ontology.property;
import nl.vu.cs.gordijn.services.offering.ontology.resource;
import nl.vu.cs.gordijn.services.offering.ontology.service_bundle;
import nl.vu.cs.gordijn.services.offering.ontology.service_model;

/**
 * This class exports the service configuration requirements to an RDF file.<br>
 *
 */
public class RequirementsExporter {
  /**
   * Use in this order: construct, then init(filename), then storeRDF(filename). Only init builds
   * the ontology objects, so storeRDF on its own writes nothing.
   */
  private BundlingRequirement reqs;
  private Map mapObjects;    // Maps UIDs to their ontology objects
  private Collection uiObjects = null;
  private service_model servModel = null; // used to avoid having to search deeply to find related objects
  private ServiceDiagram servDiagram = null; // used to generate UID numbers for conceptes that are not related to E3 modeling data
  private service_bundle bundle = null;
  private Collection relatedUI_Resources = null;
  private Collection relatedOnto_Resources = null;
  private String namespace;


  /**
   * Saves some relevant classes in the proper class variables.
   * @param reqs reference to the service configuration requirements presented in the GUI.
   * @throws nl.vu.cs.gordijn.services.offering.editor.E3ParseException
   */
  public RequirementsExporter(BundlingRequirement reqs) throws E3ParseException {

    this.reqs = reqs;
    servDiagram = (ServiceDiagram)reqs.getParent();
    // mapObjects stays null until init() runs. The null check in storeRDF relies on this.
    mapObjects = null;
    uiObjects = new Vector();
    relatedUI_Resources = new Vector();
    relatedOnto_Resources = new Vector();
  }
  /**
   * This method initializes the namespace variable.
   * @param filename the filename to use in the URI.
   * @throws nl.vu.cs.gordijn.services.offering.editor.E3ParseException
   */
  public void init (String filename) throws E3ParseException {
    namespace = "http://www.cs.vu.nl/~ziv/service/offering/requirements/"+filename+"#";
    // namespace must be assigned before this call, because every putURI in makeOntologyMap and the
    // methods it calls reads it.
    mapObjects = makeOntologyMap();
  }

  /**
   * Exports the RDF to the given file.
   * @throws java.io.IOException
   * @throws java.lang.UnsupportedOperationException
   */
  public void storeRDF(String filename) throws  IOException, UnsupportedOperationException, Exception{
    Map mapPackage2Namespace = new HashMap();
    mapPackage2Namespace.put("nl.vu.cs.gordijn.services.offering.ontology", "http://www.cs.vu.nl/~ziv/service/offering#");


    // make exporter
    RDFExport rdfExport = new RDFExport("http://www.cs.vu.nl/~ziv/service/offering#",mapPackage2Namespace);

    try{
      // If init was never called, mapObjects is null and no file is written, with no error raised.
      if (mapObjects != null) {
        rdfExport.exportObjects(mapObjects.values(),filename);
      }
    }
    catch (Exception x){
      System.out.println("RequirementsExporter.java - Exception: "+x.getMessage());
      throw x;
    }

  }


  /**
   * This method maps all the requirement objects from the UI to objects in the E3Ontology.
   * @return a Map of UID -> Ontology-Objects
   * @throws nl.vu.cs.gordijn.services.offering.editor.E3ParseException
   */
  private Map makeOntologyMap() throws E3ParseException{

    // Make a model and name it based on its UID
    servModel = new service_model();
    // The model is not put into mapObjects. Its name is "model" plus its UID, so UID 12 gives
    // "model12".
    servModel.putConcept_hasA_UID(((servDiagram.generateUID())+""));
    servModel.putSm_hasA_name("model"+servModel.getConcept_hasA_UID());
    servModel.putURI(namespace, servModel.getConcept_hasA_UID());

    // This map must exist before createEmptyBundle, which puts the interfaces and the bundle into
    // it.
    mapObjects = new HashMap();

    // Make a new Empty bundle (instead of a service)
    // Add the bundle to the Map, in case that everything goes according to plan.
    bundle = createEmptyBundle();

    // An E3ParseException propagates. Any other exception is wrapped in a RuntimeException and
    // thrown, so init fails instead of leaving a partly filled map.
    try{
      //traverse all the requirements, filling the fields with appropriate items.
      mapObjects = traverseReqs();
    }catch (E3ParseException e){
      throw e;
    }catch(IOException e){
      throw new RuntimeException(e);
    }
    catch(Exception e){
      e.printStackTrace();
      throw new RuntimeException(e);
    }


    return mapObjects;
  }//makeOntologyMap
  /**
   * Creates an empty bundle (yet with some input/outcome interface).
   */
  private service_bundle createEmptyBundle() {

    bundle = new service_bundle();

    // The interfaces are created first because bundle.initializeEmpty takes them. The UIDs are
    // generated in the order input, outcome, bundle.
    input_interface in = new input_interface();
    in.initializeEmpty(servDiagram.generateUID()+"", servModel);
    mapObjects.put(in.getConcept_hasA_UID(), in);
    in.putURI(namespace, in.getConcept_hasA_UID());

    outcome_interface out= new outcome_interface();
    out.initializeEmpty(servDiagram.generateUID()+"", servModel);
    mapObjects.put(out.getConcept_hasA_UID(),out);
    out.putURI(namespace, out.getConcept_hasA_UID());

    bundle.initializeEmpty(servDiagram.generateUID()+"", servModel,in, out);
    mapObjects.put(bundle.getConcept_hasA_UID(),bundle);
    bundle.putURI(namespace, bundle.getConcept_hasA_UID());
    // The maximum instance count is stored as the string "9999999".
    bundle.putSe_has_maxInstances("9999999");
    return bundle;
  }

  /**
   * Traverses all the reqs in the list, and extract the appropriate information for the E3ontology.
   * @throws java.io.IOException
   * @throws java.lang.UnsupportedOperationException
   */
  private Map traverseReqs() throws  java.io.IOException,java.lang.UnsupportedOperationException,  E3ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException {
    Requirement ui_req = null;
    concept new_obj = null;
    boolean saveObj = true;
    // One bundling_requirement is made per export, and every elementary expression refers to it.
    // With an empty list the map holds only the two interfaces, the bundle and this object.
    bundling_requirement br= new bundling_requirement();
    br.initializeEmpty(servDiagram.generateUID()+"", servModel);
    mapObjects.put(br.getConcept_hasA_UID(), br);
    br.putURI (namespace,br.getConcept_hasA_UID());

    for (int i=0; i<reqs.size(); i++) {
      ui_req = (Requirement)reqs.getElementAt(i);
      resource onto_resource = null;
      port port1 = null;
      //////////////////////////////////////////////////////////////////
      //  check whether this resource was used already, if so use it  //
      //////////////////////////////////////////////////////////////////
      if(!relatedUI_Resources.contains(ui_req.getResource())){
        relatedUI_Resources.add(ui_req.getResource());
        // There was no resource mapped to yet, add this one
        onto_resource = new resource();
        // The UID is "ReqResource" plus the resource's E3UID, so E3UID 7 gives "ReqResource7".
        onto_resource.initializeEmpty("ReqResource"+ui_req.getResource().getE3UID(), servModel);
        onto_resource.initialize(ui_req.getResource().getE3Name(), ui_req.getResource().getAttribute(), ui_req.getResource().isComposable(), ui_req.getResource().isConsumable());
        mapObjects.put(onto_resource.getConcept_hasA_UID(),onto_resource);
        onto_resource.putURI(namespace, onto_resource.getConcept_hasA_UID());
        relatedOnto_Resources.add(onto_resource)  ;
      }else{ // the resource was mapped before, fetch it from the model.

        onto_resource = (resource)servModel.fetchConcept("ReqResource"+ui_req.getResource().getE3UID());
      }

      if(onto_resource==null)  System.out.println("RequirementsExporter.traverseReqs:onto_resource is NULL");

      //////////////////////////////////////
      //  and also use the ports          //
      //////////////////////////////////////
      // make port of the right type
      port1 = new port();
      // create the port
      port1.initializeEmpty(servDiagram.generateUID()+"", servModel);
      ////////////////////////////////////////////////////////////////
      port1.putPort_requires_resource(onto_resource);

      // add the port to the resource
      onto_resource.putResource_isRelatedTo_port(port1);
      //add the port to the Map of UID-objects
      mapObjects.put(port1.getConcept_hasA_UID(), port1);
      port1.putURI(namespace, port1.getConcept_hasA_UID());

      //link it to the appropriate input/outcome interface
      if (ui_req.isServiceInput())   {
        port1.putPort_isPartOf_Interface(bundle.GetSe_hasA_input_interface());
        bundle.GetSe_hasA_input_interface().putInterface_consistsOf_port(port1);
      }else{
        port1.putPort_isPartOf_Interface(bundle.GetSe_hasA_outcome_interface());
        bundle.GetSe_hasA_outcome_interface().putInterface_consistsOf_port(port1);

      }
      ////////////////////////////////////////
      // Fill the elementaryRequirements    //
      ////////////////////////////////////////

      Vector properties = ui_req.extractUIProperties(servDiagram); // get all properties from the UI
      Vector eREtemp  = new Vector(); // to keep them for later reference
      Vector propNamesInstantiated = new Vector(); // names of the instantiated properties
      // traverse all the properties in the UI
      for (int propIndex=0; propIndex<properties.size(); propIndex++){
        Property ui_prop = (Property)properties.elementAt(propIndex);
        // create a new elementary requirements
        elementary_req_expression eRE = new elementary_req_expression();
        eRE.initializeEmpty(servDiagram.generateUID()+"",servModel);

        // create the corresponding Property
        property onto_prop = new property();
        // The property reuses the UI property's E3UID instead of a generated one. A second
        // property with the same UID replaces the earlier map entry.
        onto_prop.initializeEmpty(ui_prop.getE3UID()+"", servModel);
        // The property is handed eRE before eRE is initialized, and eRE is then given the
        // property. Both objects must therefore exist before either is initialized.
        onto_prop.initialize(ui_prop.getName(), ui_prop.getValue(), ui_prop.getUnit(), "", onto_resource, ui_prop.isComparable(), eRE, ui_prop.isConsumable());

        // initialize the eRE with its corresponding fields... (br, resource=port-level, property and requirement)
        eRE.initialize(br,onto_resource,onto_prop,ui_prop.getRequirement());
        mapObjects.put(onto_prop.getConcept_hasA_UID(),onto_prop);
        onto_prop.putURI(namespace, onto_prop.getConcept_hasA_UID());
        mapObjects.put(eRE.getConcept_hasA_UID(),eRE);
        eRE.putURI(namespace, eRE.getConcept_hasA_UID());

        ////////////////////////////////////////
        // make lists for the Bundling req.   //
        ////////////////////////////////////////
        // For the property-name-list  (justification)
        propNamesInstantiated.add(propNamesInstantiated.size(), onto_prop.getProperty_hasA_name());
        // for the eREs list           (underlying)
        eREtemp.add(eREtemp.size(), eRE);
      }//for

    }//for
    return mapObjects;
  }
}//class
