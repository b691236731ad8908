// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

/**
 * A change in a view: selection gained (20) or lost (21), clicks (22, 23, 25), a new link (31),
 * a finished text edit (33), a new document (1) or scale (108).
 */
public class JGoViewEvent extends java.util.EventObject {
  public JGoViewEvent(JGoView view) { super(view); }

  JGoViewEvent(JGoView view, int hint, Object obj) {
    super(view);
    myHint = hint;
    myObject = obj;
  }

  public int getHint() { return myHint; }
  public Object getObject() { return myObject; }
  public JGoObject getJGoObject() { return myObject instanceof JGoObject ? (JGoObject) myObject : null; }

  private int myHint = 0;
  private Object myObject = null;
}
