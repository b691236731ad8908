// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo.svg;

import com.elvivan.jgo.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes a JGoDocument as an XML file (.xsvg) and reads it back, on top of org.w3c.dom.
 * <p>
 * The root element records the JGo SVG version. The document's own data and every top-level
 * object go into a &lt;g&gt; group each; an object writes one JGoClass element per class level,
 * most-derived class first, so the first child element of a group names the class to
 * instantiate when reading.
 * <p>
 * Objects that others refer to (pens, brushes, ports, labels) get an "id" attribute. A referring
 * element gets that id in an attribute of its own (registerReferencingNode); when reading, the
 * referring object is handed the referenced object through SVGUpdateReference as soon as the id is
 * known (registerReferencingObject).
 */
public class DefaultDocument implements DomDoc {
  private static final double JGOSVGVERSION = 2.0;

  private org.w3c.dom.Document myDocument = null;
  private boolean myReading = false;
  private double myVersion = JGOSVGVERSION;
  private int myLastId = 0;
  // while writing: object -> id, and object -> ArrayList of {DomElement, attribute} waiting for it
  private IdentityHashMap myIds = new IdentityHashMap();
  private IdentityHashMap myReferencingNodes = new IdentityHashMap();
  // while reading: id -> object, and id -> ArrayList of {referring object, attribute}
  private HashMap myObjects = new HashMap();
  private HashMap myReferencingObjects = new HashMap();
  // while reading: object -> the JGoObject class element it was read from
  private IdentityHashMap myElements = new IdentityHashMap();

  public DefaultDocument() {}

  public boolean JGoXMLOutputEnabled() { return true; }

  public boolean SVGOutputEnabled() { return false; }

  public DomElement createElement(String tag) {
    if (myDocument == null) {
      myDocument = newDocument();
    }
    return (DomElement) AbstractNode.wrap(myDocument.createElement(tag));
  }

  public DomElement createJGoClassElement(String className, DomElement parent) {
    DomElement element = createElement("JGoClass");
    element.setAttribute("class", className);
    parent.appendChild(element);
    return element;
  }

  /**
   * Reads the child elements of element, each through SVGReadElement, continuing with the node
   * that call returns. Children of an area are read while the area is initializing.
   */
  public void SVGTraverseChildren(JGoDocument jGoDoc, DomElement element, JGoArea parent, boolean addToDoc) {
    if (element == null) {
      return;
    }
    boolean wasInitializing = false;
    if (parent != null) {
      wasInitializing = parent.isInitializing();
      parent.setInitializing(true);
    }
    try {
      org.w3c.dom.Node parentNode = ((AbstractNode) element).myNode;
      DomNode node = element.getFirstChild();
      while (node != null) {
        org.w3c.dom.Node current = ((AbstractNode) node).myNode;
        if (current.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE) {
          node = node.getNextSibling();
          continue;
        }
        DomElement child = (DomElement) node;
        DomElement firstChild = child.getFirstChildElement();
        String firstChildTag = (firstChild == null) ? "" : firstChild.getLocalName();
        DomNode next = SVGReadElement(jGoDoc, child.getLocalName(), child, firstChildTag, firstChild, parent, addToDoc);
        // Only a later sibling may be returned; anything else continues after the child.
        if (next == null || ((AbstractNode) next).myNode.getParentNode() != parentNode
            || (current.compareDocumentPosition(((AbstractNode) next).myNode)
                & org.w3c.dom.Node.DOCUMENT_POSITION_FOLLOWING) == 0) {
          next = child.getNextSibling();
        }
        node = next;
      }
    }
    finally {
      if (parent != null) {
        restoreChildBounds(parent);
        parent.setInitializing(wasInitializing);
      }
    }
  }

  /**
   * Adding a child calls the area's geometryChangeChild, which may lay out the children read so
   * far; so once all children are in, each child read from the file gets its saved bounds back,
   * while the area is initializing. A child area is only moved back, with its children, when its
   * size is the saved one; strokes keep the points they read.
   */
  private void restoreChildBounds(JGoArea parent) {
    for (JGoListPosition pos = parent.getFirstObjectPos(); pos != null; pos = parent.getNextObjectPos(pos)) {
      JGoObject child = parent.getObjectAtPos(pos);
      DomElement element = (DomElement) myElements.get(child);
      if (element == null || child instanceof JGoStroke || element.getAttribute("x").length() == 0) {
        continue;
      }
      java.awt.Rectangle saved = new java.awt.Rectangle(Integer.parseInt(element.getAttribute("x")),
          Integer.parseInt(element.getAttribute("y")), Integer.parseInt(element.getAttribute("width")),
          Integer.parseInt(element.getAttribute("height")));
      java.awt.Rectangle r = child.getBoundingRect();
      if (child instanceof JGoArea && (r.width != saved.width || r.height != saved.height)) {
        continue;
      }
      if (!r.equals(saved)) {
        child.setBoundingRect(saved);
      }
    }
  }

