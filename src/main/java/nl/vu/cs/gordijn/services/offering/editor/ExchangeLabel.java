/*
 * Label attached to a JGo labeled link and placed by a segment index, a percentage distance along
 * that segment, and an offset. When a connector pen is set, it draws a line from the label's
 * centre to that point on the link. When a box pen is set, it draws a white-filled box around the
 * label. Each setter records the old value under a private change code, and copyNewValueForRedo
 * and changeValue use those codes to redo and undo. Segment, distance, offset and both pens are
 * written to and read from the JGo SVG/XML document. A pen that is not yet registered is embedded
 * as a child group and is resolved later through SVGUpdateReference.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDocumentChangedEdit;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoLabeledLink;
import com.elvivan.jgo.JGoLinkLabel;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public final class ExchangeLabel extends JGoLinkLabel {

  public ExchangeLabel() {
    setTextColor(new Color(0,127,0));
    setAlignment(2);
    setEditOnSingleClick(true);
    setEditable(true);
    setDraggable(true);
    // exchangeLabelVisible is set from the static default before this constructor body runs, so
    // each label takes whatever default was in force when it was created.
    setVisible(exchangeLabelVisible);
    setMultiline(true);
  }

  public final JGoObject copyObject(JGoCopyEnvironment env) {

    ExchangeLabel l = (ExchangeLabel) super.copyObject(env);
    if (l != null) {
      // Copies the coordinates into the copy's own Point, because myOffset is final and changed in
      // place; sharing it would tie the two labels' offsets together. The pens are shared by
      // reference.
      l.myOffset.setLocation(myOffset);
      l.mySegment = mySegment;
      l.mySegmentDistance = mySegmentDistance;
      l.myConnectorPen = myConnectorPen;
      l.myBoxPen = myBoxPen;
    }
    return l;
  }

  public final JGoLabeledLink getLink() {
    return getLabeledLink();
  }

  public final Point getOffset() {
    return myOffset;
  }

  private void setOffset(Point p) {
    setOffset(p.x, p.y);
  }

  /**
   * Does nothing when the offset is unchanged. Otherwise it records the previous point for undo
   * and asks the link to lay out its labels again.
   */
  public final void setOffset(int x, int y) {
    int oldx = myOffset.x;
    int oldy = myOffset.y;
    if ((oldx != x) || (oldy != y)) {
      myOffset.x = x;
      myOffset.y = y;
      update(ChangedOffset, 0, new Point(oldx, oldy));
      if (getLink() != null) {
        getLink().positionLabels();
      }
    }
  }

  private int getSegment() {
    return mySegment;
  }

  public final void setSegment(int s) {
    int oldValue = mySegment;
    // Negative segments are ignored and the current value is kept. Large values are accepted here
    // and clamped only when the connection point is computed.
    if ((oldValue != s) && (s >= 0)) {
      mySegment = s;
      update(ChangedSegment, oldValue, null);
      if (getLink() != null) {
        getLink().positionLabels();
      }
    }
  }

  private int getSegmentDistance() {
    return mySegmentDistance;
  }

  public final void setSegmentDistance(int percent) {

    int olds = mySegmentDistance;
    // Values outside 0..100 are ignored. For example, 150 read from a file leaves the distance at
    // its previous value.
    if ((olds != percent) && (percent >= 0) && (percent <= 100)) {
      mySegmentDistance = percent;
      update(ChangedSegmentDistance, olds, null);
      if (getLink() != null) {
        getLink().positionLabels();
      }
    }
  }

  /**
   * Fills and returns p, allocating a point only when p is null. If there is no link, or the link
   * has fewer than two points, p is returned unchanged and may be null, so callers must check for
   * null.
   */
  public final Point getMidLabelConnectionPoint(Point p) {
    JGoLabeledLink l = getLink();
    if (l != null) {
      int numpts = l.getNumPoints();
      if (numpts < 2) {
        return p;
      }
      if (p == null) {
        p = new Point();
      }

      // The clamp keeps off the first and last segment; on a link of two or three points a
      // segment of 1 or more becomes 0. With 4 points the default segment 3 becomes 1; at 50
      // percent between (10,20) and (30,60) this gives (20,40). Integer division truncates.
      int s = getSegment();
      if (s < 1) {
        s = 1;
      } else if (s >= numpts - 2) {
        s = Math.max(0, numpts - 3);
      }
      int ax = l.getPointX(s);
      int ay = l.getPointY(s);
      int bx = l.getPointX(s + 1);
      int by = l.getPointY(s + 1);
      int segdst = getSegmentDistance();
      p.x = ax + (bx - ax) * segdst / 100;
      p.y = ay + (by - ay) * segdst / 100;
    }
    return p;
  }

  /**
   * Private change codes that tag undo edits for each property; copyNewValueForRedo and
   * changeValue switch on them, and any other code is passed to the superclass.
   */
  private static final int ChangedOffset = 65658;
  private static final int ChangedSegment = 65659;
  private static final int ChangedSegmentDistance = 65660;
  private static final int ChangedConnectorPen = 65661;
  private static final int ChangedBoxPen = 65662;

  private JGoPen getConnectorPen() {
    return myConnectorPen;
  }

  public final void setConnectorPen(JGoPen pen) {
    JGoPen old = myConnectorPen;
    if (old != pen) {
      myConnectorPen = pen;
      update(ChangedConnectorPen, 0, old);
    }
  }

  private JGoPen getBoxPen() {
    return myBoxPen;
  }

  private void setBoxPen(JGoPen pen) {
    JGoPen old = myBoxPen;
    if (old != pen) {
      myBoxPen = pen;
      update(ChangedBoxPen, 0, old);
    }
  }

  public final void paint(Graphics2D g, JGoView view) {
    JGoLabeledLink l = getLink();
    if (l != null) {
      if (getConnectorPen() != null) {
          if (view.getSelection().getPrimarySelection() == l) {
              System.out.println("FunctionLabel.paint ");
          }
        // The connector runs from the centre of the label's bounding rectangle to the point on the
        // chosen segment. It is drawn before super.paint so the text appears on top of it.
        Point cp = getMidLabelConnectionPoint(null);
        if (cp != null) {
          Rectangle r = getBoundingRect();
          JGoDrawable.drawLine(g, getConnectorPen(), r.x + r.width / 2,
              r.y + r.height / 2, cp.x, cp.y);
        }
      }
      if (getBoxPen() != null) {
        Rectangle r = getBoundingRect();
        // The box is 4 pixels wider on the left and 2 on the right: x-4 with width+6 puts the
        // right edge at r.x+r.width+2.
        JGoDrawable.drawRect(g, getBoxPen(), JGoBrush.white, r.x - 4, r.y, r.width + 6, r.height + 1);
      }
    }
    super.paint(g,view);
  }

  /**
   * Adds the connection point to the rectangle so the area covers the connector line that paint
   * draws beyond the label's own bounds.
   */
  public final void expandRectByPenWidth(Rectangle rect) {
    super.expandRectByPenWidth(rect);
    JGoLabeledLink l = getLink();
    if (l != null) {
      if (getConnectorPen() != null) {
        Point midpt = getMidLabelConnectionPoint(null);
        if (midpt != null) {
          rect.add(midpt);
        }
      }
    }
  }

  public final void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    switch (e.getFlags()) {
      case ChangedOffset: {
        // Stores a new Point, because myOffset is changed in place later and would otherwise alter
        // the value saved for redo.
        e.setNewValue(new Point(getOffset()));
        return;
      }
      case ChangedSegment: {
        e.setNewValueInt(getSegment());
        return;
      }
      case ChangedSegmentDistance: {
        e.setNewValueInt(getSegmentDistance());
        return;
      }
      case ChangedConnectorPen: {
        e.setNewValue(getConnectorPen());
        return;
      }
      case ChangedBoxPen: {
        e.setNewValue(getBoxPen());
        return;
      }
    }
    super.copyNewValueForRedo(e);
  }

  public final void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    switch (e.getFlags()) {
      case ChangedOffset: {
        if(Globals.DEBUG)
          System.out.println("ExchangeLabel.changeValue changed offset");
        // Goes through the setters, so range checks still apply and the link repositions its
        // labels after undo or redo.
        setOffset((Point) e.getValue(undo));
        return;
      }
      case ChangedSegment: {
        System.out.println("ExchangeLabel.changeValue changed segment");
        setSegment(e.getValueInt(undo));
        return;
      }
      case ChangedSegmentDistance: {
        if(Globals.DEBUG)
          System.out.println("ExchangeLabel.changeValue changed segmentdistance");
        setSegmentDistance(e.getValueInt(undo));
        return;
      }

      case ChangedConnectorPen: {
        setConnectorPen((JGoPen) e.getValue(undo));
        return;
      }
      case ChangedBoxPen: {
        setBoxPen((JGoPen) e.getValue(undo));
        return;
      }
      default: {
        if(Globals.DEBUG)
          System.out.println("ExchangeLabel.changeValue changevalue" + e);
        super.changeValue(e, undo);
        return;
      }
    }
  }

  private final Point myOffset = new Point(0, 0);
  /**
   * Default segment 3 and distance 50 percent, clamped by getMidLabelConnectionPoint to the link's
   * actual number of points.
   */
  private int mySegment = 3;
  private int mySegmentDistance = 50;
  private JGoPen myConnectorPen = JGoPen.lightGray;
  private JGoPen myBoxPen = JGoPen.lightGray;
  private final boolean exchangeLabelVisible = DefaultExchangeLabelVisible;
  /**
   * Static and writable, and set by ExchangeDialog's visibility checkbox; it affects only labels
   * constructed after the change.
   */
  public static boolean DefaultExchangeLabelVisible = true;

  // Read and Write methods
  public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    // This element is created before super.SVGWriteObject runs, so on reading it comes first and
    // the superclass receives the next JGo class element.
    DomElement label = svgDoc.createJGoClassElement(getClass().getName(), jGoElementGroup);

    label.setAttribute("labelsegment", Integer.toString(getSegment()));
    label.setAttribute("labelsegmentdistance", Integer.toString(getSegmentDistance()));
    label.setAttribute("labeloffsetx", Integer.toString(getOffset().x));
    label.setAttribute("labeloffsety", Integer.toString(getOffset().y));

    // BoxPen Write
    if (getBoxPen() != null) {
      // must be an embedded child
      if (!svgDoc.isRegisteredReference(getBoxPen())) {
        label.setAttribute("embeddedBoxPen", "TRUE");
        DomElement subGroup = svgDoc.createElement("g");
        label.appendChild(subGroup);
        getBoxPen().SVGWriteObject(svgDoc, subGroup);
      }
      svgDoc.registerReferencingNode(label, "drawableBoxPen"
          , getBoxPen());
    }

    // ConnectorPen Write
    if (getConnectorPen() != null) {
      // must be an embedded child
      if (!svgDoc.isRegisteredReference(getConnectorPen())) {
        label.setAttribute("embeddedConnectorPen", "TRUE");
        DomElement subGroup = svgDoc.createElement("g");
        label.appendChild(subGroup);
        getConnectorPen().SVGWriteObject(svgDoc, subGroup);
      }
      svgDoc.registerReferencingNode(label, "drawableConnectorPen"
          , getConnectorPen());
    }

    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc,
      DomElement svgElement, DomElement jGoChildElement) {

    if (jGoChildElement != null) {

      // Attribute names match those written in SVGWriteObject. The setters' range checks apply
      // here too, so out-of-range values keep the defaults.
      setSegment(Integer.parseInt(jGoChildElement.getAttribute("labelsegment")));
      setSegmentDistance(Integer.parseInt(jGoChildElement.getAttribute(
          "labelsegmentdistance")));
      setOffset(Integer.parseInt(jGoChildElement.getAttribute("labeloffsetx"))
          , Integer.parseInt(jGoChildElement.getAttribute("labeloffsety")));

      //BoxPen
      if (jGoChildElement.getAttribute("embeddedBoxPen").equals("TRUE")) {
        // Reads the embedded pen's child group so the pen exists and can be found when references
        // are resolved.
        svgDoc.SVGTraverseChildren(jGoDoc, jGoChildElement
            , null, false);
      }
      String BoxPen = jGoChildElement.getAttribute("drawableBoxPen");
      if (BoxPen.length() > 0) {
        // The pen is not set here; the document later calls SVGUpdateReference with this attribute
        // name and the resolved pen. An empty reference means no pen was written, so the pen is
        // cleared.
        svgDoc.registerReferencingObject(this,
            "drawableBoxPen",
            BoxPen);
      } else {
        setBoxPen(null);
      }

      //ConnectorPen
      if (jGoChildElement.getAttribute("embeddedConnectorPen").equals("TRUE")) {
        svgDoc.SVGTraverseChildren(jGoDoc, jGoChildElement
            , null, false);
      }
      String ConnectorPen = jGoChildElement.getAttribute("drawableConnectorPen");
      if (ConnectorPen.length() > 0) {
        svgDoc.registerReferencingObject(this,
            "drawableConnectorPen",
            ConnectorPen);
      } else {
        setConnectorPen(null);
      }

      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    } else if (Globals.DEBUG) {
      System.out.println("ExchangeLabel.SVGReadObject  b");
    }

    return svgElement.getNextSibling();
  }

  // Attribute Read and Write methods
  public final void SVGWriteAttributes(DomElement svgElement) {

    //ConnectorPen
    JGoPen ConnectorPen = getConnectorPen();
    if (ConnectorPen != null) {
      // Both pens write onto the same element. If they set the same attributes, the box pen's
      // values, written second, take effect.
      ConnectorPen.SVGWriteAttributes(svgElement);
    }

    //BoxPen
    JGoPen BoxPen = getBoxPen();
    if (BoxPen != null) {
      BoxPen.SVGWriteAttributes(svgElement);
    } else {
      // Without a box pen, "fill:none;" is appended to any existing style so the element is not
      // filled.
      String style = svgElement.getAttribute("style");
      style += "fill:none;";
      svgElement.setAttribute("style", style);
    }
  }

  public final void SVGReadAttributes(DomElement svgElement) {

    //ConnectorPen
    setConnectorPen(new JGoPen());
    getConnectorPen().SVGReadAttributes(svgElement);

    //BoxPen
    setBoxPen(new JGoPen());
    getBoxPen().SVGReadAttributes(svgElement);

  }

  /**
   * Resolves the references registered in SVGReadObject; the attribute names must match the ones
   * used there.
   */
  public final void SVGUpdateReference(String attr, Object referencedObject) {
    super.SVGUpdateReference(attr, referencedObject);

    if (attr.equals("drawableConnectorPen")) {

      setConnectorPen((JGoPen) referencedObject);

    } else if (attr.equals("drawableBoxPen")) {

      setBoxPen((JGoPen) referencedObject);
    }

  }
}
