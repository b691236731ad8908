/*
 * Holds a whole service model: a name and one flat, multi-valued list of concepts in which the
 * other methods look for service elements and suppliers. service_bundle.initializeEmpty adds each
 * new bundle to this list while also pointing the bundle back at the model. Every lookup scans
 * that list linearly: two methods return new Vectors filtered by type, and the others find a
 * concept by UID, a supplier by name, or a concept by equals.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class service_model extends concept implements Serializable {
  private static String UID = null;

  /**
   * Filters a new Vector with Iterator.remove, so the model's list is left unchanged.
   */
  public Collection fetchAllServices() {
    Collection services = new Vector(getSm_hasA_concept());
    // Only instances of service_element, bundles and other subclasses included, survive;
    // everything else is removed, and the kept ones stay in their original order.
    for (Iterator it = services.iterator(); it.hasNext();) {
      concept onto_obj = (concept) it.next();
      // continue if onto_obj is an instance of service_element
      if (onto_obj instanceof service_element) {
        continue;
      }
      // otherwise, remove it
      it.remove();
    }
    return services;
  }

  /**
   * Returns the first concept whose UID equals id, or null when none matches; a concept with no
   * UID throws when reached.
   */
  public concept fetchConcept(String id) {
    Collection allConcepts = this.getSm_hasA_concept();
    concept onto_obj = null;
    Iterator it = allConcepts.iterator();
    while (it.hasNext()) {
      onto_obj = (concept) it.next();
      if (onto_obj.getConcept_hasA_UID().equals(id))
        return onto_obj;
    }
    return null;
  }

  /**
   * Collects supplier instances into a new Vector in list order; empty when the model has none.
   */
  public Collection fetchAllSuppliers() {
    Collection allConcepts = this.getSm_hasA_concept();
    Collection suppliers = new Vector();
    Iterator it = allConcepts.iterator();
    while (it.hasNext()) {
      Object temp = it.next();
      if (temp instanceof supplier)
        suppliers.add(temp);
    }
    return suppliers;
  }
  
  /**
   * Returns the first supplier whose name equals supplierName, or null; a supplier with a null
   * name fails the instanceof String test and is skipped rather than throwing.
   */
  public supplier supplierIsIncludedInModel(String supplierName){
    Collection allSuppliers = this.fetchAllSuppliers();
    Iterator it = allSuppliers.iterator();
    while(it.hasNext()){
      supplier temp = (supplier)it.next();
      if (temp instanceof supplier)
        if (temp.getSupplier_hasA_name() instanceof String)
          if (temp.getSupplier_hasA_name().equals(supplierName)) 
            return temp;
    }
    return null;
  }

  /**
   * Uses equals, so the answer follows concept's definition of equality; stops at the first match.
   */
  public boolean belongsToServiceModel(concept c) {
    Collection allConcepts = this.getSm_hasA_concept();
    concept onto_obj = null;
    Iterator it = allConcepts.iterator();
    while (it.hasNext()) {
      onto_obj = (concept) it.next();
      if (onto_obj.equals(c))
        return true;
    }
    return false;
  }

  public void putConcept_hasA_UID(String p_concept_hasA_UID) {
    super.putConcept_hasA_UID(p_concept_hasA_UID);
  }

  public static String getUID() {
    return UID;
  }

  // sm_hasA_name

  protected PropertyInfo m_sm_hasA_name = PropertyInfo.createStringProperty("sm_hasA_name", false);

  public void putSm_hasA_name(String p_sm_hasA_name) {
    m_sm_hasA_name.putValue(p_sm_hasA_name);
  }

  /**
   * @return sm_hasA_name object of type String
   */
  public String getSm_hasA_name() {
    return (String) m_sm_hasA_name.getValue();
  }

  // sm_hasA_concept

  protected PropertyInfo m_sm_hasA_concept = PropertyInfo.createInstanceProperty(
      "sm_hasA_concept", new Class[]{ concept.class }, true);

  /**
   * Adds nothing to the concept itself; callers such as service_bundle.initializeEmpty set the
   * back reference on their own.
   */
  public void putSm_hasA_concept(concept p_sm_hasA_concept) {
    m_sm_hasA_concept.putValue(p_sm_hasA_concept);
  }

  /**
   * @param p_sm_hasA_concept
   *          object/resource of type concept
   */
  public void putSm_hasA_concept(RDFResource p_sm_hasA_concept) {
    m_sm_hasA_concept.putValue(p_sm_hasA_concept);
  }

  /**
   * Always overwrites previously given values.
   * 
   * @param p_sm_hasA_concept
   *          collection of objects of type concept
   */
  public void putSm_hasA_concept(Collection p_sm_hasA_concept) {
    m_sm_hasA_concept.setValues(p_sm_hasA_concept);
  }

  /**
   * clears the entire sm_hasA_concept list
   */
  public void clearSm_hasA_concept() {
    m_sm_hasA_concept.clearValue();
  }

  /**
   * @return sm_hasA_concept objects of type concept or all subclasses, always a Collection
   */
  public Collection getSm_hasA_concept() {
    return (Collection) m_sm_hasA_concept.getValue();
  }

  /** For debugging-reasons */
  public void toString(StringBuffer sb, String sIndent) {
    // Inherited properties first, then the name, then each concept on its own line via
    // toStringShort; unset parts are skipped.
    super.toString(sb, sIndent);
    if (m_sm_hasA_name.getValue() != null) {
      sb.append(sIndent + "-> sm_hasA_name: " + m_sm_hasA_name.getValue() + "\n");
    }
    if (!m_sm_hasA_concept.isEmpty()) {
      sb.append(sIndent + "-> sm_hasA_concept:" + "\n");
      Iterator<RDFResource> it_sm_hasA_concept = ((Collection<RDFResource>) m_sm_hasA_concept
          .getValue()).iterator();
      while (it_sm_hasA_concept.hasNext()) {
        sb.append(sIndent + "       " + it_sm_hasA_concept.next().toStringShort() + "\n");
      }
    }
  }

  public static final Class[] KNOWN_SUBCLASSES = new Class[]{};

  public service_model() {
    initPropertyStore();
  }

  /**
   * Private, so only this class's two properties are registered here.
   */
  private void initPropertyStore() {
    PropertyStore ps = this.getPropertyStore();
    ps.addProperty(m_sm_hasA_name);
    ps.addProperty(m_sm_hasA_concept);
  }
}
