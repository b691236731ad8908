// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoLink extends JGoStroke implements JGoIdentifiablePart {
  public int getPartID() { return 0; }
  public JGoLink() {}
  public JGoLink(JGoPort p0, JGoPort p1) {}
  public JGoPort getFromPort() { return null; }
  public JGoPort getToPort() { return null; }
  public void setFromPort(JGoPort p0) {  }
  public void setToPort(JGoPort p0) {  }
  public JGoPort getOtherPort(JGoPort p0) { return null; }
  public boolean isOrthogonal() { return false; }
  public void setOrthogonal(boolean p0) {  }
  public void setJumpsOver(boolean p0) {  }
  public void setAdjustingStyle(int p0) {  }
  public JGoObject copyObjectDelayed(JGoCopyEnvironment p0, JGoLink p1) { return null; }
}
