package nl.vu.cs.gordijn.e3value.api;

/**
 * An element of a scenario path. With up true the connection starts at this element.
 */
public interface API_DependencyElement extends API_ModelConcept {
    API_AbstractContainer getContainingParent();
    API_ConnectionElement getPrimaryConnection();
	void setPrimaryConnection(API_ConnectionElement ce, boolean up);
}
