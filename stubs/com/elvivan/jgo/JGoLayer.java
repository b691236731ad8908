// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoLayer implements java.io.Serializable {
  public JGoLayer() {}
  public JGoListPosition getFirstObjectPos() { return null; }
  public JGoListPosition getNextObjectPosAtTop(JGoListPosition p0) { return null; }
  public JGoObject getObjectAtPos(JGoListPosition p0) { return null; }
  public JGoListPosition addObjectAtHead(JGoObject p0) { return null; }
  public JGoListPosition addObjectAtTail(JGoObject p0) { return null; }
  public JGoDocument getDocument() { return null; }
  public Object getIdentifier() { return null; }
  public boolean isVisible() { return false; }
  public boolean isModifiable() { return false; }
}
