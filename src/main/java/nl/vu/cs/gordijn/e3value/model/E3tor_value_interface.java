/*
 * Models a value interface: a rounded outline on one side of an actor, holding a row of value
 * ports and one scenario port. The side is a spot number kept in attachedTo. layoutChildren sizes
 * the outline to the port count, grows the enclosing actor if needed, clamps the interface along
 * that side and spaces the ports. setAttachedTo, goHome and goEnd move the interface between sides
 * and reorient its ports. Editing calls such as addPort, join, connect, reverse and invert change
 * the port children, and the merge checks compare names and formulas with another part. initialize
 * must run before layout, because getShape expects the outline at the head of the child list.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoLink;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoRoundRect;
import com.elvivan.jgo.JGoView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueInterface;
import nl.vu.cs.gordijn.e3value.api.API_ValuePort;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

public final class E3tor_value_interface extends SimpleScenarioElement implements API_ValueInterface, Shaped {

    /**
     * Cached outline found by getShape; layoutChildren resizes it and places the ports around its
     * spot 0.
     */
    private JGoRoundRect shape = null;
    /**
     * Cached result of getScenarioPort, filled on the first successful lookup.
     */
    private ScenarioPort scenarioPort = null;


    /**
     * Spot number of the actor side the interface sits on. Sides 2 and 6 give a horizontal row of
     * ports, 4 and 8 a vertical one. Both constructors replace the -1.
     */
    private int attachedTo = -1;
    /**
     * Long-axis size used by getDefaultObject; it equals the length layoutChildren computes for
     * two ports, (2 + 1) * 15.
     */
    static final int defaultLength = 45;
    static final int defaultWidth = 15;
    /**
     * Spacing between port centres, and the margin kept between the interface and the ends of an
     * actor side.
     */
    static final int portDistance = 15;

    static final Color interfaceColor = Globals.InterfacePenColor;
    public static final Dimension arcDim = new Dimension(15, 15);

    // Debug stuff
    public static final boolean DEBUG = false;
    public static final boolean DEBUG1 = false;
    public static final boolean DEBUG2 = false;

    /**
     * Stores the side before setDefaults; no outline exists yet, so setDefaults only configures
     * the area itself here.
     */
    public E3tor_value_interface(int spot) {
        attachedTo = spot;
        setDefaults();
    }

    /**
     * Wraps the current e3 name in quotes inside ValueInterface(...); a name vi1 gives
     * ValueInterface("vi1").
     */
    public String generateGOLDReference() throws E3ParseException {
        return "ValueInterface(\"" + getE3Name() + "\")";
    }

    /**
     * Spot 0 counts as a vertical side for isHorizontal, since 0 % 4 is 0.
     */
    public E3tor_value_interface() {
        this(0);
    }

    /**
     * Climbs the parent chain starting at obj itself and returns the first value interface met, or
     * null when the top is reached without one.
     */
    public static E3tor_value_interface getTypedAncestor(JGoObject obj) {
        while (obj != null && !(obj instanceof E3tor_value_interface))
            obj = obj.getParent();
        return (E3tor_value_interface) obj;
    }

    public final boolean isHorizontal() {
        // True for sides 2 and 6 (remainder 2); false for 4, 8 and 0.
        return getAttachedTo() % 4 != 0;
    }

    final int getAttachedTo() {
        return attachedTo;
    }


    /**
     * Makes the area the selectable, draggable unit with a fixed size, and makes the outline
     * inert, so clicks and resizes act on the interface rather than on its parts.
     */
    public final void setDefaults() {
        setGrabChildSelection(true);
        setSelectable(true);
        set4ResizeHandles(true);
        setDraggable(true);
        setResizable(false);
        setDragsNode(false);
        setAutoRescale(false);
        JGoDrawable shape = getShape();
        if (shape != null) {
            shape.setResizable(false);
            shape.setSelectable(false);
            shape.setGrabChildSelection(false);
        }
    }

    /**
     * Walks the run of JGoRoundRect children at the head of the list and keeps the last of them.
     * If the first child is not a round rect, the result is null and nothing is cached, so the
     * scan repeats on later calls.
     */
    public final JGoDrawable getShape() {
        if (shape != null) return shape;
        JGoObject obj;
        JGoListPosition pos = getFirstObjectPos();
        JGoObject obj1 = null;
        while (pos != null && ((obj = getObjectAtPos(pos)) instanceof JGoRoundRect)) {
            pos = getNextObjectPos(pos);
            obj1 = obj;
        }
        shape = (JGoRoundRect) obj1;
        return shape;
    }

    /**
     * Builds the children in a fixed order, outline first and scenario port second; getShape
     * relies on the outline being at the head. Ports added later come after both.
     */
    public final void initialize(Dimension size) {
        JGoRoundRect shape = new JGoRoundRect();
        shape.setSize(size);
        shape.setArcDimension(arcDim);
        shape.setPen(new JGoPen(JGoPen.SOLID, 2, interfaceColor));
        shape.setBrush(JGoBrush.white);
        addObjectAtTail(shape);

        ScenarioPort port = new ScenarioPort();
        port.setEndSegmentLength(10);
        addObjectAtTail(port);
        // Pins the scenario port's spot 8 to this area's spot 8 as a starting point;
        // layoutChildren and setAttachedTo later move it to the spot opposite the attached side.
        port.setSpotLocation(8, this, 8);

        setDefaults();
    }

    /**
     * Runs whenever the interface is moved into another collection. Only when it ends up inside an
     * actor does it snap to that actor's side and name its unnamed ports.
     */
    protected final void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject) {
        super.ownerChange(oldOwner, newOwner, mainObject);

        AbstractActor parent = AbstractActor.getTypedAncestor(getParent());
        if (parent == null) return;
        parent.locateAtSide(this);

        for (JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos)) {
            Object obj = getObjectAtPos(pos);
            if (obj instanceof E3tor_value_port) {
                E3tor_value_port port = (E3tor_value_port) obj;
                // A port with a null or empty name gets "vp" followed by the diagram's next UID;
                // the actor's document is cast to E3tor_diagram.
                if (port.getE3Name() == null || port.getE3Name().equals("")) {
                    port.setE3Name("vp" +
                            ((E3tor_diagram) parent.getDocument()).peekNextUID());
                }
            }
        }
    }

    /**
     * Returns true, marking the double click as handled, without doing anything.
     */
    public final boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
        return true;
    }


    /**
     * The in flag is negated before it is passed on, so initialize receives true for an outgoing
     * port. The new port is appended at the tail, so it comes last in the row after layout.
     */
    public E3tor_value_port addPort(boolean in) {
        E3tor_value_port port = new E3tor_value_port();
        port.initialize(!in, getAttachedTo(), E3tor_value_port.DefaultWidth);
        addObjectAtTail(port);
        layoutChildren(null);
        return port;
    }

    /**
     * Recomputes all geometry from the child list; the child argument is not used. The length is
     * (count + 1) * portDistance, so 3 ports give 60. The actor is widened or heightened to at
     * least length + 30. The interface centre is then clamped to stay portDistance from both ends
     * of the side, and the ports are spaced portDistance apart around it.
     */
    public final void layoutChildren(JGoObject child) {
        boolean horizontal = isHorizontal();
        int count = 0;
        JGoObject obj = null;
        ScenarioPort sPort = null;

        for (JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos)) {
            if ((obj = getObjectAtPos(pos)) instanceof E3tor_value_port) count++;
            else if (obj instanceof ScenarioPort) sPort = (ScenarioPort) obj;
        }

        int length = (count + 1) * portDistance;

        JGoDrawable shape = getShape();
        // c is the outline's spot 0 before any move; the clamp below compares against it.
        Point c = shape.getSpotLocation(0);
        AbstractActor actor = AbstractActor.getTypedAncestor(this);

        JGoDrawable actRect;
        if (actor != null) {
            if ((actRect = actor.getShape()) != null) {
                Rectangle r = actRect.getBoundingRect();
                // Enlarge the actor when the interface does not fit on its side
                if (horizontal) {
                    int limit;
                    // Horizontal example with 3 ports: the length is 60, so an actor narrower than
                    // 90 is widened to 90 before clamping.
                    if (r.width < (limit = length + 30)) {
                        actRect.setWidth(limit);
                        r = actRect.getBoundingRect();
                    }
                    // The centre may range from r.x + length/2 + 15 to r.x + r.width - length/2 -
                    // 15. With r.x 100, width 90 and length 60, both bounds are 145, so the centre
                    // is forced to 145.
                    if ((limit = r.x + length / 2 + portDistance) > c.x) setSpotLocation(0, limit, c.y);
                    else if ((limit = r.x + r.width - length / 2 - portDistance) < c.x)
                        setSpotLocation(0, limit, c.y);
                }
                else {
                    int limit;
                    if (r.height < (limit = length + 30)) {
                        actRect.setHeight(limit);
                        r = actRect.getBoundingRect();
                    }
                    if ((limit = r.y + length / 2 + portDistance) > c.y) setSpotLocation(0, c.x, limit);
                    else if ((limit = r.y + r.height - length / 2 - portDistance) < c.y)
                        setSpotLocation(0, c.x, limit);
                }
            }
        }
        // Reread after the clamp, because setSpotLocation on the area moves the outline along with
        // it.
        c = shape.getSpotLocation(0);
        // Ports run toward increasing coordinates on sides 8 and 6 and toward decreasing ones on
        // sides 2 and 4, so the port order flips with the side.
        int step = ((attachedTo == 8 || attachedTo == 6) ? 1 : -1) * portDistance;
        // Position of the first port. With 2 ports and step 15, -(3 * 15) / 2 truncates to -22, so
        // the ports land at c - 7 and c + 8. With step -15 they land at c + 7 and c - 8.
        int place = -(count + 1) * step / 2 + (horizontal ? c.x : c.y) + step;

        for (JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos)) {
            obj = getObjectAtPos(pos);
            if (obj instanceof E3tor_value_port) {
                E3tor_value_port port = (E3tor_value_port) obj;
                port.setSize(E3tor_value_port.DefaultWidth, E3tor_value_port.DefaultHeight);
                if (horizontal) {
                    port.setSpotLocation(0, place, c.y);
                }
                else {
                    port.setSpotLocation(0, c.x, place);
                }
                place += step;
            }
        }

        // The outline is resized to the computed length and then re-centred on c, so the resize
        // does not shift it.
        if (horizontal) {
            shape.setSize(length, defaultWidth);
        }
        else {
            shape.setSize(defaultWidth, length);
        }
        shape.setSpotLocation(0, c);
        // The scenario port is placed on the spot opposite the attached side, and its from and to
        // spots are set to that same spot.
        if (sPort != null) {
            int opposite = JGoObject.spotOpposite(attachedTo);
            sPort.setSpotLocation(opposite, shape, opposite);
            sPort.setFromSpot(opposite);
            sPort.setToSpot(opposite);
        }
        // The area's bounds are taken from the outline alone, so the ports' extents do not enlarge
        // it.
        setBoundingRect(shape.getBoundingRect());

    }

    /**
     * Lengthens the outline by one portDistance along its long axis without moving any port or
     * calling layoutChildren.
     */
    final void extend() {
        JGoObject shape = getShape();
        int length = portDistance;
        if (isHorizontal()) {
            shape.setWidth(shape.getWidth() + length);
        }
        else {
            shape.setHeight(shape.getHeight() + length);
        }
    }

    /**
     * Undoes extend: shortens the outline by the same amount along the same axis, again without
     * relayout.
     */
    final void shrink() {
        JGoObject shape = getShape();
        int length = portDistance;
        if (isHorizontal()) {
            shape.setWidth(shape.getWidth() - length);
        }
        else {
            shape.setHeight(shape.getHeight() - length);
        }
    }

    public final void setAttachedTo(int spot) {
        setAttachedTo(spot, false);
    }

    /**
     * Does nothing when the side is unchanged, unless forced. Otherwise it moves the scenario port
     * to the opposite spot and passes the new side and the forced flag to every value port.
     */
    final void setAttachedTo(int spot, boolean forced) {
        if (forced || attachedTo != spot) {
            attachedTo = spot;
            int opposite = JGoObject.spotOpposite(attachedTo);
            ScenarioPort sport = getScenarioPort();
            if (sport != null) {
                sport.setSpotLocation(opposite, this, opposite);
                sport.setFromSpot(opposite);
                sport.setToSpot(opposite);
            }

            JGoObject obj;
            JGoListPosition pos = getFirstObjectPos();

            while (pos != null) {
                obj = getObjectAtPos(pos);
                pos = getNextObjectPos(pos);
                if (obj instanceof E3tor_value_port) {
                    E3tor_value_port port = (E3tor_value_port) obj;
                    port.updateSpot(attachedTo, forced);
                }
            }
        }
    }


    /**
     * Asks every value port to invert itself and skips other children; nothing is laid out again
     * here.
     */
    public final void invert() {
        JGoObject obj;
        JGoListPosition pos = getFirstObjectPos();

        while (pos != null) {
            obj = getObjectAtPos(pos);
            pos = getNextObjectPos(pos);
            if (obj instanceof E3tor_value_port) {
                E3tor_value_port port = (E3tor_value_port) obj;
                port.invert();
            }
        }
    }

    /**
     * Walks from the last child backwards and re-adds each value port at the tail, so the ports
     * end up in reverse order. The previous position is fetched before the re-add, so the walk
     * continues from where the port used to be.
     */
    public final void reverse() {
        JGoObject obj;
        JGoListPosition pos = getLastObjectPos();

        while (pos != null) {
            obj = getObjectAtPos(pos);
            pos = getPrevObjectPos(pos);
            if (obj instanceof E3tor_value_port) addObjectAtTail(obj);
        }

    }

    /**
     * Pairs the children of this interface and vi by position, so both need the same child layout
     * and port order. When the two ports of a pair point in different directions, the view links
     * the outgoing port to the incoming one. When both point the same way, a link is made only if
     * one port's actor sits directly inside the other's.
     */
    public final void connect(E3tor_value_interface vi, View view) {
        JGoObject obj1, obj2;
        JGoListPosition pos1 = getFirstObjectPos();
        JGoListPosition pos2 = vi.getFirstObjectPos();
        E3tor_value_transaction vt = null;

        while (pos1 != null) {
            obj1 = getObjectAtPos(pos1);
            obj2 = vi.getObjectAtPos(pos2);
            pos1 = getNextObjectPos(pos1);
            pos2 = vi.getNextObjectPos(pos2);
            JGoLink newLink = null;
            if (obj1 instanceof E3tor_value_port) {
                E3tor_value_port port1 = (E3tor_value_port) obj1;
                E3tor_value_port port2 = (E3tor_value_port) obj2;
                if (port1.isOutward() != port2.isOutward()) {
                    if (port1.isOutward()) {
                        newLink = view.newViewLink(port1, port2);
                    }
                    else {
                        newLink = view.newViewLink(port2, port1);
                    }
                }
                else {
                    // port1's actor is nested directly in port2's actor: port1 is the source when
                    // it is outgoing, otherwise the target.
                    if (AbstractActor.getTypedAncestor(port1).getParent() ==
                            AbstractActor.getTypedAncestor(port2)) {
                        if (port1.isOutward()) {
                            newLink = view.newViewLink(port1, port2);
                        }
                        else {
                            newLink = view.newViewLink(port2, port1);
                        }
                    }
                    else if (AbstractActor.getTypedAncestor(port2).getParent() ==
                            AbstractActor.getTypedAncestor(port1)) {
                        if (port2.isOutward()) {
                            newLink = view.newViewLink(port2, port1);
                        }
                        else {
                            newLink = view.newViewLink(port1, port2);
                        }
                    }
                }
            }
            E3tor_diagram doc = (E3tor_diagram) getDocument();
            // We have a connection, add it to a new bundle
            if (doc != null && newLink instanceof E3tor_value_exchange) {
                if (vt == null) {
                    vt = new E3tor_value_transaction();
                    doc.getValueTransactionListArea().addObjectAtTail(vt);
                    vt.setE3Name(Globals.defaultName(vt));
                    doc.getValueTransactionListModel().addElement(vt);
                }
                ((E3tor_value_exchange) newLink).addToBundle(vt);
            }

        }
    }

    /**
     * Steps the interface 10 units along its side: right on side 2, down on 4, left on 6 and up on
     * 8. When the step would pass within portDistance + 5 of the side's end, the interface moves
     * to the next side instead (2 to 4, 4 to 6, 6 to 8, 8 to 2). It is then placed at the actor's
     * point on that side. Any other side value does nothing.
     */
    public final void goHome() {
        AbstractActor act = AbstractActor.getTypedAncestor(this);
        if (act == null) return;

        Rectangle rect;
        int left = getLeft();
        int top = getTop();
        int width = getWidth();
        int height = getHeight();
        rect = act.getShape().getBoundingRect();
        int side = getAttachedTo();

        switch (side) {
            case 2:
                if (left + width > rect.x + rect.width - portDistance - 5) {
                    break;
                }
                setBoundingRect(left + 10, top, width, height);
                return;

            case 4:
                if (top + height > rect.y + rect.height - portDistance - 5) {
                    break;
                }
                setBoundingRect(left, top + 10, width, height);
                return;

            case 6:
                if (left < rect.x + portDistance + 5) {
                    break;
                }
                setBoundingRect(left - 10, top, width, height);
                return;

            case 8:
                if (top < rect.y + portDistance + 5) {
                    break;
                }
                setBoundingRect(left, top - 10, width, height);
                return;

            default:
                return;
        }

        // side % 8 + 2 maps 8 to 2 and each other side to the spot number two higher.
        side %= 8;
        side += 2;
        setAttachedTo(side);
        Point p1 = getSpotLocation(0);
        Point p = act.getPointAtSide(p1, side);
        setSpotLocation(0, p);

    }

    /**
     * Mirror of goHome: steps left on side 2, up on 4, right on 6 and down on 8, and at the end of
     * a side moves to the previous side.
     */
    public final void goEnd() {

        AbstractActor act = AbstractActor.getTypedAncestor(this);
        if (act == null) return;

        Rectangle rect;
        int left = getLeft();
        int top = getTop();
        int width = getWidth();
        int height = getHeight();
        rect = act.getShape().getBoundingRect();
        int side = getAttachedTo();

        switch (side) {
            case 2:
                if (left < rect.x + portDistance + 5) {
                    break;
                }
                setBoundingRect(left - 10, top, width, height);
                return;

            case 4:
                if (top < rect.y + portDistance + 5) {
                    break;
                }
                setBoundingRect(left, top - 10, width, height);
                return;

            case 6:
                if (left + width > rect.x + rect.width - portDistance - 5) {
                    break;
                }
                setBoundingRect(left + 10, top, width, height);
                return;

            case 8:
                if (top + height > rect.y + rect.height - portDistance - 5) {
                    break;
                }
                setBoundingRect(left, top + 10, width, height);
                return;

            default:
                return;
        }

        // 2 + (side + 4) % 8 maps 2 to 8, 4 to 2, 6 to 4 and 8 to 6, the reverse of goHome's
        // cycle.
        side = 2 + (side + 4) % 8;
        setAttachedTo(side);
        Point p1 = getSpotLocation(0);
        Point p = act.getPointAtSide(p1, side);
        setSpotLocation(0, p);
    }

    /**
     * Sides 2 and 6 give (spot / 2) % 2 = 1 and a wide 45 by 15 outline; 4, 8 and 0 give a tall 15
     * by 45 one. Ports alternate starting with an incoming one at i = 0, so 3 ports give in, out,
     * in.
     */
    public static E3tor_value_interface getDefaultObject(int spot, int noOfPorts) {
        Dimension size;
        if ((spot / 2) % 2 != 0) {
            size = new Dimension(defaultLength, defaultWidth);
        }
        else {
            size = new Dimension(defaultWidth, defaultLength);
        }
        E3tor_value_interface vi = new E3tor_value_interface(spot);
        vi.initialize(size);
        for (int i = 0; i < noOfPorts; i++) {
            vi.addPort((i % 2) == 0);
        }

        return vi;
    }

    /**
     * Caches the first ScenarioPort child; when there is none it returns null and searches again
     * on later calls.
     */
    public final ScenarioPort getScenarioPort() {
        if (scenarioPort != null) return scenarioPort;

        JGoObject obj;
        JGoListPosition pos = getFirstObjectPos();

        // Scan all children to find the ScenarioPort
        while (pos != null) {
            if ((obj = getObjectAtPos(pos)) instanceof ScenarioPort) {
                scenarioPort = (ScenarioPort) obj;
                return (scenarioPort);
            }
            pos = getNextObjectPos(pos);
        }

        return null;
    }

    public final int getPortCount() {
        int count = 0;
        JGoListPosition pos;
        for (pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos)) {
            if (getObjectAtPos(pos) instanceof E3tor_value_port) {
                count++;
            }
        }
        return count;
    }

    /**
     * Absorbs vi. Each direct child of vi that copies into a value port is turned to this
     * interface's side, takes over the original port's links and is appended here. Only after all
     * ports are copied is vi removed from its parent and the row laid out again.
     */
    public final void join(E3tor_value_interface vi) {
        JGoCopyEnvironment map = getDocument().createDefaultCopyEnvironment();
        JGoListPosition pos;
        JGoObject obj, newobj;
        int attachedTo = getAttachedTo();

        // getNextObjectPosAtTop keeps the walk on vi's direct children rather than on objects
        // nested inside them.
        for (pos = vi.getFirstObjectPos(); pos != null; pos = vi.getNextObjectPosAtTop(pos)) {
            obj = vi.getObjectAtPos(pos);
            newobj = obj.copyObject(map);
            if (newobj != null && newobj instanceof E3tor_value_port) {
                E3tor_value_port vp = (E3tor_value_port) newobj;
                vp.updateSpot(attachedTo, false);
                vp.copyLinksFrom((E3tor_value_port) obj);
                addObjectAtTail(vp);
            }
        }

        vi.getParent().removeObject(vi);
        layoutChildren(null);
        // Resets the bounds to the rectangle the superclass reports, replacing the outline-only
        // bounds set by layoutChildren.
        setBoundingRect(super.getBoundingRect());
    }

    // Methods for parts that support merging
    public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram, Map mapObjects,
                                      StringBuffer mergelog) throws E3ParseException {
        // A merge needs a part with e3ID in the other diagram that is also a value interface, with
        // a matching name, a parent with a matching name and compatible formulas; any other
        // mismatch returns false.
        E3tor_model_concept E3Obj;


        E3Obj = (E3tor_model_concept) e3diagram.findPart(e3ID);

        if (E3Obj == null)
            // The object doesn't exist in the opened concepts diagram: ignore it
            return (false);

        if (!(E3Obj instanceof E3tor_value_interface))
            // It is not a E3tor_value_interface: ignore it
            return (false);

        E3tor_value_interface mergecandidate;

        mergecandidate = (E3tor_value_interface) e3diagram.findPart(e3ID);

        if (!RDFGenerator.compareNames(this.getE3Name(), mergecandidate.getE3Name()))
            // different names, different objects
            return (false);

        // Both parents are cast to E3tor_model_concept, so both interfaces must sit inside model
        // concepts for the name comparison.
        JGoArea parent = this.getParent();
        JGoArea mergecandidate_parent = (JGoArea) mergecandidate.getContainingParent();

        E3tor_model_concept E3parent = (E3tor_model_concept) parent;
        E3tor_model_concept E3mergecandidate_parent = (E3tor_model_concept) mergecandidate_parent;

        // Now we need to check if the parents have the same name:

        boolean parentshavesamename =
                RDFGenerator.compareNames(E3parent.getE3Name(), E3mergecandidate_parent.getE3Name());

        System.out.println("E3tor_value_interface.isMergable parentshavesamename " + parentshavesamename);
        if (!parentshavesamename) {
            // Different parent name: also a different object
            return (false);
        }

        // If formulas are used, they should be compatible.

        if (!RDFGenerator.areFormulasMergable(this, mergecandidate)) {
            // Conflict with formulas.
            String errormsg = "Conflict between formulas when attempting to merge " + Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ") with " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")\n";
            // A formula conflict is appended to mergelog and also thrown, so callers get it in the
            // log and as an exception.
            mergelog.append(errormsg);
            throw new E3ParseException(errormsg);
        }

        // Nodes can be merged
        return (true);

    }

    /*
     *
     *  E3 compatible interface
     *
     *
     */

    public Collection getAllPorts() {
        // Collects the children that implement API_ValuePort, in child order; the loop ends when
        // the object at the current position is null.
        Collection allPorts = new ArrayList();
        JGoObject obj = null;
        for (JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPos(pos)) {
            if (obj instanceof API_ValuePort)
                allPorts.add((obj));
        }
        return allPorts;
    }

    /**
     * Keeps the ports whose isOutward is false; getOutPorts below keeps the others. Each call
     * builds a new list from getAllPorts.
     */
    public Collection getInPorts() {
        Collection inPorts = new ArrayList();
        API_ValuePort vp;
        Iterator iter = getAllPorts().iterator();
        while (iter.hasNext()) {
            vp = (API_ValuePort) iter.next();
            if (!vp.isOutward())
                inPorts.add(vp);
        }
        return inPorts;
    }

    public Collection getOutPorts() {
        Collection outPorts = new ArrayList();
        API_ValuePort vp;
        Iterator iter = getAllPorts().iterator();
        while (iter.hasNext()) {
            vp = (API_ValuePort) iter.next();
            if (vp.isOutward())
                outPorts.add(vp);
        }
        return outPorts;
    }

    /**
     * Same as addPort(in), returned through the API type.
     */
    public API_ValuePort addValuePort(boolean in) {
        return addPort(in);

    }

    /**
     * Appends the port first, then initializes it with false as the first argument, the value
     * addPort(true) passes, and lays the row out again.
     */
    public void addPort(API_ValuePort vp) {
        addObjectAtTail((E3tor_value_port) vp);
        E3tor_value_port port = (E3tor_value_port) vp;
        port.initialize(false, getAttachedTo(), E3tor_value_port.DefaultWidth);
        layoutChildren(null);
    }

    /**
     * Appends each element at the tail in iteration order without calling layoutChildren. A
     * non-port element raises IllegalArgumentException, and the ports added before it stay.
     */
    public void setPorts(Collection ports) {
        Iterator iter = ports.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (!(obj instanceof E3tor_value_port)) {
                throw new IllegalArgumentException("argument not a port but a " + obj.getClass());
            }
            E3tor_value_port vp = (E3tor_value_port) obj;
            addObjectAtTail(vp);
        }
    }


    /**
     * Same checks as tryMergabilityWith, but e3ID is looked up in this interface's own document
     * through the API, and parent names are not compared.
     */
    public boolean isMergable(int e3ID, StringBuffer mergelog) throws E3ParseException {
        API_Diagram e3diagram = (API_Diagram) getDocument();
        API_ModelConcept E3Obj;

        E3Obj = (API_ModelConcept) e3diagram.getObject(e3ID);

        if (E3Obj == null) {
            // The object doesn't exist in the opened concepts diagram: ignore it
            return (false);
        }

        if (!(E3Obj instanceof API_ValueInterface)) {
            // It is not a value interface: ignore it
            return (false);
        }

        API_ValueInterface mergecandidate = (API_ValueInterface) e3diagram.getObject(e3ID);

        if (!RDFGenerator.compareNames(this.getE3Name(), mergecandidate.getE3Name()))
            // different names, different objects
            return (false);

        if (!RDFGenerator.areFormulasMergable(this, mergecandidate)) {
            // Conflict with formulas.
            String errormsg = "Conflict between formulas when attempting to merge " + Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ") with " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")\n";
            // As above, the formula conflict is both logged to mergelog and thrown.
            mergelog.append(errormsg);
            throw new E3ParseException(errormsg);
        }

        // Nodes can be merged
        return (true);
    }

}
