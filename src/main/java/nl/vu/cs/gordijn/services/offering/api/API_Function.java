/*
 * Service-object contract for a function: two accessors return Service ends, one returns a name
 * string, and setLabel takes a service and a label.
 */
package nl.vu.cs.gordijn.services.offering.api;

import nl.vu.cs.gordijn.services.offering.model.Service;

public interface API_Function extends API_ServiceObject {
    Service function_startAt_se();
    Service function_endsAt_se();
    String function_hasA_name();

	void setLabel(API_Service a_service,String a_label);
}
