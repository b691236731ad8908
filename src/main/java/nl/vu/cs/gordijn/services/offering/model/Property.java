package nl.vu.cs.gordijn.services.offering.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

import nl.vu.cs.gordijn.services.offering.api.API_Property;

/**
 * 
 * Container object for information, which can be attached to many objects in the
 * e3tor model, such as service or value interface. Hence a property may occur
 * more than once, typically most objects run over one property row and singular
 * objects such as container services or actor candidates having a few
 * properties.
 */

public class Property implements Serializable, Cloneable, API_Property {

	/**
	 * These are indexes into content. DESCRIPTION and REQUIREMENT share slot 3, so setting one
	 * overwrites the other.
	 */
	public final static int NAME = 0;
	public final static int VALUE = 1;
	public final static int UNIT = 2;
	public final static int DESCRIPTION = 3;
	public final static int REQUIREMENT = 3;
	public final static int COMPARABLE = 4;
	public final static int CONSUMABLE = 5;
	public final static int NR_OF_FIELDS = 6;

	// store all elements in an array of string
	private String[] content = new String[NR_OF_FIELDS];

	/**
	 * Column headers in slot order. PropertyTable shows "Requirement" instead of "Description" for
	 * requirement tables.
	 */
	static final String[] fieldNames = { "Name", "Value", "Unit", "Description", "Comparable", "Consumable" };

	private static final String EMPTY = "";

	private int E3UID;

	/**
	 * Constructs a Property from a String array. Missing text fields become
	 * empty, missing flag fields become "false".
	 * 
	 * @param s
	 *            the fields (name,value,unit,requirement,comparable,consumable)
	 *            of the property
	 */
	public Property(String[] s) {
		// Entries beyond NR_OF_FIELDS are dropped by set, and null entries are stored as they are.
		for (int field = 0; field < s.length; field++) {
			set(field, s[field]);
		}
		// Slots not given get defaults. For an array of length 2, unit and description become ""
		// and comparable and consumable become "false".
		for (int header = s.length; header < NR_OF_FIELDS; header++) {
			if (header < NR_OF_FIELDS - 2) {
				set(header, EMPTY);
			} else {
				set(header, "false");
			}
		}
	}

	/**
	 * Constructs a Property with strings representing the settings for the
	 * name, value, unit, requirement, comparable and consumable fields. Null
	 * text fields become empty, null flag fields become "false".
	 * 
	 * @param name
	 *            the E3 name for the property
	 * @param value
	 *            the value of the property
	 * @param unit
	 *            the unit in which the property is expresses
	 * @param req
	 *            the requirement of the property (like minimum, maximum, equal,
	 *            etc...)
	 * @param comp
	 *            indicator saying whether the value of this property can be
	 *            reasonably compared between different interfaces
	 * @param cons
	 *            indicator saying whether the property is consumable
	 */
	public Property(String name, String value, String unit, String req, String comp, String cons) {
		set(NAME, name == null ? EMPTY : name);
		set(VALUE, value == null ? EMPTY : value);
		set(UNIT, unit == null ? EMPTY : unit);
		set(REQUIREMENT, req == null ? EMPTY : req);
		set(COMPARABLE, comp == null ? "false" : comp);
		set(CONSUMABLE, cons == null ? "false" : cons);
	}

	/**
	 * Constructor for property with five parameters
	 * 
	 * @param name
	 *            the E3 name for the property
	 * @param value
	 *            the value of the property
	 * @param unit
	 *            the unit in which the property is expresses
	 * @param req
	 *            the requirement of the property (like minimum, maximum, equal,
	 *            etc...)
	 * @param comp
	 *            indicator saying whether the value of this property can be
	 *            reasonably compared between different interfaces
	 */
	public Property(String name, String value, String unit, String req, String comp) {
		this(name, value, unit, req, comp, "false");
	}

	/**
	 * Constructor for property with four parameters
	 * 
	 * @param name
	 *            the E3 name for the property
	 * @param value
	 *            the value of the property
	 * @param unit
	 *            the unit in which the property is expresses
	 * @param req
	 *            the requirement of the property (like minimum, maximum, equal,
	 *            etc...)
	 */
	public Property(String name, String value, String unit, String req) {
		this(name, value, unit, req, "false");
	}

	/**
	 * Convenience constructor to set and initialize name, value and unit
	 * 
	 * @param name
	 *            the E3 name for the property
	 * @param value
	 *            the value of the property
	 * @param unit
	 *            the unit in which the property is expressed
	 */
	public Property(String name, String value, String unit) {
		this(name, value, unit, EMPTY);
	}

