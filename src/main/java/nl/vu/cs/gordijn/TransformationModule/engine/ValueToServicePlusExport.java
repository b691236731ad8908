/*
 * Converts the selected value activities of an e3value diagram into objects of a service ontology
 * and writes them to an RDF file. doExportToService sets the diagram, calls init to build a fresh
 * service_model and object map, then runs doMapping and storeRDF. doMapping builds, for each
 * selected activity, a service element with its supplier, input and outcome interfaces, ports,
 * resources and default properties. Every created concept is registered in the model and stored in
 * mapObjects under its UID string, which is what storeRDF exports. The diagram must be set before
 * mapping, because suppliers, interfaces and properties without a source UID draw fresh ones from
 * it.
 */
package nl.vu.cs.gordijn.TransformationModule.engine;

import de.dfki.rdf.util.RDFExport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.TransformationModule.ontologies.service.elementary_service_element;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.input_interface;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.outcome_interface;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.port;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.property;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.resource;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.service_element;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.service_model;
import nl.vu.cs.gordijn.TransformationModule.ontologies.service.supplier;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_activity;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;

public final class ValueToServicePlusExport {
    
    /**
     * Source of fresh UIDs for concepts that have no e3value counterpart; it must be set before
     * doMapping runs.
     */
    private E3tor_diagram diagram;
    private service_model servModel = null;
    /**
     * UID string to concept; keys come from getE3UID() + "" or generated UIDs, so a later object
     * with the same key replaces an earlier one.
     */
    private Map mapObjects;
    /**
     * Base namespace for every concept URI, set by init from the export file name.
     */
    private String namespace;
    private String filename;
    /**
     * Grows by three properties for each new resource and is not cleared by init, so it keeps
     * entries from earlier exports on the same instance.
     */
    private Collection defaultProperties = new ArrayList();
        
    /**
     * Sets the namespace from the file name, so "shop" gives the namespace ".../domain/shop#",
     * then starts a new model and map for that namespace.
     */
    public void init(String file, String uid){
        filename = file;
        namespace = "http://ontology.example/service/offering/domain/" + filename + "#";
        makeOntologyMap(uid);        
    }
    
    /**
     * Replaces servModel and mapObjects, so objects from a previous export are dropped; the model
     * is named "model" plus the diagram UID (for example "model42") and lists itself as one of its
     * concepts.
     */
    private void makeOntologyMap(String uidDiagram){
        servModel = new service_model();        
        mapObjects = new HashMap();
        servModel.putConcept_hasA_UID(uidDiagram);
        servModel.putSm_hasA_name("model" + servModel.getConcept_hasA_UID());
        servModel.putURI(namespace, servModel.getConcept_hasA_UID());        
        servModel.putSm_hasA_concept(servModel);
        mapObjects.put(servModel.getConcept_hasA_UID(), servModel);        
    }    
    
    /**
     * The diagram is assigned before init and doMapping because later steps call
     * diagram.generateUID(); the returned value is just the export name passed in.
     */
    public String doExportToService(Collection activityUids, String exportName, Collection allJGOs, String uidDiagram, File temp, E3tor_diagram dia){              
        diagram = dia;
        System.out.println("Hallo");
        init(exportName, uidDiagram);
        System.out.println("geïnitialiseerd");
       
        // doMapping returns the same map it filled, so this reassignment keeps the map that init
        // created.
        mapObjects = doMapping(allJGOs, activityUids);
        System.out.println("Mapping gedaan");
        // The RDF is written to the temporary file's absolute path, not to a file named after
        // exportName.
        storeRDF(temp.getAbsolutePath());
      return exportName;
    }
        

