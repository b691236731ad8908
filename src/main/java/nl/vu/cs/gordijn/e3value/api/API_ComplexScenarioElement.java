package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;

/**
 * An AND or OR element: one primary connection and several non-primary ones.
 */
public interface API_ComplexScenarioElement extends API_DependencyElement {
    Collection getNonprimaryConnections();
	void addNonPrimaryConnection(API_ConnectionElement ce, boolean up);
}
