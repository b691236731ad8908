/*
 * A connection from a start port to a terminating port, also exposing an API_Service bundle.
 */
package nl.vu.cs.gordijn.services.offering.api;

public interface API_ServiceLink extends API_ServiceObject {
    API_ServicePort getStartPort();
    API_ServicePort getTerminatingPort();
    API_Service getServiceBundle();
}
