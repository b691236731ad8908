// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoDocument implements JGoObjectCollection , java.io.Serializable {
  public JGoDocument() {}
  public boolean isEmpty() { return false; }
  public JGoListPosition getFirstObjectPos() { return null; }
  public JGoListPosition getNextObjectPos(JGoListPosition p0) { return null; }
  public JGoListPosition getNextObjectPosAtTop(JGoListPosition p0) { return null; }
  public JGoObject getObjectAtPos(JGoListPosition p0) { return null; }
  public JGoListPosition findObject(JGoObject p0) { return null; }
  public JGoListPosition addObjectAtHead(JGoObject p0) { return null; }
  public JGoListPosition addObjectAtTail(JGoObject p0) { return null; }
  public void removeObject(JGoObject p0) {  }
  public JGoObject removeObjectAtPos(JGoListPosition p0) { return null; }
  public void bringObjectToFront(JGoObject p0) {  }
  public JGoObject pickObject(java.awt.Point p0, boolean p1) { return null; }
  public JGoLayer getDefaultLayer() { return null; }
  public JGoLayer getFirstLayer() { return null; }
  public JGoLayer addLayerAfter(JGoLayer p0) { return null; }
  public JGoLayer findLayer(Object p0) { return null; }
  public JGoIdentifiablePart findPart(int p0) { return null; }
  public boolean isMaintainsPartID() { return false; }
  public void setMaintainsPartID(boolean p0) {  }
  public String getName() { return null; }
  public void setName(String p0) {  }
  public boolean isModifiable() { return false; }
  public java.awt.Color getPaperColor() { return null; }
  public void setPaperColor(java.awt.Color p0) {  }
  public java.awt.Dimension getDocumentSize() { return null; }
  public java.awt.Rectangle computeBounds() { return null; }
  public static java.awt.Rectangle computeBounds(JGoObjectSimpleCollection p0) { return null; }
  public void addDocumentListener(JGoDocumentListener p0) {  }
  public void removeDocumentListener(JGoDocumentListener p0) {  }
  public void fireUpdate(int p0, int p1, Object p2, int p3, Object p4) {  }
  public void update() {  }
  public void setSkipsUndoManager(boolean p0) {  }
  public void copyNewValueForRedo(JGoDocumentChangedEdit p0) {  }
  public void changeValue(JGoDocumentChangedEdit p0, boolean p1) {  }
  public JGoUndoManager getUndoManager() { return null; }
  public void setUndoManager(JGoUndoManager p0) {  }
  public boolean startTransaction() { return false; }
  public void endTransaction(boolean p0) {  }
  public void endTransaction(String p0) {  }
  public void discardAllEdits() {  }
  public boolean canUndo() { return false; }
  public boolean canRedo() { return false; }
  public void undo() {  }
  public void redo() {  }
  public JGoCopyEnvironment createDefaultCopyEnvironment() { return null; }
  public JGoCopyEnvironment copyFromCollection(JGoObjectSimpleCollection p0) { return null; }
  public JGoCopyEnvironment copyFromCollection(JGoObjectSimpleCollection p0, java.awt.Point p1, JGoCopyEnvironment p2) { return null; }
  public static java.awt.datatransfer.DataFlavor getStandardDataFlavor() { return null; }
  public void SVGWriteObject(DomDoc p0, DomElement p1) {  }
  public DomNode SVGReadObject(DomDoc p0, JGoDocument p1, DomElement p2, DomElement p3) { return null; }
  public void SVGReadLayer(DomDoc p0, JGoDocument p1, DomElement p2, DomElement p3, JGoLayer p4) {  }
}
