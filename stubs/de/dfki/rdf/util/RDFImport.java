// Stand-in for the DFKI rdf2java library (de.dfki.rdf.util), which no registry serves.
// Written from this project's callers only: reads RDF/XML through the JDK's DOM parser into one
// object per resource of a mapped class, and fills their properties.
package de.dfki.rdf.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RDFImport {
  private static final String RDF_NS = RDFExport.RDF_NS;

  private final Map m_mapNamespace2Package;

  // per import: subject key to object, and the node elements with the subject key they describe
  private Map m_objects;
  private List m_nodes;
  private List m_nodeKeys;
  private int m_blankCount;

  public RDFImport(Map namespaceToPackage) {
    m_mapNamespace2Package = namespaceToPackage;
  }

  /** Returns subject URI (or blank node id) to object, for every resource of a mapped class. */
  public Map importObjects(String fileName) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    Document doc = dbf.newDocumentBuilder().parse(new File(fileName));

    m_objects = new LinkedHashMap();
    m_nodes = new ArrayList();
    m_nodeKeys = new ArrayList();
    m_blankCount = 0;

    Element root = doc.getDocumentElement();
    if (isRdf(root, "RDF")) {
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element) {
          readNode((Element) n);
        }
      }
    }
    else {
      readNode(root);
    }
    for (int i = 0; i < m_nodes.size(); i++) {
      Object o = m_objects.get(m_nodeKeys.get(i));
      if (o instanceof RDFResource) {
        fillProperties((Element) m_nodes.get(i), (RDFResource) o);
      }
    }
    return m_objects;
  }

  /** First pass: creates the object of a node element and of the node elements nested in it. */
  private String readNode(Element e) throws Exception {
    String key = subjectKey(e);
    m_nodes.add(e);
    m_nodeKeys.add(key);
    if (!m_objects.containsKey(key)) {
      RDFResource r = null;
      if (!isRdf(e, "Description")) {
        r = create(e.getNamespaceURI(), e.getLocalName());
      }
      for (Node n = e.getFirstChild(); r == null && n != null; n = n.getNextSibling()) {
        if (n instanceof Element && isRdf((Element) n, "type")) {
          String type = attribute((Element) n, "resource");
          int cut = Math.max(type.lastIndexOf('#'), type.lastIndexOf('/')) + 1;
          r = create(type.substring(0, cut), type.substring(cut));
        }
      }
      if (r != null) {
        if (!key.startsWith("_:")) {
          r.putURI(key);
        }
        m_objects.put(key, r);
      }
    }
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        for (Node v = n.getFirstChild(); v != null; v = v.getNextSibling()) {
          if (v instanceof Element) {
            readNode((Element) v);
          }
        }
      }
    }
    return key;
  }

  /** Second pass: one putValue per property element whose name the object's store knows. */
  private void fillProperties(Element e, RDFResource r) throws Exception {
    PropertyStore ps = r.getPropertyStore();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element) || isRdf((Element) n, "type")) {
        continue;
      }
      Element p = (Element) n;
      PropertyInfo pi = ps.getProperty(p.getLocalName());
      if (pi == null) {
        continue;
      }
      String ref = attribute(p, "resource");
      String nodeID = attribute(p, "nodeID");
      Element nested = null;
      for (Node v = p.getFirstChild(); v != null; v = v.getNextSibling()) {
        if (v instanceof Element) {
          nested = (Element) v;
          break;
        }
      }
      if (ref != null) {
        putReference(pi, ref);
      }
      else if (nodeID != null) {
        putReference(pi, "_:" + nodeID);
      }
      else if (nested != null) {
        putReference(pi, m_nodeKeys.get(m_nodes.indexOf(nested)));
      }
      else {
        pi.putValue(p.getTextContent());
      }
    }
  }

  private void putReference(PropertyInfo pi, Object key) {
    Object target = m_objects.get(key);
    if (target != null) {
      pi.putValue(target);
    }
  }

  private String subjectKey(Element e) {
    String about = attribute(e, "about");
    if (about != null) {
      return about;
    }
    String id = attribute(e, "ID");
    if (id != null) {
      return "#" + id;
    }
    String nodeID = attribute(e, "nodeID");
    if (nodeID != null) {
      return "_:" + nodeID;
    }
    return "_:anon" + (m_blankCount++);
  }

  /** Instance of package(namespace) + "." + localName, or null for an unmapped or unknown type. */
  private RDFResource create(String namespace, String localName) throws Exception {
    String pkg = (String) m_mapNamespace2Package.get(namespace);
    if (pkg == null) {
      return null;
    }
    Class c;
    try {
      c = Class.forName(pkg + "." + localName);
    }
    catch (ClassNotFoundException ex) {
      return null;
    }
    if (!RDFResource.class.isAssignableFrom(c)) {
      return null;
    }
    return (RDFResource) c.getDeclaredConstructor().newInstance();
  }

  /** rdf:name, or the unqualified legacy name. */
  private static String attribute(Element e, String name) {
    if (e.hasAttributeNS(RDF_NS, name)) {
      return e.getAttributeNS(RDF_NS, name);
    }
    if (e.hasAttribute(name)) {
      return e.getAttribute(name);
    }
    return null;
  }

  private static boolean isRdf(Element e, String localName) {
    return RDF_NS.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName());
  }
}