    /**
     * Pairs every requested UID with every collected object, so the cost is the product of both
     * sizes; a UID with no matching activity produces nothing.
     */
    public Map doMapping(Collection allActivitiesJGOs, Collection UIDs){
        
                
        Iterator j = UIDs.iterator();
        while (j.hasNext()){
            String uidSelectedAcs = (String) j.next();
          

            Iterator i = allActivitiesJGOs.iterator();
            while (i.hasNext()) {
                Object obj = i.next();
                if (obj instanceof E3tor_value_activity) {
                    E3tor_value_activity va = (E3tor_value_activity) obj;
                    
                    // UIDs are compared as strings, so the activity's UID is turned into text
                    // before matching.
                    if (uidSelectedAcs.equals(va.getE3UID() + "")) { // Finding JGO UID
                     
                        elementary_service_element a = new elementary_service_element();
                        a.putConcept_hasA_UID(va.getE3UID() + "");
                        // Newlines in the activity name become spaces, so "Sell\ngoods" gives the
                        // group ID "UIDSell goods" and the name "Sell goods".
                        a.putSe_hasA_groupID("UID" + va.getE3Name().replace('\n', ' '));
                        a.putConcept_isPartOf_sm(servModel);
                        a.putSe_hasA_name(va.getE3Name().replace('\n',' '));
                        //Specialities
                        a.putSe_has_maxInstances("9999999");
                        // The maximum instance count and the supplier count of one are stored as
                        // strings.
                        a.putService_hasNumberOf_suppliers(Integer.toString(1));                      
                        // The supplier and the element point to each other, and the supplier may
                        // be shared with earlier activities of the same performer.
                        supplier el_supplier =  handleSupplier(va);
                        a.putElementary_se_is_supplied_by_supplier(el_supplier);
                        el_supplier.putSupplier_supplies_elementary_se(a);                   
                        // Both interfaces read the same value interfaces; the input side takes
                        // their in-ports and the outcome side their out-ports.
                        a.putSe_hasA_input_interface(getInputInterface(va, a));
                        a.putSe_hasA_outcome_interface(getOutcomeInterface(va, a));
                        
                        a.putURI(namespace, a.getConcept_hasA_UID());                 
                        servModel.putSm_hasA_concept(a);



                        // If a UID is listed twice, a second element is built and replaces the
                        // first in the map under the same key.
                        mapObjects.put(a.getConcept_hasA_UID(), a);


                    }
                }
            }
        }
        return mapObjects;
    }
    
    /**
     * Attaches every property collected in defaultProperties so far, not only those of one
     * resource; after two new resources that is six properties.
     */
    public elementary_service_element assignPropertiestoElServiceElement(elementary_service_element a){
        System.out.println("Properties aan el_se toevoegen");
        Iterator i = defaultProperties.iterator();
        while (i.hasNext()){
             a.putDesign_element_hasA_property((property)i.next());
        }
        return a;
    }
    
    /**
     * Returns one supplier per performer UID by looking it up in mapObjects first; a new supplier
     * is registered in the model and map before it is returned.
     */
    public supplier handleSupplier(E3tor_value_activity va){
        // The lookup casts whatever object is stored under the performer's UID to supplier.
        if (va.getPerformer() != null && mapObjects.containsKey(va.getPerformer().getE3UID() + "")){
            return (supplier) mapObjects.get(va.getPerformer().getE3UID() + "");
        } else {            
                supplier supplier = new supplier();
                String supplier_name = null;
                String supplierUID = null;
                if (va.getPerformer() != null){
                    supplier_name = va.getPerformer().getE3Name().replace('\n',' ');
                    supplierUID = va.getPerformer().getE3UID() + "";               
                    supplier.putSupplier_hasA_name(supplier_name);
                    supplier.putConcept_hasA_UID(supplierUID);
                } else {
                    // No performer: the supplier gets a fresh UID and no name
                    supplierUID = diagram.generateUID() + "";
                    supplier.putConcept_hasA_UID(supplierUID);
                    supplier_name = "";
                }

                supplier.putConcept_isPartOf_sm(servModel);
                supplier.putURI(namespace, supplier.getConcept_hasA_UID());                 
                servModel.putSm_hasA_concept(supplier);

                
                // Storing the supplier here lets the next activity with the same performer find it
                // through the check above.
                mapObjects.put(supplier.getConcept_hasA_UID(), supplier);
                
                return supplier;
        }        
    }
    
    
    /**
     * Creates three string properties, Quality, Productivity and State, each with a fresh UID,
     * empty value and unit and not comparable, and attaches them to the resource, the shared
     * defaultProperties list, the model and the map.
     */
    public resource handleDefaultProperties(resource r){
        System.out.println("Propertiess aanmaken");
        property quality = new property();
        quality.putProperty_hasA_name("Quality");
        quality.putProperty_isComparable("false");
        
        quality.putConcept_hasA_UID(Integer.toString(diagram.generateUID()));
        quality.putConcept_isPartOf_sm(servModel);
        quality.putProperty_hasA_value("");
        quality.putProperty_hasA_unit("");
        quality.putProperty_hasA_value("");
        quality.putProperty_hasA_ValueType("STRING");   
        // Adding to defaultProperties is what lets assignPropertiestoElServiceElement reuse these
        // properties later.
        defaultProperties.add(quality);
	r.putDesign_element_hasA_property(quality);
        quality.putURI(namespace, quality.getConcept_hasA_UID());
        servModel.putSm_hasA_concept(quality);        
        mapObjects.put(quality.getConcept_hasA_UID(), quality);
        
        property productivity = new property();
        productivity.putConcept_hasA_UID(Integer.toString(diagram.generateUID()));
        productivity.putConcept_isPartOf_sm(servModel);
        productivity.putProperty_hasA_name("Productivity");        
        productivity.putProperty_isComparable("false");
        productivity.putProperty_hasA_value("");
        productivity.putProperty_hasA_unit("");
        productivity.putProperty_hasA_value("");
        productivity.putProperty_hasA_ValueType("STRING");    
        defaultProperties.add(productivity);
	r.putDesign_element_hasA_property(productivity);        
        productivity.putURI(namespace, productivity.getConcept_hasA_UID());
        servModel.putSm_hasA_concept(productivity);        
        mapObjects.put(productivity.getConcept_hasA_UID(), productivity);
        
        property state = new property();
        state.putProperty_hasA_name("State");
        state.putConcept_hasA_UID(Integer.toString(diagram.generateUID()));
        state.putConcept_isPartOf_sm(servModel);
        state.putProperty_isComparable("false");
        state.putProperty_hasA_value("");
        state.putProperty_hasA_unit("");
        state.putProperty_hasA_value("");
        state.putProperty_hasA_ValueType("STRING");  
        defaultProperties.add(state);
	r.putDesign_element_hasA_property(state);        
        state.putURI(namespace, state.getConcept_hasA_UID());
        servModel.putSm_hasA_concept(state);        
        mapObjects.put(state.getConcept_hasA_UID(), state);
        
        
        
        return r;
    }
    
