// Stand-in for the DFKI rdf2java library (de.dfki.rdf.util), which no registry serves.
// Written from this project's callers only: the properties of one resource, by name.
package de.dfki.rdf.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyStore implements Serializable {
  private final Map m_properties = new LinkedHashMap();

  public void addProperty(PropertyInfo pi) {
    m_properties.put(pi.getName(), pi);
  }

  public PropertyInfo getProperty(String name) {
    return (PropertyInfo) m_properties.get(name);
  }

  public Collection getProperties() {
    return m_properties.values();
  }
}
