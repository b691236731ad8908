package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;

/**
 * Shared by the e3value types: an integer id, a name, the formulas and a GOLD reference.
 */
public interface API_E3Object {
	int getE3UID();
	String getE3Name();
	void setE3Name(String _name);
	Collection getHasFormulas();
	void setHasFormulas(Collection formulas);
	String generateGOLDReference() throws E3ParseException;
}
