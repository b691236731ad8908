// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoLabeledLink extends JGoLink {
  public JGoLabeledLink() {}
  public JGoLabeledLink(JGoPort p0, JGoPort p1) {}
  public JGoObject getFromLabel() { return null; }
  public JGoObject getMidLabel() { return null; }
  public JGoObject getToLabel() { return null; }
  public void setFromLabel(JGoObject p0) {  }
  public void setMidLabel(JGoObject p0) {  }
  public void setToLabel(JGoObject p0) {  }
  public void positionLabels() {  }
  protected void positionMidLabel(JGoObject p0, int p1, int p2, int p3, int p4) {  }
  protected void positionEndLabel(JGoObject p0, int p1, int p2, int p3, int p4, int p5, int p6) {  }
}
