/*
 * Shared base for the elements that make up scenario paths, as listed in KNOWN_SUBCLASSES; it
 * holds two multi-valued links to connection elements, de_up_ce and de_down_ce. Subclasses fill
 * these while initializing. For instance, start_stimulus puts its first connected connection
 * element into de_down_ce and points that connection back at itself. toString prints the up list
 * before the down list, each only when non-empty, after the inherited properties.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;

/**
 * An element of a scenario path: it holds the connection elements above ("up") and below
 * ("down") it.
 */
public class dependency_element
    extends model_concept {
  /**
   * Multi-valued: getDe_up_ce casts the value to a Collection, which may hold several connection
   * elements.
   */
  protected PropertyInfo m_de_up_ce = PropertyInfo.createInstanceProperty("de_up_ce",
      new Class[] {connection_element. class}, true);

  public void putDe_up_ce(connection_element p_de_up_ce) {
    m_de_up_ce.putValue(p_de_up_ce);
  }

  public void putDe_up_ce(RDFResource p_de_up_ce) {
    m_de_up_ce.putValue(p_de_up_ce);
  }

  public void putDe_up_ce(Collection p_de_up_ce) {
    m_de_up_ce.setValues(p_de_up_ce);
  }

  public void clearDe_up_ce() {
    m_de_up_ce.clearValue();
  }

  public Collection getDe_up_ce() {
    return (Collection) m_de_up_ce.getValue();
  }

  /**
   * Same shape as de_up_ce; the two are registered as separate properties and never merged.
   */
  protected PropertyInfo m_de_down_ce = PropertyInfo.createInstanceProperty("de_down_ce",
      new Class[] {connection_element. class}, true);

  public void putDe_down_ce(connection_element p_de_down_ce) {
    m_de_down_ce.putValue(p_de_down_ce);
  }

  public void putDe_down_ce(RDFResource p_de_down_ce) {
    m_de_down_ce.putValue(p_de_down_ce);
  }

  public void putDe_down_ce(Collection p_de_down_ce) {
    m_de_down_ce.setValues(p_de_down_ce);
  }

  public void clearDe_down_ce() {
    m_de_down_ce.clearValue();
  }

  public Collection getDe_down_ce() {
    return (Collection) m_de_down_ce.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    // Each entry is cast to RDFResource, so a value that is not one throws ClassCastException
    // here.
    if (!m_de_up_ce.isEmpty()) {
      sb.append(sIndent + "-> de_up_ce:\n");
      for (Iterator it = getDe_up_ce().iterator(); it.hasNext(); ) {
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
    if (!m_de_down_ce.isEmpty()) {
      sb.append(sIndent + "-> de_down_ce:\n");
      for (Iterator it = getDe_down_ce().iterator(); it.hasNext(); ) {
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {
      value_interface.class, start_stimulus.class, end_stimulus.class, e3value_OR.class,
      e3value_AND.class};

  public dependency_element() {
    initPropertyStore();
  }

  /**
   * This method is private, so it cannot be overridden; each subclass constructor calls its own
   * copy after this one has run.
   */
  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_de_up_ce);
    ps.addProperty(m_de_down_ce);
  }
}
