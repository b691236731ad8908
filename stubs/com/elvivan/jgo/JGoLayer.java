// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Point;

/**
 * One layer of a document: an ordered list of top-level objects, head = back,
 * tail = front.
 */
public class JGoLayer implements java.io.Serializable {
  public JGoLayer() {
    myObjects.myLayer = this;
  }

  public JGoListPosition getFirstObjectPos() { return myObjects.getFirstObjectPos(); }
  public JGoListPosition getNextObjectPosAtTop(JGoListPosition pos) { return myObjects.getNextObjectPos(pos); }
  public JGoObject getObjectAtPos(JGoListPosition pos) { return myObjects.getObjectAtPos(pos); }

  JGoListPosition getLastObjectPos() { return myObjects.getLastObjectPos(); }
  JGoListPosition getPrevObjectPos(JGoListPosition pos) { return myObjects.getPrevObjectPos(pos); }
  int getNumObjects() { return myObjects.getNumObjects(); }
  boolean isEmpty() { return myObjects.isEmpty(); }

  JGoListPosition findObject(JGoObject obj) {
    if (obj == null || obj.getLayer() != this || obj.getParent() != null) return null;
    return myObjects.findObject(obj);
  }

  /** Adds obj at the back; an object already top-level in this layer is moved to the back. */
  public JGoListPosition addObjectAtHead(JGoObject obj) {
    if (obj == null) return null;
    if (obj.getLayer() == this && obj.getParent() == null) {
      JGoListPosition pos = myObjects.findObject(obj);
      if (pos == myObjects.getFirstObjectPos()) return pos;
      return reorder(obj, pos, true);
    }
    if (!free(obj)) return null;
    JGoListPosition pos = myObjects.addObjectAtHead(obj);
    obj.setLayer(this, 6, this, obj);
    return pos;
  }

  /** Adds obj at the front; an object already top-level in this layer is moved to the front. */
  public JGoListPosition addObjectAtTail(JGoObject obj) {
    if (obj == null) return null;
    if (obj.getLayer() == this && obj.getParent() == null) {
      JGoListPosition pos = myObjects.findObject(obj);
      if (pos == myObjects.getLastObjectPos()) return pos;
      return reorder(obj, pos, false);
    }
    if (!free(obj)) return null;
    JGoListPosition pos = myObjects.addObjectAtTail(obj);
    obj.setLayer(this, 2, this, obj);
    return pos;
  }

  // inserts obj before the top-level object next of this layer (used to undo in place)
  JGoListPosition insertObjectBefore(JGoObject next, JGoObject obj) {
    JGoListPosition at = findObject(next);
    if (at == null) return addObjectAtTail(obj);
    if (!free(obj)) return null;
    JGoListPosition pos = myObjects.insertObjectBefore(at, obj);
    obj.setLayer(this, 8, next, obj);
    return pos;
  }

  // inserts obj after the top-level object prev of this layer (used to undo in place)
  JGoListPosition insertObjectAfter(JGoObject prev, JGoObject obj) {
    JGoListPosition at = findObject(prev);
    if (at == null) return addObjectAtTail(obj);
    if (!free(obj)) return null;
    JGoListPosition pos = myObjects.insertObjectAfter(at, obj);
    obj.setLayer(this, 4, prev, obj);
    return pos;
  }

  // moves the top-level obj of this layer just before next (z-order undo)
  void moveObjectBefore(JGoObject obj, JGoObject next) {
    JGoListPosition pos = findObject(obj);
    JGoListPosition at = findObject(next);
    if (pos == null || at == null || pos.myNext == at) return;
    JGoObject oldNext = myObjects.getObjectAtPos(myObjects.getNextObjectPos(pos));
    myObjects.removeObjectAtPos(pos);
    myObjects.insertObjectBefore(at, obj);
    if (oldNext != null) obj.update(JGoObject.ChangedZOrder, 1, oldNext);
    else obj.update(JGoObject.ChangedZOrder, 0, this);
  }

  private JGoListPosition reorder(JGoObject obj, JGoListPosition pos, boolean atHead) {
    JGoObject next = myObjects.getObjectAtPos(myObjects.getNextObjectPos(pos));
    myObjects.removeObjectAtPos(pos);
    JGoListPosition newpos = (atHead ? myObjects.addObjectAtHead(obj) : myObjects.addObjectAtTail(obj));
    if (next != null) obj.update(JGoObject.ChangedZOrder, 1, next);
    else obj.update(JGoObject.ChangedZOrder, 0, this);
    return newpos;
  }

  // takes obj out of any other owner, so it can be added here
  private boolean free(JGoObject obj) {
    if (obj.getParent() != null) obj.getParent().removeObject(obj);
    else if (obj.getLayer() != null) obj.getLayer().removeObject(obj);
    if (obj.getView() != null) obj.getView().removeObject(obj);
    return obj.getParent() == null && obj.getLayer() == null && obj.getView() == null;
  }

  void removeObject(JGoObject obj) {
    JGoListPosition pos = findObject(obj);
    if (pos != null) removeObjectAtPos(pos);
  }

  JGoObject removeObjectAtPos(JGoListPosition pos) {
    if (pos == null) return null;
    JGoListPosition nextpos = myObjects.getNextObjectPos(pos);
    JGoListPosition prevpos = myObjects.getPrevObjectPos(pos);
    JGoObject obj = myObjects.removeObjectAtPos(pos);
    if (obj == null) return null;
    JGoObject next = myObjects.getObjectAtPos(nextpos);
    JGoObject prev = myObjects.getObjectAtPos(prevpos);
    // the same mode/info pairs as JGoArea uses, with this layer in place of the area
    if (next == null) obj.setLayer(null, 2, this, obj);
    else if (prev == null) obj.setLayer(null, 6, this, obj);
    else obj.setLayer(null, 0, new Object[] {this, prev, next}, obj);
    return obj;
  }

  /** The topmost visible object at p, by the rules of JGoArea.pickObject. */
  JGoObject pickObject(Point p, boolean selectableOnly) {
    if (!isVisible()) return null;
    JGoListPosition pos = myObjects.getLastObjectPos();
    while (pos != null) {
      JGoObject obj = myObjects.getObjectAtPos(pos);
      pos = myObjects.getPrevObjectPos(pos);
      if (!obj.isVisible() || !obj.isPointInObj(p)) continue;
      if (obj instanceof JGoObjectCollection) {
        JGoObject child = ((JGoObjectCollection)obj).pickObject(p, selectableOnly);
        if (child != null) return child;
      }
      if (!selectableOnly || obj.isSelectable()) return obj;
    }
    return null;
  }

  public JGoDocument getDocument() { return myDocument; }
  void setDocument(JGoDocument doc) { myDocument = doc; }

  public Object getIdentifier() { return myIdentifier; }
  void setIdentifier(Object id) { myIdentifier = id; }

  public boolean isVisible() { return myVisible; }
  void setVisible(boolean b) { myVisible = b; }

  public boolean isModifiable() { return myModifiable; }
  void setModifiable(boolean b) { myModifiable = b; }

  private JGoObjList myObjects = new JGoObjList(true);
  private JGoDocument myDocument = null;
  private Object myIdentifier = null;
  private boolean myVisible = true;
  private boolean myModifiable = true;
}
