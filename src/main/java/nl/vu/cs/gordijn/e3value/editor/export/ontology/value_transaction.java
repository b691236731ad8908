/*
 * Export resource for a value transaction: a multi-valued list of its value exchanges and a
 * fraction stored as text. The constructor registers both properties with the inherited store.
 * initialize lets the superclass fill the common fields, then looks up each exchange of the editor
 * transaction in the shared map m under namespace plus part id. Each exchange must therefore be in
 * m before the transaction is initialized; for one that is not, m.get yields null.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_transaction;

/**
 * A value transaction: the value exchanges it consists of and its fraction.
 */
public class value_transaction
    extends model_concept {
  /**
   * The true flag makes this multi-valued; initialize adds one value per exchange, and the
   * Collection overload replaces them all.
   */
  protected PropertyInfo m_vt_consists_of_ve = PropertyInfo.createInstanceProperty("vt_consists_of_ve",
      new Class[] {value_exchange. class}, true);

  public void putVt_consists_of_ve(value_exchange p_vt_consists_of_ve) {
    m_vt_consists_of_ve.putValue(p_vt_consists_of_ve);
  }

  public void putVt_consists_of_ve(RDFResource p_vt_consists_of_ve) {
    m_vt_consists_of_ve.putValue(p_vt_consists_of_ve);
  }

  public void putVt_consists_of_ve(Collection p_vt_consists_of_ve) {
    m_vt_consists_of_ve.setValues(p_vt_consists_of_ve);
  }

  public void clearVt_consists_of_ve() {
    m_vt_consists_of_ve.clearValue();
  }

  public Collection getVt_consists_of_ve() {
    return (Collection) m_vt_consists_of_ve.getValue();
  }

  /**
   * Single-valued string property. The fraction is kept as text, not as a number, and toString
   * prints it inline rather than as a resource reference.
   */
  protected PropertyInfo m_vt_has_fraction = PropertyInfo.createStringProperty("vt_has_fraction", false);

  public void putVt_has_fraction(String p_vt_has_fraction) {
    m_vt_has_fraction.putValue(p_vt_has_fraction);
  }

  public String getVt_has_fraction() {
    return (String) m_vt_has_fraction.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    // Exchanges are listed only when there is at least one, each in short form on its own indented
    // line.
    if (!m_vt_consists_of_ve.isEmpty()) {
      sb.append(sIndent + "-> vt_consists_of_ve:\n");
      for (Iterator it = getVt_consists_of_ve().iterator(); it.hasNext(); ) {
        sb.append(sIndent + "       " + ( (RDFResource) it.next()).toStringShort() + "\n");
      }
    }
    if (m_vt_has_fraction.getValue() != null) {
      sb.append(sIndent + "-> vt_has_fraction: " + m_vt_has_fraction.getValue() + "\n");
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public value_transaction() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_vt_consists_of_ve);
    ps.addProperty(m_vt_has_fraction);
  }

  /**
   * Besides name, uid and diagram, adds the exchanges of the transaction and its fraction as text.
   */
  @Override
  public void initialize(E3tor_model_concept e3, E3tor_diagram e3d, Map m, diagram d) throws
      E3ParseException {
    super.initialize(e3, e3d, m, d);
    E3tor_value_transaction e3vt = (E3tor_value_transaction) e3;
    // Walks the editor transaction's exchanges in the order its collection returns them, adding
    // one exchange resource for each.
    for (Iterator it = e3vt.getValueExchanges().iterator(); it.hasNext(); ) {
      E3tor_model_concept e3ve = (E3tor_model_concept) it.next();
      // The cast to value_exchange fails if the key maps to a concept of another class.
      putVt_consists_of_ve( (value_exchange) m.get(fetchMyNamespace() + e3ve.getPartID()));
    }
    // Concatenating an empty string turns the fraction into text; a fraction of 3, for example, is
    // stored as "3".
    putVt_has_fraction(e3vt.getFraction() + "");
  }

}
