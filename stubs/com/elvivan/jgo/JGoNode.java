// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoNode extends JGoArea implements JGoIdentifiablePart , JGoLabeledPart {
  public JGoNode() {}
  public JGoText getLabel() { return null; }
  public String getText() { return null; }
  public void setToolTipText(String p0) {  }
  public int getPartID() { return 0; }
}
