// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public abstract class JGoControl extends JGoObject {
  public JGoControl() {}
  public JGoControl(java.awt.Rectangle p0) {}
  public javax.swing.JComponent getComponent(JGoView p0) { return null; }
  public abstract javax.swing.JComponent createComponent(JGoView p0);
}
