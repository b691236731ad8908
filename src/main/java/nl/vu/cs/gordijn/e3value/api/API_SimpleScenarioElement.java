package nl.vu.cs.gordijn.e3value.api;

/**
 * A dependency element with a single scenario port.
 */
public interface API_SimpleScenarioElement extends API_DependencyElement {
}
