// Stand-in for the DFKI rdf2java library (de.dfki.rdf.util), which no registry serves.
// Written from this project's callers only: one property of a resource, holding a string or
// resource value, or a set of them when multi-valued.
package de.dfki.rdf.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

public class PropertyInfo implements Serializable {
  private final String m_sNamespace;
  private final String m_sName;
  private final boolean m_bInstance;
  private final Class[] m_allowed;
  private final boolean m_bMulti;
  private Object m_value;
  private final LinkedHashSet m_values;

  private PropertyInfo(String ns, String name, boolean instance, Class[] allowed, boolean multi) {
    m_sNamespace = ns;
    m_sName = name;
    m_bInstance = instance;
    m_allowed = allowed;
    m_bMulti = multi;
    m_values = multi ? new LinkedHashSet() : null;
  }

  public static PropertyInfo createStringProperty(String name, boolean multi) {
    return new PropertyInfo(null, name, false, null, multi);
  }

  public static PropertyInfo createStringProperty(String ns, String name, boolean multi) {
    return new PropertyInfo(ns, name, false, null, multi);
  }

  public static PropertyInfo createInstanceProperty(String name, Class[] allowed, boolean multi) {
    return new PropertyInfo(null, name, true, allowed, multi);
  }

  public static PropertyInfo createInstanceProperty(String ns, String name, Class[] allowed,
      boolean multi) {
    return new PropertyInfo(ns, name, true, allowed, multi);
  }

  public String getName() {
    return m_sName;
  }

  /** The namespace given at creation, or null when the owner's namespace applies. */
  public String getNamespace() {
    return m_sNamespace;
  }

  public boolean isMultiValue() {
    return m_bMulti;
  }

  public boolean isInstanceProperty() {
    return m_bInstance;
  }

  /** Multi-valued: the live set of values, never null. Single-valued: the value or null. */
  public Object getValue() {
    return m_bMulti ? m_values : m_value;
  }

  /** Multi-valued: adds the value. Single-valued: replaces it (null clears it). */
  public void putValue(Object value) {
    if (m_bMulti) {
      if (value != null) {
        m_values.add(value);
      }
    }
    else {
      m_value = value;
    }
  }

  /** Replaces all values; the collection is copied first, so it may be this property's own. */
  public void setValues(Collection values) {
    ArrayList copy = values == null ? new ArrayList() : new ArrayList(values);
    if (m_bMulti) {
      m_values.clear();
      for (int i = 0; i < copy.size(); i++) {
        putValue(copy.get(i));
      }
    }
    else {
      m_value = copy.isEmpty() ? null : copy.get(0);
    }
  }

  public void clearValue() {
    if (m_bMulti) {
      m_values.clear();
    }
    else {
      m_value = null;
    }
  }

  public boolean isEmpty() {
    return m_bMulti ? m_values.isEmpty() : m_value == null;
  }
}
