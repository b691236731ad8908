// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
 * A polyline (or a chain of Bezier curves when cubic) through its points, with
 * optional arrowheads at either end and an optional wider highlight pen drawn
 * underneath. The bounding rect is the bounds of the points; setting the
 * bounding rect moves (or scales) the points.
 */
public class JGoStroke extends JGoDrawable {

  //----(update hints of this class)-----------------------------------------------------------
  // points changed: prevVal = a Vector of copies of the previous points
  static final int ChangedPoints = 201;
  // arrowheads changed: prevInt = previous bits (1 = at from end, 2 = at to end)
  static final int ChangedArrowHeads = 202;
  // cubic changed: prevInt = previous value (1 = true)
  static final int ChangedCubic = 203;
  // highlight changed: prevVal = the previous JGoPen
  static final int ChangedHighlight = 204;

  public JGoStroke() {}

  //----(points)-------------------------------------------------------------------------------

  public int getNumPoints() { return myPoints.size(); }

  /** A fresh copy of point i. */
  public Point getPoint(int i) { return new Point((Point)myPoints.get(i)); }

  public int getPointX(int i) { return ((Point)myPoints.get(i)).x; }
  public int getPointY(int i) { return ((Point)myPoints.get(i)).y; }

  public void setPoint(int i, Point p) {
    Point cur = (Point)myPoints.get(i);
    if (cur.x == p.x && cur.y == p.y) return;
    Vector old = copyPoints();
    myPoints.set(i, new Point(p));
    pointsChanged(old);
  }

  public int addPoint(Point p) { return addPoint(p.x, p.y); }

  public int addPoint(int x, int y) {
    Vector old = copyPoints();
    myPoints.add(new Point(x, y));
    pointsChanged(old);
    return myPoints.size() - 1;
  }

  public void insertPoint(int i, Point p) {
    Vector old = copyPoints();
    myPoints.add(i, new Point(p));
    pointsChanged(old);
  }

  public void removePoint(int i) {
    if (i < 0 || i >= myPoints.size()) return;
    Vector old = copyPoints();
    myPoints.remove(i);
    pointsChanged(old);
  }

  public void removeAllPoints() {
    if (myPoints.isEmpty()) return;
    Vector old = copyPoints();
    myPoints.clear();
    pointsChanged(old);
  }

  // replaces all points at once (routing), recorded as one change; the points are copied
  void setPoints(Vector pts) {
    if (samePoints(pts, myPoints)) return;
    Vector old = copyPoints();
    myPoints = copyPoints(pts);
    pointsChanged(old);
  }

  // copies of the current points
  Vector copyPoints() { return copyPoints(myPoints); }

  static Vector copyPoints(Vector pts) {
    Vector v = new Vector(pts.size());
    for (int i = 0; i < pts.size(); i++) v.add(new Point((Point)pts.get(i)));
    return v;
  }

  private static boolean samePoints(Vector a, Vector b) {
    if (a.size() != b.size()) return false;
    for (int i = 0; i < a.size(); i++) {
      if (!a.get(i).equals(b.get(i))) return false;
    }
    return true;
  }

  // after a change of the points: new bounds, undo record, and the hook for subclasses
  private void pointsChanged(Vector old) {
    setBoundingRectInvalid(true);
    update(ChangedPoints, 0, old);
    strokeChanged();
  }

  /** Called after the points changed (links reposition their labels). */
  void strokeChanged() {  }

  /** The index i of the segment (point i to point i+1) nearest to p; 0 without segments. */
  public int getSegmentNearPoint(Point p) {
    int best = 0;
    double bestDist = Double.MAX_VALUE;
    Point r = new Point();
    for (int i = 0; i + 1 < myPoints.size(); i++) {
      Point a = (Point)myPoints.get(i);
      Point b = (Point)myPoints.get(i + 1);
      getNearestPointOnLine(a.x, a.y, b.x, b.y, p.x, p.y, r);
      double d = r.distanceSq(p);
      if (d < bestDist) {
        bestDist = d;
        best = i;
      }
    }
    return best;
  }

