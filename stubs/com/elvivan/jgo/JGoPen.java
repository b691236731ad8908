// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * How lines are drawn: style (0 = none, 65535 = solid, 1 = dashed, 2 = dotted,
 * 3 = dash-dot, 4 = dash-dot-dot, 65534 = custom), width and colour.
 */
public class JGoPen implements java.io.Serializable {
  public static final int SOLID = 65535;
  // the other style codes (package: for drawing and XML)
  static final int NONE = 0;
  static final int DASHED = 1;
  static final int DOTTED = 2;
  static final int DASHDOT = 3;
  static final int DASHDOTDOT = 4;
  static final int CUSTOM = 65534;

  public static final JGoPen Null = new JGoPen(NONE, 0, Color.black);
  public static final JGoPen black = new JGoPen(SOLID, 1, Color.black);
  public static final JGoPen white = new JGoPen(SOLID, 1, Color.white);
  public static final JGoPen lightGray = new JGoPen(SOLID, 1, Color.lightGray);
  public static final JGoPen darkGray = new JGoPen(SOLID, 1, Color.darkGray);

  public JGoPen() {}

  public JGoPen(int style, int width, Color c) {
    myStyle = style;
    myWidth = width;
    myColor = (c == null ? Color.black : c);
  }

  public static JGoPen make(int style, int width, Color c) { return new JGoPen(style, width, c); }

  public Color getColor() { return myColor; }
  public int getStyle() { return myStyle; }
  public int getWidth() { return myWidth; }

  // setters for reading a pen back (SVGReadAttributes)
  void setStyle(int style) { myStyle = style; }
  void setWidth(int width) { myWidth = width; }
  void setColor(Color c) { myColor = (c == null ? Color.black : c); }

  // whether this pen draws anything
  boolean isVisiblePen() { return myStyle != NONE && myWidth > 0; }

  // the java2d stroke of this pen (width at least 1)
  Stroke getStroke() {
    float w = Math.max(1, myWidth);
    float[] dash = null;
    switch (myStyle) {
      case DASHED: dash = new float[] {4 * w, 2 * w}; break;
      case DOTTED: dash = new float[] {w, 2 * w}; break;
      case DASHDOT: dash = new float[] {4 * w, 2 * w, w, 2 * w}; break;
      case DASHDOTDOT: dash = new float[] {4 * w, 2 * w, w, 2 * w, w, 2 * w}; break;
      default: break;
    }
    if (dash == null) return new BasicStroke(w, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
    return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
  }

  /**
   * Writes this pen as its own JGoClass element with an id, so that every object using the pen
   * can refer to this one copy.
   */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoPen", jGoElementGroup);
      if (svgDoc instanceof com.elvivan.jgo.svg.DefaultDocument) {
        ((com.elvivan.jgo.svg.DefaultDocument) svgDoc).registerObject(this, element);
      }
      element.setAttribute("penstyle", Integer.toString(myStyle));
      element.setAttribute("penwidth", Integer.toString(myWidth));
      element.setAttribute("pencolor", Integer.toString(myColor.getRGB()));
    }
  }

  /** Reads what SVGWriteObject wrote and makes this pen known under its id. */
  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      String s = jGoChildElement.getAttribute("penstyle");
      if (s.length() > 0) setStyle(Integer.parseInt(s));
      s = jGoChildElement.getAttribute("penwidth");
      if (s.length() > 0) setWidth(Integer.parseInt(s));
      s = jGoChildElement.getAttribute("pencolor");
      if (s.length() > 0) setColor(new Color(Integer.parseInt(s), true));
      if (svgDoc instanceof com.elvivan.jgo.svg.DefaultDocument) {
        ((com.elvivan.jgo.svg.DefaultDocument) svgDoc).registerObject(this, jGoChildElement);
      }
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }

  /** Appends the stroke of this pen to the style attribute of a plain SVG drawing element. */
  public void SVGWriteAttributes(DomElement svgElement) {
    String style = svgElement.getAttribute("style");
    if (!isVisiblePen()) {
      style += "stroke:none;";
    }
    else {
      style += "stroke:#" + Integer.toHexString(0x1000000 | (myColor.getRGB() & 0xffffff)).substring(1) + ";"
          + "stroke-width:" + myWidth + ";";
    }
    svgElement.setAttribute("style", style);
  }

  /** Reads the stroke colour and width from the style attribute of a plain SVG drawing element. */
  public void SVGReadAttributes(DomElement svgElement) {
    String[] parts = svgElement.getAttribute("style").split(";");
    for (int i = 0; i < parts.length; i++) {
      int colon = parts[i].indexOf(':');
      if (colon < 0) continue;
      String key = parts[i].substring(0, colon).trim();
      String value = parts[i].substring(colon + 1).trim();
      if (key.equals("stroke")) {
        if (value.equals("none")) {
          setStyle(NONE);
        }
        else if (value.startsWith("#")) {
          setStyle(SOLID);
          setColor(Color.decode(value));
        }
      }
      else if (key.equals("stroke-width")) {
        setWidth((int) Double.parseDouble(value));
      }
    }
  }

  private int myStyle = SOLID;
  private int myWidth = 1;
  private Color myColor = Color.black;
}
