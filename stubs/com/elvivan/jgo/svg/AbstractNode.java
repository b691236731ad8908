// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo.svg;

import com.elvivan.jgo.*;

/**
 * A node of an XML document read or written by DefaultDocument: a thin view on an org.w3c.dom
 * node. Text nodes are handed out too, so that callers walking getFirstChild/getNextSibling see
 * the whitespace between elements. Views are made on demand; two views of the same DOM node are
 * different objects.
 */
public abstract class AbstractNode implements DomNode {
  org.w3c.dom.Node myNode;

  public AbstractNode() {}

  /** Returns the view of the DOM node n: an element or a plain node, or null for null. */
  static AbstractNode wrap(org.w3c.dom.Node n) {
    if (n == null) {
      return null;
    }
    AbstractNode result;
    if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
      result = new ElementNode();
    }
    else {
      result = new PlainNode();
    }
    result.myNode = n;
    return result;
  }

  public DomNode getNextSibling() {
    return wrap(myNode.getNextSibling());
  }

  public DomNode getFirstChild() {
    return wrap(myNode.getFirstChild());
  }

  public DomElement getFirstChildElement() {
    return nextElement(myNode.getFirstChild(), null);
  }

  public DomElement getNextSiblingElement() {
    return nextElement(myNode.getNextSibling(), null);
  }

  public DomElement getNextSiblingJGoClassElement() {
    return nextElement(myNode.getNextSibling(), "JGoClass");
  }

  /** The first element from n on along the siblings, with the given tag unless tag is null. */
  private static DomElement nextElement(org.w3c.dom.Node n, String tag) {
    for (; n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE
          && (tag == null || tag.equals(localName(n.getNodeName())))) {
        return (DomElement) wrap(n);
      }
    }
    return null;
  }

  /** The tag name without a namespace prefix. */
  static String localName(String tag) {
    int colon = tag.indexOf(':');
    return (colon < 0) ? tag : tag.substring(colon + 1);
  }

  /** A text, comment or other non-element node. */
  static class PlainNode extends AbstractNode {
  }

  /** An element. */
  static class ElementNode extends AbstractNode implements DomElement {
    public String getAttribute(String name) {
      // org.w3c.dom already answers "" for a missing attribute
      return ((org.w3c.dom.Element) myNode).getAttribute(name);
    }

    public void setAttribute(String name, String value) {
      ((org.w3c.dom.Element) myNode).setAttribute(name, (value == null) ? "" : value);
    }

    public String getTagName() {
      return ((org.w3c.dom.Element) myNode).getTagName();
    }

    public String getLocalName() {
      return localName(getTagName());
    }

    public void appendChild(DomNode child) {
      myNode.appendChild(((AbstractNode) child).myNode);
    }
  }
}
