package nl.vu.cs.gordijn.services.offering.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This table contains an array (vector) of Property elements.
 * 
 */
public class PropertyTable extends AbstractTableModel implements List,Cloneable {

	/**
	 * Type codes. SERVICE and RESOURCE also index FIXED_NAMES.
	 */
	public static final int SERVICE = 0;
	public static final int RESOURCE = 1;
	public static final int REQUIREMENT = 2;
	public static final int OTHER = 3;
	// fixed names for dynamic property table
	public static final String[][] FIXED_NAMES = { { "Process quality", "Product quality", "Productivity", "Price" }, { "Quality", "Productivity", "State", "Composing formula" }, {} };

	/**
	 * Single row containing properties of service, resource or requirement.
	 */
	private Vector row;
	private int type;
	/**
	 * Indicates number of fixed name properties that need to be added to Vector
	 * row.
	 */
	private int fixedNamesCount;

	/**
	 * Returns number of the fixed name properties that need to be added to Vector
	 * row. This normally happens during initialization.
	 * 
	 * @return int
	 */
	public int getFixedNamesCount() {
		return fixedNamesCount;
	}

	/**
	 * Constructs an empty PropertyTable defined by the specified type intended for
	 * property of service, resource or requirement.
	 * 
	 * @param type
	 *            predefined attr of model objects indicating the
	 *            kind/category > can be Service, Resource, Requirement or Other.
	 */
	public PropertyTable(int type) {
		super();
		setType(type);
		// Only SERVICE and RESOURCE index FIXED_NAMES here; requirement and other tables start
		// with no fixed names. A service table gets 4.
		if (type == PropertyTable.RESOURCE || type == PropertyTable.SERVICE) {
			fixedNamesCount = FIXED_NAMES[type].length;
		} else {
			fixedNamesCount = 0;
		}

		// Initial capacity is the fixed-name count, growing by 3.
		row = new Vector(fixedNamesCount, 3);
	}

	/**
	 * Initializes table with fixed names and resets the fixed names count to
	 * zero.
	 * 
	 */
	public void initialize() {
		// Adds the names for this type as empty, non-comparable properties. Resetting the count to
		// zero makes a second call add nothing.
		for (int i = 0; i < fixedNamesCount; i++) {
			add(new Property(FIXED_NAMES[type][i], "", "", "", "false"));
		}
		fixedNamesCount = 0;
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		// every cell is editable, except that in a requirement table only the
		// value and requirement columns are
		return (getType() != PropertyTable.REQUIREMENT || c == Property.VALUE || c == Property.REQUIREMENT);
	}

	/**
	 * Returns the type (attr) of the property table (note:) needs not to be equal
	 * to parent component type e.g. other properties.
	 * 
	 * @return int > SERVICE, RESOURCE, REQUIREMENT, or OTHER.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the type attr of the property table.
	 * 
	 * @param type
	 *            SERVICE, RESOURCE, REQUIREMENT, or OTHER
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getColumnName(int c) {
		// Columns before 3 use Property's names. Column 3 reads "Requirement" in a requirement
		// table and "Description" otherwise.
		if (c < Property.REQUIREMENT) {
			return Property.fieldNames[c];
		} else {
			if (getType() == PropertyTable.REQUIREMENT) {
				return "Requirement";
			}

		}
		return Property.fieldNames[c];
	}

	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public int getColumnCount() {
		return Property.fieldNames.length;
	}

	/**
	 * Returns the size of the 'row' vector, which holds the properties.
	 * 
	 * @return int
	 */
	@Override
	public int getRowCount() {
		return size();
	}

	/**
	 * Returns the Property element from the row vector object at specified index.
	 * 
	 * @param index
	 *            the index of the Property to be returned
	 * @return the Property at the specified index, or null if out of range
	 */
	public Property getPropertyAt(int index) {
		if (index >= size() || index < 0) {
			return null;
		} else {
			return (Property) get(index);
		}
	}

	/**
	 * Returns the field in column c of the Property at row r.
	 * 
	 * @param r
	 *            the row number
	 * @param c
	 *            the column number
	 * @return the field value
	 */
	@Override
	public Object getValueAt(int r, int c) {
		// Out-of-range columns give null; out-of-range rows throw from the Vector.
		return ((Property) (get(r))).get(c);
	}

