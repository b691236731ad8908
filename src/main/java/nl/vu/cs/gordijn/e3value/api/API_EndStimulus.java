package nl.vu.cs.gordijn.e3value.api;

/**
 * End of a scenario path.
 */
public interface API_EndStimulus extends API_SimpleScenarioElement {
}
