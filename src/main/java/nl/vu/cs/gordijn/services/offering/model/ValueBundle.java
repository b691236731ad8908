/*
 * Abstract diagram node that also acts as a Set of the objects exchanged with it, such as
 * ServicePorts. The Set methods defined here are final and forward to a private HashSet, so
 * subclasses cannot change how membership behaves. Subclasses supply cloning and an editor dialog,
 * and the type is read from the node's attribute.
 */
package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;

import java.awt.Frame;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

abstract public class ValueBundle extends E3Node implements Set {

	private final Set exchanges = new HashSet();
	public static final String[] TYPE_NAMES = { "Physical Good", "Human Resource", "Monetary Resource",
			"Information Resource", "Capability Resource", "Experience Resource", "State-change Resource" };

	public String toString() {
		// Example: uid 3, name "Fee", attribute "Monetary Resource" and two members give "3 : Fee
		// \tMonetary Resource \t2".
		return getE3UID() + " : " + getE3Name() + " \t" + getAttribute() + " \t" + size();
	}

	public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
		super.SVGWriteObject(svgDoc, jGoElementGroup);
	}

	final public int size() {
		return exchanges.size();
	}

	final public boolean contains(Object o) {
		return exchanges.contains(o);
	}

	final public Iterator iterator() {
		return exchanges.iterator();
	}

	final public Object[] toArray() {
		return exchanges.toArray();
	}

	final public Object[] toArray(Object[] array) {
		return exchanges.toArray(array);
	}

	/**
	 * Membership is not kept in step here; callers such as ServicePort also record the bundle on
	 * their own side.
	 */
	final public boolean add(Object o) {
		return exchanges.add(o);
	}

	final public boolean remove(Object o) {
		return exchanges.remove(o);
	}

	final public boolean containsAll(Collection c) {
		return exchanges.containsAll(c);
	}

	final public boolean addAll(Collection c) {
		return exchanges.addAll(c);
	}

	final public boolean retainAll(Collection c) {
		return exchanges.retainAll(c);
	}

	final public boolean removeAll(Collection c) {
		return exchanges.removeAll(c);
	}

	final public void clear() {
		exchanges.clear();
	}
	
	public void initialize() {
		valueObject.initialize();
	}

	public abstract Object clone();

	abstract public void openEditor(Frame frame);

	/**
	 * The type is the node's attribute string, in the form of the TYPE_NAMES entries.
	 */
	public String getType() {
		return this.getAttribute();
	}

}
