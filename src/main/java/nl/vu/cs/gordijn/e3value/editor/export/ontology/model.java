/*
 * Top-level export object for a whole model: besides the inherited name, uid and formulas, it
 * registers mo_has_mc, a multi-valued link to model concepts. Each model_concept carries the
 * reverse single link mc_in_mo. toString appends the concept references after the inherited
 * output.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;

/**
 * The model as a whole: it carries the formulas of the diagram and holds every model concept.
 */
public class model
    extends e3value_object {
  /**
   * Multi-valued; getMo_has_mc returns all linked concepts as a Collection.
   */
  protected PropertyInfo m_mo_has_mc = PropertyInfo.createInstanceProperty("mo_has_mc",
      new Class[] {model_concept. class}, true);

  public void putMo_has_mc(model_concept p_mo_has_mc) {
    m_mo_has_mc.putValue(p_mo_has_mc);
  }

  public void putMo_has_mc(RDFResource p_mo_has_mc) {
    m_mo_has_mc.putValue(p_mo_has_mc);
  }

  public void putMo_has_mc(Collection p_mo_has_mc) {
    m_mo_has_mc.setValues(p_mo_has_mc);
  }

  public void clearMo_has_mc() {
    m_mo_has_mc.clearValue();
  }

  public Collection getMo_has_mc() {
    return (Collection) m_mo_has_mc.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (!m_mo_has_mc.isEmpty()) {
      sb.append(sIndent + "-> mo_has_mc:\n");
      for (Iterator it = getMo_has_mc().iterator(); it.hasNext(); ) {
        // Each entry must be an RDFResource, or this cast throws ClassCastException.
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public model() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_mo_has_mc);
  }
}
