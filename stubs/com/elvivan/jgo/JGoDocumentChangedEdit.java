// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

/**
 * One recorded change of a document: the document hint, the flags (for an
 * object change, the object's update hint), the object, and the old and new
 * values. Undo and redo hand it back to the object's (hint 3) or the
 * document's changeValue.
 */
public class JGoDocumentChangedEdit extends javax.swing.undo.AbstractUndoableEdit {
  public JGoDocumentChangedEdit() {}

  JGoDocumentChangedEdit(JGoDocument doc, int hint, int flags, Object obj, int prevInt, Object prevVal) {
    myDocument = doc;
    myHint = hint;
    myFlags = flags;
    myObject = obj;
    myOldValueInt = prevInt;
    myOldValue = prevVal;
  }

  public int getHint() { return myHint; }
  public int getFlags() { return myFlags; }

  public Object getValue(boolean undo) { return (undo ? myOldValue : myNewValue); }
  public int getValueInt(boolean undo) { return (undo ? myOldValueInt : myNewValueInt); }
  public boolean getValueBoolean(boolean undo) { return (undo ? myOldValueInt != 0 : myNewValueBoolean); }

  public void setNewValue(Object v) { myNewValue = v; }
  public void setNewValueInt(int v) { myNewValueInt = v; myNewValueBoolean = (v != 0); }
  public void setNewValueBoolean(boolean v) { myNewValueBoolean = v; myNewValueInt = (v ? 1 : 0); }

  // the changed object (null for document-level changes)
  Object getObject() { return myObject; }
  JGoObject getJGoObject() { return (myObject instanceof JGoObject ? (JGoObject)myObject : null); }
  JGoDocument getDocument() { return myDocument; }

  public void undo() {
    super.undo();
    if (myDocument != null) myDocument.applyEdit(this, true);
  }

  public void redo() {
    super.redo();
    if (myDocument != null) myDocument.applyEdit(this, false);
  }

  public String getPresentationName() { return ""; }

  private JGoDocument myDocument = null;
  private int myHint = 0;
  private int myFlags = 0;
  private Object myObject = null;
  private int myOldValueInt = 0;
  private Object myOldValue = null;
  private int myNewValueInt = 0;
  private boolean myNewValueBoolean = false;
  private Object myNewValue = null;
}