  public static boolean getNearestPointOnLine(Point a, Point b, Point p, Point result) {
    return getNearestPointOnLine(a.x, a.y, b.x, b.y, p.x, p.y, result);
  }

  /**
   * Puts into result the point of segment a-b nearest to p. Returns true when
   * the perpendicular foot lies within the segment.
   */
  public static boolean getNearestPointOnLine(int ax, int ay, int bx, int by, int px, int py, Point result) {
    double dx = bx - ax;
    double dy = by - ay;
    double len2 = dx * dx + dy * dy;
    double t = (len2 == 0) ? 0 : ((px - ax) * dx + (py - ay) * dy) / len2;
    boolean inside = t >= 0 && t <= 1;
    if (t < 0) t = 0;
    if (t > 1) t = 1;
    if (result != null) {
      result.x = (int)Math.rint(ax + t * dx);
      result.y = (int)Math.rint(ay + t * dy);
    }
    return inside;
  }

  //----(appearance)---------------------------------------------------------------------------

  public void setArrowHeads(boolean atFrom, boolean atTo) {
    int bits = (atFrom ? 1 : 0) | (atTo ? 2 : 0);
    int old = getArrowHeadBits();
    if (bits == old) return;
    myArrowHeadFrom = atFrom;
    myArrowHeadTo = atTo;
    update(ChangedArrowHeads, old, null);
  }

  private int getArrowHeadBits() { return (myArrowHeadFrom ? 1 : 0) | (myArrowHeadTo ? 2 : 0); }

  boolean isArrowHeadFrom() { return myArrowHeadFrom; }
  boolean isArrowHeadTo() { return myArrowHeadTo; }

  public void setCubic(boolean b) {
    if (b == myCubic) return;
    myCubic = b;
    update(ChangedCubic, b ? 0 : 1, null);
  }

  boolean isCubic() { return myCubic; }

  public void setHighlight(JGoPen pen) {
    JGoPen old = myHighlight;
    if (old == pen) return;
    myHighlight = pen;
    update(ChangedHighlight, 0, old);
  }

  JGoPen getHighlight() { return myHighlight; }

  //----(geometry)-----------------------------------------------------------------------------

  /** The bounds of the points; null (keep the old rect) without points. */
  protected Rectangle computeBoundingRect() {
    if (myPoints.isEmpty()) return null;
    Point p0 = (Point)myPoints.get(0);
    Rectangle r = new Rectangle(p0.x, p0.y, 0, 0);
    for (int i = 1; i < myPoints.size(); i++) r.add((Point)myPoints.get(i));
    return r;
  }

  /** Moves the points with the bounds, or scales them when the size changed. */
  protected void geometryChange(Rectangle prevRect) {
    super.geometryChange(prevRect);
    if (myPoints.isEmpty()) return;
    Rectangle r = getBoundingRect();
    Rectangle now = computeBoundingRect();
    // the points already fill the new bounds (they were the cause of the change)
    if (now.equals(r)) return;
    double sx = (prevRect.width == 0) ? 1.0 : (double)r.width / prevRect.width;
    double sy = (prevRect.height == 0) ? 1.0 : (double)r.height / prevRect.height;
    for (int i = 0; i < myPoints.size(); i++) {
      Point p = (Point)myPoints.get(i);
      p.x = r.x + (int)Math.rint((p.x - prevRect.x) * sx);
      p.y = r.y + (int)Math.rint((p.y - prevRect.y) * sy);
    }
    strokeChanged();
  }

  /** Grows r by the pen, the highlight and the arrowheads. */
  public void expandRectByPenWidth(Rectangle r) {
    int w = Math.max(getPenWidth(getPen()), getPenWidth(myHighlight));
    if (myArrowHeadFrom || myArrowHeadTo) w = Math.max(w, 2 * getArrowLength());
    if (w <= 0) return;
    int d = w / 2 + 1;
    r.x -= d;
    r.y -= d;
    r.width += 2 * d;
    r.height += 2 * d;
  }

