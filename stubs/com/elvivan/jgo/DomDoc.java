// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public interface DomDoc {
  boolean JGoXMLOutputEnabled();
  boolean SVGOutputEnabled();
  DomElement createElement(String p0);
  DomElement createJGoClassElement(String p0, DomElement p1);
  void SVGTraverseChildren(JGoDocument p0, DomElement p1, JGoArea p2, boolean p3);
  boolean isRegisteredReference(Object p0);
  void registerReferencingNode(DomElement p0, String p1, Object p2);
  void registerReferencingObject(Object p0, String p1, String p2);
}
