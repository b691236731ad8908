// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public interface DomElement extends DomNode {
  String getAttribute(String p0);
  void setAttribute(String p0, String p1);
  String getTagName();
  String getLocalName();
  void appendChild(DomNode p0);
}
