// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoBrush implements java.io.Serializable {
  public static final JGoBrush white = new JGoBrush();
  public static final JGoBrush lightGray = new JGoBrush();
  public JGoBrush() {}
  public JGoBrush(int p0, java.awt.Color p1) {}
  public static JGoBrush make(int p0, java.awt.Color p1) { return null; }
  public java.awt.Paint getPaint() { return null; }
  public DomNode SVGReadObject(DomDoc p0, JGoDocument p1, DomElement p2, DomElement p3) { return null; }
}