  /** True when p lies on the drawn line (within a few pixels). */
  public boolean isPointInObj(Point p) {
    if (p == null || myPoints.size() < 2) return false;
    Rectangle r = getBoundingRect();
    expandRectByPenWidth(r);
    r.grow(3, 3);
    if (!r.contains(p)) return false;
    float w = Math.max(getPenWidth(getPen()), getPenWidth(myHighlight)) + 6;
    Shape s = new BasicStroke(w).createStrokedShape(makePath());
    return s.contains(p.x, p.y);
  }

  //----(painting)-----------------------------------------------------------------------------

  // the line through the points: straight segments, or Bezier curves (three segments each) when cubic
  GeneralPath makePath() {
    GeneralPath path = new GeneralPath();
    int n = myPoints.size();
    if (n == 0) return path;
    Point p = (Point)myPoints.get(0);
    path.moveTo(p.x, p.y);
    int i = 1;
    if (myCubic) {
      for (; i + 2 < n; i += 3) {
        Point c1 = (Point)myPoints.get(i);
        Point c2 = (Point)myPoints.get(i + 1);
        Point e = (Point)myPoints.get(i + 2);
        path.curveTo(c1.x, c1.y, c2.x, c2.y, e.x, e.y);
      }
    }
    for (; i < n; i++) {
      p = (Point)myPoints.get(i);
      path.lineTo(p.x, p.y);
    }
    return path;
  }

  public void paint(Graphics2D g, JGoView view) {
    if (myPoints.size() < 2) return;
    GeneralPath path = makePath();
    if (myHighlight != null && usePen(g, myHighlight)) g.draw(path);
    JGoPen pen = getPen();
    if (usePen(g, pen)) g.draw(path);
    if (myArrowHeadFrom || myArrowHeadTo) {
      // arrowheads are filled with the brush, or else in the pen's colour
      if (myArrowHeadTo) {
        Polygon head = makeArrowHead(myPoints.size() - 1, -1);
        if (head != null) fillArrowHead(g, pen, head);
      }
      if (myArrowHeadFrom) {
        Polygon head = makeArrowHead(0, 1);
        if (head != null) fillArrowHead(g, pen, head);
      }
    }
  }

  private void fillArrowHead(Graphics2D g, JGoPen pen, Polygon head) {
    if (useBrush(g, getBrush())) {
      g.fillPolygon(head);
    } else if (usePen(g, pen)) {
      g.fillPolygon(head);
    }
    if (usePen(g, pen)) {
      g.setStroke(new BasicStroke(1));
      g.drawPolygon(head);
    }
  }

  private int getArrowLength() { return 10 + getPenWidth(getPen()); }

  // the arrowhead with its tip at point tip, pointing away from the nearest distinct point in direction step
  private Polygon makeArrowHead(int tip, int step) {
    Point t = (Point)myPoints.get(tip);
    Point from = null;
    for (int i = tip + step; i >= 0 && i < myPoints.size(); i += step) {
      Point q = (Point)myPoints.get(i);
      if (q.x != t.x || q.y != t.y) {
        from = q;
        break;
      }
    }
    if (from == null) return null;
    double dx = t.x - from.x;
    double dy = t.y - from.y;
    double len = Math.sqrt(dx * dx + dy * dy);
    dx /= len;
    dy /= len;
    double l = getArrowLength();
    double w = 4 + getPenWidth(getPen()) / 2.0;
    double bx = t.x - dx * l;
    double by = t.y - dy * l;
    Polygon head = new Polygon();
    head.addPoint(t.x, t.y);
    head.addPoint((int)Math.rint(bx - dy * w), (int)Math.rint(by + dx * w));
    head.addPoint((int)Math.rint(bx + dy * w), (int)Math.rint(by - dx * w));
    return head;
  }

