package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDocumentChangedEdit;
import com.elvivan.jgo.JGoLabeledLink;
import com.elvivan.jgo.JGoLinkLabel;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoView;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A FunctionLabel is a JGoLinkLabel positioned on one of the segments of its
 * link;
 * 
 * <pre>
 *    private final Point myOffset;
 *    private int mySegment;
 *    private int mySegmentDistance;
 *    private JGoPen myConnectorPen;
 *    private JGoPen myBoxPen;
 * </pre>
 * <p>
 * The previous fields represent the position of the label on the link. The
 * label's text is chosen from a combo box of function values.
 * </p>
 */
public final class FunctionLabel extends JGoLinkLabel {
    /**
     * Whether this label is visible when it is created.
     */
    private final boolean functionLabelVisible = FunctionLabel.DefaultExchangeLabelVisible;

    /**
     * Default visibility of newly created function labels.
     */
    public static boolean DefaultExchangeLabelVisible = Globals.FunctionLabelVisible;

    // /////// Creation
    /**
     * Creates a FunctionLabel that is editable and draggable along its link;
     * its visibility is taken from DefaultExchangeLabelVisible.
     */
    public FunctionLabel() {
        // The constructor body runs after the field initializers, so functionLabelVisible already
        // holds the default captured for this instance. Changing DefaultExchangeLabelVisible later
        // affects only labels created afterwards.
        setTextColor(new Color(0, 127, 0));
        setAlignment(2);
        setEditOnSingleClick(true);
        setEditable(true);
        setDraggable(true);
        setVisible(functionLabelVisible);
        setMultiline(false);
    }

    // /////// Copying
    /**
     * Also copies the offset, segment, segment distance and pens.
     */
    public final JGoObject copyObject(final JGoCopyEnvironment env) {
        // myOffset is final, so its coordinates are copied into the copy's own Point instead of
        // sharing it. The pens are shared by reference.
        final FunctionLabel l = (FunctionLabel) super.copyObject(env);
        if (l != null) {
            l.myOffset.setLocation(myOffset);
            l.mySegment = mySegment;
            l.mySegmentDistance = mySegmentDistance;
            l.myConnectorPen = myConnectorPen;
            l.myBoxPen = myBoxPen;
        }
        return l;
    }

    // /////// Link Label API -- extensions
    /**
     * Returns the link that this label is positioned on, or null if not yet
     * associated with a link.
     * 
     * @return com.elvivan.jgo.JGoLabeledLink
     */
    public final JGoLabeledLink getLink() {
        return getLabeledLink();
    }

    // /////// label offset
    /**
     * an offset of this label from the midpoint the segment with the link
     */
    private final Point myOffset = new Point(0, 0);

    /**
     * Returns the offset from the label's default position along its link.
     * 
     * @return the offset point
     */
    public final Point getOffset() {
        return this.myOffset;
    }

    /**
     * Used by changeValue, which gets the offset back from the edit as a Point.
     */
    private void setOffset(final Point p) {
        setOffset(p.x, p.y);
    }

    /**
     * These codes tag the change records of this class. They must differ from each other and from
     * any code the superclass handles, because unmatched codes fall through to the superclass in
     * copyNewValueForRedo and changeValue.
     */
    private final static int ChangedOffset = 65658;

    /**
     * Set the offset from the label's default position along its link.
     */
    public final void setOffset(final int x, final int y) {
        final int oldx = myOffset.x;
        final int oldy = myOffset.y;
        if (oldx != x || oldy != y) {
            myOffset.x = x;
            myOffset.y = y;
            // The old coordinates go into a fresh Point because myOffset itself is changed in
            // place and cannot serve as the old value.
            this.update(ChangedOffset, 0, new Point(oldx, oldy));
            // Without a link there is nothing to reposition yet; otherwise the labels are laid out
            // again so the new offset shows at once.
            final JGoLabeledLink l = getLink();
            if (l != null)
                l.positionLabels();
        }
    }

