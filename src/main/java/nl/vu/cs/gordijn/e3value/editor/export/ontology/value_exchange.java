package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import com.elvivan.jgo.JGoArea;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;

/**
 * A value exchange between two value ports. Ports of opposite direction are its "in" port (the
 * inward one) and its "out" port; ports of the same direction, on nested containers, are its
 * "first" port (on the enclosing container) and its "second" port.
 */
public class value_exchange
    extends model_concept {
  protected PropertyInfo m_ve_has_first_vp = PropertyInfo.createInstanceProperty("ve_has_first_vp",
      new Class[] {value_port. class}, false);

  public void putVe_has_first_vp(value_port p_ve_has_first_vp) {
    m_ve_has_first_vp.putValue(p_ve_has_first_vp);
  }

  public void putVe_has_first_vp(RDFResource p_ve_has_first_vp) {
    m_ve_has_first_vp.putValue(p_ve_has_first_vp);
  }

  public value_port GetVe_has_first_vp() {
    return (value_port) m_ve_has_first_vp.getValue();
  }

  public RDFResource getVe_has_first_vp() {
    return (RDFResource) m_ve_has_first_vp.getValue();
  }

  protected PropertyInfo m_ve_has_second_vp = PropertyInfo.createInstanceProperty("ve_has_second_vp",
      new Class[] {value_port. class}, false);

  public void putVe_has_second_vp(value_port p_ve_has_second_vp) {
    m_ve_has_second_vp.putValue(p_ve_has_second_vp);
  }

  public void putVe_has_second_vp(RDFResource p_ve_has_second_vp) {
    m_ve_has_second_vp.putValue(p_ve_has_second_vp);
  }

  public value_port GetVe_has_second_vp() {
    return (value_port) m_ve_has_second_vp.getValue();
  }

  public RDFResource getVe_has_second_vp() {
    return (RDFResource) m_ve_has_second_vp.getValue();
  }

  protected PropertyInfo m_ve_has_in_po = PropertyInfo.createInstanceProperty("ve_has_in_po",
      new Class[] {value_port. class}, false);

  public void putVe_has_in_po(value_port p_ve_has_in_po) {
    m_ve_has_in_po.putValue(p_ve_has_in_po);
  }

  public void putVe_has_in_po(RDFResource p_ve_has_in_po) {
    m_ve_has_in_po.putValue(p_ve_has_in_po);
  }

  public value_port GetVe_has_in_po() {
    return (value_port) m_ve_has_in_po.getValue();
  }

  public RDFResource getVe_has_in_po() {
    return (RDFResource) m_ve_has_in_po.getValue();
  }

  protected PropertyInfo m_ve_has_out_po = PropertyInfo.createInstanceProperty("ve_has_out_po",
      new Class[] {value_port. class}, false);

  public void putVe_has_out_po(value_port p_ve_has_out_po) {
    m_ve_has_out_po.putValue(p_ve_has_out_po);
  }

  public void putVe_has_out_po(RDFResource p_ve_has_out_po) {
    m_ve_has_out_po.putValue(p_ve_has_out_po);
  }

  public value_port GetVe_has_out_po() {
    return (value_port) m_ve_has_out_po.getValue();
  }

  public RDFResource getVe_has_out_po() {
    return (RDFResource) m_ve_has_out_po.getValue();
  }

  protected PropertyInfo m_ve_valuation = PropertyInfo.createStringProperty("ve_valuation", false);

  public void putVe_valuation(String p_ve_valuation) {
    m_ve_valuation.putValue(p_ve_valuation);
  }

  public String getVe_valuation() {
    return (String) m_ve_valuation.getValue();
  }

  @Override
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if (m_ve_has_first_vp.getValue() != null) {
      sb.append(sIndent + "-> ve_has_first_vp:\n" + sIndent + "       " +
                ( (RDFResource) m_ve_has_first_vp.getValue()).toStringShort() + "\n");
    }
    if (m_ve_has_second_vp.getValue() != null) {
      sb.append(sIndent + "-> ve_has_second_vp:\n" + sIndent + "       " +
                ( (RDFResource) m_ve_has_second_vp.getValue()).toStringShort() + "\n");
    }
    if (m_ve_has_in_po.getValue() != null) {
      sb.append(sIndent + "-> ve_has_in_po:\n" + sIndent + "       " +
                ( (RDFResource) m_ve_has_in_po.getValue()).toStringShort() + "\n");
    }
    if (m_ve_has_out_po.getValue() != null) {
      sb.append(sIndent + "-> ve_has_out_po:\n" + sIndent + "       " +
                ( (RDFResource) m_ve_has_out_po.getValue()).toStringShort() + "\n");
    }
    if (m_ve_valuation.getValue() != null) {
      sb.append(sIndent + "-> ve_valuation: " + m_ve_valuation.getValue() + "\n");
    }
  }

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public value_exchange() {
    initPropertyStore();
  }

  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_ve_has_first_vp);
    ps.addProperty(m_ve_has_second_vp);
    ps.addProperty(m_ve_has_in_po);
    ps.addProperty(m_ve_has_out_po);
    ps.addProperty(m_ve_valuation);
  }

  /**
   * Besides name, uid and diagram, stores the valuation and the two ports in their roles. Every
   * exchange gets its ports here, also one that no scenario path passes.
   */
  @Override
  public void initialize(E3tor_model_concept e3, E3tor_diagram e3d, Map m, diagram d) throws
      E3ParseException {
    super.initialize(e3, e3d, m, d);
    E3tor_value_exchange e3ve = (E3tor_value_exchange) e3;
    putVe_valuation(e3ve.getValuation());
    E3tor_value_port from = (E3tor_value_port) e3ve.getFromPort();
    E3tor_value_port to = (E3tor_value_port) e3ve.getToPort();
    fillPorts(from, to, encloses(container(from), container(to)), m);
  }

  /**
   * Called when a scenario path reaches this exchange at port from. doSearchInwards tells that the
   * path goes from an enclosing container into an enclosed one, so from is the first port.
   */
  public void traverseFillScenarioPaths(E3tor_value_port from, E3tor_diagram e3d, Map m,
      boolean doSearchInwards) throws E3ParseException {
    setHasBeenTraversed(true);
    E3tor_value_exchange e3ve = (E3tor_value_exchange) e3d.findPart(Integer.parseInt(
        getE3_has_uid()));
    if (e3ve == null) {
      throw new E3ParseException("Error: value exchange '" + getE3_has_uid() +
                                 "' is not in the diagram");
    }
    E3tor_value_port other = (E3tor_value_port) e3ve.getToPort();
    if (other.equals(from)) {
      other = (E3tor_value_port) e3ve.getFromPort();
    }
    fillPorts(from, other, doSearchInwards, m);
  }

  /**
   * Opposite directions give the in and out port; equal directions give the first port (a's when
   * aIsOuter) and the second port, which also point back to this exchange.
   */
  private void fillPorts(E3tor_value_port a, E3tor_value_port b, boolean aIsOuter, Map m) {
    value_port vpa = (value_port) m.get(fetchMyNamespace() + a.getPartID());
    value_port vpb = (value_port) m.get(fetchMyNamespace() + b.getPartID());
    if (a.isOutward() != b.isOutward()) {
      putVe_has_in_po(a.isOutward() ? vpb : vpa);
      putVe_has_out_po(a.isOutward() ? vpa : vpb);
    }
    else {
      value_port first = aIsOuter ? vpa : vpb;
      value_port second = aIsOuter ? vpb : vpa;
      putVe_has_first_vp(first);
      putVe_has_second_vp(second);
      first.putVp_first_connects_ve(this);
      second.putVp_second_connects_ve(this);
    }
  }

  /**
   * The actor, market segment or value activity holding the interface of the port.
   */
  private static JGoArea container(E3tor_value_port p) {
    return p.getParent().getParent();
  }

  /**
   * True if inner lies inside outer, at any depth.
   */
  private static boolean encloses(JGoArea outer, JGoArea inner) {
    for (JGoArea c = inner == null ? null : inner.getParent(); c != null; c = c.getParent()) {
      if (c.equals(outer)) {
        return true;
      }
    }
    return false;
  }

}
