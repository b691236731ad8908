// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

/**
 * A doubly linked list of objects with stable positions: head = back, tail = front
 * of the z-order. Used for the children of an area and the objects of a layer.
 */
class JGoObjList implements java.io.Serializable {
  JGoObjList(boolean p0) {}

  public int getNumObjects() { return myNumObjects; }
  public boolean isEmpty() { return myNumObjects == 0; }
  public JGoListPosition getFirstObjectPos() { return myHead; }
  public JGoListPosition getLastObjectPos() { return myTail; }

  public JGoListPosition getNextObjectPos(JGoListPosition pos) {
    if (pos == null) return null;
    return pos.myNext;
  }

  public JGoListPosition getPrevObjectPos(JGoListPosition pos) {
    if (pos == null) return null;
    return pos.myPrev;
  }

  public JGoObject getObjectAtPos(JGoListPosition pos) {
    if (pos == null) return null;
    return pos.myObject;
  }

  public JGoListPosition findObject(JGoObject obj) {
    if (obj == null) return null;
    for (JGoListPosition pos = myHead; pos != null; pos = pos.myNext) {
      if (pos.myObject == obj) return pos;
    }
    return null;
  }

  public JGoObject removeObjectAtPos(JGoListPosition pos) {
    if (pos == null || pos.myList != this || !contains(pos)) return null;
    if (pos.myPrev != null) pos.myPrev.myNext = pos.myNext;
    else myHead = pos.myNext;
    if (pos.myNext != null) pos.myNext.myPrev = pos.myPrev;
    else myTail = pos.myPrev;
    myNumObjects--;
    // the removed position keeps its next link, so a walk that stands on it can still go on
    pos.myPrev = null;
    return pos.myObject;
  }

  public JGoListPosition addObjectAtHead(JGoObject obj) {
    if (obj == null) return null;
    JGoListPosition pos = newPosition(obj);
    pos.myNext = myHead;
    if (myHead != null) myHead.myPrev = pos;
    else myTail = pos;
    myHead = pos;
    myNumObjects++;
    return pos;
  }

  public JGoListPosition addObjectAtTail(JGoObject obj) {
    if (obj == null) return null;
    JGoListPosition pos = newPosition(obj);
    pos.myPrev = myTail;
    if (myTail != null) myTail.myNext = pos;
    else myHead = pos;
    myTail = pos;
    myNumObjects++;
    return pos;
  }

  public JGoListPosition insertObjectBefore(JGoListPosition before, JGoObject obj) {
    if (obj == null || before == null || !contains(before)) return null;
    if (before == myHead) return addObjectAtHead(obj);
    JGoListPosition pos = newPosition(obj);
    pos.myPrev = before.myPrev;
    pos.myNext = before;
    before.myPrev.myNext = pos;
    before.myPrev = pos;
    myNumObjects++;
    return pos;
  }

  public JGoListPosition insertObjectAfter(JGoListPosition after, JGoObject obj) {
    if (obj == null || after == null || !contains(after)) return null;
    if (after == myTail) return addObjectAtTail(obj);
    JGoListPosition pos = newPosition(obj);
    pos.myPrev = after;
    pos.myNext = after.myNext;
    after.myNext.myPrev = pos;
    after.myNext = pos;
    myNumObjects++;
    return pos;
  }

  private JGoListPosition newPosition(JGoObject obj) {
    JGoListPosition pos = new JGoListPosition(obj);
    pos.myList = this;
    return pos;
  }

  private boolean contains(JGoListPosition pos) {
    for (JGoListPosition p = myHead; p != null; p = p.myNext) {
      if (p == pos) return true;
    }
    return false;
  }

  // the layer owning this list, or null for the children of an area
  JGoLayer myLayer = null;

  private JGoListPosition myHead = null;
  private JGoListPosition myTail = null;
  private int myNumObjects = 0;
}
