package nl.vu.cs.gordijn.e3value.api;

/**
 * Start of a scenario path.
 */
public interface API_StartStimulus extends API_SimpleScenarioElement {
}
