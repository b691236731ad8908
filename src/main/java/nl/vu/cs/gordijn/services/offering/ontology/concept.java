/*
 * Base type of the ontology classes here: each instance carries a UID string and a link to the
 * service_model it belongs to, both held as PropertyInfo entries in the property store inherited
 * from THING. initializeEmpty sets both and registers the node with the model, while initialize is
 * the hook that subclasses override to build a node from an editor concept and diagram. Subclass
 * constructors run after this one and add their own properties to the same store, and the toString
 * chain prints these fields before theirs.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;
import de.dfki.rdf.util.THING;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.services.offering.editor.E3ParseException;
import nl.vu.cs.gordijn.services.offering.model.E3tor_model_concept;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;

public class concept extends THING implements Serializable
{
   public concept() 
   {
      initPropertyStore();
   }
   
	/**
	 * Does nothing here; elementary_service_element overrides it, and a node whose type does not
	 * override it is left unset by this call.
	 */
	public void initialize(E3tor_model_concept uiConcept, ServiceDiagram uiDiagram, Map m, service_model sm) throws E3ParseException
	{	      
	}

	public void initializeEmpty(String uid, service_model sm)
	{
	     this.putConcept_hasA_UID(uid);

	      this.putConcept_isPartOf_sm(sm);
	      // Makes the link two-way: the node points at the model and the model lists the node; sm
	      // must not be null, or this call throws NullPointerException.
	      sm.putSm_hasA_concept(this);
	}

   public void putConcept_isPartOf_sm(service_model p_concept_isPartOf_sm)
   {
      m_concept_isPartOf_sm.putValue(p_concept_isPartOf_sm);
   }
   public void putConcept_isPartOf_sm(RDFResource p_concept_isPartOf_sm)
   {
      m_concept_isPartOf_sm.putValue(p_concept_isPartOf_sm);
   }
   public void putConcept_isPartOf_sm(Collection p_concept_isPartOf_sm)
   {
      m_concept_isPartOf_sm.setValues(p_concept_isPartOf_sm);
   }
   public void clearConcept_isPartOf_sm()
   {
      m_concept_isPartOf_sm.clearValue();
   }
   public Collection getConcept_isPartOf_sm()
   {
      return (Collection)m_concept_isPartOf_sm.getValue();
   }

   public void putConcept_hasA_UID(String p_concept_hasA_UID)
   {
      m_concept_hasA_UID.putValue(p_concept_hasA_UID);
   }
   public String getConcept_hasA_UID()
   {
      return (String)m_concept_hasA_UID.getValue();
   }

      
   public void toString(StringBuffer sb, String sIndent)
   {
      super.toString(sb, sIndent);
      
      if (!m_concept_isPartOf_sm.isEmpty())
      {
         sb.append(sIndent + "-> concept_isPartOf_sm:\n");
         Iterator it_concept_isPartOf_sm = ((Collection)m_concept_isPartOf_sm.getValue()).iterator();
         while (it_concept_isPartOf_sm.hasNext())
         {
            sb.append(sIndent + "       " + ((RDFResource)it_concept_isPartOf_sm.next()).toStringShort() + "\n");
         }
      }

      // The UID is printed inline rather than on its own indented line, because it is a string
      // rather than a linked resource.
      if (m_concept_hasA_UID.getValue() != null)
         sb.append(sIndent + "-> concept_hasA_UID: " + m_concept_hasA_UID.getValue() + "\n");

   }

   public final static Class[] KNOWN_SUBCLASSES = new Class[]
   {
      bundling_requirement.class, 
      elementary_req_expression.class, 
      property.class, 
      link.class, 
      service_offering.class, 
      service_interface.class, 
      function.class, 
      design_element.class, 
      port.class, 
      supplier.class, 
      service_model.class
   };

   protected PropertyInfo m_concept_isPartOf_sm =
      PropertyInfo.createInstanceProperty(
         "concept_isPartOf_sm",
         new Class[]{service_model.class},
         true);

   protected PropertyInfo m_concept_hasA_UID =
      PropertyInfo.createStringProperty(
         "concept_hasA_UID",  false);

   private void initPropertyStore()
   {
      PropertyStore ps = getPropertyStore();
      
      ps.addProperty(m_concept_isPartOf_sm);
      ps.addProperty(m_concept_hasA_UID);
   }
}
