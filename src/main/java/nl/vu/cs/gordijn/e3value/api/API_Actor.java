/*
 * Declares what an actor adds to a plain container: a composite flag, its value activities and
 * underlying value interfaces, and a merge check against a diagram.
 */
package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;
import java.util.Map;

/**
 * Composite actors gather their underlying containers through addAbstractContainer.
 */
public interface API_Actor extends API_AbstractContainer {
	boolean isComposite();
    Collection getValueActivities();
    Collection getUnderlyingValueInterfaces();
    Collection getDirectUnderlyingAbstractContainers();
    void addAbstractContainer(API_AbstractContainer ac);
    boolean hasMergableCompositeActors(Map mapObjects, API_Diagram e3diagram);
}
