package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoRectangle;
import com.elvivan.jgo.JGoRoundRect;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.vu.cs.gordijn.e3value.api.API_AbstractContainer;
import nl.vu.cs.gordijn.e3value.api.API_DependencyElement;
import nl.vu.cs.gordijn.e3value.api.API_ValueInterface;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;

// Sides used throughout this class: 2 = top, 4 = right, 6 = bottom, 8 = left
public abstract class AbstractActor extends E3Node
        implements
        API_AbstractContainer,
        Shaped,
        Orientable
{
    /**
     * Margin in pixels that getPreferredSize and doLayout keep around and between nested actors.
     */
    final int border = 25;
    /**
     * Cached by getShape. It is found once from the children and afterwards replaced only through
     * setShape.
     */
    protected JGoDrawable shape = null;

    // Shared constants for all actors
    static final int defaultSize  = 90;
    static final Color penColor = Color.DARK_GRAY;
    static final JGoPen pen       = new JGoPen(JGoPen.SOLID, 2, penColor);

    // The empty contructor sets some defaults
    public AbstractActor()
    {
        // initialize runs this again, so both ways of creating an actor end with the same flags.
        setDefaults();
    }


    // Initialise the actor with a shape of the specified size
    public final void initialize(int x, int y)
    {
        // The shape's top-left corner goes at the origin, and x and y are its width and height.
        initialize(new Point(0,0), new Dimension(x,y));
    }

    public void initialize(Point loc, Dimension size)
    {
        //Initialization "template" containg all common initialisations for
        //each subtype of AbstractActor. The size of the shape is adjusted
        //per type.

        setDefaults();
        //setup the shape object, a rectangle if no shape exists yet
        JGoDrawable theShape = getShape();
        // A subclass may set its own shape first, and only then is the default rectangle skipped.
        if (theShape == null) {
            theShape = new JGoRectangle();
            addObjectAtTail(theShape);
            setShape(theShape);
        }
        theShape.setBoundingRect(loc, size);
        theShape.setPen(pen);
        theShape.setBrush(Globals.AActorBrush);
        theShape.setVisible(true);
        theShape.setSelectable(true);
        theShape.setDragsNode(true);

        //The editable description text
        JGoText text = new JGoText();
        text.setDraggable(true);
        text.setDragsNode(false);
        text.setSelectable(true);
        text.setResizable(true);
        text.setEditOnSingleClick(true);
        text.setEditable(true);
        // The label must be a child of the actor before it is pinned to a spot of the shape.
        addObjectAtTail(text);
        text.setSpotLocation(1, getShape(), 1);
        text.setMultiline(true);
        //Set the name to something
        setE3Name(Globals.shortName(this.getClass().getName())+getPartID());
    }

    /**
     * Because the shape, not the actor, ends up selected, a user resize acts on the shape child
     * and is checked by geometryChangeChild.
     */
    protected void gainedSelection(JGoSelection sel)
    {
        super.gainedSelection(sel);
        //Do not select the actor itself, but do select the shape
        sel.toggleSelection(this);
        sel.extendSelection(this.getShape());
    }

    // All AbstractActors share a constant set of default attribute
    // settings, which are applied in this function
    final void setDefaults()
    {
        setDraggable(true);
        setResizable(true);
        setSelectable(true);
        setGrabChildSelection(false);
        set4ResizeHandles(false);
        setDragsNode(false);
        setAutoRescale(false);
    }


    // This utility function returns in which orthogonal quadrant relative to the
    // center of the actor on which the specified point lies
    final int getSide(Point cp)
    {
        // Spot 0 is the shape's centre.
        Point c = getShape().getSpotLocation(0);

        boolean onderHoofd;
        boolean onderNeven;

        int x = cp.x;     // x-coord of point
        int y = cp.y;     // y-coord
        int ht = getShape().getHeight();
        int wt = getShape().getWidth();
        int offx = x - c.x;
        int offy = y - c.y;

        // Each test compares the point against one of the shape's diagonals by cross-multiplying,
        // so no division is needed and any aspect ratio splits into four triangles. Screen y grows
        // downward. Example: for a 90x60 shape centred at (0,0), point (50,0) gives -3000 and
        // 3000, so side 4, and point (0,40) gives 3600 twice, so side 6. A point on a diagonal, or
        // the centre itself, counts as below it.
        onderHoofd = (offy*wt)-(offx*ht) >= 0;
        onderNeven = (offy*wt)+(offx*ht) >= 0;

        if (onderHoofd && onderNeven)
            return 6;
        else if (!onderHoofd && !onderNeven)
            return 2;
        else if (!onderHoofd && onderNeven)
            return 4;
        else // (onderHoofd && !onderNeven)
            return 8;
    }

    // This function determines the interface point at the specified side for the
    // E3tor_value_interface that is at point 'pt'
    final Point getPointAtSide(Point pt, int side)
    {
        Point center = getShape().getSpotLocation(0);

        int ht = getShape().getHeight();
        int wt = getShape().getWidth();
        int new_x = pt.x;
        int new_y = pt.y;

        // The point is first clamped one pixel inside every edge. Then only the coordinate across
        // the chosen side is snapped onto that edge, so the point keeps its place along the edge.
        // Example: with centre (100,100), size 90x60, point (200,50) and side 4, the result is
        // (145,71). Any other side value returns just the clamped point. Odd sizes lose half a
        // pixel to integer division.
        if (new_x <= center.x - wt/2)
            new_x = center.x - wt/2 + 1;
        else if (new_x >= center.x + wt/2)
            new_x = center.x + wt/2 - 1;

        if (new_y <= center.y - ht/2)
            new_y = center.y - ht/2 + 1;
        else if (new_y >= center.y + ht/2)
            new_y = center.y + ht/2 - 1;

        switch (side)
        {
            case 2:
                new_y = center.y - ht/2;
                break;
            case 4:
                new_x = center.x + wt/2;
                break;
            case 6:
                new_y = center.y + ht/2;
                break;
            case 8:
                new_x = center.x - wt/2;
                break;
        }

        return new Point (new_x, new_y);
    }

    // convenience method
    public final void locateAtSide(E3tor_value_interface vi)
    {
        // The side is picked from the interface's current centre.
        locateAtSide(vi, getSide(vi.getSpotLocation(0)));
    }

    public final void locateAtSide(E3tor_value_interface vi, int side)
    {
        // The side is recorded first so that layoutChildren and geometryChangeChild can snap the
        // interface back to it later.
        vi.setAttachedTo(side);
        // Set the location on the correct side
        vi.setSpotLocation(0,
                getPointAtSide(vi.getSpotLocation(0),
                        side));
        // Let the value interface lay out its own children at the new location
        vi.layoutChildren(null);
    }

    public final void layoutChildren(JGoObject childchanged)
    {
        // Only a full relayout (null) is handled; a change to a single child leaves every child in
        // place.
        if (childchanged != null)
            return;

        JGoObject child;
        for (JGoListPosition pos = getFirstObjectPos();
             pos != null;
             pos = getNextObjectPos(pos))
        {
            child = getObjectAtPos(pos);
            if (child instanceof E3tor_value_interface)
            {
                // Set the location to be on the right side
                E3tor_value_interface v = (E3tor_value_interface)child;
                // This uses the recorded side, not the nearest one, so interfaces keep their edge
                // when the shape changes.
                v.setSpotLocation(0,
                        getPointAtSide(v.getSpotLocation(0), v.getAttachedTo()));
            }
        }
    }

    // We override 'geometryChangeChild' in order to make sure that any child
    // which is resized/repositioned outside the area of the containing
    // AbstractActor is either resized (or repositioned) again according to the
    // original size (or location) before the resize/reposition action by the
    // user, or resized or repositioned such that the area of the containing
    // AbstractActor is expanded correspondingly.
    public boolean geometryChangeChild(JGoObject obj, Rectangle childPrevBound) {
        // call the overridden method
        if (!super.geometryChangeChild(obj, childPrevBound))
            return false;
        
        // Without a document the change is refused.
        JGoDocument doc = getDocument();
        if (doc == null) return false;

        // r1 holds the shape's bounds as they are at this call, that is after the user's change.
        Rectangle r1, r2;
        // We can have two different children. If the child is a E3tor_value_interface object,
        // we make sure that the object remains within the bounds of the
        // AbstractActor, otherwise, the bounds are adjusted to the previous ones.
        r1 = getShape().getBoundingRect();

        if (obj instanceof E3tor_value_interface)
        {
            E3tor_value_interface vi = (E3tor_value_interface) obj;
            r2 = vi.getShape().getBoundingRect();
            // An interface that still overlaps the shape is accepted and snapped to its nearest
            // side. One moved clear of the shape is put back.
            boolean valid = r1.intersects(r2);
            if (valid)
                // Tie it to its side
                locateAtSide(vi);
            else
                // Tie it to its originial boundaries
                vi.setBoundingRect(childPrevBound);

            return valid;
        }
        else if (obj instanceof JGoRectangle || obj instanceof JGoRoundRect )
        {
            JGoDrawable objShape = (JGoDrawable) obj; // the (actual) child on
                                                      // which the action has
                                                      // been performed
            if ((objShape.getWidth() < 15) || (objShape.getHeight() < 15))
                // We make sure that the child does not fold onto itself
            {
                // A shape narrower or lower than 15 pixels is restored to its old bounds.
                objShape.setBoundingRect(childPrevBound);
                return false; // can not change anything
            }
            
            JGoObject child; // general child object, one of the actors,
                             // dependency elements, value interfaces, etc.

            // Make sure that all child actors are within the boundaries of
            // this actor, otherwise the objShape must be resized back to its
            // original boundaries
            for (JGoListPosition pos = getFirstObjectPos();
                (child = getObjectAtPos(pos)) != null;
                 pos = getNextObjectPos(pos))
            {
                // A resize that leaves any nested actor partly outside the new bounds is undone.
                // Value interfaces are not checked here, because they are adapted below instead.
                if (child instanceof AbstractActor)
                {
                    AbstractActor aa = (AbstractActor)child;
                    if (!r1.contains(aa.getShape().getBoundingRect()))
                    {
                        // Reject the resize attempt
                        objShape.setBoundingRect(childPrevBound);
                        return false;
                    }
                }
            }

            // Make sure that value interfaces fit onto the objShape
            for (JGoListPosition pos = getFirstObjectPos();
                (child = getObjectAtPos(pos)) != null;
                 pos = getNextObjectPos(pos))
            {
               if (child instanceof E3tor_value_interface)
               {
                   E3tor_value_interface vChild = (E3tor_value_interface)child;

                   // Make sure that the widths and heights of the objShape are
                   // adapted to the ones of the vChild, if needed
                   int minWidth, minHeight;
                   // The shape is grown rather than rejected, so each interface fits with a
                   // 15-pixel margin at both ends. A horizontal interface 40 wide needs a width of
                   // at least 70.
                   if (vChild.isHorizontal() &&
                           (minWidth = vChild.getWidth() + 2*15) > objShape.getWidth())
                   {
                       objShape.setWidth(minWidth);
                   }
                   else if (!vChild.isHorizontal() &&
                           (minHeight = vChild.getHeight() + 2*15) > objShape.getHeight())
                   {
                       objShape.setHeight(minHeight);
                   }


                   // Make sure that the children stay on their attached side
                   int attachedTo = vChild.getAttachedTo();
                   // An interface no longer centred on its recorded edge is moved back to that
                   // edge.
                   if (attachedTo != isLocatedAt(vChild))
                        locateAtSide(vChild, attachedTo);
                  
                   // Keep the child within the edges of the objShape
                   int minLeft, minTop;
                   // Short-circuit order decides which bound minLeft holds. If the left edge is
                   // below the lower bound, the second assignment never runs; otherwise minLeft
                   // ends as the upper bound. Either way setLeft receives the bound that was
                   // crossed. The top check below works the same way.
                   if (vChild.isHorizontal() &&
                           (vChild.getLeft() < (minLeft = objShape.getLeft() + 15)
                           || vChild.getLeft() >
                                (minLeft = objShape.getLeft() + objShape.getWidth()
                                            - vChild.getWidth() - 15) ))
                   {
                        vChild.setLeft(minLeft);
                   }
                   else if ( (!vChild.isHorizontal())
                           && (vChild.getTop() < (minTop = objShape.getTop() + 15)
                           || vChild.getTop() >
                                (minTop = objShape.getTop() + objShape.getHeight()
                                            - vChild.getHeight() - 15) ))
                   {
                        vChild.setTop(minTop);
                   }
              }
            }

            // The nearest enclosing actor only grows here. Its shape becomes the union of its
            // bounds with r1 widened by 6 pixels on each side.
            if (!(getTypedAncestor(getParent()) == null))
                // parent is non-null
            {
                AbstractActor parent = getTypedAncestor(getParent());
                JGoDrawable pShape = parent.getShape();

                // Expand the boundaries of the parent if needed
                Rectangle pRect = pShape.getBoundingRect();
                if (!pRect.contains(r1))
                {
                    r2 = new Rectangle(r1);
                    int delta = 6;
                    r2.grow(delta,delta); // Note that this is a 'grow' and NOT
                                          // a 'resize'
                    pShape.setBoundingRect((Rectangle) pRect.createUnion(r2));
                }
            }

            return true;
        }
        // Any other child, such as the label, is accepted unchanged.
        return true;
    }

    /**
     * This checks which edge the interface centre lies on exactly, testing top, right, left and
     * then bottom, so a corner resolves in that order. It returns -2 when the centre is on no
     * edge.
     */
    public final int isLocatedAt(E3tor_value_interface vi)
    {
        Point center = vi.getSpotLocation(0);

        JGoDrawable objShape = getShape();

        if (objShape.getTop() == center.y)
            return 2;
        else if (objShape.getLeft() + objShape.getWidth() == center.x)
            return 4;
        else if (objShape.getLeft() == center.x)
            return 8;
        else if (objShape.getTop() + objShape.getHeight() == center.y)
            return 6;
        else // invalid
            return -2;
    }
    
    protected final void ownerChange(JGoObjectCollection oldOwner,
                                     JGoObjectCollection newOwner,
                                     JGoObject mainObject)
    {
        // When the AbstractActor is added (to a new owner), we have to check
        // if it is:
        // 1) A completely new element, or,
        // 2) If it has been loaded from disk
        // If the first case applies, a 'new UID/name' should be allocated
        // If the second case applies, we should leave the uid/name as-is in
        // order to prevent conflicts with existing names of elements!
        JGoText text = getLabel();

        // Only the first addition of an actor without a part ID (-1) straight into an
        // E3tor_diagram renames it, to its short class name followed by peekNextUID.
        if ( oldOwner == null && newOwner != null
                && newOwner instanceof E3tor_diagram && getPartID() == -1)
        {
            // Retrieve the E3tor_diagram associated with this actor object
            E3tor_diagram doc = (E3tor_diagram)newOwner;
            String name = Globals.shortName(this.getClass().getName()); 

            setE3Name(name + doc.peekNextUID());

        }

        if (text != null)
            // make sure that each newly added object is directly selectable
            // (at least via its text)
          text.setSelectable(true);
    }

    /**
     * The vi is copied into this actor on the side nearest dc, and the original is connected to
     * the copy. With inFs the copy is inverted before it is attached and connected, and reversed
     * only after connect.
     */
    public final void copyConnect(boolean inFs,
                                  E3tor_value_interface vi,
                                  Point dc,
                                  View view)
    {
        // Copy the given vi in the Actor
        JGoCopyEnvironment map = getDocument().createDefaultCopyEnvironment();
        JGoObject newobj = vi.copyObject(map);
        E3tor_value_interface new_vi = (E3tor_value_interface)newobj;
        // A null copy leaves this actor unchanged.
        if (new_vi==null)
            return;

        // Find out to which side this AbstractActor has to connect to the vi
        int side = getSide(dc);
        // Move the new vi to that side of the AbstractActor
        new_vi.setSpotLocation(0, getPointAtSide(dc,side));
        // Add the vi to the Actor
        addObjectAtTail(new_vi);

        // Invert if needed
        if (inFs)
        {
            new_vi.invert();
        }

        // Attach the value interface to the object
        new_vi.setAttachedTo(side, true);

        // Connect the vi to the new vi
        vi.connect(new_vi, view);

        if (inFs)
            new_vi.reverse();

        // Notify the child that its location has changed
        new_vi.layoutChildren(null);
    }

    // Retrieves the (rectangle-shaped) bounding region of the object and
    // caches it.
    public final JGoDrawable getShape()
    {
        // The shape is the first child, or, when the leading children are JGoRectangles, the last
        // rectangle of that run. For example, [rect, rect, text] gives the second rect and [text,
        // rect] gives the rect. With no children the result is null, which is not cached, so the
        // next call scans again.
        if (shape != null)
            return shape;

        JGoListPosition pos = getFirstObjectPos();
        JGoObject found = null;
        JGoObject obj;
        while ((pos != null)
                && ( ((obj = getObjectAtPos(pos)) instanceof JGoRectangle)
                || (found == null)))
        {
            found = obj;
            pos = getNextObjectPos(pos);
        }

        shape = (JGoDrawable)found;
        return shape;
    }


    public final JGoObject moveTo( AbstractActor fromParent,
                                   AbstractActor toParent,
                                   int mode, JGoCopyEnvironment env)
    {
        // Mode 0 does nothing. Mode 1 moves from fromParent to the document, mode 2 from the
        // document into toParent, and any other mode from fromParent to toParent. The copy is made
        // before this is removed, and the copy is returned, not this.
        if (mode == 0)
            return this;

        E3tor_diagram doc = (E3tor_diagram) getDocument();

        //delete ourselves, copy us and place the new instance either in the
        //Document or in toParent.
        JGoObject obj = copyObject(env);
        if (mode == 2) doc.removeObject(this);
        else fromParent.removeObject(this);
        if (mode == 1) doc.addObjectAtTail(obj);
        else toParent.addObjectAtTail(obj);

        return obj;
    }

    // This function checks the acceptability of the actor (this) as a
    // sub-actor of the candidate_actor
    public boolean acceptableParent(AbstractActor candidate_actor)
    {
        return true;
    }

    protected final void setShape(JGoDrawable shape)
    {
        this.shape = shape;
    }

    public void rotate(int steps)
    {
        // Only quarter turns are rotated directly, and a half turn is done as two of them.
        steps %= 4;
        if (steps == 0)
            return;
        if (steps == 2)
        {
            rotate(1);
            rotate(1);
            return;
        }
        // Disable checking
        boolean initializing = isInitializing();
        setInitializing(true);

        // Children turn about this centre.
        Point center = getSpotLocation(0);

        int xc = center.x;
        int yc = center.y;

        JGoListPosition pos = this.getFirstObjectPos();
        JGoObject obj;
        // Loop through all children
        while (pos != null)
        {
            obj = this.getObjectAtPos(pos);

            Point loc = obj.getSpotLocation(0);
            int x = loc.x;
            int y = loc.y;
            int xr = x - xc;
            int yr = y - yc;
            int temp;

            switch (steps)
            {
                // Screen y grows downward, so (xr,yr) becoming (yr,-xr) turns counterclockwise on
                // screen: an offset of (10,0) becomes (0,-10).
                case 1: // counterclockwise 90 degrees
                    temp = xr;
                    xr =  yr;
                    yr = -temp;
                    break;
                case 3: // clockwise 90 degrees
                    temp = xr;
                    xr = -yr;
                    yr =  temp;
                    break;
            }

            x = xc + xr;
            y = yc + yr;

            // Move the object to its new position
            obj.setSpotLocation(0, x, y);

            if (obj instanceof Orientable)
            {
                // The object needs to be rotated as well
                ((Orientable)obj).rotate(steps);
            }
            else
            if (obj instanceof E3tor_value_interface)
            {
                // This has to be repositioned to it's attached spot
                E3tor_value_interface vi = (E3tor_value_interface)obj;
                // The interface snaps to whichever edge is now nearest, and that edge becomes its
                // recorded side.
                locateAtSide(vi);
            }
            else
            if (obj == getShape() && ((steps % 2) == 1))
            {
                // This is the shape and it is dimensions need to be reversed
                obj.setSize(obj.getHeight(), obj.getWidth());
            }

            pos = this.getNextObjectPos(pos);
        }

        // Restore the initialization status
        setInitializing(initializing);

        // The centre is restored because moving and resizing the children can shift this area's
        // bounds.
        setSpotLocation(0, center);
    }

    public void flip(int axis)
    {
        // Disable checking during our flip
        boolean initializing = isInitializing();
        setInitializing(true);

        Point center = getSpotLocation(0);

        int xc = center.x;
        int yc = center.y;

        // Iterate through all children
        JGoListPosition pos;
        JGoObject obj;
        pos =  this.getFirstObjectPos();
        while (pos != null)
        {
            obj = this.getObjectAtPos(pos);
            Point loc = obj.getSpotLocation(0);
            int x = loc.x;
            int y = loc.y;

            // Axis 0 mirrors top to bottom, and any other value mirrors left to right.
            if (axis == HORIZONTAL_AXIS)
            {
                int yr = y - yc;
                yr = -yr;
                y = yc + yr;
            }
            else
            {
                int xr = x - xc;
                xr = -xr;
                x = xc + xr;
            }
            // Move the object to it's new position
            obj.setSpotLocation(0,x,y);

            if (obj instanceof Orientable)
            {
                // The object needs to be flipped as well
                ((Orientable)obj).flip(axis);
            }
            else
            if (obj instanceof E3tor_value_interface)
            {
                // This has to be repositioned to it's attached spot
                E3tor_value_interface vi = (E3tor_value_interface)obj;
                // Reverse the role of the value interface as well
                vi.reverse();
                // After mirroring, the nearest edge becomes the recorded side.
                locateAtSide(vi);
            }
            pos = this.getNextObjectPos(pos);
        }

        // Restore the initialization status
        setInitializing(initializing);

        setSpotLocation(0, center);
    }

    // This is a static function which fetches the nearest AbstractActor ancestor
    public static AbstractActor getTypedAncestor(JGoObject obj)
    {
        // Subsequent ancestors are requested, until the tree is empty, or we
        // have found the right type of object (an AbstractActor), whichever
        // comes first.
        while (obj != null && !(obj instanceof AbstractActor))
            obj = obj.getParent();

        // This returns obj itself when it is an actor, or null when no actor encloses it.
        return (AbstractActor)obj;
    }

    // Determine whether two objects share the same topmost AbstractActor
    // ancestor. From the nearest actor of each object we follow the chain of
    // actor parents up to the topmost one and compare these; they must be
    // equal and non-null.
    public static boolean hasCommonAncestor(JGoObject left, JGoObject right)
    {
        JGoObject l = getTypedAncestor(left);
        JGoObject r = getTypedAncestor(right);

        JGoObject ll = l;
        JGoObject rr = r;
        while ((l != null) && (l instanceof AbstractActor))
        {
            ll = l;
            l = l.getParent();
        }
        while ((r != null) && (r instanceof AbstractActor))
        {
            rr = r;
            r = r.getParent();
        }
        // Objects outside every actor have null tops and never count as sharing an ancestor. An
        // object compared with itself inside an actor does.
        if (!(ll == rr))
            return false;

        if (ll == null)
            return false;

        return true;
    }

    /* Developer Interface Implementation */

    public Collection getValueInterfaces()
    {
        Collection vis = new ArrayList();
        JGoObject obj = null;

        // Only direct children are listed, so interfaces of nested actors are left out.
        for (JGoListPosition pos = getFirstObjectPos();
            (obj = getObjectAtPos(pos)) != null;
             pos = getNextObjectPosAtTop(pos))
        {
            if (obj instanceof API_ValueInterface)
                vis.add(obj);
        }

        return vis;
    }

    public API_AbstractContainer getContainingParent()
    {
        // A top-level actor has no parent, so this returns null.
        return (API_AbstractContainer) getParent();
    }

    public Collection getDependencyElements()
    {
        Collection des = new ArrayList();
        JGoObject obj = null;

        for (JGoListPosition pos = getFirstObjectPos();
            (obj = getObjectAtPos(pos)) != null;
             pos = getNextObjectPosAtTop(pos))
        {
            if (obj instanceof API_DependencyElement)
                des.add(obj);
        }

        return des;
    }

    public void addDependencyElement(API_DependencyElement de)
    {
        // The element is pinned to the actor's centre spot before it becomes a child.
        JGoObject obj = (JGoObject) de;

        // Tie it to the Actor
        obj.setSpotLocation(0, this, 0);

        // Add it to the Actor
        addObjectAtTail(obj);
    }

    /* Layout Support */
    public Dimension getPreferredSize()
    {
        // Start from the actor's own size
        Dimension dim = new Dimension();

        // The width is the actor's own width plus, for each nested actor, its preferred width and
        // a border. The height is the larger of the actor's own height and the tallest child plus
        // two borders. Example: an actor of 90x90 with two 90x90 children gives 320x140.
        dim.width = this.getWidth();
        dim.height = this.getHeight();

        JGoObject obj = null;
        for (JGoListPosition pos = getFirstObjectPos();
            (obj = getObjectAtPos(pos)) != null;
             pos = getNextObjectPosAtTop(pos))
        {
            if (obj instanceof AbstractActor)
            {
                AbstractActor aa = (AbstractActor) obj;
                Dimension cDim = aa.getPreferredSize();
                dim.width += cDim.width;
                dim.width += border;
                dim.height=(cDim.height+2*border >= dim.height) ? cDim.height+2*border : dim.height;
            }
        }

        return dim;
    }

    public void doLayout()
    {
        Dimension mySize = getPreferredSize();

        // Set my size to my required size
        setSize(mySize);

        // Move my children into a nice layout
        Point loc = getLocation();
        // The first child lands two borders from the left and one border from the top. Each later
        // child starts its predecessor's width plus a border further right.
        int x = loc.x+border;
        int y = loc.y;
        JGoObject obj = null;

        for (JGoListPosition pos = getFirstObjectPos();
            (obj = getObjectAtPos(pos)) != null;
             pos = getNextObjectPosAtTop(pos))
        {
            if (obj instanceof AbstractActor)
            {
                // The child's size is measured before the child lays itself out.
                AbstractActor aa = (AbstractActor) obj;
                // Get the size of the child
                Dimension dim = aa.getPreferredSize();

                // Layout it's child components (recursively)
                aa.doLayout();

                // Move it to it's location
                aa.setLocation(x+border,y+border);

                // Increment the x
                x += dim.width;
                x += border;
            }
        }

        // Layout our interfaces
        layoutInterfaces();
    }

    // Distribute our interfaces over the sides of the actor
    public void layoutInterfaces()
    {
        // Layout our interfaces
        Collection interfaces = getValueInterfaces();

        // Interfaces are placed in turn on the left, bottom, right and top
        // side, after which the cycle starts again on the left
        int side = 8;
        Iterator iter = interfaces.iterator();

        // Process each interface
        while (iter.hasNext())
        {
            // Retrieve the interface to process
            E3tor_value_interface vi = (E3tor_value_interface) iter.next();

            // Set the correct location
            locateAtSide(vi, side);

            // Sides cycle 8, 6, 4, 2 and then 8 again.
            if (side != 2)
                side = side - 2;
            else
                side = 8;
        }
    }
}
