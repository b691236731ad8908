// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A rectangle with rounded corners; the arc dimension gives the corner size.
 */
public class JGoRoundRect extends JGoDrawable {

  // arc dimension changed: prevVal = the previous Dimension
  static final int ChangedArcDimension = 111;

  public JGoRoundRect() {}

  public JGoRoundRect(Dimension arc) {
    myArcDimension = new Dimension(arc);
  }

  Dimension getArcDimension() { return new Dimension(myArcDimension); }

  public void setArcDimension(Dimension arc) {
    if (arc == null || arc.equals(myArcDimension)) return;
    Dimension old = myArcDimension;
    myArcDimension = new Dimension(arc);
    update(ChangedArcDimension, 0, old);
  }

  public void paint(Graphics2D g, JGoView view) {
    Rectangle r = getBoundingRect();
    int aw = myArcDimension.width;
    int ah = myArcDimension.height;
    if (useBrush(g, getBrush())) g.fillRoundRect(r.x, r.y, r.width, r.height, aw, ah);
    if (usePen(g, getPen())) g.drawRoundRect(r.x, r.y, r.width, r.height, aw, ah);
  }

  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoRoundRect copy = (JGoRoundRect)super.copyObject(env);
    if (copy != null) copy.myArcDimension = new Dimension(myArcDimension);
    return copy;
  }

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    if (e.getFlags() == ChangedArcDimension) e.setNewValue(new Dimension(myArcDimension));
    else super.copyNewValueForRedo(e);
  }

  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    if (e.getFlags() == ChangedArcDimension) setArcDimension((Dimension)e.getValue(undo));
    else super.changeValue(e, undo);
  }

  private Dimension myArcDimension = new Dimension(10, 10);

  //----(XML)-------------------------------------------------------------------------------------

  /** Writes the arc dimension. */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoRoundRect", jGoElementGroup);
      element.setAttribute("arcwidth", Integer.toString(myArcDimension.width));
      element.setAttribute("archeight", Integer.toString(myArcDimension.height));
    }
    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      String s = jGoChildElement.getAttribute("arcwidth");
      if (s.length() > 0) {
        setArcDimension(new Dimension(Integer.parseInt(s), Integer.parseInt(jGoChildElement.getAttribute("archeight"))));
      }
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    }
    else {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, null);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }
}
