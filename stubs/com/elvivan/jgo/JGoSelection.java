// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

/**
 * The selected objects of a view, in selection order; the first one is the primary selection.
 * A selection made with the no-argument constructor belongs to no view: it only collects objects
 * and calls no selection callbacks, draws no handles and fires no view events.
 */
public class JGoSelection implements JGoObjectSimpleCollection , java.io.Serializable {
  public JGoSelection() {}
  public JGoSelection(JGoView view) { myView = view; }

  public int getNumObjects() { return myObjects.getNumObjects(); }
  public boolean isEmpty() { return myObjects.isEmpty(); }
  public JGoListPosition getFirstObjectPos() { return myObjects.getFirstObjectPos(); }
  public JGoListPosition getNextObjectPos(JGoListPosition pos) { return myObjects.getNextObjectPos(pos); }
  public JGoListPosition getNextObjectPosAtTop(JGoListPosition pos) { return myObjects.getNextObjectPos(pos); }
  public JGoObject getObjectAtPos(JGoListPosition pos) { return myObjects.getObjectAtPos(pos); }
  public JGoView getView() { return myView; }

  public JGoObject getPrimarySelection() {
    return myObjects.getObjectAtPos(myObjects.getFirstObjectPos());
  }

  /** Adds the object (or the object it redirects to) if it is not selected yet; returns the selected object. */
  public JGoObject extendSelection(JGoObject obj) {
    if (obj == null) return null;
    JGoObject sel = obj.redirectSelection();
    if (sel == null) return null;
    if (myObjects.findObject(sel) != null) return sel;
    myObjects.addObjectAtTail(sel);
    if (myView != null) {
      sel.gainedSelection(this);
      // a gainedSelection override may have changed the selection again
      if (myObjects.findObject(sel) != null) {
        myView.repaint();
        myView.fireUpdate(20, 0, sel);
      }
    }
    return sel;
  }

  public void toggleSelection(JGoObject obj) {
    if (obj == null) return;
    JGoObject sel = obj.redirectSelection();
    if (sel == null) return;
    if (myObjects.findObject(sel) != null)
      clearSelection(sel);
    else
      extendSelection(sel);
  }

  public void clearSelection() {
    // lostSelection callbacks may change the selection, so work on a snapshot
    java.util.ArrayList objs = new java.util.ArrayList();
    for (JGoListPosition pos = myObjects.getFirstObjectPos(); pos != null; pos = myObjects.getNextObjectPos(pos))
      objs.add(myObjects.getObjectAtPos(pos));
    for (int i = 0; i < objs.size(); i++)
      clearSelection((JGoObject) objs.get(i));
  }

  /** Deselects one object. */
  public void clearSelection(JGoObject obj) {
    if (obj == null) return;
    JGoListPosition pos = myObjects.findObject(obj);
    if (pos == null) return;
    myObjects.removeObjectAtPos(pos);
    myHiddenHandles.remove(obj);
    if (myView != null) {
      obj.lostSelection(this);
      myView.repaint();
      myView.fireUpdate(21, 0, obj);
    }
  }

  /**
   * Moves a selected object, or the part that stands for it in the selection (a selected child
   * that is not selectable itself, e.g. a node's shape), to the front as the primary selection;
   * false when neither is selected.
   */
  boolean makePrimary(JGoObject obj) {
    JGoListPosition pos = myObjects.findObject(obj);
    for (JGoListPosition p = myObjects.getFirstObjectPos(); pos == null && p != null; p = myObjects.getNextObjectPos(p)) {
      JGoObject part = myObjects.getObjectAtPos(p);
      if (part.getParent() == obj && !part.isSelectable()) pos = p;
    }
    if (pos == null) return false;
    myObjects.addObjectAtHead(myObjects.removeObjectAtPos(pos));
    if (myView != null) myView.repaint();
    return true;
  }

  public boolean isInSelection(JGoObject obj) { return obj != null && myObjects.findObject(obj) != null; }
  public boolean isSelected(JGoObject obj) { return isInSelection(obj); }

  public void restoreSelectionHandles(JGoObject obj) {
    if (myHiddenHandles.remove(obj) && myView != null) myView.repaint();
  }

  public void clearSelectionHandles(JGoObject obj) {
    if (obj != null && isInSelection(obj) && !myHiddenHandles.contains(obj)) {
      myHiddenHandles.add(obj);
      if (myView != null) myView.repaint();
    }
  }

  // whether the view draws the handles of this selected object
  boolean isShowingHandles(JGoObject obj) { return !myHiddenHandles.contains(obj); }

  private transient JGoView myView = null;
  private final JGoObjList myObjects = new JGoObjList(true);
  private final java.util.ArrayList myHiddenHandles = new java.util.ArrayList();
}
