// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoStroke extends JGoDrawable {
  public JGoStroke() {}
  public int getNumPoints() { return 0; }
  public java.awt.Point getPoint(int p0) { return null; }
  public int getPointX(int p0) { return 0; }
  public int getPointY(int p0) { return 0; }
  public void setPoint(int p0, java.awt.Point p1) {  }
  public int addPoint(java.awt.Point p0) { return 0; }
  public int addPoint(int p0, int p1) { return 0; }
  public void insertPoint(int p0, java.awt.Point p1) {  }
  public void removePoint(int p0) {  }
  public void removeAllPoints() {  }
  public int getSegmentNearPoint(java.awt.Point p0) { return 0; }
  public static boolean getNearestPointOnLine(java.awt.Point p0, java.awt.Point p1, java.awt.Point p2, java.awt.Point p3) { return false; }
  public static boolean getNearestPointOnLine(int p0, int p1, int p2, int p3, int p4, int p5, java.awt.Point p6) { return false; }
  public void setArrowHeads(boolean p0, boolean p1) {  }
  public void setCubic(boolean p0) {  }
  public void setHighlight(JGoPen p0) {  }
}
