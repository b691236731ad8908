package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;
import java.util.Iterator;

public interface API_Diagram extends API_E3Object {
    /**
     * Objects are reached by their id rather than through a collection.
     */
    API_E3Object getObject(int id);
    void addObject(API_E3Object e3obj);
    Iterator getObjects();
    Collection getTopContainers();
    API_ModelConcept removeConcept(API_ModelConcept mc);
    void layout();
}
