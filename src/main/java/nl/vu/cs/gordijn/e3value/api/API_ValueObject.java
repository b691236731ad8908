package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;

/**
 * A value object lists the value ports that offer or request it.
 */
public interface API_ValueObject extends API_ModelConcept {
    Collection getValuePorts();
	void setPort(API_ValuePort vp);
}
