package nl.vu.cs.gordijn.e3value.model;

import nl.vu.cs.gordijn.e3value.api.API_AbstractContainer;
import nl.vu.cs.gordijn.e3value.api.API_DependencyElement;

/**
 * Base class of the elements of a scenario path: stimuli, AND/OR elements
 * and value interfaces. They are placed inside an actor, market segment or
 * value activity.
 */
public abstract class E3tor_dependency_element extends E3Node
	implements API_DependencyElement {

	/**
	 * Returns the actor, market segment or value activity holding this element,
	 * or null when it is not inside one.
	 */
	public API_AbstractContainer getContainingParent() {
		if (getParent() instanceof API_AbstractContainer) {
			return (API_AbstractContainer) getParent();
		}
		return null;
	}
}
