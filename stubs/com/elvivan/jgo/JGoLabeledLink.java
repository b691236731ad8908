// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;


/**
 * A link carrying up to three labels: at the from end, in the middle and at
 * the to end. The labels are not children: they are separate objects in the
 * link's layer (or the link's parent area), added, removed and copied together
 * with the link, and repositioned by positionLabels whenever the points change.
 */
public class JGoLabeledLink extends JGoLink {

  //----(update hints of this class)-----------------------------------------------------------
  // from / mid / to label changed: prevVal = the previous label
  static final int ChangedFromLabel = 311;
  static final int ChangedMidLabel = 312;
  static final int ChangedToLabel = 313;

  public JGoLabeledLink() {}

  public JGoLabeledLink(JGoPort from, JGoPort to) {
    super(from, to);
  }

  public JGoObject getFromLabel() { return myFromLabel; }
  public JGoObject getMidLabel() { return myMidLabel; }
  public JGoObject getToLabel() { return myToLabel; }

  public void setFromLabel(JGoObject label) {
    JGoObject old = myFromLabel;
    if (old == label) return;
    myFromLabel = label;
    labelChanged(old, label, ChangedFromLabel);
  }

  public void setMidLabel(JGoObject label) {
    JGoObject old = myMidLabel;
    if (old == label) return;
    myMidLabel = label;
    labelChanged(old, label, ChangedMidLabel);
  }

  public void setToLabel(JGoObject label) {
    JGoObject old = myToLabel;
    if (old == label) return;
    myToLabel = label;
    labelChanged(old, label, ChangedToLabel);
  }

  // partners, document membership, undo record and position after a label was replaced
  private void labelChanged(JGoObject old, JGoObject label, int hint) {
    if (old != null && !isLabel(old)) {
      if (old instanceof JGoLinkLabel && ((JGoLinkLabel)old).getPartner() == this) {
        ((JGoLinkLabel)old).setPartner(null);
      }
      if (!isReplaying()) removeLabel(old);
    }
    if (label instanceof JGoLinkLabel) ((JGoLinkLabel)label).setPartner(this);
    if (label != null && getDocument() != null && !isReplaying()) addLabel(label);
    update(hint, 0, old);
    positionLabels();
  }

  private boolean isLabel(JGoObject obj) {
    return obj == myFromLabel || obj == myMidLabel || obj == myToLabel;
  }

  // true while the document replays an edit (labels come and go by their own records then)
  private boolean isReplaying() {
    JGoDocument doc = getDocument();
    return doc != null && doc.isUndoing();
  }

  // puts a label beside this link: in the link's parent area, or else in its layer
  private void addLabel(JGoObject label) {
    if (label.getDocument() != null || label.getView() != null) return;
    if (getParent() != null) getParent().addObjectAtTail(label);
    else if (getLayer() != null) getLayer().addObjectAtTail(label);
  }

  private void removeLabel(JGoObject label) {
    JGoDocument doc = label.getDocument();
    if (doc != null) doc.removeObject(label);
  }

