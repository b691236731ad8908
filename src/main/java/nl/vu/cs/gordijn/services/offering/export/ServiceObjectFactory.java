/*
 * Creates empty service-model objects and hands them back under their API interfaces. Services and
 * resources are first initialized as usual and then stripped: the service loses the ports listed
 * on its input and outcome interfaces, and the resource loses its properties, so callers fill them
 * in themselves. Links are made by the diagram that owns the source port, so both ports must
 * already be ServicePorts placed in a ServiceDiagram.
 */
package nl.vu.cs.gordijn.services.offering.export;

import com.elvivan.jgo.JGoObject;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Iterator;

import nl.vu.cs.gordijn.services.offering.api.API_Property;
import nl.vu.cs.gordijn.services.offering.api.API_Resource;
import nl.vu.cs.gordijn.services.offering.api.API_Service;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceLink;
import nl.vu.cs.gordijn.services.offering.api.API_ServicePort;
import nl.vu.cs.gordijn.services.offering.model.Property;
import nl.vu.cs.gordijn.services.offering.model.PropertyTable;
import nl.vu.cs.gordijn.services.offering.model.Resource;
import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.model.ServiceInterface;
import nl.vu.cs.gordijn.services.offering.model.ServicePort;

/**
 * Factory for the objects of a service model.
 */

public final class ServiceObjectFactory {
    /**
     * Creates an empty diagram.
     */
    public final API_ServiceDiagram createDiagram() {
        return new ServiceDiagram();
    }

    /**
     * Instantiates a service.
     */
    public final API_Service createService() {
        Service s = new Service();
        // Places the service at the origin with a 90 by 90 size before its interfaces are read.
        s.initialize(new Point(0,0), new Dimension(90,90));

        ServiceInterface input = (ServiceInterface) s.getInputInterface();
        ServiceInterface outcome = (ServiceInterface) s.getOutputInterface();

        // Removes from the input interface each JGoObject returned by its service-port list; the
        // outcome interface gets the same treatment below.
        Iterator iter = input.getServicePorts().iterator();
        while (iter.hasNext()) {
            input.removeObject((JGoObject)iter.next());
        }
        iter = outcome.getServicePorts().iterator();
        while (iter.hasNext()) {
            outcome.removeObject((JGoObject)iter.next());
        }
        // Lays out both interfaces again once the removals are done.
        input.layoutChildren(null);
        outcome.layoutChildren(null);

        return s;
    }

    /**
     * Instantiates a resource.
     */
    public final API_Resource createResource() {
        Resource r = new Resource();
        r.initialize();
        PropertyTable propTable = r.getProperties();
        // The size is read once because each remove(0) shrinks the table; with 3 properties the
        // loop removes index 0 three times and leaves the table empty.
        int size = propTable.size();
        for (int i=0; i<size; i++) {
            propTable.remove(0);
        }
        return r;
    }

    /**
     * Instantiates a Property.
     */
    public final API_Property createProperty() {
        return new Property();
    }

    /**
     * Instantiates a ServiceLink
     */
    public final API_ServiceLink createServiceLink(API_ServicePort from, API_ServicePort to) {
        // The link is built by the diagram that holds the source port, so the from port must be a
        // ServicePort whose document is a ServiceDiagram, or the casts fail.
        ServicePort e3port = (ServicePort) from;
        ServiceDiagram diagram = (ServiceDiagram) e3port.getDocument();
        return diagram.newLink((ServicePort)from, (ServicePort) to);
    }
}
