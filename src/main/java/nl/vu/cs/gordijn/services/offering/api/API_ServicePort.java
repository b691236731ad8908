/*
 * A port on a service interface: it holds a settable required API_Resource, reports its interface,
 * and returns two raw collections of connected links, first and second.
 */
package nl.vu.cs.gordijn.services.offering.api;

import java.util.Collection;

public interface API_ServicePort extends API_ServiceObject {
    API_Resource getRequiredResource();
	void setRequiredResource(API_Resource resource);
    Collection getFirstConnectedLinks();
    Collection getSecondConnectedLinks();
    API_ServiceInterface getServiceInterface();
}