  /** The labels join and leave the document with the link. */
  protected void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject) {
    super.ownerChange(oldOwner, newOwner, mainObject);
    JGoObject[] labels = {myFromLabel, myMidLabel, myToLabel};
    for (int i = 0; i < labels.length; i++) {
      JGoObject label = labels[i];
      if (label == null) continue;
      if (newOwner != null) {
        addLabel(label);
      } else if (oldOwner != null && label.getDocument() == oldOwner) {
        removeLabel(label);
      }
    }
    if (newOwner != null) positionLabels();
  }

  void strokeChanged() {
    super.strokeChanged();
    positionLabels();
  }

  /**
   * Places every label: the middle label on the middle segment, the end labels
   * at their ends (c being the middle of the middle segment).
   */
  public void positionLabels() {
    if (myPositioning) return;
    int n = getNumPoints();
    // a link leaving a port with a spot has an end segment there; while its points are added one
    // by one (a routed link being rebuilt), the labels wait until both ends are in
    int ends = (getFromPort() != null && hasDirection(getFromPort().getFromSpot()) ? 2 : 1)
        + (getToPort() != null && hasDirection(getToPort().getToSpot()) ? 2 : 1);
    if (n < ends) return;
    myPositioning = true;
    try {
      int s = (n - 2) / 2;
      int ax = getPointX(s);
      int ay = getPointY(s);
      int bx = getPointX(s + 1);
      int by = getPointY(s + 1);
      int cx = (ax + bx) / 2;
      int cy = (ay + by) / 2;
      if (myMidLabel != null) positionMidLabel(myMidLabel, ax, ay, bx, by);
      if (myFromLabel != null) {
        positionEndLabel(myFromLabel, getPointX(0), getPointY(0), getPointX(1), getPointY(1), cx, cy);
      }
      if (myToLabel != null) {
        positionEndLabel(myToLabel, getPointX(n - 1), getPointY(n - 1), getPointX(n - 2), getPointY(n - 2), cx, cy);
      }
    } finally {
      myPositioning = false;
    }
  }

  /** Puts the label just above the middle of segment a-b (beside it when the segment is vertical). */
  protected void positionMidLabel(JGoObject label, int ax, int ay, int bx, int by) {
    int mx = (ax + bx) / 2;
    int my = (ay + by) / 2;
    if (Math.abs(bx - ax) >= Math.abs(by - ay)) label.setSpotLocation(6, mx, my - 2);
    else label.setSpotLocation(8, mx + 4, my);
  }

  /** Puts the label beside the end a, on the side of the segment towards b. */
  protected void positionEndLabel(JGoObject label, int ax, int ay, int bx, int by, int cx, int cy) {
    int dx = bx - ax;
    int dy = by - ay;
    if (Math.abs(dx) >= Math.abs(dy)) {
      if (dx >= 0) label.setSpotLocation(7, ax + 4, ay - 2);
      else label.setSpotLocation(5, ax - 4, ay - 2);
    } else {
      if (dy >= 0) label.setSpotLocation(1, ax + 4, ay + 4);
      else label.setSpotLocation(7, ax + 4, ay - 4);
    }
  }

  //----(copy and undo)------------------------------------------------------------------------

  /**
   * Copies the link and its labels (a label already copied in env is reused);
   * the label copies join a document together with the new link.
   */
  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoLabeledLink copy = (JGoLabeledLink)super.copyObject(env);
    if (copy != null) {
      copy.myFromLabel = copyLabel(env, myFromLabel, copy);
      copy.myMidLabel = copyLabel(env, myMidLabel, copy);
      copy.myToLabel = copyLabel(env, myToLabel, copy);
    }
    return copy;
  }

  private static JGoObject copyLabel(JGoCopyEnvironment env, JGoObject label, JGoLabeledLink newLink) {
    if (label == null) return null;
    JGoObject lc = null;
    if (env != null) {
      lc = (JGoObject)env.get(label);
      if (lc == null) lc = env.copy(label);
    } else {
      lc = label.copyObject(null);
    }
    if (lc instanceof JGoLinkLabel) ((JGoLinkLabel)lc).setPartner(newLink);
    return lc;
  }

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    switch (e.getFlags()) {
      case ChangedFromLabel: e.setNewValue(myFromLabel); break;
      case ChangedMidLabel: e.setNewValue(myMidLabel); break;
      case ChangedToLabel: e.setNewValue(myToLabel); break;
      default: super.copyNewValueForRedo(e); break;
    }
  }

  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    switch (e.getFlags()) {
      case ChangedFromLabel: setFromLabel((JGoObject)e.getValue(undo)); break;
      case ChangedMidLabel: setMidLabel((JGoObject)e.getValue(undo)); break;
      case ChangedToLabel: setToLabel((JGoObject)e.getValue(undo)); break;
      default: super.changeValue(e, undo); break;
    }
  }

  //----(XML)-------------------------------------------------------------------------------------

  /**
   * Writes the labels inside this class's element, one &lt;g&gt; each, and refers to them by id
   * (the document does not write them again at top level).
   */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoLabeledLink", jGoElementGroup);
      SVGWriteLabel(svgDoc, element, "fromlabel", myFromLabel);
      SVGWriteLabel(svgDoc, element, "midlabel", myMidLabel);
      SVGWriteLabel(svgDoc, element, "tolabel", myToLabel);
    }
    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  private static void SVGWriteLabel(DomDoc svgDoc, DomElement element, String attr, JGoObject label) {
    if (label == null) return;
    if (!svgDoc.isRegisteredReference(label)) {
      DomElement group = svgDoc.createElement("g");
      element.appendChild(group);
      label.SVGWriteObject(svgDoc, group);
    }
    svgDoc.registerReferencingNode(element, attr, label);
  }

  /** Reads the labels; they join the document with the link. */
  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      svgDoc.SVGTraverseChildren(jGoDoc, jGoChildElement, null, false);
      String[] attrs = {"fromlabel", "midlabel", "tolabel"};
      for (int i = 0; i < attrs.length; i++) {
        String id = jGoChildElement.getAttribute(attrs[i]);
        if (id.length() > 0) svgDoc.registerReferencingObject(this, attrs[i], id);
      }
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    }
    else {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, null);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }

  public void SVGUpdateReference(String attr, Object referencedObject) {
    if (attr.equals("fromlabel")) setFromLabel((JGoObject)referencedObject);
    else if (attr.equals("midlabel")) setMidLabel((JGoObject)referencedObject);
    else if (attr.equals("tolabel")) setToLabel((JGoObject)referencedObject);
    else super.SVGUpdateReference(attr, referencedObject);
  }

  private JGoObject myFromLabel = null;
  private JGoObject myMidLabel = null;
  private JGoObject myToLabel = null;
  private transient boolean myPositioning = false;
}
