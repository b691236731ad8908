// Stand-in for the DFKI rdf2java library (de.dfki.rdf.util), which no registry serves.
// Written from this project's callers only: writes resources, and every resource reachable
// from them, as RDF/XML through the JDK's DOM and transformer.
package de.dfki.rdf.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RDFExport {
  static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
  static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

  private final String m_sDefaultNamespace;
  private final Map m_mapPackage2Namespace;

  public RDFExport(String defaultNamespace, Map packageToNamespace) {
    m_sDefaultNamespace = defaultNamespace;
    m_mapPackage2Namespace = packageToNamespace;
  }

  /** Errors are reported on stderr, not thrown: callers neither catch nor declare them. */
  public void exportObjects(Collection objects, String filename) {
    try {
      write(collect(objects), new File(filename));
    }
    catch (Exception e) {
      System.err.println("RDF export to " + filename + " failed: " + e);
      e.printStackTrace();
    }
  }

  /** The given resources followed by every resource reachable through property values. */
  private List collect(Collection objects) {
    Map seen = new IdentityHashMap();
    List all = new ArrayList();
    for (Iterator it = objects.iterator(); it.hasNext();) {
      Object o = it.next();
      if (o instanceof RDFResource && !seen.containsKey(o)) {
        seen.put(o, o);
        all.add(o);
      }
    }
    for (int i = 0; i < all.size(); i++) {
      RDFResource r = (RDFResource) all.get(i);
      for (Iterator pit = r.getPropertyStore().getProperties().iterator(); pit.hasNext();) {
        for (Iterator vit = values((PropertyInfo) pit.next()).iterator(); vit.hasNext();) {
          Object v = vit.next();
          if (v instanceof RDFResource && !seen.containsKey(v)) {
            seen.put(v, v);
            all.add(v);
          }
        }
      }
    }
    return all;
  }

  static Collection values(PropertyInfo pi) {
    Object v = pi.getValue();
    if (pi.isMultiValue()) {
      return (Collection) v;
    }
    List l = new ArrayList();
    if (v != null) {
      l.add(v);
    }
    return l;
  }

  private String namespaceOf(Object o) {
    Package p = o.getClass().getPackage();
    String ns = null;
    if (p != null && m_mapPackage2Namespace != null) {
      ns = (String) m_mapPackage2Namespace.get(p.getName());
    }
    return ns != null ? ns : m_sDefaultNamespace;
  }

  private void write(List all, File file) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    Document doc = dbf.newDocumentBuilder().newDocument();
    Element root = doc.createElementNS(RDF_NS, "rdf:RDF");
    root.setAttributeNS(XMLNS_NS, "xmlns:rdf", RDF_NS);
    doc.appendChild(root);

    // resources without a URI are written as blank nodes
    Map nodeIDs = new IdentityHashMap();
    for (int i = 0; i < all.size(); i++) {
      if (((RDFResource) all.get(i)).getURI() == null) {
        nodeIDs.put(all.get(i), "node" + i);
      }
    }
    Map prefixes = new LinkedHashMap();
    for (int i = 0; i < all.size(); i++) {
      RDFResource r = (RDFResource) all.get(i);
      String ns = namespaceOf(r);
      Element desc = doc.createElementNS(RDF_NS, "rdf:Description");
      setReference(desc, r, nodeIDs, true);
      root.appendChild(desc);

      Element type = doc.createElementNS(RDF_NS, "rdf:type");
      type.setAttributeNS(RDF_NS, "rdf:resource", ns + r.getClass().getSimpleName());
      desc.appendChild(type);

      for (Iterator pit = r.getPropertyStore().getProperties().iterator(); pit.hasNext();) {
        PropertyInfo pi = (PropertyInfo) pit.next();
        String pns = pi.getNamespace() != null ? pi.getNamespace() : ns;
        String prefix = (String) prefixes.get(pns);
        if (prefix == null) {
          prefix = "n" + prefixes.size();
          prefixes.put(pns, prefix);
          root.setAttributeNS(XMLNS_NS, "xmlns:" + prefix, pns);
        }
        for (Iterator vit = values(pi).iterator(); vit.hasNext();) {
          Object v = vit.next();
          Element prop = doc.createElementNS(pns, prefix + ":" + pi.getName());
          if (v instanceof RDFResource) {
            setReference(prop, (RDFResource) v, nodeIDs, false);
          }
          else {
            prop.setTextContent(String.valueOf(v));
          }
          desc.appendChild(prop);
        }
      }
    }

    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    t.transform(new DOMSource(doc), new StreamResult(file));
  }

  private static void setReference(Element e, RDFResource r, Map nodeIDs, boolean about) {
    String id = (String) nodeIDs.get(r);
    if (id != null) {
      e.setAttributeNS(RDF_NS, "rdf:nodeID", id);
    }
    else {
      e.setAttributeNS(RDF_NS, about ? "rdf:about" : "rdf:resource", r.getURI());
    }
  }
}