  public boolean isRegisteredReference(Object obj) {
    return myIds.containsKey(obj);
  }

  /**
   * Sets attribute attr of element to the id of the referenced object, now if that object has
   * been written already, or else when it is.
   */
  public void registerReferencingNode(DomElement element, String attr, Object referenced) {
    if (referenced == null) {
      return;
    }
    String id = (String) myIds.get(referenced);
    if (id != null) {
      element.setAttribute(attr, id);
      return;
    }
    ArrayList waiting = (ArrayList) myReferencingNodes.get(referenced);
    if (waiting == null) {
      waiting = new ArrayList();
      myReferencingNodes.put(referenced, waiting);
    }
    waiting.add(new Object[] {element, attr});
  }

  /**
   * Hands the object read with id refId to referrer.SVGUpdateReference(attr, object), now if it
   * has been read already, or else when it is.
   */
  public void registerReferencingObject(Object referrer, String attr, String refId) {
    if (refId == null || refId.length() == 0) {
      return;
    }
    Object referenced = myObjects.get(refId);
    if (referenced != null) {
      updateReference(referrer, attr, referenced);
      return;
    }
    ArrayList waiting = (ArrayList) myReferencingObjects.get(refId);
    if (waiting == null) {
      waiting = new ArrayList();
      myReferencingObjects.put(refId, waiting);
    }
    waiting.add(new Object[] {referrer, attr});
  }

  /**
   * Called by the library's objects for their own element. While writing, gives obj an id and
   * stores it in the element's "id" attribute; while reading, takes the id from that attribute.
   * Either way the references waiting for obj are resolved.
   */
  public void registerObject(Object obj, DomElement element) {
    if (obj == null || element == null) {
      return;
    }
    if (myReading) {
      String id = element.getAttribute("id");
      if (id.length() == 0) {
        return;
      }
      myObjects.put(id, obj);
      if (obj instanceof JGoObject) {
        myElements.put(obj, element);
      }
      ArrayList waiting = (ArrayList) myReferencingObjects.remove(id);
      if (waiting != null) {
        for (Iterator i = waiting.iterator(); i.hasNext(); ) {
          Object[] entry = (Object[]) i.next();
          updateReference(entry[0], (String) entry[1], obj);
        }
      }
      return;
    }
    String id = (String) myIds.get(obj);
    if (id == null) {
      id = Integer.toString(++myLastId);
      myIds.put(obj, id);
    }
    element.setAttribute("id", id);
    ArrayList waiting = (ArrayList) myReferencingNodes.remove(obj);
    if (waiting != null) {
      for (Iterator i = waiting.iterator(); i.hasNext(); ) {
        Object[] entry = (Object[]) i.next();
        ((DomElement) entry[0]).setAttribute((String) entry[1], id);
      }
    }
  }

  private void updateReference(Object referrer, String attr, Object referenced) {
    if (referrer instanceof JGoObject) {
      ((JGoObject) referrer).SVGUpdateReference(attr, referenced);
    }
  }

