// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoOverview extends JGoView {
  public JGoOverview() {}
  public void setObserved(JGoView p0) {  }
}
