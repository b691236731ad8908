/*
 * Models a fork-shaped diagram element made of an invisible drawable shape and a set of
 * ScenarioPort children. The first port is the primary one and every later port is a brace. The
 * orientation field holds the spot on the shape where the primary port sits. setOrientation,
 * rotate and flip all lead to orientationChanged, which resizes the shape, has the subclass redraw
 * it through updateShape and then calls layoutPorts. Geometry and layout callbacks also end in
 * updateShape and layoutPorts, so port positions are recomputed from the shape's current bounds.
 * Connections are read back from the ports for copying, merging and the API getters.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoRectangle;
import com.elvivan.jgo.JGoView;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_ComplexScenarioElement;
import nl.vu.cs.gordijn.e3value.api.API_ConnectionElement;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_E3Object;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

/**
 * ModelElement with multiple "in"-ports and one "out"-ports,
 * representing disjunctive, conjunctive, and possibly other
 * forms of path alternatives.
 */
public abstract class ComplexScenarioElement
        extends E3tor_dependency_element
        implements API_ComplexScenarioElement, Shaped, Orientable {
    /**
     * Cached shape: getShape fills it lazily from the first drawable child that is not a port, and
     * initialize creates a 14 by 40 rectangle while it is still null.
     */
    JGoDrawable shape;

    /**
     * The spot at which the primary port sits; -1 until set.
     */
    private int orientation = -1;

    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        // The copy gets the same orientation, forced so its shape and ports are laid out even if
        // the copy already holds that value.
        ComplexScenarioElement obj = (ComplexScenarioElement) super.copyObject(env);
        if (obj != null) {
            obj.setOrientation(getOrientation(), true);
        }
        // getNonprimaryConnections builds a new list, so appending the primary connection here
        // changes nothing on this element; every collected connection goes to env.delay, whether
        // or not the copy succeeded.
        Collection cons = getNonprimaryConnections();
        cons.add(getPrimaryConnection());
        Iterator iter = cons.iterator();
        while (iter.hasNext()) {
            env.delay(iter.next());
        }
        return obj;
    }

    @Override
    protected final void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject) {
        super.ownerChange(oldOwner, newOwner, mainObject);
        // After a change of owner the shape's outline is cleared again and the orientation is
        // reapplied, so the ports are laid out afresh in the new owner.
        if (getShape() != null) {
            shape.setPen(JGoPen.Null);
            setOrientation(getOrientation(), true);
        }
    }

    @Override
    protected final void geometryChange(Rectangle prevRect) {
        super.geometryChange(prevRect);
        // The subclass redraws at the shape's current bounds first, so layoutPorts reads the final
        // spot locations.
        updateShape(getShape().getBoundingRect());
        layoutPorts();
    }

    @Override
    public final void layoutChildren(JGoObject childchanged) {
        // Ports are placed before the superclass lays out the remaining children.
        layoutPorts();
        super.layoutChildren(childchanged);
    }

    /* Constructor-equivalent method to parametrize
    * the "(n+1)-pronged fork shape".
    */
    public final void initialize(int noOfBraces, boolean selectable) {
        // Only the first call creates the shape; calling initialize again appends another
        // noOfBraces + 1 ports to the existing ones.
        if (shape == null) {
            shape = new JGoRectangle(new Rectangle(14, 40));
            shape.setPen(JGoPen.Null);
            shape.setSelectable(false);
            addObjectAtTail(shape);
        }
        // Forced, so orientationChanged runs even if the field already holds 4; on a fresh element
        // the old value is -1, so no width/height swap happens.
        setOrientation(4, true);
        // Runs noOfBraces + 1 times: the first port added becomes the primary and the rest become
        // braces, so noOfBraces 2 adds three ports.
        for (int i = 0; i <= noOfBraces; i++) {
            ScenarioPort port = new ScenarioPort();
            port.setSelectable(selectable);
            port.setAutoRescale(false);
            addObjectAtTail(port);
        }
        layoutPorts();
    }

    public final int getNumPorts() {
        int result = 0;
        // Counts every ScenarioPort child and then subtracts one for the primary port, giving the
        // number of braces: three ports give 2, and no ports give -1.
        for (JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos)) {
            if (getObjectAtPos(pos) instanceof ScenarioPort) {
                result++;
            }
        }
        result--;
        return result;
    }

    /**
     * Add a scenario port which is not attached to any model
     * element or connection.
     */
    public final void addPort() {
        ScenarioPort port = new ScenarioPort();
        port.setAutoRescale(false);
        // The new port starts at this element's spot 0 and becomes the last brace, which
        // layoutPorts then moves into its slot.
        port.setSpotLocation(0, this, 0);
        addObjectAtTail(port);
        layoutPorts();
    }

    /**
     * Update ports whenever the shape changes.
     */
    public final void layoutPorts() {
        // The role comes from list order: the first ScenarioPort sits at the orientation spot, and
        // each later one hangs off the opposite spot.
        int spot = getOrientation();
        int spotOpp = JGoObject.spotOpposite(spot);
        Point opp = getShape().getSpotLocation(spotOpp);
        JGoListPosition pos = getFirstObjectPos();
        // The brace count is also the divisor below; whenever a brace reaches the offset code it
        // is at least 1.
        int noOfBraces = getNumPorts();
        int i = 0;
        for (; pos != null; pos = getNextObjectPos(pos)) {
            JGoObject obj;
            if ((obj = getObjectAtPos(pos)) instanceof ScenarioPort) {
                ScenarioPort port = (ScenarioPort) obj;
                if (i == 0) {
                    port.setSpotLocation(spot, getShape(), spot);
                    port.setToSpot(spot);
                    port.setFromSpot(spot);
                } else {
                    port.setToSpot(spotOpp);
                    port.setFromSpot(spotOpp);
                    // Braces are spread symmetrically about the midpoint of the side opposite the
                    // primary port, at offset (2i - n - 1) * size / (2n) with integer division.
                    // For n = 3 and width 40, braces 1, 2 and 3 get -13, 0 and 13; for n = 1 the
                    // single brace gets 0.
                    if (isHorizontal()) {
                        port.setSpotLocationOffset(spotOpp,
                                opp.x, opp.y,
                                (2 * i - noOfBraces - 1)
                                        * getShape().getWidth() / (2 * noOfBraces),
                                0);
                    } else {
                        port.setSpotLocationOffset(spotOpp,
                                opp.x, opp.y,
                                0,
                                (2 * i - noOfBraces - 1)
                                        * getShape().getHeight() / (2 * noOfBraces));
                    }
                }
                i++;
            }
        }
    }

    /**
     * Consumes double clicks.
     */
    @Override
    public final boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
        // Returning true reports the double click as handled without doing anything.
        return true;
    }

    /**
     * Update shape and reposition ports.
     *
     * @param oldOrientation The state before transformation.
     */
    public final void orientationChanged(int oldOrientation) {
        // The element's spot 0 location is saved before resizing, so the shape can be put back on
        // it afterwards.
        Point center = getSpotLocation(0);
        JGoDrawable shape = getShape();
        if (shape == null) {
            return;
        }
        // Width and height are swapped only for a quarter turn: 4 and 2 differ by 2, so they swap,
        // while 4 and 8 differ by 4, so the proportions stay. Nothing is swapped while either
        // value is still -1.
        if (orientation != -1
                && oldOrientation != -1
                && (orientation - oldOrientation) % 4 != 0) {
            shape.setSizeKeepingLocation(
                    shape.getHeight(),
                    shape.getWidth()
            );
        }
        // setSizeKeepingLocation keeps the top-left corner, so the shape is moved back until its
        // spot 0 sits on the saved point.
        shape.setSpotLocation(0, center);
        updateShape(shape.getBoundingRect());
        JGoObject obj = null;
        // This also holds when the old value is -1, since (-1 - 4) % 4 is -1. So on the first
        // orientation every port is reset to the shape's spot 0 before layoutPorts places it.
        if ((oldOrientation - getOrientation()) % 4 != 0) {
            for (JGoListPosition pos = getFirstObjectPos();
                 pos != null; pos = getNextObjectPos(pos)) {
                if ((obj = getObjectAtPos(pos)) instanceof ScenarioPort) {
                    obj.setSpotLocation(
                            0,
                            shape,
                            0
                    );
                }
            }
        }
        layoutPorts();
    }

    public final ScenarioPort getLastPort() {
        // Scans from the tail, so getUnboundPort gets the port that addPort has just appended.
        for (JGoListPosition pos = getLastObjectPos(); pos != null;
             pos = getPrevObjectPos(pos)) {
            JGoObject obj;
            if ((obj = getObjectAtPos(pos)) instanceof ScenarioPort) {
                return (ScenarioPort) obj;
            }
        }
        return null;
    }

    /**
     * Returns the first top-level ScenarioPort in the list, or null.
     */
    public final ScenarioPort getPrimaryScenarioPort() {
        JGoObject obj = null;
        // Walks top-level children in list order, so the primary is whichever ScenarioPort comes
        // first; reverse keeps it first by never moving it.
        for (JGoListPosition pos = getFirstObjectPos();
             (obj = getObjectAtPos(pos)) != null;
             pos = getNextObjectPosAtTop(pos)) {
            if (obj instanceof ScenarioPort) {
                return (ScenarioPort) obj;
            }
        }
        return null;
    }

    public final boolean isHorizontal() {
        // True for orientations 2 and 6, where layoutPorts spreads the braces along the shape's
        // width; for 4 and 8 they are spread along its height.
        return orientation % 4 == 2;
    }

    public final void setShape(JGoDrawable shape) {
        this.shape = shape;
    }


    /**
     * Rotate model element clockwise in 90 degrees increments.
     */
    public final void rotate() {
        // Cycles 2, 4, 6, 8 and back to 2, since 8 % 8 + 2 is 2.
        setOrientation(getOrientation() % 8 + 2);
    }

    /**
     * The orientation is the spot at which the primary port sits.
     */
    public final int getOrientation() {
        return orientation;
    }

    /**
     * The orientation is the spot at which the primary port sits.
     */
    public final void setOrientation(int orientation) {
        setOrientation(orientation, false);
    }

    /**
     * The orientation is the spot at which the primary port sits.
     * When forced, the update runs even if the orientation is unchanged.
     */
    public final void setOrientation(int orientation, boolean forced) {
        int oldOrientation = this.orientation;
        // Unless forced, setting the current value does nothing; the copy, owner-change, SVG read
        // and initialize paths force it so the layout is rebuilt.
        if (oldOrientation == orientation && !forced) {
            return;
        }
        this.orientation = orientation;
        orientationChanged(oldOrientation);
    }

    /**
     * Return the object representing the shape. The shape must be
     * an instance of JGoDrawable. The default is the first
     * drawable which is not a ScenarioPort.
     */
    @Override
    public final JGoDrawable getShape() {
        // Lazy lookup: the first drawable child that is not a ScenarioPort is cached in the field,
        // and null is returned if there is none yet.
        if (shape != null) {
            return shape;
        }
        for (JGoListPosition pos = getFirstObjectPos();
             pos != null; pos = getNextObjectPos(pos)) {
            JGoObject obj;
            if ((obj = getObjectAtPos(pos)) instanceof JGoDrawable
                    && !(obj instanceof ScenarioPort)) {
                return shape = (JGoDrawable) obj;
            }
        }
        return null;
    }

    @Override
    public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
        DomElement jGoNode = svgDoc.createJGoClassElement(getClass().getName(), jGoElementGroup);
        // The orientation goes on this class's own element, written before the superclass's
        // element, so SVGReadObject meets it first.
        jGoNode.setAttribute("orientation", Integer.toString(getOrientation()));
        super.SVGWriteObject(svgDoc, jGoElementGroup);
    }

    @Override
    public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
        if (jGoChildElement != null) {
            String orientationText = jGoChildElement.getAttribute("orientation");
            // An absent or empty attribute keeps the current orientation; text that is not a
            // decimal integer makes Integer.parseInt throw NumberFormatException.
            if (orientationText.length() > 0) {
                setOrientation(Integer.parseInt(orientationText), true);
            }
            // The superclass reads from the next class element, matching the order in which
            // SVGWriteObject wrote them.
            super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
        }
        // Returns the sibling after svgElement whether or not anything was read.
        return svgElement.getNextSibling();
    }

    ///////////////////////////// Abstract Methods //////////////////////////////

    /**
     * Return the minimal number of permitted ports.
     */
    public abstract int getMinPorts();

    /**
     * Update shape in size and in proportions to the new bounds. (required)
     */
    abstract void updateShape(Rectangle bounds);

    ///////////////////////////// E3tor  Methods ///////////////////////////////

    // Compares names and formulas
    @Override
    public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram,
                                      Map mapObjects, StringBuffer mergelog)
            throws E3ParseException {
        // Returns false when the id names no part, when the part is neither an AND nor an OR
        // element, or when the names differ; a formula conflict is instead logged to mergelog and
        // thrown.
        E3tor_model_concept E3Obj = (E3tor_model_concept) e3diagram.findPart(e3ID);
        if (E3Obj == null) return false;

        if (!(E3Obj instanceof E3tor_e3value_AND) &&
                !(E3Obj instanceof E3tor_e3value_OR)) {
            return false;
        }

        E3tor_e3value_object mergecandidate = (E3tor_e3value_object) e3diagram.findPart(e3ID);

        if (!RDFGenerator.compareNames(this.getE3Name(), mergecandidate.getE3Name())) return false;

        //check if formulas can be merged without conflicts
        if (!RDFGenerator.areFormulasMergable(this, mergecandidate)) {
            String errormsg = "Conflict between formulas when attempting to merge " +
                    Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ") with " +
                    Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")" + "\n";

            mergelog.append(errormsg);
            throw new E3ParseException(errormsg);
        }
        return true;
    }
    ///////////////////////////// API  Methods ///////////////////////////////

    @Override
    public API_ConnectionElement getPrimaryConnection() {
        // The primary connection is the first connection element attached to the primary port.
        ScenarioPort primary = this.getPrimaryScenarioPort();
        return primary.getFirstConnectedE3tor_connection_element();
    }

    @Override
    public Collection getNonprimaryConnections() {
        Collection ces = new ArrayList();
        JGoObject obj = null;
        // Adds one entry for each non-primary port, in child-list order: the link at that port's
        // first link position.
        for (JGoListPosition pos = getFirstObjectPos();
             (obj = getObjectAtPos(pos)) != null;
             pos = getNextObjectPos(pos)
                ) {
            if (obj instanceof ScenarioPort &&
                    obj != getPrimaryScenarioPort()) {
                ScenarioPort port = (ScenarioPort) obj;
                //assume one connection on the port
                API_ConnectionElement ce = (API_ConnectionElement) port.getLinkAtPos(port.getFirstLinkPos());
                ces.add(ce);
            }
        }
        return ces;
    }

    public void setPrimaryConnection(API_ConnectionElement ce, boolean up) {
        ScenarioPort sp = this.getPrimaryScenarioPort();
        E3tor_connection_element e3ce = (E3tor_connection_element) ce;
        // If up is true the primary port becomes the connection's from-port; otherwise it becomes
        // the to-port.
        if (up) {
            e3ce.setFromPort(sp);
        } else {
            e3ce.setToPort(sp);
        }
    }

    public void addNonPrimaryConnection(API_ConnectionElement ce, boolean up) {
        // Each call adds a fresh brace port, so every non-primary connection gets its own port and
        // the brace count grows by one.
        ScenarioPort sp = this.getUnboundPort();
        E3tor_connection_element e3ce = (E3tor_connection_element) ce;
        if (up) {
            e3ce.setFromPort(sp);
        } else {
            e3ce.setToPort(sp);
        }
    }

    // Compares names and formulas
    @Override
    public boolean isMergable(int e3ID, StringBuffer mergelog)
            throws E3ParseException {
        // Makes the same checks as tryMergabilityWith, but looks up the candidate through the API
        // diagram and accepts any API_ComplexScenarioElement.
        API_Diagram e3diagram = (API_Diagram) this.getDocument();
        API_ModelConcept E3Obj = (API_ModelConcept) e3diagram.getObject(e3ID);
        if (E3Obj == null) return false;

        if (!(E3Obj instanceof API_ComplexScenarioElement)) {
            return false;
        }

        API_E3Object mergecandidate = e3diagram.getObject(e3ID);

        if (!RDFGenerator.compareNames(this.getE3Name(), mergecandidate.getE3Name())) return false;

        //check if formulas can be merged without conflicts
        if (!RDFGenerator.areFormulasMergable(this, mergecandidate)) {
            String errormsg = "Conflict between formulas when attempting to merge " +
                    Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ") with " +
                    Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")" + "\n";

            mergelog.append(errormsg);
            throw new E3ParseException(errormsg);
        }
        return true;
    }

    /**
     * Add a new unbound ScenarioPort and return it.
     */
    public ScenarioPort getUnboundPort() {
        this.addPort();
        return this.getLastPort();
    }

    @Override
    public void rotate(int steps) {
        // Steps are taken modulo 4, and each step moves the orientation back one spot in the 2, 4,
        // 6, 8 cycle. From 4, zero steps give 4, one gives 2, two give 8 and three give 6, the
        // same as rotate().
        steps %= 4;
        setOrientation(((3 - steps) * 2 + getOrientation()) % 8 + 2);
    }

    @Override
    public void flip(int axis) {
        // Parsed as (axis == HORIZONTAL_AXIS) == isHorizontal(). When both agree, the shape takes a half turn;
        // otherwise only the order of the braces is reversed.
        if (axis == HORIZONTAL_AXIS == isHorizontal()) {
            // A half turn moves the primary port to the opposite spot, for example from 4 to 8.
            rotate(2);
        } else {
            reverse();
        }
    }

    /**
     * Reverse ordering of ports.
     */
    private void reverse() {
        JGoObject obj = null;
        // The previous position is read before the port is moved, because re-appending it changes
        // its place in the list. Re-appending each non-primary port from the last one back
        // reverses them: braces A, B, C become C, B, A, while the primary stays first.
        JGoListPosition pos = getLastObjectPos();
        while (pos != null) {
            obj = getObjectAtPos(pos);
            pos = getPrevObjectPos(pos);

            if (obj instanceof ScenarioPort &&
                    obj != getPrimaryScenarioPort()) {
                addObjectAtTail(obj);
            }
        }
        // Re-running the layout gives the reordered braces their new slots.
        layoutChildren(this);
    }

}
