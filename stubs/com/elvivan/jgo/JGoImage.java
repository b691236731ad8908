// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoImage extends JGoObject {
  public JGoImage() {}
  public JGoImage(java.awt.Rectangle p0) {}
  public boolean loadImage(java.net.URL p0, boolean p1) { return false; }
  public static void setDefaultBase(java.net.URL p0) {  }
}
