// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
 * A stroke connecting two ports. The link registers with its ports, which
 * re-route it when they move. The first and last points are the ports' link
 * points; where a port has a spot, the next point lies the port's end segment
 * length out along the spot's direction. Orthogonal links route with right
 * angles.
 * <p>
 * Adjusting styles (what happens to the points when a port moves):
 * 0 re-route, 1 scale the inner points, 2 stretch (orthogonal links re-route),
 * 3 keep the inner points and adjust only the end segments.
 */
public class JGoLink extends JGoStroke implements JGoIdentifiablePart {

  //----(update hints of this class)-----------------------------------------------------------
  // from port changed: prevVal = previous port
  static final int ChangedFromPort = 301;
  // to port changed: prevVal = previous port
  static final int ChangedToPort = 302;
  // orthogonal changed: prevInt = previous value (1 = true)
  static final int ChangedOrthogonal = 303;
  // jumps-over changed: prevInt = previous value (1 = true)
  static final int ChangedJumpsOver = 304;
  // adjusting style changed: prevInt = previous style
  static final int ChangedAdjustingStyle = 305;

  public int getPartID() { return getPartIDInternal(); }

  public JGoLink() {}

  public JGoLink(JGoPort from, JGoPort to) {
    setFromPort(from);
    setToPort(to);
  }

  //----(ports)--------------------------------------------------------------------------------

  public JGoPort getFromPort() { return myFromPort; }
  public JGoPort getToPort() { return myToPort; }

  public void setFromPort(JGoPort port) {
    JGoPort old = myFromPort;
    if (old == port) return;
    myFromPort = port;
    if (old != null && old != myToPort) old.removeLink(this);
    if (port != null && !myDetached) port.addLink(this);
    update(ChangedFromPort, 0, old);
    portsChanged();
  }

  public void setToPort(JGoPort port) {
    JGoPort old = myToPort;
    if (old == port) return;
    myToPort = port;
    if (old != null && old != myFromPort) old.removeLink(this);
    if (port != null && !myDetached) port.addLink(this);
    update(ChangedToPort, 0, old);
    portsChanged();
  }

  public JGoPort getOtherPort(JGoPort port) {
    if (port == myFromPort) return myToPort;
    if (port == myToPort) return myFromPort;
    return null;
  }

  // after a port was set: route a new link, or adjust an existing route to the new ends
  private void portsChanged() {
    if (myFromPort == null || myToPort == null || isUndoing()) return;
    if (getNumPoints() < 2) calculateStroke();
    else adjustPoints(true, true);
  }

  // true while the document replays an edit: the recorded points are restored separately
  private boolean isUndoing() {
    JGoDocument doc = getDocument();
    return doc != null && doc.isUndoing();
  }

  /** Called by a port of this link when it moved or changed its spots. */
  void portChange(JGoPort port) {
    if (myFromPort == null || myToPort == null || isUndoing()) return;
    adjustPoints(port == myFromPort, port == myToPort);
  }

