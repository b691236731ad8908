// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

/** An area with a part ID and a label: its first direct child that is a JGoText. */
public class JGoNode extends JGoArea implements JGoIdentifiablePart , JGoLabeledPart {
  public JGoNode() {}

  public JGoText getLabel() {
    JGoListPosition pos = getFirstObjectPos();
    while (pos != null) {
      JGoObject obj = getObjectAtPos(pos);
      pos = getNextObjectPos(pos);
      if (obj instanceof JGoText) return (JGoText)obj;
    }
    return null;
  }

  public String getText() {
    JGoText label = getLabel();
    if (label == null) return "";
    String s = label.getText();
    return (s == null ? "" : s);
  }

  public void setToolTipText(String s) { myToolTipText = s; }

  public String getToolTipText() { return myToolTipText; }

  public int getPartID() { return getPartIDInternal(); }

  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoNode copy = (JGoNode)super.copyObject(env);
    if (copy != null) copy.myToolTipText = myToolTipText;
    return copy;
  }

  private String myToolTipText = null;

  //----(XML)-------------------------------------------------------------------------------------

  /** Writes the tooltip text; the part ID is written by JGoObject and the children by JGoArea. */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoNode", jGoElementGroup);
      if (myToolTipText != null) element.setAttribute("tooltip", myToolTipText);
    }
    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      String s = jGoChildElement.getAttribute("tooltip");
      if (s.length() > 0) myToolTipText = s;
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    }
    else {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, null);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }
}
