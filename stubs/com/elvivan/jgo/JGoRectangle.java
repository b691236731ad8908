// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A rectangle filled with the brush and outlined with the pen.
 */
public class JGoRectangle extends JGoDrawable {
  public JGoRectangle() {}

  public JGoRectangle(Rectangle bounds) {
    setBoundingRect(bounds);
  }

  public void paint(Graphics2D g, JGoView view) {
    Rectangle r = getBoundingRect();
    drawRect(g, getPen(), getBrush(), r.x, r.y, r.width, r.height);
  }

  //----(XML)-------------------------------------------------------------------------------------

  /** Writes the class element naming this class; the rest is written by the super classes. */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      svgDoc.createJGoClassElement("com.elvivan.jgo.JGoRectangle", jGoElementGroup);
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