  /**
   * In a document the link is in its ports' link lists; when it leaves the
   * document it leaves those lists (keeping its ports, so that undo can put it
   * back).
   */
  protected void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject) {
    super.ownerChange(oldOwner, newOwner, mainObject);
    if (newOwner != null) {
      myDetached = false;
      if (myFromPort != null) myFromPort.addLink(this);
      if (myToPort != null) myToPort.addLink(this);
    } else if (oldOwner != null) {
      myDetached = true;
      if (myFromPort != null) myFromPort.removeLink(this);
      if (myToPort != null) myToPort.removeLink(this);
    }
  }

  //----(style)--------------------------------------------------------------------------------

  public boolean isOrthogonal() { return myOrthogonal; }

  public void setOrthogonal(boolean b) {
    if (b == myOrthogonal) return;
    myOrthogonal = b;
    update(ChangedOrthogonal, b ? 0 : 1, null);
    if (myFromPort != null && myToPort != null && !isUndoing()) calculateStroke();
  }

  public void setJumpsOver(boolean b) {
    if (b == myJumpsOver) return;
    myJumpsOver = b;
    update(ChangedJumpsOver, b ? 0 : 1, null);
  }

  boolean isJumpsOver() { return myJumpsOver; }

  /** With jumps-over, the straight line hops (small arcs) where it crosses links behind it. */
  GeneralPath makePath() {
    JGoDocument doc = getDocument();
    int n = getNumPoints();
    if (!myJumpsOver || isCubic() || doc == null || n < 2) return super.makePath();
    // the links behind this one: those met before it in the document's deep walk
    Vector behind = new Vector();
    for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPos(pos)) {
      JGoObject obj = doc.getObjectAtPos(pos);
      if (obj == this) break;
      if (obj instanceof JGoLink && obj.isVisible() && ((JGoLink)obj).getNumPoints() >= 2) behind.add(obj);
    }
    GeneralPath path = new GeneralPath();
    path.moveTo(getPointX(0), getPointY(0));
    double r = HopRadius;
    for (int i = 0; i + 1 < n; i++) {
      double ax = getPointX(i);
      double ay = getPointY(i);
      double bx = getPointX(i + 1);
      double by = getPointY(i + 1);
      double len = Math.sqrt((bx - ax) * (bx - ax) + (by - ay) * (by - ay));
      if (len > 4 * r) {
        double[] ts = crossings(behind, ax, ay, bx, by, r / len);
        double ux = (bx - ax) / len;
        double uy = (by - ay) / len;
        // the hop bulges upwards (leftwards on vertical segments)
        double nx = uy;
        double ny = -ux;
        if (ny > 0 || (ny == 0 && nx > 0)) {
          nx = -nx;
          ny = -ny;
        }
        double k = r * 4.0 / 3.0;
        double last = -1;
        for (int j = 0; j < ts.length; j++) {
          double cx = ax + (bx - ax) * ts[j];
          double cy = ay + (by - ay) * ts[j];
          double sx = cx - ux * r;
          double sy = cy - uy * r;
          if (last >= 0 && ts[j] - last < 2 * r / len) continue;
          last = ts[j];
          path.lineTo((float)sx, (float)sy);
          double ex = cx + ux * r;
          double ey = cy + uy * r;
          path.curveTo((float)(sx + nx * k), (float)(sy + ny * k), (float)(ex + nx * k), (float)(ey + ny * k),
                       (float)ex, (float)ey);
        }
      }
      path.lineTo((float)bx, (float)by);
    }
    return path;
  }

  // the sorted positions (0..1) along a-b where it crosses a segment of the given links, away from the ends
  private static double[] crossings(Vector links, double ax, double ay, double bx, double by, double margin) {
    java.util.ArrayList found = new java.util.ArrayList();
    for (int l = 0; l < links.size(); l++) {
      JGoLink other = (JGoLink)links.get(l);
      for (int i = 0; i + 1 < other.getNumPoints(); i++) {
        double cx = other.getPointX(i);
        double cy = other.getPointY(i);
        double dx = other.getPointX(i + 1);
        double dy = other.getPointY(i + 1);
        double d1x = bx - ax;
        double d1y = by - ay;
        double d2x = dx - cx;
        double d2y = dy - cy;
        double den = d1x * d2y - d1y * d2x;
        if (den == 0) continue;
        double t = ((cx - ax) * d2y - (cy - ay) * d2x) / den;
        double u = ((cx - ax) * d1y - (cy - ay) * d1x) / den;
        if (t <= margin || t >= 1 - margin || u <= 0 || u >= 1) continue;
        found.add(Double.valueOf(t));
      }
    }
    java.util.Collections.sort(found);
    double[] ts = new double[found.size()];
    for (int i = 0; i < ts.length; i++) ts[i] = ((Double)found.get(i)).doubleValue();
    return ts;
  }

  // the radius of a jump-over hop
  private static final double HopRadius = 4.0;

  public void setAdjustingStyle(int style) {
    int old = myAdjustingStyle;
    if (old == style) return;
    myAdjustingStyle = style;
    update(ChangedAdjustingStyle, old, null);
  }

  int getAdjustingStyle() { return myAdjustingStyle; }

  //----(routing)------------------------------------------------------------------------------

  // the unit direction of a spot: 1 top-left ... 8 left; none for the centre and no spot
  static int spotDX(int spot) {
    switch (spot) {
      case 1: case 7: case 8: return -1;
      case 3: case 4: case 5: return 1;
      default: return 0;
    }
  }

  static int spotDY(int spot) {
    switch (spot) {
      case 1: case 2: case 3: return -1;
      case 5: case 6: case 7: return 1;
      default: return 0;
    }
  }

  static boolean hasDirection(int spot) { return spotDX(spot) != 0 || spotDY(spot) != 0; }

  /** Recomputes all points from the two ports. */
  void calculateStroke() {
    if (myFromPort == null || myToPort == null) return;
    setPoints(computeRoute());
  }

  // the route between the two ports as a Vector of Points
  private Vector computeRoute() {
    JGoPort from = myFromPort;
    JGoPort to = myToPort;
    int fs = from.getFromSpot();
    int ts = to.getToSpot();
    Point a = from.getFromLinkPoint(to.getSpotLocation(0));
    Point b = to.getToLinkPoint(from.getSpotLocation(0));
    Vector pts = new Vector();
    pts.add(a);
    if (!myOrthogonal) {
      if (hasDirection(fs)) {
        int l = from.getEndSegmentLength();
        pts.add(new Point(a.x + spotDX(fs) * l, a.y + spotDY(fs) * l));
      }
      if (hasDirection(ts)) {
        int l = to.getEndSegmentLength();
        pts.add(new Point(b.x + spotDX(ts) * l, b.y + spotDY(ts) * l));
      }
    } else {
      int[] da = orthoDirection(fs, a, b);
      int[] db = orthoDirection(ts, b, a);
      int la = Math.max(0, from.getEndSegmentLength());
      int lb = Math.max(0, to.getEndSegmentLength());
      Point a1 = new Point(a.x + da[0] * la, a.y + da[1] * la);
      Point b1 = new Point(b.x + db[0] * lb, b.y + db[1] * lb);
      pts.add(a1);
      boolean ha = da[0] != 0;
      boolean hb = db[0] != 0;
      if (ha && hb) {
        int mx = (a1.x + b1.x) / 2;
        pts.add(new Point(mx, a1.y));
        pts.add(new Point(mx, b1.y));
      } else if (!ha && !hb) {
        int my = (a1.y + b1.y) / 2;
        pts.add(new Point(a1.x, my));
        pts.add(new Point(b1.x, my));
      } else if (ha) {
        pts.add(new Point(b1.x, a1.y));
      } else {
        pts.add(new Point(a1.x, b1.y));
      }
      pts.add(b1);
    }
    pts.add(b);
    return pts;
  }

  // the horizontal or vertical direction in which an orthogonal link leaves p at spot (towards q without one)
  private static int[] orthoDirection(int spot, Point p, Point q) {
    int dx = spotDX(spot);
    int dy = spotDY(spot);
    if (dx != 0) return new int[] {dx, 0};
    if (dy != 0) return new int[] {0, dy};
    int ddx = q.x - p.x;
    int ddy = q.y - p.y;
    if (Math.abs(ddx) >= Math.abs(ddy)) return new int[] {ddx < 0 ? -1 : 1, 0};
    return new int[] {0, ddy < 0 ? -1 : 1};
  }

  // adjusts the points after the from port and/or the to port changed, by the adjusting style
  private void adjustPoints(boolean fromEnd, boolean toEnd) {
    int n = getNumPoints();
    int style = myAdjustingStyle;
    if (n < 2 || style == 0 || (style == 2 && myOrthogonal)) {
      calculateStroke();
      return;
    }
    if (style == 3) {
      adjustEndSegments(fromEnd, toEnd);
      return;
    }
    // 1 and 2: the ends follow the ports, the inner points are scaled between them
    Vector route = computeRoute();
    if (n <= route.size()) {
      setPoints(route);
      return;
    }
    Vector pts = copyPoints();
    Point oa = (Point)pts.get(0);
    Point ob = (Point)pts.get(n - 1);
    Point na = (Point)route.get(0);
    Point nb = (Point)route.get(route.size() - 1);
    for (int i = 1; i < n - 1; i++) {
      Point p = (Point)pts.get(i);
      p.x = scale(p.x, oa.x, ob.x, na.x, nb.x);
      p.y = scale(p.y, oa.y, ob.y, na.y, nb.y);
    }
    pts.set(0, na);
    pts.set(n - 1, nb);
    if (hasDirection(myFromPort.getFromSpot())) pts.set(1, route.get(1));
    if (hasDirection(myToPort.getToSpot())) pts.set(n - 2, route.get(route.size() - 2));
    setPoints(pts);
  }

  // maps v from the span o1..o2 onto n1..n2 (a plain shift when the old span is empty)
  private static int scale(int v, int o1, int o2, int n1, int n2) {
    if (o1 == o2) return v + (n1 - o1);
    return n1 + (int)Math.rint((double)(v - o1) * (n2 - n1) / (o2 - o1));
  }

  // style 3: the inner points stay; the end point and its end segment point follow the port
  private void adjustEndSegments(boolean fromEnd, boolean toEnd) {
    Vector pts = copyPoints();
    Vector old = copyPoints();
    int n = pts.size();
    if (fromEnd) {
      int fs = myFromPort.getFromSpot();
      if (hasDirection(fs) && n >= 4) {
        Point a = myFromPort.getFromLinkPoint((Point)pts.get(2));
        int l = myFromPort.getEndSegmentLength();
        Point a1 = new Point(a.x + spotDX(fs) * l, a.y + spotDY(fs) * l);
        pts.set(0, a);
        pts.set(1, a1);
        if (n >= 5) keepAligned(old, pts, 1, 2);
      } else {
        pts.set(0, myFromPort.getFromLinkPoint((Point)pts.get(1)));
      }
    }
    if (toEnd) {
      int ts = myToPort.getToSpot();
      if (hasDirection(ts) && n >= 4) {
        Point b = myToPort.getToLinkPoint((Point)pts.get(n - 3));
        int l = myToPort.getEndSegmentLength();
        Point b1 = new Point(b.x + spotDX(ts) * l, b.y + spotDY(ts) * l);
        pts.set(n - 1, b);
        pts.set(n - 2, b1);
        if (n >= 5) keepAligned(old, pts, n - 2, n - 3);
      } else {
        pts.set(n - 1, myToPort.getToLinkPoint((Point)pts.get(n - 2)));
      }
    }
    setPoints(pts);
  }

  // keeps the segment moved-other horizontal or vertical if it was so before
  private static void keepAligned(Vector old, Vector pts, int moved, int other) {
    Point om = (Point)old.get(moved);
    Point oo = (Point)old.get(other);
    Point m = (Point)pts.get(moved);
    Point o = new Point((Point)pts.get(other));
    if (om.y == oo.y && om.x != oo.x) o.y = m.y;
    else if (om.x == oo.x && om.y != oo.y) o.x = m.x;
    else return;
    pts.set(other, o);
  }

  //----(copy and undo)------------------------------------------------------------------------

  /**
   * Copies the link without its ports; the original is handed to env as
   * delayed, to be connected by copyObjectDelayed once the ports are copied.
   */
  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoLink copy = (JGoLink)super.copyObject(env);
    if (copy != null) {
      copy.myOrthogonal = myOrthogonal;
      copy.myJumpsOver = myJumpsOver;
      copy.myAdjustingStyle = myAdjustingStyle;
      if (env != null) env.delay(this);
    }
    return copy;
  }

  /** Connects newLink (a copy of this link) to the copies of this link's ports. */
  public JGoObject copyObjectDelayed(JGoCopyEnvironment env, JGoLink newLink) {
    if (newLink == null || env == null) return newLink;
    JGoPort from = (JGoPort)env.get(getFromPort());
    JGoPort to = (JGoPort)env.get(getToPort());
    newLink.setFromPort(from);
    newLink.setToPort(to);
    return newLink;
  }

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    switch (e.getFlags()) {
      case ChangedFromPort: e.setNewValue(myFromPort); break;
      case ChangedToPort: e.setNewValue(myToPort); break;
      case ChangedOrthogonal: e.setNewValueInt(myOrthogonal ? 1 : 0); break;
      case ChangedJumpsOver: e.setNewValueInt(myJumpsOver ? 1 : 0); break;
      case ChangedAdjustingStyle: e.setNewValueInt(myAdjustingStyle); break;
      default: super.copyNewValueForRedo(e); break;
    }
  }

  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    switch (e.getFlags()) {
      case ChangedFromPort: setFromPort((JGoPort)e.getValue(undo)); break;
      case ChangedToPort: setToPort((JGoPort)e.getValue(undo)); break;
      case ChangedOrthogonal: setOrthogonal(e.getValueInt(undo) != 0); break;
      case ChangedJumpsOver: setJumpsOver(e.getValueInt(undo) != 0); break;
      case ChangedAdjustingStyle: setAdjustingStyle(e.getValueInt(undo)); break;
      default: super.changeValue(e, undo); break;
    }
  }

  //----(XML)-------------------------------------------------------------------------------------

  /** Writes the ports (by reference), orthogonal, jumps-over and the adjusting style. */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoLink", jGoElementGroup);
      svgDoc.registerReferencingNode(element, "linkfromport", myFromPort);
      svgDoc.registerReferencingNode(element, "linktoport", myToPort);
      element.setAttribute("orthogonal", myOrthogonal ? "true" : "false");
      element.setAttribute("jumpsover", myJumpsOver ? "true" : "false");
      element.setAttribute("adjustingstyle", Integer.toString(myAdjustingStyle));
    }
    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  /** Reads the link's style; the ports are set through SVGUpdateReference once they are read. */
  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      myOrthogonal = jGoChildElement.getAttribute("orthogonal").equals("true");
      myJumpsOver = jGoChildElement.getAttribute("jumpsover").equals("true");
      String s = jGoChildElement.getAttribute("adjustingstyle");
      if (s.length() > 0) myAdjustingStyle = Integer.parseInt(s);
      svgDoc.registerReferencingObject(this, "linkfromport", jGoChildElement.getAttribute("linkfromport"));
      svgDoc.registerReferencingObject(this, "linktoport", jGoChildElement.getAttribute("linktoport"));
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    }
    else {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, null);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }

  /** Connects a port read from the file, keeping the points read for this link. */
  public void SVGUpdateReference(String attr, Object referencedObject) {
    if (attr.equals("linkfromport") || attr.equals("linktoport")) {
      Vector points = copyPoints();
      if (attr.equals("linkfromport")) setFromPort((JGoPort)referencedObject);
      else setToPort((JGoPort)referencedObject);
      if (points.size() >= 2) setPoints(points);
    }
    else {
      super.SVGUpdateReference(attr, referencedObject);
    }
  }

  private JGoPort myFromPort = null;
  private JGoPort myToPort = null;
  // true after the link left its document: it is then in no port's link list
  private boolean myDetached = false;
  private boolean myOrthogonal = false;
  private boolean myJumpsOver = false;
  private int myAdjustingStyle = 0;
}
