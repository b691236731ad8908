package com.elvivan.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * JGoArea groups several objects (children) and does not paint anything
 * of its own besides its children.
 * <p>
 * JGoArea's bounding rectangle is computed from its child objects.
 * When the area is resized, links are rescaled first, then the other
 * auto-rescaling children; when it is only moved, all children are moved
 * by the same offset.
 */
public class JGoArea extends JGoObject implements JGoObjectCollection {

    //----(boiler plate)-----------------------------------------------------------------------

    /**
     * Construct an empty JGoArea.
     */
    public JGoArea() {
        setInternalFlags(getInternalFlags() | 0x200);
    }

    /**
     * Copy all of the objects contained within this JGoArea.
     */
    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoArea newobj = (JGoArea)super.copyObject(env);
        if (newobj != null) {
            // The new area is flagged as initializing only while its children are copied in. The
            // flag is cleared before the copy is returned.
            newobj.setInitializing(true);
            copyChildren(newobj, env);
            newobj.setInitializing(false);
        }
        return newobj;
    }


    /**
     * @param newarea The target of the copy.
     */
    protected void copyChildren(JGoArea newarea, JGoCopyEnvironment env) {
        JGoListPosition pos = getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            // The position is advanced before the child is handled, so the walk does not depend on
            // that child's list entry afterwards.
            pos = getNextObjectPos(pos);
            // Passing true skips geometryChangeChild and the bounds invalidation, so
            // layoutChildren is not run once per copied child. If env.copy returns null, the add
            // returns null and that child is simply left out.
            newarea.addObjectAtTailInternal(env.copy(obj), true); // add without recomputing the geometry
        }
    }


    //----(propagate Layer info to children)---------------------------------------------------

    void setLayer(JGoLayer layer, int mode, Object nextobj, JGoObject mainObject) {
        // When a layer is set, this area joins first and then its children. When it is removed,
        // the order is reversed, so children leave while this area still belongs to the layer.
        if (layer != null) { // only if setting layer (not removing)
            // set this object's layer first, then the children's
            super.setLayer(layer, mode, nextobj, mainObject);
            JGoListPosition pos = getFirstObjectPos();
            while (pos != null) {
                JGoObject obj = getObjectAtPos(pos);
                pos = getNextObjectPos(pos);
                obj.setLayer(layer, -1, null, mainObject);
            }
        } else { // removing: children first, then this object
            JGoListPosition pos = getFirstObjectPos();
            while (pos != null) {
                JGoObject obj = getObjectAtPos(pos);
                pos = getNextObjectPos(pos);
                obj.setLayer(null, -1, null, mainObject);
            }
            super.setLayer(null, mode, nextobj, mainObject);
        }
    }

    //----(propagate View info to children)-----------------------------------------------------
    void setView(JGoView view, JGoObject mainObject) {
        // Children receive the view before this area does.
        JGoListPosition pos = getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            obj.setView(view, mainObject);
        }
        super.setView(view, mainObject);
    }

    //----(pick object methods)----------------------------------------------------------------

    /**
     * Recursively traverse the area to find an object at a mouse point.
     * <p>
     * This method finds the top object in the area.
     * @param docPoint Mouse point in document coordinates.
     * @param selectableOnly If true, pick an object that isSelectable
     *      or whose parent isGrabChildSelection.
     * @return The topmost, visible object at the mouse point.
     */
    public JGoObject pickObject(Point docPoint, boolean selectableOnly) {
        // A point outside this area's own rect rejects the whole subtree without testing any
        // child.
        if (!super.isPointInObj(docPoint)) return null;

        // Walks tail to head, which is front to back in z-order, so the first hit is the topmost
        // visible child.
        JGoListPosition pos = getLastObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getPrevObjectPos(pos);
            if (obj.isVisible()) {
                if( obj.isPointInObj(docPoint)){
                    // A nested collection gets the first chance to return a deeper child. If it
                    // returns null, the collection itself is still a candidate.
                    if (obj instanceof JGoObjectCollection) {
                        JGoObjectCollection collection = (JGoObjectCollection)obj;
                        JGoObject child = collection.pickObject(docPoint, selectableOnly);
                        if(child != null) return child;
                    }
                    if(selectableOnly) {
                        if (obj.isSelectable()) {
                            return obj;
                        } else {
                            // A child that is not selectable is returned through its nearest
                            // ancestor with isGrabChildSelection, and the search climbs past this
                            // area. If no ancestor qualifies, the search continues with the next
                            // lower child.
                            while (obj.getParent() != null) {
                                obj = obj.getParent();
                                if(obj.isGrabChildSelection()) return obj;
                            }
                        }
                    } else return obj;
                }
            }
        }
        return null;
    }
    /**
     * Finds the intersection of a line with the visible children that is
     * nearest to the start point.
     * @param startX Start x coordinate in document space.
     * @param startY Start y coordinate in document space.
     * @param endX End x coordinate in document space.
     * @param endY End y coordinate in document space.
     * @param intersectionPoint Out: location of intersection in document space;
     *      the end point if there was no intersection.
     * @return Whether there was an intersection.
     */
    public boolean getNearestIntersectionPoint(int startX, int startY, int endX, int endY,
                                               Point intersectionPoint) {
        // The value 1E21 is a sentinel for "no hit yet". The return value tests whether any hit
        // replaced it.
        double closestdist = 1E21;
        int closestx = endX;
        int closesty = endY;

        JGoListPosition pos = getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            if (obj.isVisible() && obj.getNearestIntersectionPoint(
                      startX, startY, endX, endY, intersectionPoint)) {
                // The squared distance is enough for choosing the nearest, so no square root is
                // taken. Example: from (0,0), hits at (3,4) and (6,8) give 25 and 100, and (3,4)
                // is kept.
                double dist = (intersectionPoint.x - startX) * (intersectionPoint.x - startX) +
                     (intersectionPoint.y - startY) * (intersectionPoint.y - startY);
                if (dist < closestdist) {
                    closestdist = dist;
                    closestx = intersectionPoint.x;
                    closesty = intersectionPoint.y;
                }
            }
        }
        // intersectionPoint served as scratch space for every child. It is set here to the nearest
        // hit, or to the end point when no visible child intersected.
        intersectionPoint.x = closestx;
        intersectionPoint.y = closesty;
        return (closestdist < 1E21);
    }
    //----(JGoXObject implementation)----------------------------------------------------------

    /**
     * Writes the object as JGoSVG.
     * <p>
     * @param svgDoc The DOM document
     * @param jGoElementGroup The associated DOM parent element
     */
    public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
        if(svgDoc.JGoXMLOutputEnabled()) {
            svgDoc.createJGoClassElement("com.elvivan.jgo.JGoArea", jGoElementGroup);
        }

        DomElement areaGroup = jGoElementGroup;
        // With JGo XML or SVG output, the children go into a new group element. With neither, they
        // are written straight into jGoElementGroup.
        if(svgDoc.JGoXMLOutputEnabled() || svgDoc.SVGOutputEnabled()) {
            areaGroup = svgDoc.createElement("g");
            jGoElementGroup.appendChild(areaGroup);
        }

        JGoListPosition pos = getFirstObjectPos();
        DomElement subGroup = areaGroup;
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            if(svgDoc.JGoXMLOutputEnabled()) {
                // With JGo XML output, each child gets its own group element. With SVG output
                // only, all children share areaGroup.
                subGroup = svgDoc.createElement("g");
                areaGroup.appendChild(subGroup);
            }

            obj.SVGWriteObject(svgDoc, subGroup);
        }

        // The base object data is written after the children.
        super.SVGWriteObject(svgDoc, jGoElementGroup);
    }

    /**
     * Reads the object and its children from JGoSVG.
     * <p>
     * @param svgDoc The DOM document
     * @param jGoDoc The associated JGoDocument parent
     * @param svgElement The associated DOM element
     * @param jGoChildElement The associated DOM child element
     * @return The next sibling of svgElement.
     */
        public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc,
                                    DomElement svgElement, DomElement jGoChildElement) {
         if (jGoChildElement != null) {
             // The element right after jGoChildElement is read as the group holding the children,
             // which are attached to this area. The next JGo class element after that group goes
             // to the base reader. With no jGoChildElement, nothing is read.
             DomElement childGroup = jGoChildElement.getNextSiblingElement();
             svgDoc.SVGTraverseChildren(jGoDoc, childGroup, this, true);
             super.SVGReadObject(svgDoc, jGoDoc, svgElement, childGroup.getNextSiblingJGoClassElement());
         }
         return svgElement.getNextSibling();
    }

    //----(paint method, if needed)------------------------------------------------------------

    /**
     * Paint the children of the area on the view.
     *
     * @param g The Graphics object on which to paint.
     * @param view The View on which this object appears.
     */
    public void paint(Graphics2D g, JGoView view) {
        // Paints head to tail, which is back to front, and skips invisible children. The area
        // draws nothing of its own.
        JGoListPosition pos = getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            if (obj.isVisible()) obj.paint(g, view);
        }
    }

    //----(bounding box methods)---------------------------------------------------------------

    /**
     * @param prect Bounding rectangle of pen of object in document coords.
     *        In: previous bounding rect including pen.
     *        Out: new bounding rect including pen.
     */
    public void expandRectByPenWidth(Rectangle prect) {
        // The incoming rect is unioned with each child's pen-expanded bounds, and prect doubles as
        // scratch for each child. Example: in (10,10,20,20) with a child expanding to (5,12,10,10)
        // gives (5,10,25,20). With no children, prect is left unchanged.
        int left = prect.x;
        int top = prect.y;
        int right = left + prect.width;
        int bottom = top + prect.height;

        JGoListPosition pos = getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            Rectangle b = obj.getBoundingRect();
            prect.x = b.x;
            prect.y = b.y;
            prect.width = b.width;
            prect.height = b.height;
            obj.expandRectByPenWidth(prect);
            left = Math.min(left, prect.x);
            top = Math.min(top, prect.y);
            right = Math.max(right, prect.x + prect.width);
            bottom = Math.max(bottom, prect.y + prect.height);
        }

        prect.x = left;
        prect.y = top;
        prect.width = right - left;
        prect.height = bottom - top;
    }

    /**
     * Returns true when some edge of the current bounds still equals the same edge of prevRect,
     * and the rect (x, y, w, h) does not reach that edge. In that case the bounds may get smaller
     * when recomputed. Example: bounds and prevRect both (0,0,100,50), and x = 10. The left edge 0
     * is not reached, so the result is true.
     */
    private boolean mightShrink(Rectangle prevRect, int x, int y, int w, int h) {
        Rectangle thisRect = getBoundingRect();
        if (thisRect.x == prevRect.x && x > thisRect.x)
            return true;
        if (thisRect.y == prevRect.y && y > thisRect.y)
            return true;
        int thisRight = thisRect.x + thisRect.width;
        int thisBottom = thisRect.y + thisRect.height;
        int childRight = x + w;
        int childBottom = y + h;
        if (thisRight == prevRect.x + prevRect.width && childRight < thisRight)
            return true;
        if (thisBottom == prevRect.y + prevRect.height && childBottom < thisBottom)
            return true;
        return false;
    }

    /**
     * Calculate bounding rectangle of Area given bounding rectangles of children.
     *
     * @return Bounding rectangle of object in document coords.
     */
    protected Rectangle computeBoundingRect() {
        Rectangle rect = null;

        JGoListPosition pos = getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            // getBoundingRect recomputes a child whose bounds are invalid.
            if (rect == null) {
                Rectangle b = obj.getBoundingRect();
                // The first child's rect is copied, so the union is built in a separate Rectangle
                // and never in the one the child returned.
                rect = new Rectangle(b.x, b.y, b.width, b.height);
                continue;
            }
            rect.add(obj.getBoundingRect());
        }

        // Returns null when there are no children.
        return rect;
    }

    //----(handle Area geometry change)--------------------------------------------------------

    /**
     * Called whenever the Area's geometry has changed.
     * <p>
     * If only the position changed, the children are moved; otherwise they are
     * rescaled and laid out again.
     * <p>
     * @param prevRect Previous bounding rect of this object.
     */
    protected void geometryChange(Rectangle prevRect) {
        Rectangle r = getBoundingRect();
        // Only the size is compared. An equal width and height means a pure move, so the children
        // are translated instead of rescaled.
        if (prevRect.width == r.width && prevRect.height == r.height) {
            moveChildren(prevRect);
        } else {
            rescaleChildren(prevRect);
            // A null argument means the layout is not caused by any single child. The bounds are
            // then invalidated so they are recomputed from the rescaled children.
            layoutChildren(null);
            setBoundingRectInvalid(true);
        }
    }

    /**
     * Called whenever a child geometry has changed.
     * <p>
     * By default, the children are laid out again and the area's bounding rect
     * is invalidated.
     * <p>
     * @param child Child whose geometry changed.
     * @param prevRect Previous bounding rect of the child.
     */
    protected boolean geometryChangeChild(JGoObject child, Rectangle prevRect) {
        layoutChildren(child);
        setBoundingRectInvalid(true);
        return true;
    }

    /**
     * Move all children to keep them the same relative distance from the top-left of the area.
     */
    protected void moveChildren(Rectangle prevRect) {
        Rectangle thisRect = getBoundingRect();
        if (prevRect.equals(thisRect)) return;

        // Links are moved in a first pass and all other children in a second. Each keeps its
        // offset from the area's old top-left. Example: prev x 10 and new x 50 move a child at x
        // 30 to x 70, with its size unchanged.
        JGoListPosition pos = getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            if(!(obj instanceof JGoLink)) continue;
            int offsetx = obj.getLeft() - prevRect.x;
            int offsety = obj.getTop() - prevRect.y;
            obj.setBoundingRect(
                thisRect.x + offsetx,
                thisRect.y + offsety,
                obj.getWidth(),
                obj.getHeight());
        }
        pos = getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            if(obj instanceof JGoLink) continue;
            int offsetx = obj.getLeft() - prevRect.x;
            int offsety = obj.getTop() - prevRect.y;
            obj.setBoundingRect(
                thisRect.x + offsetx,
                thisRect.y + offsety,
                obj.getWidth(),
                obj.getHeight());
        }
    }

    /**
     * Rescale all children that want to be when the area changes shape.
     */
    protected void rescaleChildren(Rectangle prevRect) {
        Rectangle thisRect = getBoundingRect();
        if (prevRect.equals(thisRect)) return;
        double scaleFactorX = 1.0;
        // A zero previous width or height leaves that axis at scale 1, which avoids dividing by
        // zero.
        if(prevRect.width != 0) scaleFactorX = ((double) thisRect.width/(double)prevRect.width);
        double scaleFactorY = 1.0;
        if(prevRect.height != 0) scaleFactorY = ((double) thisRect.height/(double)prevRect.height);

        JGoListPosition pos = getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            // Links are rescaled before any other objects.
            if (obj.isAutoRescale() && obj instanceof JGoLink) {
                Rectangle childRect = obj.getBoundingRect();
                // The offset from the old origin and the size are scaled, and then re-anchored at
                // the new origin. Example: prev (0,0,100,50) and new (0,0,200,50) give scaleX 2. A
                // child at x 10 with width 30 becomes x 20 with width 60. Math.rint rounds halves
                // to even.
                int newRectx = thisRect.x + (int)Math.rint((childRect.x - prevRect.x) * scaleFactorX);
                int newRecty = thisRect.y + (int)Math.rint((childRect.y - prevRect.y) * scaleFactorY);
                int newRectwidth = (int)Math.rint(childRect.width * scaleFactorX);
                int newRectheight = (int)Math.rint(childRect.height * scaleFactorY);
                obj.setBoundingRect(newRectx, newRecty, newRectwidth, newRectheight);
            }
        }
        // This is the second pass over auto-rescaling children that are not links. Children with
        // isAutoRescale false keep their rect, and only layoutChildren may move them afterwards.
        pos = getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            if (!obj.isAutoRescale() || obj instanceof JGoLink) continue;
            Rectangle childRect = obj.getBoundingRect();
            int newRectx = thisRect.x + (int)Math.rint((childRect.x - prevRect.x) * scaleFactorX);
            int newRecty = thisRect.y + (int)Math.rint((childRect.y - prevRect.y) * scaleFactorY);
            int newRectwidth = (int)Math.rint(childRect.width * scaleFactorX);
            int newRectheight = (int)Math.rint(childRect.height * scaleFactorY);
            obj.setBoundingRect(newRectx, newRecty, newRectwidth, newRectheight);
        }
    }

    /**
     * Lays out the area's children after the area or a child changed geometry.
     * Does nothing by default; override to position the children.
     * @param childchanged Child that changed geometry, or null.
     */
    public void layoutChildren(JGoObject childchanged) {
    }

    //----(wrapper functions to JGoObjectList)-------------------------------------------------

    /** 
     * Get the number of objects in the collection.
     */
    public int getNumObjects() { return myChildren.getNumObjects(); }
    /** 
     * Returns whether the list is empty.
     */
    public boolean isEmpty() { return myChildren.isEmpty(); }

    /** 
     * Add an object to the head of the list.
     * At the back of the z-order.
     */
    public JGoListPosition addObjectAtHead(JGoObject obj) {
        return addObjectAtHeadInternal(obj, false/*not undoing */);
    }
    //overrides, for dealing with updates, layers and (re-)parenting:
    JGoListPosition addObjectAtHeadInternal(JGoObject obj, boolean undoing) {
        if (obj == null) return null;
        // A child of another parent is refused, and so is any free object that already has a view
        // or layer. A child already at the head is returned unchanged without an update.
        if (obj.getParent() != null) {
            // already a child of this area: just reorder
            if (obj.getParent() != this) return null;
            JGoListPosition pos = myChildren.getFirstObjectPos();
            if (myChildren.getObjectAtPos(pos) == obj) return pos; // already at head

            // not at head
            pos = myChildren.findObject(obj);
            // The following neighbour is recorded before removal so the update can report where
            // the object was. The second form is used when the object was last.
            JGoListPosition nextobjpos = myChildren.getNextObjectPos(pos);
            JGoObject nextobj = myChildren.getObjectAtPos(nextobjpos);
            myChildren.removeObjectAtPos(pos);
            JGoListPosition objpos = myChildren.addObjectAtHead(obj);

            // fire update after insertion so listeners can see this
            if (nextobj != null) obj.update(10, 1, nextobj);
            else obj.update(10, 0, this);

            return objpos;
        }
        if (obj.getView() != null) return null;
        if (obj.getLayer() != null) return null;

        // The object is listed and parented before it gets the layer or view, so its subtree can
        // see this area as the parent.
        JGoListPosition objpos = myChildren.addObjectAtHead(obj);

        // recursively pre-initialize the object tree so children know their layer
        obj.setParent(this);
        JGoLayer layer = getLayer();
        if (layer != null) obj.setLayer(layer, 6, this, obj);
        else {
            JGoView view = getView();
            if (view != null) obj.setView(view, obj);
        }

        // Update geometry if not propagating Undo.
        if(!undoing) {
            geometryChangeChild(obj, obj.getBoundingRect());
            setBoundingRectInvalid(true);
        }

        return objpos;
    }

    /** 
     * Add an object to the tail of the list.
     * At the front of the z-order.
     */
    public JGoListPosition addObjectAtTail(JGoObject obj) {
        return addObjectAtTailInternal(obj, false/*not undoing*/);
    }
    //overrides, for dealing with updates, layers and (re-)parenting:
    JGoListPosition addObjectAtTailInternal(JGoObject obj, boolean undoing) {
        if (obj == null) return null;
        if (obj.getParent() != null) {
            // already a child of this area: just reorder
            if (obj.getParent() != this) return null;
            JGoListPosition pos = myChildren.getLastObjectPos();
            // A child already at the tail is returned unchanged and no update is sent.
            if (myChildren.getObjectAtPos(pos) == obj) return pos; // already at tail

            // not at end
            pos = myChildren.findObject(obj);
            JGoListPosition nextobjpos = myChildren.getNextObjectPos(pos);
            JGoObject nextobj = myChildren.getObjectAtPos(nextobjpos);
            myChildren.removeObjectAtPos(pos);
            JGoListPosition objpos = myChildren.addObjectAtTail(obj);

            // fire update after insertion so listeners can see this
            if (nextobj != null) obj.update(10, 1, nextobj);
            else obj.update(10, 0, this);

            return objpos;
        }
        if (obj.getView() != null) return null;
        if (obj.getLayer() != null) return null;

        JGoListPosition objpos = myChildren.addObjectAtTail(obj);

        // recursively pre-initialize the object tree so children know their layer
        obj.setParent(this);
        JGoLayer layer = getLayer();
        if (layer != null) obj.setLayer(layer, 2, this, obj);
        else {
            JGoView view = getView();
            if (view != null) obj.setView(view, obj);
        }

        // Update geometry if not propagating Undo.
        if(!undoing) {
            geometryChangeChild(obj, obj.getBoundingRect());
            setBoundingRectInvalid(true);
        }
        return objpos;
    }

    /** 
     * Insert an object into the list before a given object.
     * In terms of z-order, it's delegated to the back.
     */
    public JGoListPosition insertObjectBefore(JGoListPosition pos, JGoObject obj) {
        return insertObjectBeforeInternal(pos, obj, false);
    }
    //overrides, for dealing with updates, layers and (re-)parenting:
    JGoListPosition insertObjectBeforeInternal(JGoListPosition pos, JGoObject obj, boolean undoing) {
        if (pos == null || obj == null) return null;
        if (obj.getParent() != null) {
            // already a child of this area: just reorder
            if (obj.getParent() != this) return null;
            JGoListPosition oldpos = myChildren.findObject(obj);
            // A child of this area that is not found in the list falls through to the checks for a
            // free object.
            if (oldpos != null) {
                JGoListPosition nextobjpos = myChildren.getNextObjectPos(oldpos);
                JGoObject nextobj = myChildren.getObjectAtPos(nextobjpos);
                myChildren.removeObjectAtPos(oldpos);
                JGoListPosition objpos = myChildren.insertObjectBefore(pos, obj);

                // fire update after insertion so listeners can see this
                if (nextobj != null) obj.update(10, 1, nextobj);
                else obj.update(10, 0, this);

                return objpos;
            }
        }
        if (obj.getView() != null) return null;
        if (obj.getLayer() != null) return null;

        JGoListPosition objpos = myChildren.insertObjectBefore(pos, obj);

        // recursively pre-initialize the object tree so children know their layer
        obj.setParent(this);
        JGoLayer layer = getLayer();
        if (layer != null) {
            // After insertion, the object at pos is the one directly after obj.
            JGoObject nextobj = myChildren.getObjectAtPos(pos);
            obj.setLayer(layer, 8, nextobj, obj);
        }
        else {
            JGoView view = getView();
            if (view != null) obj.setView(view, obj);
        }

        // Update geometry if not propagating Undo.
        if(!undoing) {
            geometryChangeChild(obj, obj.getBoundingRect());
            setBoundingRectInvalid(true);
        }

        return objpos;
    }

    /** 
     * Insert an object into the list after a given object.
     * In terms of z-order, it's delegated to the front.
     */
    public JGoListPosition insertObjectAfter(JGoListPosition pos, JGoObject obj) {
        return insertObjectAfterInternal(pos, obj, false);
    }
    //overrides, for dealing with updates, layers and (re-)parenting:
    JGoListPosition insertObjectAfterInternal(JGoListPosition pos, JGoObject obj, boolean undoing) {
        if (pos == null || obj == null) return null;
        if (obj.getParent() != null) {
            // already a child of this area: just reorder
            if (obj.getParent() != this) return null;
            JGoListPosition oldpos = myChildren.findObject(obj);
            if (oldpos != null) {
                JGoListPosition nextobjpos = myChildren.getNextObjectPos(oldpos);
                JGoObject nextobj = myChildren.getObjectAtPos(nextobjpos);
                myChildren.removeObjectAtPos(oldpos);
                JGoListPosition objpos = myChildren.insertObjectAfter(pos, obj);

                // fire update after insertion so listeners can see this
                if (nextobj != null) obj.update(10, 1, nextobj);
                else obj.update(10, 0, this);

                return objpos;
            }
        }
        if (obj.getView() != null) return null;
        if (obj.getLayer() != null) return null;

        JGoListPosition objpos = myChildren.insertObjectAfter(pos, obj);

        // recursively pre-initialize the object tree so children know their layer
        obj.setParent(this);
        JGoLayer layer = getLayer();
        if (layer != null) {
            // The object at pos is the one directly before obj.
            JGoObject prevobj = myChildren.getObjectAtPos(pos);
            obj.setLayer(layer, 4, prevobj, obj);
        }
        else {
            JGoView view = getView();
            if (view != null) obj.setView(view, obj);
        }

        // Update geometry if not propagating Undo.
        if(!undoing) {
            geometryChangeChild(obj, obj.getBoundingRect());
            setBoundingRectInvalid(true);
        }

        return objpos;
    }

    /** 
     * Brings the object to the front of the z-order (the tail of the list).
     */
    public void bringObjectToFront(JGoObject obj) {
       // Only reorders existing children or adds free objects. Children of other parents are
       // ignored.
       addObjectAtTail(obj);
    }
    /** 
     * Sends the object to the back of the z-order (the head of the list).
     */
    public void sendObjectToBack(JGoObject obj) {
       addObjectAtHead(obj);
    }

    /** 
     * Remove object from the list. This doesn't delete the object.
     */
    public void removeObject(JGoObject obj) {
        if (obj == null) return;
        // Objects that are not children of this area are ignored.
        if (obj.getParent() != this) return;
        JGoListPosition pos = myChildren.findObject(obj);
        if (pos != null) removeObjectAtPos(pos);
    }
    //overrides, for dealing with updates and layers:
    /** 
     * Remove the object at the given position. This doesn't delete the object.
     * <p> The object must be a child of this object collection.
     */
    public JGoObject removeObjectAtPos(JGoListPosition pos) {
        // remember nearby positions so that we can disconnect layer properly
        JGoListPosition nextpos = myChildren.getNextObjectPos(pos);
        JGoListPosition prevpos = myChildren.getPrevObjectPos(pos);

        JGoObject obj = myChildren.removeObjectAtPos(pos);
        if (obj != null) {
            if(!isEmpty()) {
                Rectangle rect = getBoundingRect();
                // The bounds are only invalidated when mightShrink reports that an edge of the
                // current rect may no longer be reached. Here the current rect is passed as
                // prevRect and the probe has zero size. The remaining children then define the new
                // bounds on the next lazy recompute.
                if (mightShrink(rect, (rect.x+rect.width)/2, (rect.y+rect.height)/2, 0, 0))
                    setBoundingRectInvalid(true);
            }

            // recursively disconnect the object tree so children know their layer
            if (obj.getLayer() != null) {
                // Neighbours were captured before the removal because pos no longer exists
                // afterwards. If the removed object was last (no next), it detaches with mode 2.
                // If it was first (no prev), it detaches with mode 6. Otherwise this area and both
                // neighbours are passed together.
                JGoObject nextobj = getObjectAtPos(nextpos);
                if (nextobj == null) {
                    obj.setLayer(null, 2, this, obj);
                } else {
                    JGoObject prevobj = getObjectAtPos(prevpos);
                    if (prevobj == null) {
                        obj.setLayer(null, 6, this, obj);
                    } else {
                        Object[] info = new Object[] {this, prevobj, nextobj};
                        obj.setLayer(null, 0, info, obj);
                    }
                }
            } else if (obj.getView() != null) {
                obj.setView(null, obj);
            }
            // The parent is cleared only after the layer or view is detached, so those calls still
            // see this area as the parent.
            obj.setParent(null);
        }
        return obj;
    }

    /** 
     * Get the first (head/back) object position.
     */
    public JGoListPosition getFirstObjectPos()  { return myChildren.getFirstObjectPos(); }
    /** 
     * Get the last (tail/front) object position.
     */
    public JGoListPosition getLastObjectPos()   { return myChildren.getLastObjectPos(); }
    /** 
     * Get the next object position, back to front.
     */
    public JGoListPosition getNextObjectPos(JGoListPosition pos) { return myChildren.getNextObjectPos(pos); }
    /** 
     * Get the next object position; same as getNextObjectPos.
     */
    public JGoListPosition getNextObjectPosAtTop(JGoListPosition pos) { return myChildren.getNextObjectPos(pos); }
    /** 
     * Get the previous object position.
     */
    public JGoListPosition getPrevObjectPos(JGoListPosition pos) { return myChildren.getPrevObjectPos(pos); }
    /** 
     * Get the object at a given object position.
     */
    public JGoObject getObjectAtPos(JGoListPosition pos)   { return myChildren.getObjectAtPos(pos); }
    /** 
     * Find an object and get its position.
     */
    public JGoListPosition findObject(JGoObject obj) {
        // Objects parented elsewhere return null without searching the list.
        if (obj.getParent() == this) return myChildren.findObject(obj);
        return null;
    }

    /** 
     * Set the current list position.
     */
    void setCurrentListPosition(JGoListPosition pos) { myCurrentListPosition = pos; }
    /** 
     * Get the current list position.
     */
    JGoListPosition getCurrentListPosition() { return myCurrentListPosition; }

    //-----------------------------------------------------------------------------------------

    // contained objects
    private JGoObjList myChildren = new JGoObjList(true);
    // the position of the current iteration
    private JGoListPosition myCurrentListPosition = null;
}
