// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.util.Vector;

/**
 * The map from originals to their copies during one copy, plus the list of
 * originals whose copy is finished later (links, joined to the copied ports).
 */
public class JGoCopyEnvironment extends java.util.HashMap {
  public JGoCopyEnvironment() {}

  /** The copy of obj, or null if obj is null or has been copied in this environment already. */
  public JGoObject copy(JGoObject obj) {
    if (obj == null || get(obj) != null) return null;
    return obj.copyObject(this);
  }

  public void delay(Object obj) { myDelayeds.add(obj); }

  public Vector getDelayeds() { return myDelayeds; }

  private Vector myDelayeds = new Vector();
}
