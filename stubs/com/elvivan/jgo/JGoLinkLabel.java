// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public class JGoLinkLabel extends JGoText {
  public JGoLinkLabel() {}
  public JGoObject getPartner() { return null; }
  public JGoLabeledLink getLabeledLink() { return null; }
}
