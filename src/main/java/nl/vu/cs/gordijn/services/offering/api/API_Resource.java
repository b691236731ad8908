/*
 * Service-object contract for a resource: a name, a type, composable and consumable flags, and raw
 * collections of consumable properties and related service ports, with addRelatedPort and
 * addProperty taking a port and a property.
 */
package nl.vu.cs.gordijn.services.offering.api;

import java.util.Collection;

public interface API_Resource extends API_ServiceObject {
    String getName();
    void setName(String _name);
    String getType();
    void setType(String type);
    Collection getConsumableProperties();
	boolean isComposable();
	void setComposable(boolean value);
	boolean isConsumable();
	void setConsumable(boolean value);
    Collection getRelatedServicePorts();
    void addRelatedPort(API_ServicePort port);
    void addProperty(API_Property property);
}
