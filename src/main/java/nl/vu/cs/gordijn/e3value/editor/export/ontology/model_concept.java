package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;

/**
 * A concept of the model drawn in a diagram. Besides its two RDF properties it keeps, outside the
 * property store, whether the scenario path traversal has already passed it.
 */
public class model_concept
    extends e3value_object {
  protected PropertyInfo m_mc_in_di = PropertyInfo.createInstanceProperty("mc_in_di",
      new Class[] {diagram. class}, false);

  public void putMc_in_di(diagram p_mc_in_di) {
    m_mc_in_di.putValue(p_mc_in_di);
  }

  public void putMc_in_di(RDFResource p_mc_in_di) {
    m_mc_in_di.putValue(p_mc_in_di);
  }

  public diagram GetMc_in_di() {
    return (diagram) m_mc_in_di.getValue();
  }

  public RDFResource getMc_in_di() {
    return (RDFResource) m_mc_in_di.getValue();
  }

  protected PropertyInfo m_mc_in_mo = PropertyInfo.createInstanceProperty("mc_in_mo",
      new Class[] {model. class}, false);

  public void putMc_in_mo(model p_mc_in_mo) {
    m_mc_in_mo.putValue(p_mc_in_mo);
  }

  public void putMc_in_mo(RDFResource p_mc_in_mo) {
    m_mc_in_mo.putValue(p_mc_in_mo);
  }

  public model GetMc_in_mo() {
    return (model) m_mc_in_mo.getValue();
  }

  public RDFResource getMc_in_mo() {
    return (RDFResource) m_mc_in_mo.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (m_mc_in_di.getValue() != null) {
      sb.append(sIndent + "-> mc_in_di:\n" + sIndent + "       " +
                ( (RDFResource) m_mc_in_di.getValue()).toStringShort() + "\n");
    }
    if (m_mc_in_mo.getValue() != null) {
      sb.append(sIndent + "-> mc_in_mo:\n" + sIndent + "       " +
                ( (RDFResource) m_mc_in_mo.getValue()).toStringShort() + "\n");
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {
      dependency_element.class, actor.class, market_segment.class, value_activity.class,
      value_offering.class, value_object.class, value_exchange.class, value_transaction.class,
      value_port.class, connection_element.class};

  public model_concept() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_mc_in_di);
    ps.addProperty(m_mc_in_mo);
  }

  /**
   * Name, uid and diagram; subclasses add the links to the concepts around them, which they look
   * up in m by fetchMyNamespace() plus the part ID of the editor object.
   */
  public void initialize(E3tor_model_concept e3, E3tor_diagram e3d, Map m, diagram d) throws
      E3ParseException {
    putE3_has_name(e3.getE3Name());
    putE3_has_uid(e3.getPartID() + "");
    putMc_in_di(d);
  }

  /**
   * The namespace part of this object's URI, up to and including the '#'; the keys of the map
   * of the RDFGenerator start with it. Empty if the URI is not set.
   */
  public String fetchMyNamespace() {
    String uri = getURI();
    if (uri == null) {
      return "";
    }
    return uri.substring(0, uri.lastIndexOf('#') + 1);
  }

  /**
   * The expression of the formula "head=expression" of this concept, or null if it has none. A
   * formula without '=' is a model error.
   */
  public String fetchExpression(String head) throws E3ParseException {
    for (Iterator it = getE3_has_formula().iterator(); it.hasNext(); ) {
      String formula = (String) it.next();
      int eq = formula.indexOf('=');
      if (eq < 0) {
        throw new E3ParseException("Error: formula '" + formula + "' of '" + getE3_has_name() +
                                   "' has no '='");
      }
      if (formula.substring(0, eq).trim().equals(head)) {
        return formula.substring(eq + 1).trim();
      }
    }
    return null;
  }

  /**
   * Not an RDF property: it is only used while the scenario paths are filled.
   */
  private transient boolean traversed = false;

  public boolean hasBeenTraversed() {
    return traversed;
  }

  public void setHasBeenTraversed(boolean traversed) {
    this.traversed = traversed;
  }
}