  /**
   * Writes jGoDoc as indented XML: a root element with the version, a group with the document's
   * own data, then one group per top-level object, back to front.
   */
  public void SVGWriteDoc(java.io.OutputStream out, JGoDocument jGoDoc) {
    myReading = false;
    myDocument = newDocument();
    myIds.clear();
    myReferencingNodes.clear();
    myLastId = 0;

    org.w3c.dom.Element root = myDocument.createElement("svg");
    root.setAttribute("JGoSVGVersion", Double.toString(JGOSVGVERSION));
    myDocument.appendChild(root);
    DomElement rootElement = (DomElement) AbstractNode.wrap(root);

    DomElement group = createElement("g");
    rootElement.appendChild(group);
    jGoDoc.SVGWriteObject(this, group);

    // the labels of labeled links are written inside their links
    IdentityHashMap labels = new IdentityHashMap();
    for (JGoListPosition pos = jGoDoc.getFirstObjectPos(); pos != null; pos = jGoDoc.getNextObjectPosAtTop(pos)) {
      JGoObject obj = jGoDoc.getObjectAtPos(pos);
      if (obj instanceof JGoLabeledLink) {
        JGoLabeledLink link = (JGoLabeledLink) obj;
        labels.put(link.getFromLabel(), link);
        labels.put(link.getMidLabel(), link);
        labels.put(link.getToLabel(), link);
      }
    }
    for (JGoListPosition pos = jGoDoc.getFirstObjectPos(); pos != null; pos = jGoDoc.getNextObjectPosAtTop(pos)) {
      JGoObject obj = jGoDoc.getObjectAtPos(pos);
      if (labels.containsKey(obj)) {
        continue;
      }
      group = createElement("g");
      rootElement.appendChild(group);
      obj.SVGWriteObject(this, group);
    }

    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(new DOMSource(myDocument), new StreamResult(out));
      out.flush();
    }
    catch (Exception e) {
      throw new RuntimeException("DefaultDocument.SVGWriteDoc: " + e, e);
    }
    finally {
      myReferencingNodes.clear();
    }
  }

  /**
   * Reads a file written by SVGWriteDoc into jGoDoc, keeping the whitespace between elements.
   */
  public void SVGReadDoc(java.io.InputStream in, JGoDocument jGoDoc) {
    org.w3c.dom.Document document;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setIgnoringElementContentWhitespace(false);
      document = factory.newDocumentBuilder().parse(in);
    }
    catch (Exception e) {
      throw new RuntimeException("DefaultDocument.SVGReadDoc: " + e, e);
    }
    myReading = true;
    myDocument = document;
    myObjects.clear();
    myReferencingObjects.clear();
    myElements.clear();
    try {
      org.w3c.dom.Element root = document.getDocumentElement();
      String version = root.getAttribute("JGoSVGVersion");
      try {
        myVersion = (version.length() > 0) ? Double.parseDouble(version) : 1.0;
      }
      catch (NumberFormatException e) {
        myVersion = 1.0;
      }
      SVGTraverseChildren(jGoDoc, (DomElement) AbstractNode.wrap(root), null, true);
    }
    finally {
      // references whose object never turned up stay unresolved
      myReferencingObjects.clear();
      myElements.clear();
      myReading = false;
    }
  }

  public double getJGoSVGVersion() { return myVersion; }

  /**
   * Reads one element and returns the node to read next. An element whose first child is a
   * JGoClass element becomes an instance of the named class, which reads itself; a plain group
   * is traversed; basic SVG shapes become the matching JGo objects.
   */
  public DomNode SVGReadElement(JGoDocument jGoDoc, String sTag, DomElement element, String sFirstChildTag,
                                DomElement jGoChildElement, JGoArea parent, boolean addToDoc) {
    JGoObject jGoObj = null;
    DomNode nextNode = null;
    if (sFirstChildTag.equals("JGoClass")) {
      String className = jGoChildElement.getAttribute("class");
      Object obj = null;
      try {
        obj = Class.forName(className, false, DefaultDocument.class.getClassLoader()).newInstance();
      }
      catch (Exception e) {
        System.out.println("DefaultDocument.SVGReadElement " + e + " " + className);
      }
      if (obj instanceof JGoObject) {
        jGoObj = (JGoObject) obj;
        nextNode = jGoObj.SVGReadObject(this, jGoDoc, element, jGoChildElement);
      }
      else if (obj instanceof JGoDocument) {
        jGoDoc.SVGReadObject(this, jGoDoc, element, jGoChildElement);
        return element.getNextSiblingElement();
      }
      else if (obj instanceof JGoLayer) {
        jGoDoc.SVGReadLayer(this, jGoDoc, element, jGoChildElement, jGoDoc.addLayerAfter(null));
        return element.getNextSiblingElement();
      }
      else if (obj instanceof JGoPen) {
        ((JGoPen) obj).SVGReadObject(this, jGoDoc, element, jGoChildElement);
        return element.getNextSiblingElement();
      }
      else if (obj instanceof JGoBrush) {
        ((JGoBrush) obj).SVGReadObject(this, jGoDoc, element, jGoChildElement);
        return element.getNextSiblingElement();
      }
    }
    else if (sTag.equalsIgnoreCase("g")) {
      SVGTraverseChildren(jGoDoc, element, null, true);
    }
    else if (sTag.equalsIgnoreCase("rect")) {
      jGoObj = new JGoRectangle();
    }
    else if (sTag.equalsIgnoreCase("ellipse") || sTag.equalsIgnoreCase("circle")) {
      jGoObj = new JGoEllipse();
    }
    else if (sTag.equalsIgnoreCase("text")) {
      jGoObj = new JGoText();
    }
    else if (sTag.equalsIgnoreCase("line")) {
      jGoObj = new JGoStroke();
    }
    else if (sTag.equalsIgnoreCase("image")) {
      jGoObj = new JGoImage();
    }
    if (jGoObj != null && nextNode == null && !sFirstChildTag.equals("JGoClass")) {
      nextNode = jGoObj.SVGReadObject(this, jGoDoc, element, null);
    }

    if (jGoObj != null) {
      if (parent != null) {
        parent.addObjectAtTail(jGoObj);
      }
      else if (addToDoc) {
        jGoDoc.addObjectAtTail(jGoObj);
      }
      return nextNode;
    }
    return element.getNextSibling();
  }

  private static org.w3c.dom.Document newDocument() {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (Exception e) {
      throw new RuntimeException("DefaultDocument: " + e, e);
    }
  }
}
