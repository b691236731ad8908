/*
 * Service-object contract for a property: string description, name, unit and value with getters
 * and setters, a comparable flag with getter and setter, a consumable setter, and a raw Collection
 * of describing elements.
 */
package nl.vu.cs.gordijn.services.offering.api;

import java.util.Collection;

public interface API_Property extends API_ServiceObject {
    String getDescription();
    void setDescription(String description);
    String getName();
    void setName(String name);
    String getUnit();
    void setUnit(String unit);
    String getValue();
	void setValue(String value);
	boolean isComparable();
	void setIsComparable(boolean value);
    Collection getDescribingElements();
	void setIsConsumable(boolean value);
}
