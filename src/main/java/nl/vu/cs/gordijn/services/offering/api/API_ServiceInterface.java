/*
 * One side of a service: raw collection of ports, owning service, input or output flags, and
 * addPort returning an API_ServicePort.
 */
package nl.vu.cs.gordijn.services.offering.api;

import java.util.Collection;

public interface API_ServiceInterface extends API_ServiceObject {
    Collection getServicePorts();
    API_Service getServiceElement();
	boolean isInputInterface();
	boolean isOutputInterface();
	API_ServicePort addPort();
}