  //----(copy and undo)------------------------------------------------------------------------

  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoStroke copy = (JGoStroke)super.copyObject(env);
    if (copy != null) {
      copy.myPoints = copyPoints();
      copy.myArrowHeadFrom = myArrowHeadFrom;
      copy.myArrowHeadTo = myArrowHeadTo;
      copy.myCubic = myCubic;
      copy.myHighlight = myHighlight;
      copy.setBoundingRectInvalid(true);
    }
    return copy;
  }

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    switch (e.getFlags()) {
      case ChangedPoints: e.setNewValue(copyPoints()); break;
      case ChangedArrowHeads: e.setNewValueInt(getArrowHeadBits()); break;
      case ChangedCubic: e.setNewValueInt(myCubic ? 1 : 0); break;
      case ChangedHighlight: e.setNewValue(myHighlight); break;
      default: super.copyNewValueForRedo(e); break;
    }
  }

  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    switch (e.getFlags()) {
      case ChangedPoints: {
        Vector pts = (Vector)e.getValue(undo);
        if (pts != null) setPoints(pts);
        break;
      }
      case ChangedArrowHeads: {
        int bits = e.getValueInt(undo);
        setArrowHeads((bits & 1) != 0, (bits & 2) != 0);
        break;
      }
      case ChangedCubic: setCubic(e.getValueInt(undo) != 0); break;
      case ChangedHighlight: setHighlight((JGoPen)e.getValue(undo)); break;
      default: super.changeValue(e, undo); break;
    }
  }

  //----(XML)-------------------------------------------------------------------------------------

  /** Writes the points ("x,y x,y ..."), the arrowheads and cubic. */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoStroke", jGoElementGroup);
      StringBuffer points = new StringBuffer();
      for (int i = 0; i < myPoints.size(); i++) {
        Point p = (Point)myPoints.get(i);
        if (i > 0) points.append(' ');
        points.append(p.x).append(',').append(p.y);
      }
      element.setAttribute("points", points.toString());
      element.setAttribute("arrowheadfrom", myArrowHeadFrom ? "true" : "false");
      element.setAttribute("arrowheadto", myArrowHeadTo ? "true" : "false");
      element.setAttribute("cubic", myCubic ? "true" : "false");
    }
    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      String s = jGoChildElement.getAttribute("points").trim();
      Vector pts = new Vector();
      if (s.length() > 0) {
        String[] pairs = s.split("\\s+");
        for (int i = 0; i < pairs.length; i++) {
          int comma = pairs[i].indexOf(',');
          pts.add(new Point(Integer.parseInt(pairs[i].substring(0, comma)), Integer.parseInt(pairs[i].substring(comma + 1))));
        }
      }
      setPoints(pts);
      setArrowHeads(jGoChildElement.getAttribute("arrowheadfrom").equals("true"),
          jGoChildElement.getAttribute("arrowheadto").equals("true"));
      setCubic(jGoChildElement.getAttribute("cubic").equals("true"));
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    }
    else {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, null);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }

  /** Reads a plain SVG line: its end points, then the pen. */
  public void SVGReadAttributes(DomElement svgElement) {
    String x1 = svgElement.getAttribute("x1");
    if (x1.length() > 0) {
      removeAllPoints();
      addPoint((int)Double.parseDouble(x1), (int)Double.parseDouble(svgElement.getAttribute("y1")));
      addPoint((int)Double.parseDouble(svgElement.getAttribute("x2")), (int)Double.parseDouble(svgElement.getAttribute("y2")));
    }
    super.SVGReadAttributes(svgElement);
  }

  private Vector myPoints = new Vector();
  private boolean myArrowHeadFrom = false;
  private boolean myArrowHeadTo = false;
  private boolean myCubic = false;
  private JGoPen myHighlight = null;
}
