/*
 * Service-object contract for a service: input and output API_ServiceInterface objects, a name,
 * group ID, supplier and an int instance limit, plus raw collections of functions, bundles,
 * properties and included services. isComposite reports compositeness, and addService accepts
 * another API_Service.
 */
package nl.vu.cs.gordijn.services.offering.api;

import java.util.Collection;

public interface API_Service extends API_ServiceObject {
	String getGroupID();
	void setGroupID(String value);
    API_ServiceInterface getInputInterface();
    String getName();
    void setName(String name);
    API_ServiceInterface getOutputInterface();
    int getMaxInstances();
	void setMaxInstances(int max);
    Collection getFunctions();
	Collection getServiceBundles();
    Collection getServiceProperties();
	boolean isComposite();
    Collection getIncludedServices();
    void addService(API_Service service);
	String getSupplier();
	void setSupplier(String value);
	
}