    // /////// label segment
    /**
     * the index of the segment onto which the label is positioned
     */
    private int mySegment = 3;

    /**
     * Returns the index of the segment onto which the label is positioned.
     * 
     * @return int
     */
    private int getSegment() {
        return this.mySegment;
    }

    private final static int ChangedSegment = 65659;

    /**
     * Sets the index of the segment onto which the label is positioned.
     * 
     * @param s
     *            int
     */
    public final void setSegment(final int s) {
        final int oldValue = mySegment;
        // Negative indices and unchanged values are ignored and record nothing. Indices past the
        // link's last segment are accepted here and only clamped when the connection point is
        // computed.
        if (oldValue != s && s >= 0) {
            mySegment = s;
            this.update(ChangedSegment, oldValue, null);
            if (getLink() != null)
                getLink().positionLabels();
        }
    }

    // /////// label segmentdistance, percentage distance along segment
    /**
     * Percent distance along the segment where the label should be positioned.
     * Range is from 0 to 100.
     */
    private int mySegmentDistance = 50;

    /**
     * distance label has moved along the segment, in percent
     * 
     * @return int
     */
    private int getSegmentDistance() {
        return this.mySegmentDistance;
    }

    private final static int ChangedSegmentDistance = 65660;

    /**
     * distance label has moved along the segment, in percent
     */
    public final void setSegmentDistance(final int percent) {
        final int olds = mySegmentDistance;
        // Values outside 0..100 are dropped silently, so the stored percentage always stays within
        // that range.
        if (olds != percent && percent >= 0 && percent <= 100) {
            mySegmentDistance = percent;
            this.update(ChangedSegmentDistance, olds, null);
            if (getLink() != null)
                getLink().positionLabels();
        }
    }

    /**
     * Compute the point on this label's link where a line should be drawn that
     * connects the midpoint of this label with the link's segment that this
     * label is next to.
     */
    public final Point getMidLabelConnectionPoint(Point p) {
        // With no link, or a link of fewer than two points, p is returned untouched, and that may
        // be null.
        final JGoLabeledLink l = getLink();
        if (l != null) {
            final int numpts = l.getNumPoints();
            if (numpts < 2) {
                return p;
            }
            if (p == null)
                p = new Point();
            // For links of four or more points the index is clamped to 1..numpts-3, so the first
            // and last segments are never used. On a six-point link the default segment 3 stays 3
            // and uses points 3 and 4. On a four-point link it becomes 1.
            int s = getSegment();
            if (s < 1) {
                s = 1;
            } else if (s >= numpts - 2) {
                s = Math.max(0, numpts - 3);
            }
            final int ax = l.getPointX(s);
            final int ay = l.getPointY(s);
            final int bx = l.getPointX(s + 1);
            final int by = l.getPointY(s + 1);
            final int segdst = getSegmentDistance();
            // Multiplying before dividing keeps integer precision. From (0,0) to (200,100) at 50
            // percent gives (100,50); fractions truncate toward zero.
            p.x = ax + (bx - ax) * segdst / 100;
            p.y = ay + (by - ay) * segdst / 100;
        }
        return p;
    }

    // //////////////// Connector Pen
    // convenience methods for use when label has its own separate pen,
    // rather than sharing a pen with the label's link

    private JGoPen getConnectorPen() {
        return myConnectorPen;
    }

    private final static int ChangedConnectorPen = 65661;

    public final void setConnectorPen(final JGoPen pen) {
        final JGoPen old = myConnectorPen;
        if (old != pen) {
            myConnectorPen = pen;
            this.update(ChangedConnectorPen, 0, old);
        }
    }

    private JGoPen myConnectorPen = null;

    // //////////////// Box Pen
    // convenience methods for use when label has its own separate pen,
    // rather than sharing a pen with the label's link

    private JGoPen getBoxPen() {
        return myBoxPen;
    }

    private final static int ChangedBoxPen = 65662;

