// Stand-in for the DFKI rdf2java library (de.dfki.rdf.util), which no registry serves.
// Written from this project's callers only: an RDF resource with a URI and a store of properties.
package de.dfki.rdf.util;

import java.io.Serializable;

public class RDFResource implements Serializable {
  private String m_sURI;
  private PropertyStore m_propertyStore;
  private RDFResource m_rdfsClass;

  public RDFResource() {
  }

  public RDFResource(String namespace, String localName) {
    putURI(namespace, localName);
  }

  public void putURI(String namespace, String localName) {
    m_sURI = (namespace == null ? "" : namespace) + (localName == null ? "" : localName);
  }

  void putURI(String uri) {
    m_sURI = uri;
  }

  public String getURI() {
    return m_sURI;
  }

  /** Created on first call, since subclass constructors call it while the base is being built. */
  public PropertyStore getPropertyStore() {
    if (m_propertyStore == null) {
      m_propertyStore = new PropertyStore();
    }
    return m_propertyStore;
  }

  public void putRDFSClass(RDFResource rdfsClass) {
    m_rdfsClass = rdfsClass;
  }

  public RDFResource getRDFSClass() {
    return m_rdfsClass;
  }

  public String toStringShort() {
    return getClass().getName() + " " + (m_sURI == null ? "(no URI)" : m_sURI);
  }

  /** The short form followed by every property that has a value, on one line. */
  public String toStringPacked() {
    StringBuffer sb = new StringBuffer(toStringShort());
    for (java.util.Iterator it = getPropertyStore().getProperties().iterator(); it.hasNext();) {
      PropertyInfo pi = (PropertyInfo) it.next();
      if (pi.isEmpty()) {
        continue;
      }
      sb.append("; ").append(pi.getName()).append("=");
      Object v = pi.getValue();
      if (v instanceof java.util.Collection) {
        sb.append("[");
        boolean first = true;
        for (java.util.Iterator vi = ((java.util.Collection) v).iterator(); vi.hasNext();) {
          if (!first) {
            sb.append(", ");
          }
          first = false;
          sb.append(shortValue(vi.next()));
        }
        sb.append("]");
      }
      else {
        sb.append(shortValue(v));
      }
    }
    return sb.toString();
  }

  private static String shortValue(Object v) {
    if (v instanceof RDFResource) {
      String uri = ((RDFResource) v).getURI();
      return uri == null ? v.getClass().getName() : uri;
    }
    return String.valueOf(v);
  }
}
