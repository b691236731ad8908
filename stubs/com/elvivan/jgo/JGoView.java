// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoView extends javax.swing.JComponent {
  public JGoView() {}
  public JGoView(JGoDocument p0) {}
  public JGoDocument getDocument() { return null; }
  public void setDocument(JGoDocument p0) {  }
  public JGoSelection getSelection() { return null; }
  public JGoSelection createDefaultSelection() { return null; }
  public javax.swing.JComponent getCanvas() { return null; }
  public JGoListPosition addObjectAtTail(JGoObject p0) { return null; }
  public void removeObject(JGoObject p0) {  }
  public JGoObject getObjectAtPos(JGoListPosition p0) { return null; }
  public JGoLayer getFirstLayer() { return null; }
  public JGoLayer getNextLayer(JGoLayer p0) { return null; }
  public JGoObject pickObject(java.awt.Point p0, boolean p1) { return null; }
  public void addViewListener(JGoViewListener p0) {  }
  public void removeViewListener(JGoViewListener p0) {  }
  public void fireUpdate(int p0, int p1, Object p2) {  }
  public void fireUpdate(int p0, int p1, Object p2, java.awt.Point p3, java.awt.Point p4, int p5) {  }
  public double getScale() { return 0; }
  public void setScale(double p0) {  }
  public java.awt.Point getViewPosition() { return null; }
  public void setViewPosition(java.awt.Point p0) {  }
  public void setViewPosition(int p0, int p1) {  }
  public java.awt.Point convertViewToDoc(java.awt.Point p0) { return null; }
  public java.awt.Rectangle convertViewToDoc(java.awt.Rectangle p0) { return null; }
  public java.awt.Rectangle convertDocToView(java.awt.Rectangle p0) { return null; }
  public java.awt.Point docToViewCoords(java.awt.Point p0) { return null; }
  public java.awt.Point getDocumentTopLeft() { return null; }
  public java.awt.Dimension getDocumentSize() { return null; }
  public java.awt.Dimension getPrintDocumentSize() { return null; }
  public void paintView(java.awt.Graphics2D p0, java.awt.Rectangle p1) {  }
  public int getState() { return 0; }
  public void setState(int p0) {  }
  public JGoObject getCurrentObject() { return null; }
  public void setCurrentObject(JGoObject p0) {  }
  public java.awt.Cursor getDefaultCursor() { return null; }
  public java.awt.Color getPrimarySelectionColor() { return null; }
  public java.awt.Color getSecondarySelectionColor() { return null; }
  public boolean isMouseEnabled() { return false; }
  public void doMoveSelection(int p0, int p1, int p2, int p3) {  }
  public void deleteSelection() {  }
  public JGoObject selectObject(JGoObject p0) { return null; }
  public boolean keyClearSelection(int p0) { return false; }
  public String getEditPresentationName(int p0) { return null; }
  public void paste() {  }
  public void cut() {  }
  public void copy() {  }
  public void print() {  }
  public void selectAll() {  }
  public void doEndEdit() {  }
  public void documentChanged(JGoDocumentEvent p0) {  }
  public JGoDocument createDefaultModel() { return null; }
  public void onKeyEvent(java.awt.event.KeyEvent p0) {  }
  public void doCancelMouse() {  }
  public JGoObject pickDocObject(java.awt.Point p0, boolean p1) { return null; }
  public boolean doMouseDown(int p0, java.awt.Point p1, java.awt.Point p2) { return false; }
  public boolean doMouseDblClick(int p0, java.awt.Point p1, java.awt.Point p2) { return false; }
  public boolean doMouseClick(int p0, java.awt.Point p1, java.awt.Point p2) { return false; }
  public boolean doMouseMove(int p0, java.awt.Point p1, java.awt.Point p2) { return false; }
  public boolean doMouseUp(int p0, java.awt.Point p1, java.awt.Point p2) { return false; }
  public void doUncapturedMouseMove(int p0, java.awt.Point p1, java.awt.Point p2) {  }
  protected JGoLink createTemporaryLinkForNewLink(JGoPort p0, JGoPort p1) { return null; }
  public void newLink(JGoPort p0, JGoPort p1) {  }
  protected void noNewLink(JGoPort p0, JGoPort p1) {  }
  public void reLink(JGoLink p0, JGoPort p1, JGoPort p2) {  }
  protected JGoPort pickPort(java.awt.Point p0) { return null; }
  public void moveSelection(JGoSelection p0, int p1, int p2, int p3, int p4) {  }
  public JGoCopyEnvironment pasteFromClipboard(java.awt.datatransfer.Clipboard p0) { return null; }
  public java.awt.geom.Rectangle2D.Double getPrintPageRect(java.awt.Graphics2D p0, java.awt.print.PageFormat p1) { return null; }
  public void printDecoration(java.awt.Graphics2D p0, java.awt.print.PageFormat p1, int p2, int p3) {  }
  protected double getPrintScale(java.awt.Graphics2D p0, java.awt.print.PageFormat p1) { return 0; }
  public void initializeDragDropHandling() {  }
  public void setDragsRealtime(boolean p0) {  }
  public void setIncludingNegativeCoords(boolean p0) {  }
  public void setGridWidth(int p0) {  }
  public void setGridHeight(int p0) {  }
  public void setGridStyle(int p0) {  }
  public void setSnapMove(int p0) {  }
  public void setSnapResize(int p0) {  }
}
