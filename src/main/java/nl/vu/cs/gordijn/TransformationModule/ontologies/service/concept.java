/*
 * Base for the service-ontology elements shown: an RDF-backed object carrying a UID string and a
 * multi-valued link to the service model it belongs to. Each subclass adds its own PropertyInfo
 * slots to the same property store from its constructor. Each subclass also chains toString, so
 * output runs from this base down to the subclass, and may override initialize to build itself
 * from a diagram concept. initializeEmpty gives an element its UID and ties it to a model from
 * both sides without any diagram data.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;
import de.dfki.rdf.util.THING;

import java.util.Collection;
import java.util.Map;

import nl.vu.cs.gordijn.services.offering.editor.E3ParseException;
import nl.vu.cs.gordijn.services.offering.model.E3tor_model_concept;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;

public class concept extends THING implements java.io.Serializable {

  /**
   * Multi-valued link back to the owning service model; initializeEmpty fills it.
   */
  protected PropertyInfo m_concept_isPartOf_sm = 
		PropertyInfo.createInstanceProperty("concept_isPartOf_sm", new Class[]{service_model.class}, true);  
  public void putConcept_isPartOf_sm(service_model p_concept_isPartOf_sm) {
    m_concept_isPartOf_sm.putValue(p_concept_isPartOf_sm);
  }
  public void putConcept_isPartOf_sm(RDFResource p_concept_isPartOf_sm) {
    m_concept_isPartOf_sm.putValue(p_concept_isPartOf_sm);
  }
  public void putConcept_isPartOf_sm(Collection p_concept_isPartOf_sm) {
    m_concept_isPartOf_sm.setValues(p_concept_isPartOf_sm);
  }
  public void clearConcept_isPartOf_sm() {
    m_concept_isPartOf_sm.clearValue();
  }
  public java.util.Collection getConcept_isPartOf_sm() {
    return (java.util.Collection) m_concept_isPartOf_sm.getValue();
  }

  /**
   * A string property read back as a single String, unlike the collection-valued model link above.
   */
  protected PropertyInfo m_concept_hasA_UID = 
		PropertyInfo.createStringProperty("concept_hasA_UID", false);  
  public void putConcept_hasA_UID(String p_concept_hasA_UID) {
    m_concept_hasA_UID.putValue(p_concept_hasA_UID);
  }
  public String getConcept_hasA_UID() {
    return (String) m_concept_hasA_UID.getValue();
  }

  /**
   * The model links print first and the UID line follows, only when a UID is set.
   */
  public void toString(StringBuffer sb, String sIndent) {
    super.toString(sb, sIndent);
    if(!m_concept_isPartOf_sm.isEmpty()) {
	sb.append(sIndent + "-> concept_isPartOf_sm:" + "\n");
	for(java.util.Iterator it_concept_isPartOf_sm = 
		((java.util.Collection)m_concept_isPartOf_sm.getValue()).iterator();
		it_concept_isPartOf_sm.hasNext(); ) {
	    sb.append(sIndent + "       " + 
		      ((RDFResource)it_concept_isPartOf_sm.next()).toStringShort() + "\n");
	}
    }
    if(m_concept_hasA_UID.getValue() != null) {
    sb.append(sIndent + "-> concept_hasA_UID: " + m_concept_hasA_UID.getValue() + "\n");
    }
  }

  /**
   * Names the direct subclasses; the leaf classes shown declare an empty array instead.
   */
  public static final Class[] KNOWN_SUBCLASSES = 
      new Class[]{bundling_requirement.class, elementary_req_expression.class, property.class, link.class, service_offering.class, service_interface.class, function.class, design_element.class, port.class, supplier.class, service_model.class};

  public concept() {
    super();
    initPropertyStore();
  }

  /**
   * Being private, this is the version the constructor above calls, even though each subclass
   * declares its own initPropertyStore; each level therefore registers only its own slots.
   */
  private void initPropertyStore() {
    PropertyStore ps = getPropertyStore();
    ps.addProperty(m_concept_isPartOf_sm);
    ps.addProperty(m_concept_hasA_UID);
  }

// Does nothing here; subclasses build themselves from the diagram concept.
public void initialize(E3tor_model_concept uiConcept, ServiceDiagram uiDiagram,
                                 Map uidToOntModelElementMap, service_model srvModel)
                                 throws E3ParseException
                                 {};
  
public void initializeEmpty(String uid, service_model srvModel)
{
	putConcept_hasA_UID(uid);
	putConcept_isPartOf_sm(srvModel);
	// Registering on the model side too keeps the link two-way; a null srvModel throws
	// NullPointerException here, after the UID has already been stored.
	srvModel.putSm_hasA_concept(this);
}}
