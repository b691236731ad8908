// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * A diagram: layers of objects, listeners, part IDs, transactions and undo.
 * <p>
 * Every change goes through the virtual {@link #fireUpdate}: it tells the
 * listeners and, unless undo is skipped, records a {@link JGoDocumentChangedEdit}
 * in the open transaction of the undo manager (or on its own outside one).
 * Document hints: 2 inserted, 3 object changed (flags = the object's update
 * hint), 4 removed, 6 notification that modifies nothing, 203 paper colour.
 */
public class JGoDocument implements JGoObjectCollection , java.io.Serializable {

  // document hint of this class: paper colour changed, prevVal = the old Color
  static final int ChangedPaperColor = 203;

  public JGoDocument() {
    myDefaultLayer = new JGoLayer();
    myDefaultLayer.setDocument(this);
    myLayers.add(myDefaultLayer);
  }

  //----(objects)----------------------------------------------------------------------------------

  public boolean isEmpty() { return getFirstObjectPos() == null; }

  /** The first top-level object of the bottom-most non-empty layer. */
  public JGoListPosition getFirstObjectPos() {
    return firstPosFromLayer(0);
  }

  private JGoListPosition firstPosFromLayer(int index) {
    for (int i = index; i < myLayers.size(); i++) {
      JGoListPosition pos = ((JGoLayer)myLayers.get(i)).getFirstObjectPos();
      if (pos != null) return pos;
    }
    return null;
  }

  // the first position of the layers above the layer of pos
  private JGoListPosition firstPosAfterLayerOf(JGoListPosition pos) {
    JGoLayer layer = (pos.myList != null ? pos.myList.myLayer : null);
    if (layer == null && pos.myObject != null) layer = pos.myObject.getLayer();
    if (layer == null) return null;
    int index = myLayers.indexOf(layer);
    if (index < 0) return null;
    return firstPosFromLayer(index + 1);
  }

  /** A deep walk: an object, then its descendants (pre-order), then the next object. */
  public JGoListPosition getNextObjectPos(JGoListPosition pos) {
    if (pos == null) return null;
    JGoObject obj = pos.myObject;
    if (obj instanceof JGoArea && obj.getDocument() == this) {
      JGoListPosition child = ((JGoArea)obj).getFirstObjectPos();
      if (child != null) return child;
    }
    JGoListPosition cur = pos;
    while (cur != null) {
      if (cur.myNext != null) return cur.myNext;
      JGoObject o = cur.myObject;
      JGoArea parent = (o == null ? null : o.getParent());
      if (parent == null) return firstPosAfterLayerOf(cur);
      cur = positionOf(parent);
    }
    return null;
  }

  /** The next top-level object, skipping the descendants of the current one. */
  public JGoListPosition getNextObjectPosAtTop(JGoListPosition pos) {
    if (pos == null) return null;
    JGoObject obj = pos.myObject;
    JGoListPosition top = pos;
    if (obj != null && obj.getParent() != null) {
      top = positionOf(obj.getTopLevelObject());
      if (top == null) return null;
    }
    if (top.myNext != null) return top.myNext;
    return firstPosAfterLayerOf(top);
  }

  // the position of obj in its area or layer
  private JGoListPosition positionOf(JGoObject obj) {
    if (obj == null) return null;
    JGoArea parent = obj.getParent();
    if (parent != null) return parent.findObject(obj);
    JGoLayer layer = obj.getLayer();
    if (layer != null) return layer.findObject(obj);
    return null;
  }

  public JGoObject getObjectAtPos(JGoListPosition pos) {
    if (pos == null) return null;
    return pos.myObject;
  }

  public JGoListPosition findObject(JGoObject obj) {
    if (obj == null || obj.getDocument() != this) return null;
    return positionOf(obj);
  }

  public JGoListPosition addObjectAtHead(JGoObject obj) { return getDefaultLayer().addObjectAtHead(obj); }
  public JGoListPosition addObjectAtTail(JGoObject obj) { return getDefaultLayer().addObjectAtTail(obj); }

  /** Removes a top-level object from its layer, or a child from its area; anything else is ignored. */
  public void removeObject(JGoObject obj) {
    if (obj == null || obj.getDocument() != this) return;
    if (obj.getParent() != null) obj.getParent().removeObject(obj);
    else obj.getLayer().removeObject(obj);
  }

  public JGoObject removeObjectAtPos(JGoListPosition pos) {
    JGoObject obj = getObjectAtPos(pos);
    if (obj == null || obj.getDocument() != this) return null;
    if (obj.getParent() != null) return obj.getParent().removeObjectAtPos(pos);
    return obj.getLayer().removeObjectAtPos(pos);
  }

  public void bringObjectToFront(JGoObject obj) {
    if (obj == null || obj.getDocument() != this) return;
    if (obj.getParent() != null) obj.getParent().bringObjectToFront(obj);
    else obj.getLayer().addObjectAtTail(obj);
  }

  /** The topmost visible object at dc over all visible layers, front to back. */
  public JGoObject pickObject(Point dc, boolean selectableOnly) {
    for (int i = myLayers.size() - 1; i >= 0; i--) {
      JGoObject obj = ((JGoLayer)myLayers.get(i)).pickObject(dc, selectableOnly);
      if (obj != null) return obj;
    }
    return null;
  }

  //----(layers)-----------------------------------------------------------------------------------

  public JGoLayer getDefaultLayer() { return myDefaultLayer; }
  public JGoLayer getFirstLayer() { return (JGoLayer)myLayers.get(0); }

  // the layer above layer, or null (views walk the layers bottom to top with it)
  JGoLayer getNextLayer(JGoLayer layer) {
    int index = myLayers.indexOf(layer);
    if (index < 0 || index + 1 >= myLayers.size()) return null;
    return (JGoLayer)myLayers.get(index + 1);
  }

  JGoLayer getLastLayer() { return (JGoLayer)myLayers.get(myLayers.size() - 1); }

  /** Creates a new layer just above layer, or on top when layer is null. */
  public JGoLayer addLayerAfter(JGoLayer layer) {
    JGoLayer newLayer = new JGoLayer();
    newLayer.setDocument(this);
    int index = (layer == null ? -1 : myLayers.indexOf(layer));
    if (index < 0) myLayers.add(newLayer);
    else myLayers.add(index + 1, newLayer);
    return newLayer;
  }

  public JGoLayer findLayer(Object identifier) {
    for (int i = 0; i < myLayers.size(); i++) {
      JGoLayer layer = (JGoLayer)myLayers.get(i);
      Object id = layer.getIdentifier();
      if (id == identifier || (id != null && id.equals(identifier))) return layer;
    }
    return null;
  }

  //----(part IDs)---------------------------------------------------------------------------------

  /** Searches the whole document (deeply) for the part with this ID. */
  public JGoIdentifiablePart findPart(int id) {
    for (JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos)) {
      JGoObject obj = getObjectAtPos(pos);
      if (obj instanceof JGoIdentifiablePart && ((JGoIdentifiablePart)obj).getPartID() == id) {
        return (JGoIdentifiablePart)obj;
      }
    }
    return null;
  }

  public boolean isMaintainsPartID() { return myMaintainsPartID; }

  public void setMaintainsPartID(boolean b) {
    if (b == myMaintainsPartID) return;
    myMaintainsPartID = b;
    if (b) {
      for (JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPosAtTop(pos)) {
        assignPartIDs(getObjectAtPos(pos));
      }
    }
  }

  // hands out ++lastID to every identifiable object of the subtree with ID -1; kept IDs raise lastID
  void assignPartIDs(JGoObject obj) {
    if (!myMaintainsPartID || obj == null) return;
    assignPartID(obj);
    if (obj instanceof JGoArea) {
      JGoArea area = (JGoArea)obj;
      JGoListPosition pos = area.getFirstObjectPos();
      while (pos != null) {
        JGoObject child = area.getObjectAtPos(pos);
        pos = area.getNextObjectPos(pos);
        assignPartIDs(child);
      }
    }
  }

  // hands out ++lastID to obj if it is identifiable with ID -1; a kept ID raises lastID
  void assignPartID(JGoObject obj) {
    if (!myMaintainsPartID || !(obj instanceof JGoIdentifiablePart)) return;
    int id = obj.getPartIDInternal();
    if (id == -1) obj.setPartIDInternal(++myLastPartID);
    else if (id > myLastPartID) myLastPartID = id;
  }

  //----(properties)-------------------------------------------------------------------------------

  public String getName() { return myName; }
  public void setName(String name) { myName = name; }

  public boolean isModifiable() { return myModifiable; }

  public Color getPaperColor() { return myPaperColor; }

  public void setPaperColor(Color c) {
    if (c == null || c.equals(myPaperColor)) return;
    Color old = myPaperColor;
    myPaperColor = c;
    fireUpdate(ChangedPaperColor, 0, null, 0, old);
  }

  /** The extent from (0,0) to the far corner of all objects. */
  public Dimension getDocumentSize() {
    Rectangle r = computeBounds();
    return new Dimension(Math.max(0, r.x + r.width), Math.max(0, r.y + r.height));
  }

  /** The union of the bounds of all objects (including pens); an empty rect if there are none. */
  public Rectangle computeBounds() {
    return computeBounds(this);
  }

  /** The union of the bounds of the top-level objects of c (including pens); an empty rect if there are none. */
  public static Rectangle computeBounds(JGoObjectSimpleCollection c) {
    Rectangle result = null;
    if (c == null) return new Rectangle();
    for (JGoListPosition pos = c.getFirstObjectPos(); pos != null; pos = c.getNextObjectPosAtTop(pos)) {
      JGoObject obj = c.getObjectAtPos(pos);
      if (obj == null) continue;
      Rectangle b = obj.getBoundingRect();
      obj.expandRectByPenWidth(b);
      if (result == null) result = b;
      else result.add(b);
    }
    return (result == null ? new Rectangle() : result);
  }

  //----(events)-----------------------------------------------------------------------------------

  public void addDocumentListener(JGoDocumentListener l) {
    if (myListeners == null) myListeners = new ArrayList();
    if (l != null && !myListeners.contains(l)) myListeners.add(l);
  }

  public void removeDocumentListener(JGoDocumentListener l) {
    if (myListeners != null) myListeners.remove(l);
  }

  /**
   * Tells every listener, then records an undoable edit unless the document or the
   * object (a JGoObject) skips the undo manager, or an undo/redo is running.
   */
  public void fireUpdate(int hint, int flags, Object object, int prevInt, Object prevVal) {
    if (myListeners != null && !myListeners.isEmpty()) {
      JGoDocumentEvent evt = new JGoDocumentEvent(this, hint, flags, object, prevInt, prevVal);
      Object[] ls = myListeners.toArray();
      for (int i = 0; i < ls.length; i++) {
        ((JGoDocumentListener)ls[i]).documentChanged(evt);
      }
    }
    JGoUndoManager mgr = getUndoManager();
    if (mgr == null || mySkipsUndoManager || myUndoing || hint == 6) return;
    if (object instanceof JGoObject && ((JGoObject)object).isSkipsUndoManager()) return;
    JGoDocumentChangedEdit edit = new JGoDocumentChangedEdit(this, hint, flags, object, prevInt, prevVal);
    if (hint == 3 && object instanceof JGoObject) {
      ((JGoObject)object).copyNewValueForRedo(edit);
    } else {
      copyNewValueForRedo(edit);
    }
    mgr.addDocumentEdit(edit);
  }

  /** Everything changed: the views repaint (a notification that modifies nothing). */
  public void update() {
    fireUpdate(6, 0, null, 0, null);
  }

  public void setSkipsUndoManager(boolean b) { mySkipsUndoManager = b; }

  // true while an edit is undone or redone: nothing is recorded then
  boolean isUndoing() { return myUndoing; }

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    switch (e.getHint()) {
      case ChangedPaperColor:
        e.setNewValue(getPaperColor());
        break;
      default:
        break;
    }
  }

  /** Undoes (undo) or redoes the document-level edit e: insertions, removals, paper colour. */
  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    switch (e.getHint()) {
      case 2: {
        JGoObject obj = e.getJGoObject();
        if (obj == null) break;
        if (undo) removeObject(obj);
        else reinsert(obj, e.getValueInt(true), e.getValue(true), true);
        break;
      }
      case 4: {
        JGoObject obj = e.getJGoObject();
        if (obj == null) break;
        if (undo) reinsert(obj, e.getValueInt(true), e.getValue(true), false);
        else removeObject(obj);
        break;
      }
      case ChangedPaperColor: {
        Color c = (Color)e.getValue(undo);
        if (c != null) setPaperColor(c);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Puts obj back where an insertion (inserted) or removal recorded it: mode and
   * info are the arguments of JGoObject.setLayer (the container is an area or a layer).
   */
  private void reinsert(JGoObject obj, int mode, Object info, boolean inserted) {
    if (obj.getDocument() != null || obj.getParent() != null) return;
    Object container = info;
    JGoObject before = null;  // insert before this object
    JGoObject after = null;   // insert after this object
    boolean atHead = false;
    if (mode == 0 && info instanceof Object[]) {
      Object[] a = (Object[])info;
      container = a[0];
      after = (JGoObject)a[1];
    } else if (mode == 8) {
      before = (JGoObject)info;
      container = (before.getParent() != null ? (Object)before.getParent() : (Object)before.getLayer());
    } else if (mode == 4) {
      after = (JGoObject)info;
      container = (after.getParent() != null ? (Object)after.getParent() : (Object)after.getLayer());
    } else if (mode == 6) {
      atHead = true;
    }
    if (container instanceof JGoArea) {
      JGoArea area = (JGoArea)container;
      JGoListPosition pos = null;
      if (before != null) pos = area.findObject(before);
      else if (after != null) pos = area.findObject(after);
      if (before != null && pos != null) area.insertObjectBeforeInternal(pos, obj, true);
      else if (after != null && pos != null) area.insertObjectAfterInternal(pos, obj, true);
      else if (atHead) area.addObjectAtHeadInternal(obj, true);
      else area.addObjectAtTailInternal(obj, true);
    } else {
      JGoLayer layer = (container instanceof JGoLayer ? (JGoLayer)container : getDefaultLayer());
      if (before != null) layer.insertObjectBefore(before, obj);
      else if (after != null) layer.insertObjectAfter(after, obj);
      else if (atHead) layer.addObjectAtHead(obj);
      else layer.addObjectAtTail(obj);
    }
  }

  // runs the undo (undo true) or redo of e with recording switched off
  void applyEdit(JGoDocumentChangedEdit e, boolean undo) {
    boolean old = myUndoing;
    myUndoing = true;
    try {
      Object obj = e.getObject();
      if (e.getHint() == 3 && obj instanceof JGoObject) ((JGoObject)obj).changeValue(e, undo);
      else changeValue(e, undo);
    } finally {
      myUndoing = old;
    }
  }

  //----(transactions and undo)--------------------------------------------------------------------

  public JGoUndoManager getUndoManager() { return myUndoManager; }

  public void setUndoManager(JGoUndoManager mgr) {
    if (myUndoManager != null) myUndoManager.setDocument(null);
    myUndoManager = mgr;
    if (mgr != null) mgr.setDocument(this);
  }

  /** Opens a transaction; false if one is open already (its edits then join that one). */
  public boolean startTransaction() {
    JGoUndoManager mgr = getUndoManager();
    if (mgr == null) return false;
    return mgr.startTransaction();
  }

  /** Commits (true) or aborts the open transaction; harmless when none is open. */
  public void endTransaction(boolean commit) {
    JGoUndoManager mgr = getUndoManager();
    if (mgr == null || !mgr.isInTransaction()) return;
    if (commit) endTransaction("");
    else mgr.abortTransaction();
  }

  /** Commits the open transaction under this presentation name; harmless when none is open. */
  public void endTransaction(String presentationName) {
    JGoUndoManager mgr = getUndoManager();
    if (mgr == null) return;
    mgr.endTransaction(presentationName);
  }

  public void discardAllEdits() {
    JGoUndoManager mgr = getUndoManager();
    if (mgr != null) mgr.discardAllEdits();
  }

  public boolean canUndo() {
    JGoUndoManager mgr = getUndoManager();
    return mgr != null && mgr.canUndo();
  }

  public boolean canRedo() {
    JGoUndoManager mgr = getUndoManager();
    return mgr != null && mgr.canRedo();
  }

  public void undo() {
    JGoUndoManager mgr = getUndoManager();
    if (mgr != null && mgr.canUndo()) mgr.undo();
  }

  public void redo() {
    JGoUndoManager mgr = getUndoManager();
    if (mgr != null && mgr.canRedo()) mgr.redo();
  }

  //----(copy and paste)---------------------------------------------------------------------------

  public JGoCopyEnvironment createDefaultCopyEnvironment() { return new JGoCopyEnvironment(); }

  public JGoCopyEnvironment copyFromCollection(JGoObjectSimpleCollection coll) {
    return copyFromCollection(coll, new Point(0, 0), null);
  }

  /**
   * Copies the top-level objects of coll (their dragging objects; ports are skipped)
   * into this document, offset by offset, then joins the delayed links whose two
   * ports were copied and drops the others.
   */
  public JGoCopyEnvironment copyFromCollection(JGoObjectSimpleCollection coll, Point offset, JGoCopyEnvironment env) {
    if (env == null) env = createDefaultCopyEnvironment();
    if (coll == null) return env;
    if (offset == null) offset = new Point(0, 0);
    ArrayList objects = new ArrayList();
    Set set = new HashSet();
    for (JGoListPosition pos = coll.getFirstObjectPos(); pos != null; pos = coll.getNextObjectPosAtTop(pos)) {
      JGoObject obj = coll.getObjectAtPos(pos);
      if (obj == null) continue;
      obj = obj.getDraggingObject();
      if (obj instanceof JGoPort || set.contains(obj)) continue;
      set.add(obj);
      objects.add(obj);
    }
    Point loc = new Point();
    for (Iterator it = objects.iterator(); it.hasNext();) {
      JGoObject obj = (JGoObject)it.next();
      // an object whose ancestor is copied too comes along with that ancestor
      boolean inCopiedAncestor = false;
      for (JGoArea p = obj.getParent(); p != null; p = p.getParent()) {
        if (set.contains(p)) inCopiedAncestor = true;
      }
      if (inCopiedAncestor) continue;
      JGoObject copy = env.copy(obj);
      if (copy == null) continue;
      obj.getLocation(loc);
      copy.setLocationOffset(loc, offset);
      JGoLayer layer = null;
      if (obj.getLayer() != null) {
        if (obj.getLayer().getDocument() == this) layer = obj.getLayer();
        else layer = findLayer(obj.getLayer().getIdentifier());
      }
      if (layer == null) layer = getDefaultLayer();
      layer.addObjectAtTail(copy);
    }
    Vector delayeds = env.getDelayeds();
    for (int i = 0; i < delayeds.size(); i++) {
      Object o = delayeds.get(i);
      if (!(o instanceof JGoLink)) continue;
      JGoLink link = (JGoLink)o;
      Object c = env.get(link);
      if (!(c instanceof JGoLink)) continue;
      JGoLink newLink = (JGoLink)c;
      if (env.get(link.getFromPort()) != null && env.get(link.getToPort()) != null) {
        if (newLink.getFromPort() == null || newLink.getToPort() == null) link.copyObjectDelayed(env, newLink);
      } else if (newLink.getDocument() == this) {
        removeObject(newLink);
      }
    }
    return env;
  }

  private static DataFlavor ourStandardFlavor = null;

  /** The flavor of diagram objects on the clipboard and in drag-and-drop: a JGoDocument of copies. */
  public static DataFlavor getStandardDataFlavor() {
    if (ourStandardFlavor == null) ourStandardFlavor = new DataFlavor(JGoDocument.class, "JGo Objects");
    return ourStandardFlavor;
  }

  //----(XML)--------------------------------------------------------------------------------------

  /**
   * Writes the document's own element (paper colour and part ID bookkeeping) into its group.
   * The objects are written by the DomDoc, one group each.
   */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoDocument", jGoElementGroup);
      element.setAttribute("papercolor", Integer.toString(myPaperColor.getRGB()));
      element.setAttribute("maintainspartid", myMaintainsPartID ? "true" : "false");
      element.setAttribute("lastpartid", Integer.toString(myLastPartID));
    }
  }

  /** Reads what SVGWriteObject wrote into this (existing) document. */
  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      String s = jGoChildElement.getAttribute("papercolor");
      if (s.length() > 0) {
        setPaperColor(new Color(Integer.parseInt(s), true));
      }
      s = jGoChildElement.getAttribute("maintainspartid");
      if (s.length() > 0) {
        setMaintainsPartID(s.equals("true"));
      }
      s = jGoChildElement.getAttribute("lastpartid");
      if (s.length() > 0 && Integer.parseInt(s) > myLastPartID) {
        myLastPartID = Integer.parseInt(s);
      }
    }
    return svgElement.getNextSibling();
  }

  /**
   * Reads a layer element: its identifier, visibility and modifiability from jGoChildElement,
   * and its objects from the group element that follows it, into layer.
   */
  public void SVGReadLayer(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement, JGoLayer layer) {
    if (jGoChildElement == null || layer == null) return;
    String s = jGoChildElement.getAttribute("identifier");
    if (s.length() > 0) layer.setIdentifier(s);
    layer.setVisible(!jGoChildElement.getAttribute("visible").equals("false"));
    layer.setModifiable(!jGoChildElement.getAttribute("modifiable").equals("false"));
    // the objects are read into a scratch area, outside the document, then moved to the layer
    JGoArea objects = new JGoArea();
    svgDoc.SVGTraverseChildren(jGoDoc, jGoChildElement.getNextSiblingElement(), objects, true);
    JGoListPosition pos = objects.getFirstObjectPos();
    while (pos != null) {
      JGoObject obj = objects.getObjectAtPos(pos);
      pos = objects.getNextObjectPos(pos);
      objects.removeObject(obj);
      layer.addObjectAtTail(obj);
    }
  }

  //-----------------------------------------------------------------------------------------------

  private ArrayList myLayers = new ArrayList();
  private JGoLayer myDefaultLayer;
  private transient ArrayList myListeners = new ArrayList();
  private transient JGoUndoManager myUndoManager = null;
  private transient boolean myUndoing = false;
  private boolean mySkipsUndoManager = false;
  private boolean myMaintainsPartID = false;
  private int myLastPartID = 0;
  private String myName = "";
  private boolean myModifiable = true;
  private Color myPaperColor = Color.white;
}
