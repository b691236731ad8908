// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo.svg;

import com.elvivan.jgo.*;

public class DefaultDocument implements DomDoc {
  public DefaultDocument() {}
  public boolean JGoXMLOutputEnabled() { return false; }
  public boolean SVGOutputEnabled() { return false; }
  public DomElement createElement(String p0) { return null; }
  public DomElement createJGoClassElement(String p0, DomElement p1) { return null; }
  public void SVGTraverseChildren(JGoDocument p0, DomElement p1, JGoArea p2, boolean p3) {  }
  public boolean isRegisteredReference(Object p0) { return false; }
  public void registerReferencingNode(DomElement p0, String p1, Object p2) {  }
  public void registerReferencingObject(Object p0, String p1, String p2) {  }
  public void SVGWriteDoc(java.io.OutputStream p0, JGoDocument p1) {  }
  public void SVGReadDoc(java.io.InputStream p0, JGoDocument p1) {  }
  public double getJGoSVGVersion() { return 0; }
  public DomNode SVGReadElement(JGoDocument p0, String p1, DomElement p2, String p3, DomElement p4, JGoArea p5, boolean p6) { return null; }
}