    /**
     * Keeps one resource per value object UID: the first port that carries the object creates it
     * with its default properties, and later ports are linked to that same resource in both
     * directions.
     */
    public void handleResource(port port1, E3tor_value_object v_object){
       // The key is the value object's UID string, the same kind of key used for ports and
       // activities.
       if (!mapObjects.containsKey(v_object.getE3UID() + "")){
                   resource r = new resource();
                   r.putResource_isRelatedTo_port(port1);
                   r.putConcept_isPartOf_sm(servModel);
                   r.putResource_hasA_name(v_object.getE3Name());
                  
                   r.putConcept_hasA_UID(v_object.getE3UID() + "");
                   //Specialities resource
                   r.putResource_hasA_type("Physical Good");
                   r.putResource_isComposable("FALSE");
                   r.putResource_isConsumable("FALSE");
                   r = handleDefaultProperties(r);

                   //Resource as a port attribute
                   port1.putPort_requires_resource(r);
                                  
                   r.putURI(namespace, r.getConcept_hasA_UID());
                   servModel.putSm_hasA_concept(r);
                  
                   mapObjects.put(r.getConcept_hasA_UID(), r);
       } else {
           // A repeated value object receives no further default properties, so each resource
           // carries exactly three.
           resource repeating_resource = (resource)mapObjects.get(v_object.getE3UID() + "");
          
           repeating_resource.putResource_isRelatedTo_port(port1);
           //add for new relation with same object
           port1.putPort_requires_resource(repeating_resource);
       }
    }
    
