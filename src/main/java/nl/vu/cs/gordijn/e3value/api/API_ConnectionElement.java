package nl.vu.cs.gordijn.e3value.api;

/**
 * A connection runs from an up element to a down element; each end has a fraction.
 */
public interface API_ConnectionElement extends API_ModelConcept {
    API_DependencyElement getFromElement();
    API_DependencyElement getToElement();
	int getFractionOf(API_DependencyElement de);
	void setFraction(API_DependencyElement de, int fraction);
}
