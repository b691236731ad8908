// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * A place on a node where links attach. A port keeps the list of its links
 * (those in a document, plus links not yet added anywhere); when the port
 * moves, its links re-route. Links leave at the from-spot and arrive at the
 * to-spot (-1 = no spot: at the port's boundary towards the other end).
 * <p>
 * Styles: 0 hidden, 1 object (nothing drawn), 2 ellipse, 3 triangle pointing
 * to the from-spot side, 4 rectangle.
 */
public class JGoPort extends JGoDrawable implements JGoIdentifiablePart {

  //----(update hints of this class)-----------------------------------------------------------
  // from-spot changed: prevInt = previous spot
  static final int ChangedFromSpot = 401;
  // to-spot changed: prevInt = previous spot
  static final int ChangedToSpot = 402;
  // end segment length changed: prevInt = previous length
  static final int ChangedEndSegmentLength = 403;
  // style changed: prevInt = previous style
  static final int ChangedStyle = 404;
  // validity flags changed: prevInt = previous bits (1 source, 2 destination, 4 self node)
  static final int ChangedValidity = 405;

  public int getPartID() { return getPartIDInternal(); }

  public JGoPort() {}

  public JGoPort(Rectangle bounds) {
    setBoundingRect(bounds);
  }

  //----(links)--------------------------------------------------------------------------------

  public JGoListPosition getFirstLinkPos() { return myLinks.getFirstObjectPos(); }
  public JGoListPosition getNextLinkPos(JGoListPosition pos) { return myLinks.getNextObjectPos(pos); }
  public JGoLink getLinkAtPos(JGoListPosition pos) { return (JGoLink)myLinks.getObjectAtPos(pos); }
  public int getNumLinks() { return myLinks.getNumObjects(); }

  public boolean isLinked(JGoPort other) {
    for (JGoListPosition pos = getFirstLinkPos(); pos != null; pos = getNextLinkPos(pos)) {
      JGoLink link = getLinkAtPos(pos);
      if (link.getOtherPort(this) == other) return true;
    }
    return false;
  }

  /** Removes every link of this port from its document (links in no document are disconnected). */
  public void removeAllLinks() {
    JGoLink[] links = getLinks();
    for (int i = 0; i < links.length; i++) {
      JGoLink link = links[i];
      JGoDocument doc = link.getDocument();
      if (doc != null) doc.removeObject(link);
      // a link that is in no document (or stayed) is disconnected from this port
      if (myLinks.findObject(link) != null) {
        if (link.getFromPort() == this) link.setFromPort(null);
        if (link.getToPort() == this) link.setToPort(null);
        removeLink(link);
      }
    }
  }

  // a snapshot of the link list, safe against changes while walking it
  JGoLink[] getLinks() {
    JGoLink[] links = new JGoLink[myLinks.getNumObjects()];
    int i = 0;
    for (JGoListPosition pos = getFirstLinkPos(); pos != null; pos = getNextLinkPos(pos)) {
      links[i++] = getLinkAtPos(pos);
    }
    return links;
  }

  // called by JGoLink when it connects to this port
  void addLink(JGoLink link) {
    if (link != null && myLinks.findObject(link) == null) myLinks.addObjectAtTail(link);
  }

  // called by JGoLink when it disconnects from this port
  void removeLink(JGoLink link) {
    JGoListPosition pos = myLinks.findObject(link);
    if (pos != null) myLinks.removeObjectAtPos(pos);
  }

  //----(spots and link points)----------------------------------------------------------------

  public int getFromSpot() { return myFromSpot; }
  public int getToSpot() { return myToSpot; }

  public void setFromSpot(int spot) {
    int old = myFromSpot;
    if (old == spot) return;
    myFromSpot = spot;
    update(ChangedFromSpot, old, null);
    linksChanged();
  }

  public void setToSpot(int spot) {
    int old = myToSpot;
    if (old == spot) return;
    myToSpot = spot;
    update(ChangedToSpot, old, null);
    linksChanged();
  }

  public int getEndSegmentLength() { return myEndSegmentLength; }

  public void setEndSegmentLength(int len) {
    int old = myEndSegmentLength;
    if (old == len) return;
    myEndSegmentLength = len;
    update(ChangedEndSegmentLength, old, null);
    linksChanged();
  }

  /**
   * Where a link leaving this port attaches: the from-spot, or with no spot the
   * boundary point towards p. Returns a new Point; p is not changed.
   */
  public Point getFromLinkPoint(Point p) {
    return getLinkPoint(getFromSpot(), p);
  }

  // where a link arriving at this port attaches (see getFromLinkPoint)
  Point getToLinkPoint(Point p) {
    return getLinkPoint(getToSpot(), p);
  }

  private Point getLinkPoint(int spot, Point p) {
    if (spot != -1 || p == null) return getSpotLocation(spot == -1 ? 0 : spot, new Point());
    return getLinkPointFromPoint(p.x, p.y, new Point());
  }

  /**
   * Puts into result the point of this port's boundary on the line from its
   * centre towards (x,y) (the centre itself when (x,y) is inside), and returns it.
   */
  public Point getLinkPointFromPoint(int x, int y, Point result) {
    if (result == null) result = new Point();
    Rectangle r = getBoundingRect();
    double cx = r.x + r.width / 2.0;
    double cy = r.y + r.height / 2.0;
    double dx = x - cx;
    double dy = y - cy;
    if ((dx == 0 && dy == 0) || r.contains(x, y)) {
      result.x = (int)Math.rint(cx);
      result.y = (int)Math.rint(cy);
      return result;
    }
    double t;
    if (myStyle == 2) {
      // the ellipse boundary
      double rx = r.width / 2.0;
      double ry = r.height / 2.0;
      double q = (rx == 0 || ry == 0) ? 0 : Math.sqrt((dx * dx) / (rx * rx) + (dy * dy) / (ry * ry));
      t = (q == 0) ? 0 : 1 / q;
    } else {
      double tx = (dx == 0) ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(dx);
      double ty = (dy == 0) ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(dy);
      t = Math.min(tx, ty);
    }
    result.x = (int)Math.rint(cx + dx * t);
    result.y = (int)Math.rint(cy + dy * t);
    return result;
  }

  public void setStyle(int style) {
    int old = myStyle;
    if (old == style) return;
    myStyle = style;
    update(ChangedStyle, old, null);
  }

  int getStyle() { return myStyle; }

  //----(link validity)------------------------------------------------------------------------

  public boolean isValidSource() { return myValidSource; }
  public boolean isValidDestination() { return myValidDestination; }

  public void setValidSource(boolean b) { setValidity(b, myValidDestination, myValidSelfNode); }
  public void setValidDestination(boolean b) { setValidity(myValidSource, b, myValidSelfNode); }
  public void setValidSelfNode(boolean b) { setValidity(myValidSource, myValidDestination, b); }

  boolean isValidSelfNode() { return myValidSelfNode; }

  private int getValidityBits() {
    return (myValidSource ? 1 : 0) | (myValidDestination ? 2 : 0) | (myValidSelfNode ? 4 : 0);
  }

  private void setValidity(boolean src, boolean dst, boolean self) {
    int old = getValidityBits();
    myValidSource = src;
    myValidDestination = dst;
    myValidSelfNode = self;
    if (getValidityBits() != old) update(ChangedValidity, old, null);
  }

  /**
   * Whether a link from this port to the given port may be drawn: this port is
   * a valid source, to a valid destination, to is another port, and two ports
   * of the same node only when both allow self-node links.
   */
  public boolean validLink(JGoPort to) {
    if (to == null || to == this) return false;
    if (!isValidSource() || !to.isValidDestination()) return false;
    if (getNode() == to.getNode() && !(isValidSelfNode() && to.isValidSelfNode())) return false;
    return true;
  }

  // the node of this port: the nearest JGoNode ancestor, else the top-level object
  JGoObject getNode() {
    for (JGoArea p = getParent(); p != null; p = p.getParent()) {
      if (p instanceof JGoNode) return p;
    }
    return getTopLevelObject();
  }

  //----(geometry and ownership)---------------------------------------------------------------

  /** The links follow the port. */
  protected void geometryChange(Rectangle prevRect) {
    super.geometryChange(prevRect);
    linksChanged();
  }

  // re-routes the links of this port
  void linksChanged() {
    JGoLink[] links = getLinks();
    for (int i = 0; i < links.length; i++) links[i].portChange(this);
  }

  /** A port that leaves its document takes its links out of the document too. */
  protected void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject) {
    super.ownerChange(oldOwner, newOwner, mainObject);
    if (newOwner == null && oldOwner instanceof JGoDocument) {
      JGoDocument doc = (JGoDocument)oldOwner;
      JGoLink[] links = getLinks();
      for (int i = 0; i < links.length; i++) {
        if (links[i].getDocument() == doc && links[i] != mainObject) doc.removeObject(links[i]);
      }
    }
  }

  //----(painting)-----------------------------------------------------------------------------

  public void paint(Graphics2D g, JGoView view) {
    Rectangle r = getBoundingRect();
    switch (myStyle) {
      case 2:
        if (useBrush(g, getBrush())) g.fillOval(r.x, r.y, r.width, r.height);
        if (usePen(g, getPen())) g.drawOval(r.x, r.y, r.width, r.height);
        break;
      case 3: {
        Polygon tri = makeTriangle(r);
        if (useBrush(g, getBrush())) g.fillPolygon(tri);
        if (usePen(g, getPen())) g.drawPolygon(tri);
        break;
      }
      case 4:
        drawRect(g, getPen(), getBrush(), r.x, r.y, r.width, r.height);
        break;
      default:
        // 0 hidden, 1 object: nothing of its own
        break;
    }
  }

  // a triangle in r pointing towards the from-spot side (right when there is none)
  private Polygon makeTriangle(Rectangle r) {
    Polygon p = new Polygon();
    int l = r.x;
    int t = r.y;
    int rt = r.x + r.width;
    int b = r.y + r.height;
    int cx = r.x + r.width / 2;
    int cy = r.y + r.height / 2;
    switch (myFromSpot) {
      case 8: case 1: case 7:
        p.addPoint(rt, t); p.addPoint(rt, b); p.addPoint(l, cy); break;
      case 2:
        p.addPoint(l, b); p.addPoint(rt, b); p.addPoint(cx, t); break;
      case 6:
        p.addPoint(l, t); p.addPoint(rt, t); p.addPoint(cx, b); break;
      default:
        p.addPoint(l, t); p.addPoint(l, b); p.addPoint(rt, cy); break;
    }
    return p;
  }

  //----(copy and undo)------------------------------------------------------------------------

  /**
   * Copies the port without its links. The links are not handed to env: only
   * links copied themselves are delayed (services ServiceDiagram.copyFromCollection
   * connects every delayed link and expects its copy to exist).
   */
  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoPort copy = (JGoPort)super.copyObject(env);
    if (copy != null) {
      copy.myFromSpot = myFromSpot;
      copy.myToSpot = myToSpot;
      copy.myEndSegmentLength = myEndSegmentLength;
      copy.myStyle = myStyle;
      copy.myValidSource = myValidSource;
      copy.myValidDestination = myValidDestination;
      copy.myValidSelfNode = myValidSelfNode;
    }
    return copy;
  }

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    switch (e.getFlags()) {
      case ChangedFromSpot: e.setNewValueInt(myFromSpot); break;
      case ChangedToSpot: e.setNewValueInt(myToSpot); break;
      case ChangedEndSegmentLength: e.setNewValueInt(myEndSegmentLength); break;
      case ChangedStyle: e.setNewValueInt(myStyle); break;
      case ChangedValidity: e.setNewValueInt(getValidityBits()); break;
      default: super.copyNewValueForRedo(e); break;
    }
  }

  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    switch (e.getFlags()) {
      case ChangedFromSpot: setFromSpot(e.getValueInt(undo)); break;
      case ChangedToSpot: setToSpot(e.getValueInt(undo)); break;
      case ChangedEndSegmentLength: setEndSegmentLength(e.getValueInt(undo)); break;
      case ChangedStyle: setStyle(e.getValueInt(undo)); break;
      case ChangedValidity: {
        int bits = e.getValueInt(undo);
        setValidity((bits & 1) != 0, (bits & 2) != 0, (bits & 4) != 0);
        break;
      }
      default: super.changeValue(e, undo); break;
    }
  }

  //----(XML)-------------------------------------------------------------------------------------

  /** Writes the style, spots, end segment length and link validity; links refer to the port. */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoPort", jGoElementGroup);
      element.setAttribute("style", Integer.toString(myStyle));
      element.setAttribute("fromspot", Integer.toString(myFromSpot));
      element.setAttribute("tospot", Integer.toString(myToSpot));
      element.setAttribute("endsegmentlength", Integer.toString(myEndSegmentLength));
      element.setAttribute("validsource", myValidSource ? "true" : "false");
      element.setAttribute("validdestination", myValidDestination ? "true" : "false");
      element.setAttribute("validselfnode", myValidSelfNode ? "true" : "false");
    }
    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      String s = jGoChildElement.getAttribute("style");
      if (s.length() > 0) myStyle = Integer.parseInt(s);
      s = jGoChildElement.getAttribute("fromspot");
      if (s.length() > 0) myFromSpot = Integer.parseInt(s);
      s = jGoChildElement.getAttribute("tospot");
      if (s.length() > 0) myToSpot = Integer.parseInt(s);
      s = jGoChildElement.getAttribute("endsegmentlength");
      if (s.length() > 0) myEndSegmentLength = Integer.parseInt(s);
      s = jGoChildElement.getAttribute("validsource");
      if (s.length() > 0) myValidSource = s.equals("true");
      s = jGoChildElement.getAttribute("validdestination");
      if (s.length() > 0) myValidDestination = s.equals("true");
      s = jGoChildElement.getAttribute("validselfnode");
      if (s.length() > 0) myValidSelfNode = s.equals("true");
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    }
    else {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, null);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }

  private JGoObjList myLinks = new JGoObjList(true);
  private int myFromSpot = -1;
  private int myToSpot = -1;
  private int myEndSegmentLength = 10;
  private int myStyle = 2;
  private boolean myValidSource = true;
  private boolean myValidDestination = true;
  private boolean myValidSelfNode = false;
}
