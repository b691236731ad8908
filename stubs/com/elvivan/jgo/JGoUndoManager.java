// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoUndoManager extends javax.swing.undo.UndoManager {
  public JGoUndoManager() {}
}