    private void setBoxPen(final JGoPen pen) {
        final JGoPen old = myBoxPen;
        if (old != pen) {
            myBoxPen = pen;
            this.update(ChangedBoxPen, 0, old);
        }
    }

    private JGoPen myBoxPen = null;

    // //////////////// Geometry
    /**
     * consider the tiny line connecting this label to its link
     */
    public final void expandRectByPenWidth(final Rectangle rect) {
        // The connection point counts only when a connector pen is set, so the redraw area also
        // covers the line from the label to its link.
        super.expandRectByPenWidth(rect);
        final JGoLabeledLink l = getLink();
        if (l != null && getConnectorPen() != null) {
            final Point midpt = getMidLabelConnectionPoint(null);
            if (midpt != null)
                rect.add(midpt);
        }
    }

    // ////////////////// Undo support

    /**
     * Records the current value of the changed property for redo.
     */
    public final void copyNewValueForRedo(final JGoDocumentChangedEdit e) {
        // Stores the value after a change so redo can reapply it. The flags match the ones the
        // setters pass to update.
        switch (e.getFlags()) {
        case ChangedOffset:
            e.setNewValue(new Point(this.getOffset()));
            break;
        case ChangedSegment:
            e.setNewValueInt(this.getSegment());
            break;
        case ChangedSegmentDistance:
            e.setNewValueInt(this.getSegmentDistance());
            break;
        case ChangedConnectorPen:
            e.setNewValue(this.getConnectorPen());
            break;
        case ChangedBoxPen:
            e.setNewValue(this.getBoxPen());
            break;
        default:
            super.copyNewValueForRedo(e);
            break;
        }
    }

    /**
     * undo/redo event
     * 
     * @param e
     *            com.elvivan.jgo.JGoDocumentChangedEdit
     * @param undo
     *            if true then go back to old value, else go to new value
     */
    public final void changeValue(final JGoDocumentChangedEdit e, final boolean undo) {
        // Values are replayed through the regular setters, which skip unchanged values and
        // reposition the labels on the link.
        switch (e.getFlags()) {
        case ChangedOffset:
            if (Globals.DEBUG)
                System.out.println("ExchangeLabel.changeValue changed offset");
            setOffset((Point) e.getValue(undo));
            break;
        case ChangedSegment:
            System.out.println("ExchangeLabel.changeValue changed segment");
            setSegment(e.getValueInt(undo));
            break;
        case ChangedSegmentDistance:
            if (Globals.DEBUG)
                System.out.println("ExchangeLabel.changeValue changed segmentdistance");
            setSegmentDistance(e.getValueInt(undo));
            break;
        case ChangedConnectorPen:
            setConnectorPen((JGoPen) e.getValue(undo));
            break;
        case ChangedBoxPen:
            setBoxPen((JGoPen) e.getValue(undo));
            break;
        default:
            if (Globals.DEBUG)
                System.out.println("ExchangeLabel.changeValue changevalue" + e);
            super.changeValue(e, undo);
            break;
        }
    }

    // / XML

