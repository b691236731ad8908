// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The base of every diagram object: bounds, flags, parent area, layer (and so
 * document) or view, change notification and undo, copying.
 * <p>
 * A change is recorded by calling {@link #update(int, int, Object)} with an
 * update hint and the previous value; the document turns it into event 3 and
 * an undoable edit, and calls back {@link #copyNewValueForRedo} and
 * {@link #changeValue} for redo and undo.
 */
public class JGoObject implements java.io.Serializable {

  //----(update hints of this class; 10 is the z-order hint of JGoArea)--------------------------
  // bounds changed: prevVal = the previous Rectangle
  static final int ChangedGeometry = 1;
  // z-order changed: prevInt 1 = prevVal is the next object, 0 = prevVal is the area or layer (was last)
  static final int ChangedZOrder = 10;
  // flags changed (visible, selectable, ...): prevInt = the previous flag bits
  static final int ChangedFlags = 11;

  //----(flag bits of myFlags)---------------------------------------------------------------------
  static final int FlagVisible = 0x1;
  static final int FlagSelectable = 0x2;
  static final int FlagResizable = 0x4;
  static final int FlagDraggable = 0x8;
  static final int FlagDragsNode = 0x10;
  static final int FlagGrabChildSelection = 0x20;
  static final int FlagAutoRescale = 0x40;
  static final int Flag4ResizeHandles = 0x80;

  //----(internal flag bits of myInternalFlags; 0x200 is "is an area", set by JGoArea)-------------
  static final int InternalInitializing = 0x1000;
  // set while this object runs geometryChange: its children's changes then skip geometryChangeChild
  static final int InternalInGeometryChange = 0x2000;
  static final int InternalSkipsUndoManager = 0x4000;
  static final int InternalBoundsInvalid = 0x8000;
  // set while the parent's geometryChangeChild runs for this object: a reset of this object from
  // inside it (e.g. AbstractActor putting a value interface back) is not checked again
  static final int InternalInParentCheck = 0x10000;

  public JGoObject() {}

  //----(package hooks)----------------------------------------------------------------------------

  int getInternalFlags() { return myInternalFlags; }
  void setInternalFlags(int flags) { myInternalFlags = flags; }

  public boolean isInitializing() { return (myInternalFlags & InternalInitializing) != 0; }
  public void setInitializing(boolean b) {
    if (b) myInternalFlags |= InternalInitializing;
    else myInternalFlags &= ~InternalInitializing;
  }

  public JGoArea getParent() { return myParent; }
  void setParent(JGoArea parent) { myParent = parent; }

  public JGoDocument getDocument() {
    if (myLayer == null) return null;
    return myLayer.getDocument();
  }
  public JGoLayer getLayer() { return myLayer; }
  public JGoView getView() { return myView; }

  /**
   * Sets the layer of this object (and, done by JGoArea, of its children).
   * For the object actually inserted or removed (mainObject) this also calls
   * ownerChange on the whole subtree, hands out part IDs and fires document
   * event 2 (inserted) or 4 (removed) with prevInt = mode and prevVal = info,
   * which lets the insertion or removal be undone in place.
   * On removal the descendants keep their layer until the main object clears
   * it, so that getDocument() still answers during ownerChange.
   */
  void setLayer(JGoLayer layer, int mode, Object info, JGoObject mainObject) {
    if (this != mainObject && mainObject != null) {
      // a descendant step from JGoArea: the main object already did the work
      if (layer != null && mainObject.getLayer() == layer) myLayer = layer;
      return;
    }
    JGoLayer oldLayer = myLayer;
    JGoDocument oldDoc = (oldLayer == null ? null : oldLayer.getDocument());
    if (layer != null) {
      setLayerDeep(this, layer);
      JGoDocument newDoc = layer.getDocument();
      if (oldDoc != newDoc) ownerChangeDeep(this, oldDoc, newDoc, this);
      if (newDoc != null && getLayer() == layer) {
        newDoc.assignPartIDs(this);  // objects that ownerChange did not reach (same document)
        newDoc.fireUpdate(2, 0, this, mode, info);
      }
    } else {
      if (oldLayer == null) return;
      if (oldDoc != null) ownerChangeDeep(this, oldDoc, null, this);
      setLayerDeep(this, null);
      if (oldDoc != null) oldDoc.fireUpdate(4, 0, this, mode, info);
    }
  }

  private static void setLayerDeep(JGoObject obj, JGoLayer layer) {
    obj.myLayer = layer;
    if (obj instanceof JGoArea) {
      JGoArea area = (JGoArea)obj;
      JGoListPosition pos = area.getFirstObjectPos();
      while (pos != null) {
        JGoObject child = area.getObjectAtPos(pos);
        pos = area.getNextObjectPos(pos);
        setLayerDeep(child, layer);
      }
    }
  }

  // calls ownerChange on the subtree, pre-order; each object joining a document gets its part ID
  // right after its own ownerChange (so a name made from peeking the next ID matches the ID)
  private static void ownerChangeDeep(JGoObject obj, JGoObjectCollection oldOwner,
                                      JGoObjectCollection newOwner, JGoObject mainObject) {
    obj.ownerChange(oldOwner, newOwner, mainObject);
    if (newOwner instanceof JGoDocument && obj.getDocument() == newOwner) {
      ((JGoDocument)newOwner).assignPartID(obj);
    }
    if (obj instanceof JGoArea) {
      JGoArea area = (JGoArea)obj;
      JGoListPosition pos = area.getFirstObjectPos();
      while (pos != null) {
        JGoObject child = area.getObjectAtPos(pos);
        pos = area.getNextObjectPos(pos);
        ownerChangeDeep(child, oldOwner, newOwner, mainObject);
      }
    }
  }

  /** Sets the view owning this object (JGoArea passes it on to its children). */
  void setView(JGoView view, JGoObject mainObject) {
    myView = view;
    if (view != null) view.repaint();
  }

  // the part ID of JGoNode, JGoPort and JGoLink: -1 until the document hands one out
  int getPartIDInternal() { return myPartID; }
  void setPartIDInternal(int id) { myPartID = id; }

  public boolean isChildOf(JGoObject obj) {
    if (obj == null) return false;
    for (JGoArea p = getParent(); p != null; p = p.getParent()) {
      if (p == obj) return true;
    }
    return false;
  }

  public boolean isTopLevel() { return getParent() == null; }

  // the top-level ancestor of this object (this object when it is top-level)
  JGoObject getTopLevelObject() {
    JGoObject obj = this;
    while (obj.getParent() != null) obj = obj.getParent();
    return obj;
  }

  //----(geometry)---------------------------------------------------------------------------------

  public Rectangle getBoundingRect() {
    if (isBoundingRectInvalid()) {
      myInternalFlags &= ~InternalBoundsInvalid;
      Rectangle r = computeBoundingRect();
      if (r != null) myBoundingRect.setBounds(r);
    }
    return new Rectangle(myBoundingRect);
  }

  public void setBoundingRect(int x, int y, int w, int h) {
    Rectangle prev = getBoundingRect();
    if (prev.x == x && prev.y == y && prev.width == w && prev.height == h) return;
    myBoundingRect.setBounds(x, y, w, h);
    myInternalFlags &= ~InternalBoundsInvalid;
    int oldInternal = myInternalFlags & InternalInGeometryChange;
    myInternalFlags |= InternalInGeometryChange;
    try {
      geometryChange(prev);
    } finally {
      if (oldInternal == 0) myInternalFlags &= ~InternalInGeometryChange;
    }
    JGoArea parent = getParent();
    if (parent != null) {
      // not told while it checks this object itself, nor when undo and redo replay recorded
      // bounds, which it already checked when they were made
      JGoDocument doc = getDocument();
      if (parent.isInitializing() || (parent.getInternalFlags() & InternalInGeometryChange) != 0
          || (myInternalFlags & InternalInParentCheck) != 0 || (doc != null && doc.isUndoing())) {
        parent.setBoundingRectInvalid(true);
      } else {
        myInternalFlags |= InternalInParentCheck;
        try {
          parent.geometryChangeChild(this, prev);
        } finally {
          myInternalFlags &= ~InternalInParentCheck;
        }
      }
    }
    update(ChangedGeometry, 0, prev);
  }

  public void setBoundingRect(Rectangle r) { setBoundingRect(r.x, r.y, r.width, r.height); }

  public void setBoundingRect(Point topLeft, Dimension size) {
    setBoundingRect(topLeft.x, topLeft.y, size.width, size.height);
  }

  public boolean isBoundingRectInvalid() { return (myInternalFlags & InternalBoundsInvalid) != 0; }

  public void setBoundingRectInvalid(boolean b) {
    if (b) {
      myInternalFlags |= InternalBoundsInvalid;
      // the union of the ancestors is stale as well
      JGoArea parent = getParent();
      if (parent != null && !parent.isBoundingRectInvalid()) parent.setBoundingRectInvalid(true);
    } else {
      myInternalFlags &= ~InternalBoundsInvalid;
    }
  }

  protected Rectangle computeBoundingRect() { return new Rectangle(myBoundingRect); }

  public int getLeft() { return getBoundingRect().x; }
  public int getTop() { return getBoundingRect().y; }
  public int getWidth() { return getBoundingRect().width; }
  public int getHeight() { return getBoundingRect().height; }

  public void setLeft(int x) { Rectangle r = getBoundingRect(); setBoundingRect(x, r.y, r.width, r.height); }
  public void setTop(int y) { Rectangle r = getBoundingRect(); setBoundingRect(r.x, y, r.width, r.height); }
  public void setWidth(int w) { Rectangle r = getBoundingRect(); setBoundingRect(r.x, r.y, w, r.height); }
  public void setHeight(int h) { Rectangle r = getBoundingRect(); setBoundingRect(r.x, r.y, r.width, h); }

  public Point getLocation() { return getLocation(null); }

  public Point getLocation(Point result) {
    Rectangle r = getBoundingRect();
    if (result == null) result = new Point();
    result.x = r.x;
    result.y = r.y;
    return result;
  }

  public void setLocation(int x, int y) {
    Rectangle r = getBoundingRect();
    setBoundingRect(x, y, r.width, r.height);
  }

  public Point getTopLeft() { return getLocation(null); }
  public void setTopLeft(Point p) { setLocation(p.x, p.y); }
  public void setTopLeft(int x, int y) { setLocation(x, y); }

  public void setSize(int w, int h) {
    Rectangle r = getBoundingRect();
    setBoundingRect(r.x, r.y, w, h);
  }

  public void setSize(Dimension d) { setSize(d.width, d.height); }

  public Point getSpotLocation(int spot) { return getSpotLocation(spot, null); }

  public Point getSpotLocation(int spot, Point result) {
    Rectangle r = getBoundingRect();
    if (result == null) result = new Point();
    int x;
    int y;
    switch (spot) {
      case 1: x = r.x; y = r.y; break;
      case 2: x = r.x + r.width / 2; y = r.y; break;
      case 3: x = r.x + r.width; y = r.y; break;
      case 4: x = r.x + r.width; y = r.y + r.height / 2; break;
      case 5: x = r.x + r.width; y = r.y + r.height; break;
      case 6: x = r.x + r.width / 2; y = r.y + r.height; break;
      case 7: x = r.x; y = r.y + r.height; break;
      case 8: x = r.x; y = r.y + r.height / 2; break;
      default: x = r.x + r.width / 2; y = r.y + r.height / 2; break;
    }
    result.x = x;
    result.y = y;
    return result;
  }

  public void setSpotLocation(int spot, Point p) { setSpotLocation(spot, p.x, p.y); }

  public void setSpotLocation(int spot, int x, int y) {
    Rectangle r = getBoundingRect();
    Point p = getSpotLocation(spot, null);
    setBoundingRect(r.x + x - p.x, r.y + y - p.y, r.width, r.height);
  }

  public void setSpotLocation(int spot, JGoObject other, int otherSpot) {
    Point p = other.getSpotLocation(otherSpot, null);
    setSpotLocation(spot, p.x, p.y);
  }

  public void setSpotLocationOffset(int spot, int x, int y, int dx, int dy) {
    setSpotLocation(spot, x + dx, y + dy);
  }

  public void setLocationOffset(Point loc, Point offset) {
    setLocation(loc.x + offset.x, loc.y + offset.y);
  }

  public static int spotOpposite(int spot) {
    switch (spot) {
      case 1: return 5;
      case 2: return 6;
      case 3: return 7;
      case 4: return 8;
      case 5: return 1;
      case 6: return 2;
      case 7: return 3;
      case 8: return 4;
      default: return spot;
    }
  }

  /** Grows r by the width of this object's pen; plain objects have none. */
  public void expandRectByPenWidth(Rectangle r) {  }

  public boolean isPointInObj(Point p) {
    if (p == null) return false;
    Rectangle r = getBoundingRect();
    expandRectByPenWidth(r);
    return p.x >= r.x && p.x <= r.x + r.width && p.y >= r.y && p.y <= r.y + r.height;
  }

  /**
   * The intersection of the segment (sx,sy)-(ex,ey) with the bounding rect that is
   * nearest to the start point.
   */
  public boolean getNearestIntersectionPoint(int sx, int sy, int ex, int ey, Point result) {
    Rectangle r = getBoundingRect();
    int[][] edges = {
      {r.x, r.y, r.x + r.width, r.y},
      {r.x + r.width, r.y, r.x + r.width, r.y + r.height},
      {r.x, r.y + r.height, r.x + r.width, r.y + r.height},
      {r.x, r.y, r.x, r.y + r.height}};
    double best = Double.MAX_VALUE;
    boolean found = false;
    for (int i = 0; i < edges.length; i++) {
      int[] e = edges[i];
      double d1x = ex - sx;
      double d1y = ey - sy;
      double d2x = e[2] - e[0];
      double d2y = e[3] - e[1];
      double den = d1x * d2y - d1y * d2x;
      if (den == 0) continue;
      double t = ((e[0] - sx) * d2y - (e[1] - sy) * d2x) / den;
      double u = ((e[0] - sx) * d1y - (e[1] - sy) * d1x) / den;
      if (t < 0 || t > 1 || u < 0 || u > 1) continue;
      double ix = sx + t * d1x;
      double iy = sy + t * d1y;
      double dist = (ix - sx) * (ix - sx) + (iy - sy) * (iy - sy);
      if (dist < best) {
        best = dist;
        found = true;
        if (result != null) {
          result.x = (int)Math.rint(ix);
          result.y = (int)Math.rint(iy);
        }
      }
    }
    return found;
  }

  /** Called after this object's bounds changed. */
  protected void geometryChange(Rectangle prevRect) {  }

  /** Called on a parent area after a child's bounds changed; JGoArea overrides it. */
  protected boolean geometryChangeChild(JGoObject child, Rectangle prevRect) { return false; }

  /**
   * Called on every object of a subtree after it joined or left a document
   * (the owners are the documents, or null); mainObject is the object actually
   * added or removed.
   */
  protected void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject) {  }

  //----(flags)------------------------------------------------------------------------------------

  // sets or clears flag bits and records the change for undo
  void setFlag(int flag, boolean b) {
    int old = myFlags;
    int flags = (b ? (myFlags | flag) : (myFlags & ~flag));
    if (flags == old) return;
    myFlags = flags;
    update(ChangedFlags, old, null);
  }

  boolean getFlag(int flag) { return (myFlags & flag) != 0; }

  public boolean isVisible() { return getFlag(FlagVisible); }
  public void setVisible(boolean b) { setFlag(FlagVisible, b); }
  public boolean isSelectable() { return getFlag(FlagSelectable); }
  public void setSelectable(boolean b) { setFlag(FlagSelectable, b); }
  boolean isResizable() { return getFlag(FlagResizable); }
  public void setResizable(boolean b) { setFlag(FlagResizable, b); }
  boolean isDraggable() { return getFlag(FlagDraggable); }
  public void setDraggable(boolean b) { setFlag(FlagDraggable, b); }
  boolean isDragsNode() { return getFlag(FlagDragsNode); }
  public void setDragsNode(boolean b) { setFlag(FlagDragsNode, b); }
  public boolean isGrabChildSelection() { return getFlag(FlagGrabChildSelection); }
  public void setGrabChildSelection(boolean b) { setFlag(FlagGrabChildSelection, b); }
  public boolean isAutoRescale() { return getFlag(FlagAutoRescale); }
  public void setAutoRescale(boolean b) { setFlag(FlagAutoRescale, b); }
  boolean is4ResizeHandles() { return getFlag(Flag4ResizeHandles); }
  public void set4ResizeHandles(boolean b) { setFlag(Flag4ResizeHandles, b); }

  boolean isSkipsUndoManager() { return (myInternalFlags & InternalSkipsUndoManager) != 0; }
  public void setSkipsUndoManager(boolean b) {
    if (b) myInternalFlags |= InternalSkipsUndoManager;
    else myInternalFlags &= ~InternalSkipsUndoManager;
  }

  //----(change notification and undo)-------------------------------------------------------------

  /**
   * Records a change of this object: in a document this fires document event 3
   * with flags = hint (recorded for undo); in a view it repaints the view.
   */
  public void update(int hint, int prevInt, Object prevVal) {
    JGoDocument doc = getDocument();
    if (doc != null) {
      doc.fireUpdate(3, hint, this, prevInt, prevVal);
    } else {
      JGoView view = getView();
      if (view != null) view.repaint();
    }
  }

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    switch (e.getFlags()) {
      case ChangedGeometry:
        e.setNewValue(getBoundingRect());
        break;
      case ChangedFlags:
        e.setNewValueInt(myFlags);
        break;
      case ChangedZOrder: {
        JGoObject next = getNextSibling();
        if (next != null) {
          e.setNewValueInt(1);
          e.setNewValue(next);
        } else {
          e.setNewValueInt(0);
          e.setNewValue(getParent() != null ? (Object)getParent() : (Object)getLayer());
        }
        break;
      }
      default:
        break;
    }
  }

  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    switch (e.getFlags()) {
      case ChangedGeometry: {
        Rectangle r = (Rectangle)e.getValue(undo);
        if (r != null) setBoundingRect(r);
        break;
      }
      case ChangedFlags: {
        int old = myFlags;
        myFlags = e.getValueInt(undo);
        if (old != myFlags) update(ChangedFlags, old, null);
        break;
      }
      case ChangedZOrder:
        restoreZOrder(e.getValueInt(undo), e.getValue(undo));
        break;
      default:
        break;
    }
  }

  // the next object in the same area or layer, or null when this object is last
  private JGoObject getNextSibling() {
    JGoArea parent = getParent();
    if (parent != null) {
      return parent.getObjectAtPos(parent.getNextObjectPos(parent.findObject(this)));
    }
    JGoLayer layer = getLayer();
    if (layer != null) {
      return layer.getObjectAtPos(layer.getNextObjectPosAtTop(layer.findObject(this)));
    }
    return null;
  }

  // puts this object before next (isNext 1) or at the tail of the area or layer given (isNext 0)
  private void restoreZOrder(int isNext, Object where) {
    JGoArea parent = getParent();
    if (isNext == 1 && where instanceof JGoObject) {
      JGoObject next = (JGoObject)where;
      if (parent != null) {
        JGoListPosition pos = parent.findObject(next);
        if (pos != null) parent.insertObjectBeforeInternal(pos, this, true);
      } else if (getLayer() != null) {
        getLayer().moveObjectBefore(this, next);
      }
    } else {
      if (parent != null) parent.addObjectAtTailInternal(this, true);
      else if (getLayer() != null) getLayer().addObjectAtTail(this);
    }
  }

  //----(mouse and selection)----------------------------------------------------------------------

  public boolean doMouseClick(int modifiers, Point dc, Point vc, JGoView view) { return false; }
  public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) { return false; }
  public boolean doUncapturedMouseMove(int modifiers, Point dc, Point vc, JGoView view) { return false; }
  public String getToolTipText() { return null; }
  public JGoObject redirectSelection() { return this; }

  public JGoObject getDraggingObject() {
    if (isDragsNode()) {
      for (JGoArea p = getParent(); p != null; p = p.getParent()) {
        if (p instanceof JGoNode) return p;
      }
    }
    return this;
  }

  protected void gainedSelection(JGoSelection sel) {  }
  protected void lostSelection(JGoSelection sel) {  }

  /** Shows this object's handles for sel: the view draws the handles of selected objects. */
  public void showSelectionHandles(JGoSelection sel) {
    if (sel != null && sel.getView() != null) sel.getView().repaint();
  }

  //----(copy, paint, persistence)-----------------------------------------------------------------

  /**
   * Makes a copy with the public no-arg constructor of the runtime class and
   * records it in env; returns null if env already holds a copy. The copy
   * keeps bounds and flags, gets part ID -1 and is not added anywhere.
   */
  public JGoObject copyObject(JGoCopyEnvironment env) {
    if (env != null && env.get(this) != null) return null;
    JGoObject copy;
    try {
      copy = (JGoObject)getClass().getConstructor().newInstance();
    } catch (Exception e) {
      throw new IllegalStateException("cannot copy " + getClass().getName() + ": " + e);
    }
    if (env != null) env.put(this, copy);
    copy.myBoundingRect = new Rectangle(myBoundingRect);
    copy.myFlags = myFlags;
    int keep = InternalBoundsInvalid | InternalSkipsUndoManager;
    copy.myInternalFlags = (copy.myInternalFlags & ~keep) | (myInternalFlags & keep);
    copy.myPartID = -1;
    return copy;
  }

  /** Paints this object; plain objects draw nothing. */
  public void paint(java.awt.Graphics2D g, JGoView view) {  }

  /**
   * Writes this object's own element: its id (for references to it), bounds, flags and, for an
   * identifiable part, its part ID. Subclasses write their element first and then call this.
   */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoObject", jGoElementGroup);
      if (svgDoc instanceof com.elvivan.jgo.svg.DefaultDocument) {
        ((com.elvivan.jgo.svg.DefaultDocument) svgDoc).registerObject(this, element);
      }
      Rectangle r = getBoundingRect();
      element.setAttribute("x", Integer.toString(r.x));
      element.setAttribute("y", Integer.toString(r.y));
      element.setAttribute("width", Integer.toString(r.width));
      element.setAttribute("height", Integer.toString(r.height));
      element.setAttribute("flags", Integer.toString(myFlags));
      if (this instanceof JGoIdentifiablePart) {
        element.setAttribute("partid", Integer.toString(myPartID));
      }
    }
  }

  /** Writes the visibility of this object's plain SVG drawing element. */
  public void SVGWriteAttributes(DomElement svgElement) {
    if (!isVisible()) {
      svgElement.setAttribute("visibility", "hidden");
    }
  }

  /** Reads the bounds and visibility of a plain SVG drawing element. */
  public void SVGReadAttributes(DomElement svgElement) {
    String x = svgElement.getAttribute("x");
    String y = svgElement.getAttribute("y");
    String w = svgElement.getAttribute("width");
    String h = svgElement.getAttribute("height");
    if (x.length() > 0 && y.length() > 0 && w.length() > 0 && h.length() > 0) {
      setBoundingRect((int) Double.parseDouble(x), (int) Double.parseDouble(y),
          (int) Double.parseDouble(w), (int) Double.parseDouble(h));
    }
    if (svgElement.getAttribute("visibility").equals("hidden")) {
      setVisible(false);
    }
  }

  /** Called by the DomDoc when a reference registered by this object is resolved; none here. */
  public void SVGUpdateReference(String attr, Object referencedObject) {  }

  /**
   * Reads what SVGWriteObject wrote from jGoChildElement, or with no such element the attributes
   * of a plain SVG drawing element. An area's bounds follow from its children and are not set.
   * Returns the node after svgElement.
   */
  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      if (svgDoc instanceof com.elvivan.jgo.svg.DefaultDocument) {
        ((com.elvivan.jgo.svg.DefaultDocument) svgDoc).registerObject(this, jGoChildElement);
      }
      String s = jGoChildElement.getAttribute("partid");
      if (s.length() > 0 && this instanceof JGoIdentifiablePart) {
        myPartID = Integer.parseInt(s);
      }
      s = jGoChildElement.getAttribute("flags");
      if (s.length() > 0) {
        int flags = Integer.parseInt(s);
        // visibility goes through setVisible, which subclasses extend
        myFlags = (flags & ~FlagVisible) | (myFlags & FlagVisible);
        boolean visible = (flags & FlagVisible) != 0;
        if (isVisible() != visible) {
          setVisible(visible);
        }
      }
      s = jGoChildElement.getAttribute("x");
      if (s.length() > 0 && !(this instanceof JGoArea)) {
        setBoundingRect(Integer.parseInt(s), Integer.parseInt(jGoChildElement.getAttribute("y")),
            Integer.parseInt(jGoChildElement.getAttribute("width")),
            Integer.parseInt(jGoChildElement.getAttribute("height")));
      }
    }
    else if (svgElement != null && !svgElement.getLocalName().equalsIgnoreCase("g")) {
      SVGReadAttributes(svgElement);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }

  //-----------------------------------------------------------------------------------------------

  private Rectangle myBoundingRect = new Rectangle(0, 0, 0, 0);
  int myFlags = FlagVisible | FlagSelectable | FlagResizable | FlagDraggable | FlagAutoRescale;
  private int myInternalFlags = 0;
  private int myPartID = -1;
  private JGoArea myParent = null;
  private JGoLayer myLayer = null;
  private transient JGoView myView = null;
}
