// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * An object drawn with a pen (outline) and a brush (fill).
 */
public abstract class JGoDrawable extends JGoObject {

  //----(update hints of this class)-----------------------------------------------------------
  // pen changed: prevVal = the previous JGoPen
  static final int ChangedPen = 101;
  // brush changed: prevVal = the previous JGoBrush
  static final int ChangedBrush = 102;

  public JGoDrawable() {}

  /** The pen; JGoPen.Null (never null) when there is none. */
  public JGoPen getPen() { return myPen != null ? myPen : JGoPen.Null; }

  public void setPen(JGoPen pen) {
    JGoPen old = myPen;
    if (old == pen) return;
    myPen = pen;
    update(ChangedPen, 0, old);
  }

  /** The brush, or null when the object is not filled. */
  public JGoBrush getBrush() { return myBrush; }

  public void setBrush(JGoBrush brush) {
    JGoBrush old = myBrush;
    if (old == brush) return;
    myBrush = brush;
    update(ChangedBrush, 0, old);
  }

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    switch (e.getFlags()) {
      case ChangedPen: e.setNewValue(myPen); break;
      case ChangedBrush: e.setNewValue(myBrush); break;
      default: super.copyNewValueForRedo(e); break;
    }
  }

  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    switch (e.getFlags()) {
      case ChangedPen: setPen((JGoPen)e.getValue(undo)); break;
      case ChangedBrush: setBrush((JGoBrush)e.getValue(undo)); break;
      default: super.changeValue(e, undo); break;
    }
  }

  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoDrawable copy = (JGoDrawable)super.copyObject(env);
    if (copy != null) {
      // pens and brushes are shared, like the callers share JGoPen.black and friends
      copy.myPen = myPen;
      copy.myBrush = myBrush;
    }
    return copy;
  }

  /** Grows r by half the pen width (plus a pixel for antialiasing). */
  public void expandRectByPenWidth(Rectangle r) {
    int w = getPenWidth(getPen());
    if (w <= 0) return;
    int d = w / 2 + 1;
    r.x -= d;
    r.y -= d;
    r.width += 2 * d;
    r.height += 2 * d;
  }

  public void setSizeKeepingLocation(int w, int h) {
    Rectangle r = getBoundingRect();
    setBoundingRect(r.x, r.y, w, h);
  }

  //----(static drawing helpers)---------------------------------------------------------------

  public static void drawLine(Graphics2D g, JGoPen pen, int x1, int y1, int x2, int y2) {
    if (!usePen(g, pen)) return;
    g.drawLine(x1, y1, x2, y2);
  }

  public static void drawRect(Graphics2D g, JGoPen pen, JGoBrush brush, int x, int y, int w, int h) {
    if (useBrush(g, brush)) g.fillRect(x, y, w, h);
    if (usePen(g, pen)) g.drawRect(x, y, w, h);
  }

  // the drawn width of a pen: 0 for no pen
  static int getPenWidth(JGoPen pen) {
    if (pen == null || pen.getStyle() == 0) return 0;
    return Math.max(1, pen.getWidth());
  }

  // sets g's colour and stroke from pen; false when the pen draws nothing
  static boolean usePen(Graphics2D g, JGoPen pen) {
    if (pen == null || pen.getStyle() == 0) return false;
    Color c = pen.getColor();
    g.setColor(c != null ? c : Color.black);
    g.setStroke(getStroke(pen));
    return true;
  }

  // sets g's paint from brush; false when the brush fills nothing
  static boolean useBrush(Graphics2D g, JGoBrush brush) {
    if (brush == null) return false;
    Paint p = brush.getPaint();
    if (p == null) return false;
    g.setPaint(p);
    return true;
  }

  // the java.awt stroke of a pen: 65535 solid, 1 dashed, 2 dotted, 3 dash-dot, 4 dash-dot-dot
  static Stroke getStroke(JGoPen pen) {
    return pen.getStroke();
  }

  //----(XML)-------------------------------------------------------------------------------------

  /**
   * Writes the pen and brush: each is embedded in a &lt;g&gt; child the first time the document
   * meets it, and referred to by its id.
   */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoDrawable", jGoElementGroup);
      if (myPen != null) {
        if (!svgDoc.isRegisteredReference(myPen)) {
          DomElement group = svgDoc.createElement("g");
          element.appendChild(group);
          myPen.SVGWriteObject(svgDoc, group);
        }
        svgDoc.registerReferencingNode(element, "drawablepen", myPen);
      }
      if (myBrush != null) {
        if (!svgDoc.isRegisteredReference(myBrush)) {
          DomElement group = svgDoc.createElement("g");
          element.appendChild(group);
          myBrush.SVGWriteObject(svgDoc, group);
        }
        svgDoc.registerReferencingNode(element, "drawablebrush", myBrush);
      }
    }
    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  /** Reads the embedded pens and brushes, then the pen and brush references. */
  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      svgDoc.SVGTraverseChildren(jGoDoc, jGoChildElement, null, false);
      String id = jGoChildElement.getAttribute("drawablepen");
      if (id.length() > 0) svgDoc.registerReferencingObject(this, "drawablepen", id);
      else setPen(null);
      id = jGoChildElement.getAttribute("drawablebrush");
      if (id.length() > 0) svgDoc.registerReferencingObject(this, "drawablebrush", id);
      else setBrush(null);
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    }
    else {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, null);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }

  public void SVGUpdateReference(String attr, Object referencedObject) {
    if (attr.equals("drawablepen")) setPen((JGoPen)referencedObject);
    else if (attr.equals("drawablebrush")) setBrush((JGoBrush)referencedObject);
    else super.SVGUpdateReference(attr, referencedObject);
  }

  /** Adds the pen's stroke and the brush's fill to a plain SVG drawing element. */
  public void SVGWriteAttributes(DomElement svgElement) {
    super.SVGWriteAttributes(svgElement);
    getPen().SVGWriteAttributes(svgElement);
    String style = svgElement.getAttribute("style");
    if (myBrush != null && myBrush.getStyle() != JGoBrush.NONE) {
      style += "fill:#" + Integer.toHexString(0x1000000 | (myBrush.getColor().getRGB() & 0xffffff)).substring(1) + ";";
    }
    else {
      style += "fill:none;";
    }
    svgElement.setAttribute("style", style);
  }

  /** Reads the bounds, pen and fill of a plain SVG drawing element. */
  public void SVGReadAttributes(DomElement svgElement) {
    super.SVGReadAttributes(svgElement);
    JGoPen pen = new JGoPen();
    pen.SVGReadAttributes(svgElement);
    setPen(pen);
    String[] parts = svgElement.getAttribute("style").split(";");
    for (int i = 0; i < parts.length; i++) {
      if (parts[i].trim().startsWith("fill:")) {
        String value = parts[i].substring(parts[i].indexOf(':') + 1).trim();
        if (value.startsWith("#")) setBrush(new JGoBrush(JGoBrush.SOLID, Color.decode(value)));
        else if (value.equals("none")) setBrush(null);
      }
    }
  }

  private JGoPen myPen = JGoPen.black;
  private JGoBrush myBrush = null;
}
