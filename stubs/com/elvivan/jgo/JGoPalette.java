// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoPalette extends JGoView {
  public JGoPalette() {}
  public void layoutItems() {  }
  public void setSingleRowCol(boolean p0) {  }
}
