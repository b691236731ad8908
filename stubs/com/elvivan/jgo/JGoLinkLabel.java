// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

/**
 * A text belonging to a labeled link (its partner), which positions it.
 */
public class JGoLinkLabel extends JGoText {
  public JGoLinkLabel() {}

  /** The labeled link this label belongs to, or null. */
  public JGoObject getPartner() { return myPartner; }

  // set by JGoLabeledLink when the label is given to it (null when taken away)
  void setPartner(JGoObject partner) { myPartner = partner; }

  public JGoLabeledLink getLabeledLink() {
    return (myPartner instanceof JGoLabeledLink) ? (JGoLabeledLink)myPartner : null;
  }

  /** A new text size moves the label back into place on its link. */
  void textChanged() {
    super.textChanged();
    JGoLabeledLink link = getLabeledLink();
    if (link != null) link.positionLabels();
  }

  /** The copy has no partner until a copied link takes it. */
  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoLinkLabel copy = (JGoLinkLabel)super.copyObject(env);
    if (copy != null) copy.myPartner = null;
    return copy;
  }

  private JGoObject myPartner = null;
}