	/**
	 * Convenience constructor to set and initialize name and value
	 * 
	 * @param name
	 *            the E3 name for the property
	 * @param value
	 *            the value of the property
	 */
	public Property(String name, String value) {
		this(name, value, EMPTY);
	}

	/**
	 * Convenience constructor to set and initialize property with name only
	 * 
	 * @param name
	 *            the E3 name for the property
	 */
	public Property(String name) {
		this(name, EMPTY);
	}

	/**
	 * Default constructor - empty property
	 */
	public Property() {
		this(EMPTY);
	}

	public void setE3UID(int id) {
		E3UID = id;
	}

	@Override
	public int getE3UID() {
		return E3UID;
	}

	@Override
	public void setE3Name(String name) {
	}

	/**
	 * Out-of-range indexes return null rather than throwing; set ignores them.
	 */
	String get(int i) {
		if (i >= 0 && i < NR_OF_FIELDS) {
			return content[i];
		}
		return null;
	}

	@Override
	public String getName() {
		return get(NAME);
	}

	@Override
	public void setName(String name) {
		set(NAME, name);
	}

	@Override
	public String getValue() {
		return get(VALUE);
	}

	@Override
	public void setValue(String s) {
		set(VALUE, s);
	}

	/**
	 * Check if the property has a value. In export modules: if this property has no
	 * value assigned, it will not be exported
	 * 
	 * @return true if the value is not empty
	 */
	public boolean hasValue() {
		// Only the empty string counts as no value; whitespace counts as a value.
		return !get(VALUE).equals(EMPTY);
	}

	@Override
	public String getUnit() {
		return get(UNIT);

	}

	@Override
	public void setUnit(String s) {
		set(UNIT, s);
	}

	@Override
	public String getDescription() {
		return get(DESCRIPTION);
	}

	@Override
	public void setDescription(String s) {
		set(DESCRIPTION, s);
	}

	public String getRequirement() {
		return get(REQUIREMENT);
	}

	/**
	 * Check if the property has a requirement assigned. In export modules: if this
	 * property has no requirement assigned, it will not be exported
	 * 
	 * @return true if the requirement is MINIMUM, MAXIMUM or EQUAL
	 */
	public boolean hasRequirement() {
		// Matching is exact and case-sensitive, so "minimum" is not a requirement.
		return (getRequirement().equals("MINIMUM") || getRequirement().equals("MAXIMUM") || getRequirement().equals("EQUAL"));
	}

	void set(int i, String s) {
		if (i >= 0 && i < NR_OF_FIELDS) {
			content[i] = s;
		}
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(content);
	}

	@Override
	public boolean equals(Object obj) {
		// we don't have to compare against objects of different types
		if (!(obj instanceof Property)) {
			return false;
		}

		Property prop = (Property) obj;
		for (int i = 0; i < NR_OF_FIELDS; i++) {
			// Compares all six slots as strings, in order; E3UID is not compared.
			if (get(i) == null ? prop.get(i) != null : !get(i).equals(prop.get(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return (get(NAME) + '\t' + get(VALUE) + '\t' + get(UNIT));
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public Object clone() {
		// The constructor copies the strings into a new array, so the clone does not share
		// content. E3UID is not copied and stays 0.
		return new Property(content);
	}

	/**
	 * Checks if a property can be considered to be comparable (to other properties
	 * of the same kind within the network).
	 * 
	 * @return true if property is comparable.
	 */
	@Override
	public boolean isComparable() {
		// Any case of "true" counts, such as "TRUE" or "True". Anything else, including "", is
		// false.
		return (get(COMPARABLE).equalsIgnoreCase("TRUE"));
	}

	@Override
	public void setIsComparable(boolean b) {
		set(COMPARABLE, b ? "true" : "false");
	}

	/**
	 * Gets all elements that describe this property; always null.
	 */
	@Override
	public Collection getDescribingElements() {
		return null;
	}

	/**
	 * Sets whether a property can be considered as "used".
	 */
	@Override
	public void setIsConsumable(boolean b) {
		set(CONSUMABLE, b ? "true" : "false");
	}

	/**
	 * Determines if a property can be considered as "used".
	 */
	public boolean isConsumable() {

		return (get(CONSUMABLE).equalsIgnoreCase("TRUE"));
	}

}