    /**
     * Builds a single input interface for the activity from the in-ports of all its value
     * interfaces, creating one port per value port and registering each port and the interface in
     * the model and map.
     */
    public input_interface getInputInterface(E3tor_value_activity va, service_element se){
        Collection vi = va.getValueInterfaces();
        input_interface i = new input_interface();
        i.putInterface_isPartOf_se(se);
        System.out.println("## Collection input Interfaces size: " + vi.size());
        if (vi.size() != 0){
            Iterator v = vi.iterator();            
            while(v.hasNext()){
                E3tor_value_interface in = (E3tor_value_interface) v.next();
                //Interface Concept attributes

                i.putConcept_hasA_UID(in.getE3UID() + "");

                // Its UID is overwritten on each pass, so the last value interface in iteration
                // order decides it; with UIDs 10 then 20 the interface ends up with 20.
                Collection ports = in.getInPorts();
                Iterator p = ports.iterator();
                while (p.hasNext()){                    
                    E3tor_value_port vp = (E3tor_value_port)p.next();   
                    //Set the usual stuff
                    port port1 = new port();
                    port1.putConcept_hasA_UID(vp.getE3UID() + "");
                    port1.putConcept_isPartOf_sm(servModel);
                    
                    //Port as interface attribute
                    port1.putPort_isPartOf_Interface(i);
                    i.putInterface_consistsOf_port(port1);
                    
                    E3tor_value_object v_object = vp.getValue_object();

                    if (v_object == null)
                        System.out.println("Value Object == null!");


                    
                    // A port with no value object is still created and registered, only without a
                    // resource.
                    if (v_object != null){
                       // Store this port in the resource
                       handleResource(port1, v_object);
                    }



                     port1.putURI(namespace, port1.getConcept_hasA_UID());
                     servModel.putSm_hasA_concept(port1);
                     // Ports are keyed by the value port's UID, so a port reached from two value
                     // interfaces is stored once, the later one winning.
                     mapObjects.put(port1.getConcept_hasA_UID(), port1);
                }                
            }          
        } else {
                    // An activity without value interfaces gets a freshly generated UID instead.
                    i.putConcept_hasA_UID(diagram.generateUID() + "");
            }         
       
        // The URI is built only now, after the UID is final, so it matches the key used in the
        // map.
        i.putConcept_isPartOf_sm(servModel);
        i.putURI(namespace, i.getConcept_hasA_UID());        
        servModel.putSm_hasA_concept(i);
        mapObjects.put(i.getConcept_hasA_UID(), i);        
        
        return i;
        
    }
    
    /**
     * Mirrors getInputInterface with out-ports, but the interface always receives a generated UID
     * instead of a value interface UID.
     */
    public outcome_interface getOutcomeInterface(E3tor_value_activity va, service_element se){  
        outcome_interface out = new outcome_interface();
        out.putInterface_isPartOf_se(se);
        Collection vi = va.getValueInterfaces();
        System.out.println("## Collection outcome Interfaces size: " + vi.size());
        if (vi.size() != 0){
            Iterator v = vi.iterator();            
            while(v.hasNext()){
                E3tor_value_interface in = (E3tor_value_interface) v.next();
                
                // Only outgoing ports are read here; incoming ones were handled by
                // getInputInterface.
                Collection ports = in.getOutPorts();
                Iterator p = ports.iterator();
                while (p.hasNext()){                                  
                    E3tor_value_port vp = (E3tor_value_port)p.next();                    
                    //Set the Concept attributes
                    port port1 = new port();
                    port1.putConcept_hasA_UID(vp.getE3UID() + "");
                    port1.putConcept_isPartOf_sm(servModel);
                    
                    //Port as interface attribute
                    port1.putPort_isPartOf_Interface(out);
                    out.putInterface_consistsOf_port(port1);
                    
                    
                    E3tor_value_object v_object = vp.getValue_object();
                    if (v_object == null)
                        System.out.println("Value Object == null!");
                    
                    if (v_object != null){
                         // Store this port in the resource
                         handleResource(port1, v_object);
                    }
                
                     port1.putURI(namespace, port1.getConcept_hasA_UID());
                     servModel.putSm_hasA_concept(port1);
                     mapObjects.put(port1.getConcept_hasA_UID(), port1);
                }
            }
        }
                    // A generated UID keeps this interface from taking the value interface UID
                    // that the input interface may use, so the two do not share that key in
                    // mapObjects.
                    String newUID = Integer.toString(diagram.generateUID());                
                    out.putConcept_hasA_UID(newUID);

        //Concept attributes        
        out.putConcept_isPartOf_sm(servModel);                
        out.putURI(namespace, out.getConcept_hasA_UID());  
        servModel.putSm_hasA_concept(out);
                
        mapObjects.put(out.getConcept_hasA_UID(), out);
        return out;
    }
    
    
    /**
     * Exports every value of mapObjects through RDFExport, with the offering namespace as default
     * and one package mapped to it.
     */
    public void storeRDF(String fileName){
        Map mapPackage2Namespace = new HashMap();
        mapPackage2Namespace.put("gordijn.services.offering.ontology", "http://ontology.example/service/offering#");
        RDFExport rdfExport = new RDFExport("http://ontology.example/service/offering#", mapPackage2Namespace);
        
        // When no mapping has run, mapObjects is still null and no file is written.
        if (mapObjects != null) {
            rdfExport.exportObjects(mapObjects.values(), fileName);
            System.out.println("RDF-File van geselecteerde activities is gemaakt");
        }
    }
}
