// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

public interface DomNode {
  DomNode getNextSibling();
  DomNode getFirstChild();
  DomElement getFirstChildElement();
  DomElement getNextSiblingElement();
  DomElement getNextSiblingJGoClassElement();
}
