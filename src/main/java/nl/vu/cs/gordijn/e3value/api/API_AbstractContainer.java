package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;

/**
 * Actors, market segments and value activities hold value interfaces and dependency elements.
 */
public interface API_AbstractContainer extends API_ModelConcept {
    Collection getValueInterfaces();
    Collection getDependencyElements();
    void addDependencyElement(API_DependencyElement de);
    API_AbstractContainer getContainingParent();
}
