// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoPort extends JGoDrawable implements JGoIdentifiablePart {
  public int getPartID() { return 0; }
  public JGoPort() {}
  public JGoPort(java.awt.Rectangle p0) {}
  public JGoListPosition getFirstLinkPos() { return null; }
  public JGoListPosition getNextLinkPos(JGoListPosition p0) { return null; }
  public JGoLink getLinkAtPos(JGoListPosition p0) { return null; }
  public int getNumLinks() { return 0; }
  public boolean isLinked(JGoPort p0) { return false; }
  public void removeAllLinks() {  }
  public int getFromSpot() { return 0; }
  public int getToSpot() { return 0; }
  public void setFromSpot(int p0) {  }
  public void setToSpot(int p0) {  }
  public int getEndSegmentLength() { return 0; }
  public void setEndSegmentLength(int p0) {  }
  public java.awt.Point getFromLinkPoint(java.awt.Point p0) { return null; }
  public java.awt.Point getLinkPointFromPoint(int p0, int p1, java.awt.Point p2) { return null; }
  public void setStyle(int p0) {  }
  public boolean isValidSource() { return false; }
  public boolean isValidDestination() { return false; }
  public void setValidSource(boolean p0) {  }
  public void setValidDestination(boolean p0) {  }
  public void setValidSelfNode(boolean p0) {  }
  public boolean validLink(JGoPort p0) { return false; }
}
