// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An ellipse inscribed in the bounding rectangle, filled with the brush and
 * outlined with the pen.
 */
public class JGoEllipse extends JGoDrawable {
  public JGoEllipse() {}

  public JGoEllipse(Rectangle bounds) {
    setBoundingRect(bounds);
  }

  public void paint(Graphics2D g, JGoView view) {
    Rectangle r = getBoundingRect();
    if (useBrush(g, getBrush())) g.fillOval(r.x, r.y, r.width, r.height);
    if (usePen(g, getPen())) g.drawOval(r.x, r.y, r.width, r.height);
  }

  /** Hit test on the ellipse itself (grown by the pen) rather than on its bounds. */
  public boolean isPointInObj(Point p) {
    if (p == null) return false;
    Rectangle r = getBoundingRect();
    expandRectByPenWidth(r);
    if (r.width <= 0 || r.height <= 0) return false;
    double rx = r.width / 2.0;
    double ry = r.height / 2.0;
    double dx = (p.x - (r.x + rx)) / rx;
    double dy = (p.y - (r.y + ry)) / ry;
    return dx * dx + dy * dy <= 1.0;
  }

  //----(XML)-------------------------------------------------------------------------------------

  /** Writes the class element naming this class; the rest is written by the super classes. */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      svgDoc.createJGoClassElement("com.elvivan.jgo.JGoEllipse", jGoElementGroup);
    }
    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    }
    else {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, null);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }
}
