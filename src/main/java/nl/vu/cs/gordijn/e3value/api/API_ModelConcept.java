package nl.vu.cs.gordijn.e3value.api;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;

/**
 * A concept of the model; it tells whether it may be merged with the object of the given id.
 */
public interface API_ModelConcept extends API_E3Object {
	boolean isMergable(int e3ID, StringBuffer mergelog) throws E3ParseException;
}