    public final void SVGWriteObject(final DomDoc svgDoc, final DomElement jGoElementGroup) {
        // write this label object
        final DomElement label = svgDoc.createJGoClassElement(this.getClass().getName(), jGoElementGroup);
        // write default label attribute
        label.setAttribute("labelsegment", Integer.toString(this.getSegment()));
        // The attribute names written here must match the ones SVGReadObject parses.
        label.setAttribute("labelsegmentdistance", Integer.toString(this.getSegmentDistance()));
        label.setAttribute("labeloffsetx", Integer.toString(this.getOffset().x));
        label.setAttribute("labeloffsety", Integer.toString(this.getOffset().y));
        // write label attribute
        if (this.getBoxPen() != null) {
            // A pen is embedded only the first time the document meets it. Later labels sharing
            // that pen only register a reference, which is resolved on reading through
            // SVGUpdateReference.
            if (svgDoc.isRegisteredReference(this.getBoxPen()) == false) {
                label.setAttribute("embeddedBoxPen", "TRUE");
                // embed node in a <g> group to keep the format consistent
                final DomElement subGroup = svgDoc.createElement("g");
                label.appendChild(subGroup);
                this.getBoxPen().SVGWriteObject(svgDoc, subGroup);
            }
            // The reference is registered whether or not the pen was embedded, so every label
            // using the pen points at the single written copy.
            svgDoc.registerReferencingNode(label, "drawableBoxPen", this.getBoxPen());
        }
        // write label attribute ends
        // write label attribute
        if (this.getConnectorPen() != null) {
            if (svgDoc.isRegisteredReference(this.getConnectorPen()) == false) {
                label.setAttribute("embeddedConnectorPen", "TRUE");
                // embed node in a <g> group to keep the format consistent
                final DomElement subGroup = svgDoc.createElement("g");
                label.appendChild(subGroup);
                this.getConnectorPen().SVGWriteObject(svgDoc, subGroup);
            }
            svgDoc.registerReferencingNode(label, "drawableConnectorPen", this.getConnectorPen());
        }
        // write label attribute ends
        super.SVGWriteObject(svgDoc, jGoElementGroup);
    }

    public final DomNode SVGReadObject(final DomDoc svgDoc, final JGoDocument jGoDoc, final DomElement svgElement,
            final DomElement jGoChildElement) {
        // Reading mirrors SVGWriteObject: this class's element comes first, and the base label
        // data is read from the next JGo class element. parseInt throws NumberFormatException when
        // an attribute is missing or not numeric.
        if (jGoChildElement != null) {
            // read default label attribute
            this.setSegment(Integer.parseInt(jGoChildElement.getAttribute("labelsegment")));
            this.setSegmentDistance(Integer.parseInt(jGoChildElement.getAttribute("labelsegmentdistance")));
            this.setOffset(Integer.parseInt(jGoChildElement.getAttribute("labeloffsetx")), Integer
                    .parseInt(jGoChildElement.getAttribute("labeloffsety")));
            // read label pens
            if (jGoChildElement.getAttribute("embeddedBoxPen").equals("TRUE"))
                svgDoc.SVGTraverseChildren(jGoDoc, jGoChildElement, null, false);
            // A named pen is bound later through SVGUpdateReference. Without a name the pen is
            // reset to null, meaning the label has no separate pen.
            final String BoxPen = jGoChildElement.getAttribute("drawableBoxPen");
            if (BoxPen != null && BoxPen.length() > 0) {
                svgDoc.registerReferencingObject(this, "drawableBoxPen", BoxPen);
            } else
                /* set to default */this.setBoxPen(null);
            if (jGoChildElement.getAttribute("embeddedConnectorPen").equals("TRUE"))
                svgDoc.SVGTraverseChildren(jGoDoc, jGoChildElement, null, false);
            final String ConnectorPen = jGoChildElement.getAttribute("drawableConnectorPen");
            if (ConnectorPen != null && ConnectorPen.length() > 0) {
                svgDoc.registerReferencingObject(this, "drawableConnectorPen", ConnectorPen);
            } else
                /* set to default */this.setConnectorPen(null);
            // read JGoLinkLabel
            super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
        } else if (Globals.DEBUG)
            System.out.println("FunctionLabel.SVGReadObject  b");
        // Returns the sibling after this element so the caller continues with the next one.
        return svgElement.getNextSibling();
    }

    /**
     * Without a box pen, fill:none is appended to any existing style so the label box is drawn
     * unfilled. A missing style counts as empty.
     */
    public final void SVGWriteAttributes(final DomElement svgElement) {
        final JGoPen ConnectorPen = this.getConnectorPen();
        if (ConnectorPen != null)
            ConnectorPen.SVGWriteAttributes(svgElement);
        final JGoPen BoxPen = this.getBoxPen();
        if (BoxPen != null)
            BoxPen.SVGWriteAttributes(svgElement);
        else {
            String style = svgElement.getAttribute("style");
            if (style == null)
                style = "";
            style += "fill:none;";
            svgElement.setAttribute("style", style);
        }
    }

