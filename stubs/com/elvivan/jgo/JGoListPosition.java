// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

/**
 * An opaque handle on one element of an object list. The same element keeps
 * the same position object for as long as it stays in its list, so positions
 * may be compared with ==. A position holds its object, so any collection can
 * answer getObjectAtPos for it.
 */
public class JGoListPosition implements java.io.Serializable {
  public JGoListPosition() {}

  // a position of obj, not yet linked into a list (used by JGoObjList and other lists of the package)
  JGoListPosition(JGoObject obj) { myObject = obj; }

  // the object behind this position (package: any list of the package may read it)
  JGoObject getObject() { return myObject; }

  JGoObject myObject = null;
  JGoListPosition myPrev = null;
  JGoListPosition myNext = null;
  // the list this position was created in; kept after removal so a walk can go on
  JGoObjList myList = null;
}
