// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoObject implements java.io.Serializable {
  public JGoObject() {}
  int getInternalFlags() { return 0; }
  void setInternalFlags(int p0) {  }
  public boolean isInitializing() { return false; }
  public void setInitializing(boolean p0) {  }
  public JGoArea getParent() { return null; }
  void setParent(JGoArea p0) {  }
  public JGoDocument getDocument() { return null; }
  public JGoLayer getLayer() { return null; }
  public JGoView getView() { return null; }
  void setLayer(JGoLayer p0, int p1, Object p2, JGoObject p3) {  }
  void setView(JGoView p0, JGoObject p1) {  }
  public boolean isChildOf(JGoObject p0) { return false; }
  public boolean isTopLevel() { return false; }
  public java.awt.Rectangle getBoundingRect() { return null; }
  public void setBoundingRect(int p0, int p1, int p2, int p3) {  }
  public void setBoundingRect(java.awt.Rectangle p0) {  }
  public void setBoundingRect(java.awt.Point p0, java.awt.Dimension p1) {  }
  public boolean isBoundingRectInvalid() { return false; }
  public void setBoundingRectInvalid(boolean p0) {  }
  protected java.awt.Rectangle computeBoundingRect() { return null; }
  public int getLeft() { return 0; }
  public int getTop() { return 0; }
  public int getWidth() { return 0; }
  public int getHeight() { return 0; }
  public void setLeft(int p0) {  }
  public void setTop(int p0) {  }
  public void setWidth(int p0) {  }
  public void setHeight(int p0) {  }
  public java.awt.Point getLocation() { return null; }
  public java.awt.Point getLocation(java.awt.Point p0) { return null; }
  public void setLocation(int p0, int p1) {  }
  public java.awt.Point getTopLeft() { return null; }
  public void setTopLeft(java.awt.Point p0) {  }
  public void setTopLeft(int p0, int p1) {  }
  public void setSize(int p0, int p1) {  }
  public void setSize(java.awt.Dimension p0) {  }
  public java.awt.Point getSpotLocation(int p0) { return null; }
  public java.awt.Point getSpotLocation(int p0, java.awt.Point p1) { return null; }
  public void setSpotLocation(int p0, java.awt.Point p1) {  }
  public void setSpotLocation(int p0, int p1, int p2) {  }
  public void setSpotLocation(int p0, JGoObject p1, int p2) {  }
  public void setSpotLocationOffset(int p0, int p1, int p2, int p3, int p4) {  }
  public void setLocationOffset(java.awt.Point p0, java.awt.Point p1) {  }
  public static int spotOpposite(int p0) { return 0; }
  public void expandRectByPenWidth(java.awt.Rectangle p0) {  }
  public boolean isPointInObj(java.awt.Point p0) { return false; }
  public boolean getNearestIntersectionPoint(int p0, int p1, int p2, int p3, java.awt.Point p4) { return false; }
  protected void geometryChange(java.awt.Rectangle p0) {  }
  protected boolean geometryChangeChild(JGoObject p0, java.awt.Rectangle p1) { return false; }
  protected void ownerChange(JGoObjectCollection p0, JGoObjectCollection p1, JGoObject p2) {  }
  public boolean isVisible() { return false; }
  public void setVisible(boolean p0) {  }
  public boolean isSelectable() { return false; }
  public void setSelectable(boolean p0) {  }
  public void setResizable(boolean p0) {  }
  public void setDraggable(boolean p0) {  }
  public void setDragsNode(boolean p0) {  }
  public boolean isGrabChildSelection() { return false; }
  public void setGrabChildSelection(boolean p0) {  }
  public boolean isAutoRescale() { return false; }
  public void setAutoRescale(boolean p0) {  }
  public void set4ResizeHandles(boolean p0) {  }
  public void setSkipsUndoManager(boolean p0) {  }
  public void update(int p0, int p1, Object p2) {  }
  public void copyNewValueForRedo(JGoDocumentChangedEdit p0) {  }
  public void changeValue(JGoDocumentChangedEdit p0, boolean p1) {  }
  public boolean doMouseClick(int p0, java.awt.Point p1, java.awt.Point p2, JGoView p3) { return false; }
  public boolean doMouseDblClick(int p0, java.awt.Point p1, java.awt.Point p2, JGoView p3) { return false; }
  public boolean doUncapturedMouseMove(int p0, java.awt.Point p1, java.awt.Point p2, JGoView p3) { return false; }
  public String getToolTipText() { return null; }
  public JGoObject redirectSelection() { return null; }
  public JGoObject getDraggingObject() { return null; }
  protected void gainedSelection(JGoSelection p0) {  }
  protected void lostSelection(JGoSelection p0) {  }
  public void showSelectionHandles(JGoSelection p0) {  }
  public JGoObject copyObject(JGoCopyEnvironment p0) { return null; }
  public void paint(java.awt.Graphics2D p0, JGoView p1) {  }
  public void SVGWriteObject(DomDoc p0, DomElement p1) {  }
  public void SVGWriteAttributes(DomElement p0) {  }
  public void SVGReadAttributes(DomElement p0) {  }
  public void SVGUpdateReference(String p0, Object p1) {  }
  public DomNode SVGReadObject(DomDoc p0, JGoDocument p1, DomElement p2, DomElement p3) { return null; }
}