	/**
	 * This method sets the value in the set 'row' at the specified location.
	 *
	 * @param obj
	 *            the value to be set
	 * @param r
	 *            the row number
	 * @param c
	 *            the column number
	 */
	@Override
	public void setValueAt(Object obj, int r, int c) {
		String result = "";
		// Booleans are stored as "true" or "false", the form Property's flag checks read. Any
		// other non-String value stores "".
		if (obj instanceof String) {
			result = (String) obj;
		} else if (obj instanceof Boolean) {

			result = ((Boolean) obj).booleanValue() ? "true" : "false";
		}
		((Property) row.get(r)).set(c, result);
		// Listeners are told the whole table changed, not a single cell.
		fireTableDataChanged();
	}

	/**
	 * Gets the row of Property elements.
	 * 
	 * @return the row
	 */
	public Vector getRow() {
		return row;
	}

	/**
	 * Sets the row of Property elements.
	 * 
	 * @param row
	 *            the row to set
	 */
	public void setRow(Vector row) {
		// The vector is shared, not copied. Changes made through it directly fire no table events.
		this.row = row;
		fireTableDataChanged();
	}

	@Override
	public int size() {

		return row.size();
	}

	@Override
	public boolean isEmpty() {

		return row.isEmpty();
	}

	@Override
	public boolean contains(Object o) {

		return row.contains(o);
	}

	@Override
	public Iterator iterator() {

		return row.iterator();
	}

	@Override
	public Object[] toArray() {

		return row.toArray();
	}

	@Override
	public Object[] toArray(Object[] a) {

		return row.toArray(a);
	}

	@Override
	public boolean add(Object o) {

		boolean b = row.add(o);
		fireTableDataChanged();
		return b;
	}

	@Override
	public boolean remove(Object o) {
		boolean b = row.remove(o);
		fireTableDataChanged();
		return b;
	}

	@Override
	public boolean containsAll(Collection c) {

		return row.containsAll(c);
	}

	@Override
	public boolean addAll(Collection c) {
		boolean b = row.addAll(c);
		fireTableDataChanged();
		return b;
	}

	@Override
	public boolean addAll(int index, Collection c) {
		boolean b = row.addAll(index, c);
		fireTableDataChanged();
		return b;
	}

	@Override
	public boolean removeAll(Collection c) {
		boolean b = row.removeAll(c);
		fireTableDataChanged();
		return b;
	}

	@Override
	public boolean retainAll(Collection c) {
		boolean b = row.retainAll(c);
		fireTableDataChanged();
		return b;
	}

	@Override
	public void clear() {
		row.clear();
		fireTableDataChanged();
	}

	@Override
	public Object get(int index) {

		return row.get(index);
	}

	@Override
	public Object set(int index, Object element) {
		Object obj = row.set(index, element);
		fireTableDataChanged();
		return obj;
	}

	@Override
	public void add(int index, Object element) {
		row.add(index, element);
		fireTableDataChanged();
	}

	@Override
	public Object remove(int index) {
		Object obj = row.remove(index);
		fireTableDataChanged();
		return obj;
	}

	@Override
	public int indexOf(Object o) {

		return row.indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {

		return row.lastIndexOf(o);
	}

	@Override
	public ListIterator listIterator() {
		return null;
	}

	@Override
	public ListIterator listIterator(int index) {
		return null;
	}

	@Override
	public List subList(int fromIndex, int toIndex) {
		return null;
	}

	/**
	 * Sets the property string S at the location specified by (r,c) in the row
	 * vector.
	 * 
	 * @param r
	 *            the row
	 * @param c
	 *            the column of respective Property element
	 * @param s
	 *            the string to set
	 */
	public void update(int r, int c, String s) {
		((Property) row.get(r)).set(c, s);
		fireTableDataChanged();
	}

	/**
	 * Iterates through all entries in the 'row' vector and appends their string representation (each entry being
	 * separated by a new line character) to a string buffer.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (Iterator it = row.iterator(); it.hasNext();) {
			// One line per property, each ending in a newline; an empty table gives "".
			buf.append(it.next().toString());
			buf.append('\n');
		}
		return buf.toString();
	}
	
	@Override
	public Object clone()
	{
		// Each property is cloned, so edits to the copy do not reach this table. The type is kept,
		// and initialize is not called, so fixed names are not added a second time.
		PropertyTable obj =   new PropertyTable(this.type);
		
		Iterator iter = iterator();
		while( iter.hasNext())
		   obj.row.add((((Property)iter.next()).clone() ));
			
		return obj;
	}
}
