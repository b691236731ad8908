// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Color;
import java.awt.Paint;

/** How areas are filled: style 65535 = solid in the colour, 0 = no fill. */
public class JGoBrush implements java.io.Serializable {
  static final int SOLID = 65535;
  static final int NONE = 0;

  public static final JGoBrush white = new JGoBrush(SOLID, Color.white);
  public static final JGoBrush lightGray = new JGoBrush(SOLID, Color.lightGray);

  public JGoBrush() {}

  public JGoBrush(int style, Color c) {
    myStyle = style;
    myColor = (c == null ? Color.black : c);
  }

  public static JGoBrush make(int style, Color c) { return new JGoBrush(style, c); }

  /** The paint to fill with (a Color for solid brushes), or null for no fill. */
  public Paint getPaint() {
    if (myStyle == NONE) return null;
    return myColor;
  }

  // accessors for drawing and for reading a brush back
  int getStyle() { return myStyle; }
  Color getColor() { return myColor; }
  void setStyle(int style) { myStyle = style; }
  void setColor(Color c) { myColor = (c == null ? Color.black : c); }

  /**
   * Writes this brush as its own JGoClass element with an id, so that every object using the
   * brush can refer to this one copy.
   */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoBrush", jGoElementGroup);
      if (svgDoc instanceof com.elvivan.jgo.svg.DefaultDocument) {
        ((com.elvivan.jgo.svg.DefaultDocument) svgDoc).registerObject(this, element);
      }
      element.setAttribute("brushstyle", Integer.toString(myStyle));
      element.setAttribute("brushcolor", Integer.toString(myColor.getRGB()));
    }
  }

  /** Reads what SVGWriteObject wrote and makes this brush known under its id. */
  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      String s = jGoChildElement.getAttribute("brushstyle");
      if (s.length() > 0) setStyle(Integer.parseInt(s));
      s = jGoChildElement.getAttribute("brushcolor");
      if (s.length() > 0) setColor(new Color(Integer.parseInt(s), true));
      if (svgDoc instanceof com.elvivan.jgo.svg.DefaultDocument) {
        ((com.elvivan.jgo.svg.DefaultDocument) svgDoc).registerObject(this, jGoChildElement);
      }
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }

  private int myStyle = SOLID;
  private Color myColor = Color.black;
}
