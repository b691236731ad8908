/*
 * Combines a diagram node with a Set by forwarding every Set method to a private HashSet. Only add
 * and remove notify the member's document. They fire ASSIGN_OBJECT or UNASSIGN_OBJECT with this
 * bundle as the changed object while the undo manager is skipped.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
  *  A node that is also a set of model objects, such as value exchanges.
  */
public abstract class ValueBundle extends E3Node implements Set {
	private final Set bundle = new HashSet();

	/**
	 * For example, UID 42, name t1 and three members give "42 : t1 consists of 3 elements".
	 */
	public final String toString() {
		return ""+getE3UID()+" : "+getE3Name()+" consists of "+size()+" elements";
	}
	
	// methods for Set interface
	public final int size() {return bundle.size();}
	public final boolean contains(Object o) {return bundle.contains(o);}
	public final Iterator iterator() {return bundle.iterator();}
	public final Object[] toArray() {return bundle.toArray();}
	public final Object[] toArray(Object[] a) {return bundle.toArray(a);}
	
	public final boolean add(Object o) {
		// Members must be JGoObjects. The update fires whether or not the set changed, and is
		// skipped when the object belongs to no document.
		JGoObject obj = (JGoObject)o;
		boolean succes = bundle.add(o);
		if (obj.getDocument()!=null) {
			obj.getDocument().setSkipsUndoManager(true);
			obj.getDocument().fireUpdate(E3tor_diagram.ASSIGN_OBJECT,0,this,0,null);
			obj.getDocument().setSkipsUndoManager(false);
		}
		return succes;
	}
	
	public final boolean remove(Object o) {
		JGoObject obj = (JGoObject)o;
		boolean succes = bundle.remove(o);
		if (obj.getDocument()!=null) {
			obj.getDocument().setSkipsUndoManager(true);
			obj.getDocument().fireUpdate(E3tor_diagram.UNASSIGN_OBJECT,0,this,0,null);
			obj.getDocument().setSkipsUndoManager(false);
		}
		return succes;
	}
	public final boolean containsAll(Collection c) {return bundle.containsAll(c);}
	/**
	 * Bulk operations change the set directly without firing any document update.
	 */
	public final boolean addAll(Collection c) {return bundle.addAll(c);}
	public final boolean retainAll(Collection c) {return bundle.retainAll(c);}
	public final boolean removeAll(Collection c) {return bundle.removeAll(c);}
	public final void clear() {bundle.clear();}	
}
