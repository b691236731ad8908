/*
 * Base of every export object: it extends the RDF library's THING and registers three string
 * properties, a single name, a single uid and a multi-valued list of formulas.
 * model_concept.initialize writes the name and uses the part ID as uid. Formulas are read back by
 * model_concept.fetchExpression, which splits each at its first '='. toString prints name and uid
 * only when set, and each formula as plain text, after THING's own output.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.THING;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Root of the e3value export ontology: a name, a uid (the part ID of the editor object, as text)
 * and the formulas, each a string "HEAD=expression".
 */
public class e3value_object
    extends THING implements Serializable {
  protected PropertyInfo m_e3_has_name = PropertyInfo.createStringProperty("e3_has_name",
      false);

  public void putE3_has_name(String p_e3_has_name) {
    m_e3_has_name.putValue(p_e3_has_name);
  }

  public String getE3_has_name() {
    return (String) m_e3_has_name.getValue();
  }

  /**
   * Stored as text: model_concept.initialize turns part ID 12 into "12".
   */
  protected PropertyInfo m_e3_has_uid = PropertyInfo.createStringProperty("e3_has_uid", false);

  public void putE3_has_uid(String p_e3_has_uid) {
    m_e3_has_uid.putValue(p_e3_has_uid);
  }

  public String getE3_has_uid() {
    return (String) m_e3_has_uid.getValue();
  }

  /**
   * Multi-valued. For the formula "VALUE = 5", fetchExpression("VALUE") trims both sides and
   * returns "5".
   */
  protected PropertyInfo m_e3_has_formula = PropertyInfo.createStringProperty("e3_has_formula",
      true);

  public void putE3_has_formula(String p_e3_has_formula) {
    m_e3_has_formula.putValue(p_e3_has_formula);
  }

  /**
   * Replaces all formulas by those of the collection.
   */
  public void putE3_has_formula(Collection p_e3_has_formula) {
    m_e3_has_formula.setValues(p_e3_has_formula);
  }

  public void clearE3_has_formula() {
    m_e3_has_formula.clearValue();
  }

  public Collection getE3_has_formula() {
    return (Collection) m_e3_has_formula.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (m_e3_has_name.getValue() != null) {
      sb.append(sIndent + "-> e3_has_name: " + m_e3_has_name.getValue() + "\n");
    }
    if (m_e3_has_uid.getValue() != null) {
      sb.append(sIndent + "-> e3_has_uid: " + m_e3_has_uid.getValue() + "\n");
    }
    if (!m_e3_has_formula.isEmpty()) {
      sb.append(sIndent + "-> e3_has_formula:\n");
      for (Iterator it = getE3_has_formula().iterator(); it.hasNext(); ) {
        // Formulas are strings, so they are printed whole rather than through toStringShort.
        sb.append(sIndent + "       " + it.next() + "\n");
      }
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {
      model.class, diagram.class, model_concept.class};

  public e3value_object() {
    initPropertyStore();
  }

  /**
   * Called only from the constructor; subclasses add their own properties in their constructors,
   * which run after this one.
   */
  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_e3_has_name);
    ps.addProperty(m_e3_has_uid);
    ps.addProperty(m_e3_has_formula);
  }
}
