// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoSelection implements JGoObjectSimpleCollection , java.io.Serializable {
  public JGoSelection() {}
  public JGoSelection(JGoView p0) {}
  public int getNumObjects() { return 0; }
  public boolean isEmpty() { return false; }
  public JGoListPosition getFirstObjectPos() { return null; }
  public JGoListPosition getNextObjectPos(JGoListPosition p0) { return null; }
  public JGoListPosition getNextObjectPosAtTop(JGoListPosition p0) { return null; }
  public JGoObject getObjectAtPos(JGoListPosition p0) { return null; }
  public JGoView getView() { return null; }
  public JGoObject getPrimarySelection() { return null; }
  public JGoObject extendSelection(JGoObject p0) { return null; }
  public void toggleSelection(JGoObject p0) {  }
  public void clearSelection() {  }
  public void clearSelection(JGoObject p0) {  }
  public boolean isInSelection(JGoObject p0) { return false; }
  public boolean isSelected(JGoObject p0) { return false; }
  public void restoreSelectionHandles(JGoObject p0) {  }
  public void clearSelectionHandles(JGoObject p0) {  }
}
