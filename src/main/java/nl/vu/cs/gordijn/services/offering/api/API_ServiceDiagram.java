/*
 * A named service object that holds other service objects, added with addObject and fetched by an
 * int index.
 */
package nl.vu.cs.gordijn.services.offering.api;

public interface API_ServiceDiagram extends API_ServiceObject {
    String getName();
    void setName(String name);
    API_ServiceObject getObject(int i);
    void addObject(API_ServiceObject serviceObject);
}
