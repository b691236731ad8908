package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;

public interface API_ValueInterface extends API_SimpleScenarioElement {
    Collection getAllPorts();
    Collection getInPorts();
    Collection getOutPorts();
	/**
	 * The interface supplies the new port and returns it.
	 */
	API_ValuePort addValuePort(boolean in);
}