    /**
     * Both pens are always replaced by new pens read from the same element's attributes, so
     * afterwards neither is null.
     */
    public final void SVGReadAttributes(final DomElement svgElement) {
        // read both pens from the element's attributes
        this.setConnectorPen(new JGoPen());
        this.getConnectorPen().SVGReadAttributes(svgElement);
        this.setBoxPen(new JGoPen());
        this.getBoxPen().SVGReadAttributes(svgElement);
    }

    /**
     * The attribute names are the ones registered by SVGReadObject; the referenced object must be
     * a JGoPen.
     */
    public final void SVGUpdateReference(final String attr, final Object referencedObject) {
        super.SVGUpdateReference(attr, referencedObject);
        if (attr.equals("drawableConnectorPen"))
            this.setConnectorPen((JGoPen) referencedObject);
        else if (attr.equals("drawableBoxPen"))
            this.setBoxPen((JGoPen) referencedObject);
    }

    @Override
    public void doStartEdit(final JGoView jgoView, final Point vc) {
        // Editing works only in a View. Any other view leaves the label unchanged and opens no
        // transaction.
        View view = null;
        if (jgoView instanceof View)
            view = (View) jgoView;
        if (view == null)
            return;

        // The transaction opened here is closed in doEndEdit, so the whole edit forms one undoable
        // step.
        if (view.getDocument() != null)
            view.getDocument().startTransaction();

        // Handles are hidden while the combo is shown; doEndEdit restores them on the nearest
        // selected object.
        view.getSelection().clearSelectionHandles(this);

        final Rectangle b = this.getBoundingRect();
        // A separate Rectangle, so the control does not hold the label's own bounds object.
        final Rectangle rect = new Rectangle(b.x, b.y, b.width, b.height);
        view.setComboControl(new FunctionControl(rect, this));
        myComboBox = view.getComboControl();
        if (myComboBox != null) {
            final JComponent comp = myComboBox.getComponent(view);
            if (comp instanceof JComboBox) {
                final JComboBox combo = (JComboBox) comp;

                // Preselects the entry whose value equals the current text. When none matches, the
                // combo keeps its default selection.
                final Object obj = FunctionControl.FUNCTION_VALUES.getKeyForValue(this.getText());

                if (obj != null)
                    combo.setSelectedItem(obj);

                combo.grabFocus();

                System.out.println("FunctionLabel.doStartEdit");
                combo.setLightWeightPopupEnabled(true);
                combo.setEnabled(true);
                combo.setVisible(true);
                combo.setPopupVisible(true);
                combo.showPopup();
            }
        }
    }

    @Override
    public void doEndEdit() {
        View view = null;
        // The view comes from the combo control, so when no edit is in progress this returns
        // without doing anything.
        final Object source = myComboBox != null ? myComboBox.getView() : null;
        if (source instanceof View) {
            view = (View) source;
        }
        if (view == null)
            return;

        JGoObject selobj = null;

        if (myComboBox != null) {
            if (view != null)
                view.setComboControl(null);

            myComboBox = null;

            if (view != null) {
                final JGoSelection sel = view.getSelection();
                // find the nearest selected object, starting from this label
                selobj = this;
                while (selobj != null && !sel.isSelected(selobj)) {
                    selobj = selobj.getParent();
                }
                if (selobj != null) {
                    sel.restoreSelectionHandles(selobj);
                }
                view.grabFocus();
                view.fireUpdate(33, 0, this);
                if (view.getDocument() != null)
                    view.getDocument().endTransaction(view.getEditPresentationName(7));
            }
        }
    }

    /**
     * The combo control used while this label is being edited.
     */
    private transient FunctionControl myComboBox = null;
}
