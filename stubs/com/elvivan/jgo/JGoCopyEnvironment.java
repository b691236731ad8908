// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoCopyEnvironment extends java.util.HashMap {
  public JGoCopyEnvironment() {}
  public JGoObject copy(JGoObject p0) { return null; }
  public void delay(Object p0) {  }
  public java.util.Vector getDelayeds() { return null; }
}
