// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoRoundRect extends JGoDrawable {
  public JGoRoundRect() {}
  public JGoRoundRect(java.awt.Dimension p0) {}
  public void setArcDimension(java.awt.Dimension p0) {  }
}
