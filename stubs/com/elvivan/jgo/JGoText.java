// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoText extends JGoObject {
  public JGoText() {}
  public String getText() { return null; }
  public void setText(String p0) {  }
  public static String getDefaultFontFaceName() { return null; }
  public java.awt.Font getFont() { return null; }
  public java.awt.Color getTextColor() { return null; }
  public void setTextColor(java.awt.Color p0) {  }
  public void setAlignment(int p0) {  }
  public void setEditable(boolean p0) {  }
  public void setEditOnSingleClick(boolean p0) {  }
  public void setMultiline(boolean p0) {  }
  public void doEndEdit() {  }
  public void doStartEdit(JGoView p0, java.awt.Point p1) {  }
  public JGoObject getParentNode() { return null; }
  protected void recalcBoundingRect() {  }
}
