package nl.vu.cs.gordijn.services.offering.ontology;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.editor.E3ParseException;
import nl.vu.cs.gordijn.services.offering.model.E3tor_model_concept;
import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.model.ServicePort;

/**
 * Interface of a service element made of its outward ports; input_interface does the same for
 * inward ports.
 */
public class outcome_interface extends service_interface
   implements java.io.Serializable {


    /**
     * Adds the outward ports of the diagram that belong to this interface's
     * service element to this interface.
     * @param m   maps port UIDs to their ontology port objects
     * @param sm  the service_offering model where you might find other ontology
     *            objects to be included in the corresponding ontology object
     */
    public void initialize(E3tor_model_concept uiConcept,
                           ServiceDiagram uiDiagram,
                           Map m,
                           service_model sm)
                           throws E3ParseException{

       // WE need to include only the relevant ports into this object.
       Collection portsUIoutward = new Vector();

       ServicePort tempobj = null;

       Iterator it = uiDiagram.getPorts().iterator();
       // Fill in the ports
       while (it.hasNext()) {
          tempobj = (ServicePort) it.next();
          // Keeps only outward ports; inward ports belong to input_interface.
          if (tempobj.isOutward()) {
             portsUIoutward.add(tempobj);
          }
       }

       // LOOP OVER OUTWARD PORTS -> TELL EACH PORT THAT IT IS A PART
       ServicePort ui_obj = null;
       port tempPort = null;
       it = portsUIoutward.iterator();
       while (it.hasNext()) {
          // Only ports whose grandparent Service has this interface's service element UID are
          // kept, so getInterface_isPartOf_se must be set before this runs.
          ui_obj = (ServicePort) it.next();

          // CONNECT PORTS OF THE PARENT SERVICE TO THIS SERVICE INTERFACE.
          if ( ((service_element)this.getInterface_isPartOf_se()).getConcept_hasA_UID().equals(""+((Service) ui_obj.getParent().getParent()).getE3UID()) ) {

             // Keys are UIDs turned into strings. A port missing from m gives null and throws
             // NullPointerException on the back-link below.
             tempPort = (port)m.get(""+ui_obj.getE3UID());

             // Records membership both ways: the interface lists the port and the port points back
             // to the interface.
             this.putInterface_consistsOf_port(tempPort);
             tempPort.putPort_isPartOf_Interface(this);
          }
       }
    }

    public final static Class[] KNOWN_SUBCLASSES = 
    {
    };


    public
    outcome_interface() {
       initPropertyStore();
    }

    private
    void initPropertyStore() {
       getPropertyStore();
    }


}
