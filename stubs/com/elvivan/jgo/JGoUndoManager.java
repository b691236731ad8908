// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * The undo manager of a document. Edits recorded while a transaction is open are
 * gathered into one compound edit, added when the transaction ends with its name
 * as presentation name (empty transactions are dropped). Edits outside a
 * transaction are added one by one.
 */
public class JGoUndoManager extends javax.swing.undo.UndoManager {
  public JGoUndoManager() {}

  /** The edits of one transaction, named by endTransaction. */
  static class Transaction extends CompoundEdit {
    String myName = "";
    public String getPresentationName() { return myName; }
    public String getUndoPresentationName() { return (myName.length() == 0 ? "Undo" : "Undo " + myName); }
    public String getRedoPresentationName() { return (myName.length() == 0 ? "Redo" : "Redo " + myName); }
    boolean hasEdits() { return !edits.isEmpty(); }
  }

  void setDocument(JGoDocument doc) { myDocument = doc; }
  JGoDocument getDocument() { return myDocument; }

  boolean isInTransaction() { return myTransaction != null; }

  // opens a transaction; false (and nothing new) if one is open already
  boolean startTransaction() {
    if (myTransaction != null) return false;
    myTransaction = new Transaction();
    return true;
  }

  // commits the open transaction under name; harmless when none is open
  void endTransaction(String name) {
    Transaction t = myTransaction;
    if (t == null) return;
    myTransaction = null;
    t.myName = (name == null ? "" : name);
    t.end();
    if (t.hasEdits()) addEdit(t);
  }

  // aborts the open transaction: its changes stay done, and stay undoable, without a name
  void abortTransaction() {
    endTransaction("");
  }

  // records one document edit, in the open transaction if any
  void addDocumentEdit(JGoDocumentChangedEdit e) {
    if (myTransaction != null) myTransaction.addEdit(e);
    else addEdit(e);
  }

  public synchronized void undo() {
    // an open transaction is committed first, so it is what gets undone
    if (myTransaction != null) endTransaction("");
    super.undo();
  }

  public synchronized boolean canUndo() {
    if (myTransaction != null && myTransaction.hasEdits()) return true;
    return super.canUndo();
  }

  // an open transaction with edits is what undo would undo: it has no name yet
  public synchronized String getUndoPresentationName() {
    if (myTransaction != null && myTransaction.hasEdits()) return myTransaction.getUndoPresentationName();
    return super.getUndoPresentationName();
  }

  public synchronized void discardAllEdits() {
    myTransaction = null;
    super.discardAllEdits();
  }

  public synchronized boolean addEdit(UndoableEdit e) {
    return super.addEdit(e);
  }

  private transient JGoDocument myDocument = null;
  private transient Transaction myTransaction = null;
}
