// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public abstract class JGoDrawable extends JGoObject {
  public JGoDrawable() {}
  public JGoPen getPen() { return null; }
  public void setPen(JGoPen p0) {  }
  public JGoBrush getBrush() { return null; }
  public void setBrush(JGoBrush p0) {  }
  public static void drawLine(java.awt.Graphics2D p0, JGoPen p1, int p2, int p3, int p4, int p5) {  }
  public static void drawRect(java.awt.Graphics2D p0, JGoPen p1, JGoBrush p2, int p3, int p4, int p5, int p6) {  }
  public void setSizeKeepingLocation(int p0, int p1) {  }
}
