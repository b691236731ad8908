// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

class JGoObjList implements java.io.Serializable {
  JGoObjList(boolean p0) {}
  public int getNumObjects() { return 0; }
  public boolean isEmpty() { return false; }
  public JGoListPosition getFirstObjectPos() { return null; }
  public JGoListPosition getLastObjectPos() { return null; }
  public JGoListPosition getNextObjectPos(JGoListPosition p0) { return null; }
  public JGoListPosition getPrevObjectPos(JGoListPosition p0) { return null; }
  public JGoObject getObjectAtPos(JGoListPosition p0) { return null; }
  public JGoListPosition findObject(JGoObject p0) { return null; }
  public JGoObject removeObjectAtPos(JGoListPosition p0) { return null; }
  public JGoListPosition addObjectAtHead(JGoObject p0) { return null; }
  public JGoListPosition addObjectAtTail(JGoObject p0) { return null; }
  public JGoListPosition insertObjectBefore(JGoListPosition p0, JGoObject p1) { return null; }
  public JGoListPosition insertObjectAfter(JGoListPosition p0, JGoObject p1) { return null; }
}
