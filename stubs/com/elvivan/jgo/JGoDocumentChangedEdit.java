// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoDocumentChangedEdit extends javax.swing.undo.AbstractUndoableEdit {
  public JGoDocumentChangedEdit() {}
  public int getHint() { return 0; }
  public int getFlags() { return 0; }
  public Object getValue(boolean p0) { return null; }
  public int getValueInt(boolean p0) { return 0; }
  public boolean getValueBoolean(boolean p0) { return false; }
  public void setNewValue(Object p0) {  }
  public void setNewValueInt(int p0) {  }
  public void setNewValueBoolean(boolean p0) {  }
}
