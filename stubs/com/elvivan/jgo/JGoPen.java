// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoPen implements java.io.Serializable {
  public static final int SOLID = 65535;
  public static final JGoPen Null = new JGoPen();
  public static final JGoPen black = new JGoPen();
  public static final JGoPen white = new JGoPen();
  public static final JGoPen lightGray = new JGoPen();
  public static final JGoPen darkGray = new JGoPen();
  public JGoPen() {}
  public JGoPen(int p0, int p1, java.awt.Color p2) {}
  public static JGoPen make(int p0, int p1, java.awt.Color p2) { return null; }
  public java.awt.Color getColor() { return null; }
  public int getStyle() { return 0; }
  public int getWidth() { return 0; }
  public void SVGWriteObject(DomDoc p0, DomElement p1) {  }
  public DomNode SVGReadObject(DomDoc p0, JGoDocument p1, DomElement p2, DomElement p3) { return null; }
  public void SVGWriteAttributes(DomElement p0) {  }
  public void SVGReadAttributes(DomElement p0) {  }
}
