// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoViewEvent extends java.util.EventObject {
  public JGoViewEvent(JGoView p0) { super(p0); }
  public int getHint() { return 0; }
  public Object getObject() { return null; }
  public JGoObject getJGoObject() { return null; }
}
