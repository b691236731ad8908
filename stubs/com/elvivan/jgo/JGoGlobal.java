// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoGlobal {
  public JGoGlobal() {}
  public static java.awt.Component getComponent() { return null; }
  public static void setComponent(java.awt.Component p0) {  }
  public static String getJGoVersion() { return null; }
  public static java.awt.Toolkit getToolkit() { return null; }
}
