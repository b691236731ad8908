/*
 * Adds to concept a link from a design element to any number of property nodes, kept in one
 * PropertyInfo in the shared store. Values enter through the put overloads and come back as a
 * Collection. elementary_req_expression also points at a design_element and at one of the property
 * nodes when a requirement term is built.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class design_element extends concept implements Serializable
{
   public design_element() 
   {
      initPropertyStore();
   }
   
   public void putDesign_element_hasA_property(property p_design_element_hasA_property)
   {
      m_design_element_hasA_property.putValue(p_design_element_hasA_property);
   }
   public void putDesign_element_hasA_property(RDFResource p_design_element_hasA_property)
   {
      m_design_element_hasA_property.putValue(p_design_element_hasA_property);
   }
   public void putDesign_element_hasA_property(Collection p_design_element_hasA_property)
   {
      m_design_element_hasA_property.setValues(p_design_element_hasA_property);
   }
   public void clearDesign_element_hasA_property()
   {
      m_design_element_hasA_property.clearValue();
   }
   public Collection getDesign_element_hasA_property()
   {
      return (Collection)m_design_element_hasA_property.getValue();
   }

      
   public void toString(StringBuffer sb, String sIndent)
   {
      super.toString(sb, sIndent);
      
      // Worked example: with sIndent of two spaces and two linked properties, this writes the
      // header line "  -> design_element_hasA_property:", then each property's short form on its
      // own line, indented by the two spaces plus seven more.
      if (!m_design_element_hasA_property.isEmpty())
      {
         sb.append(sIndent + "-> design_element_hasA_property:\n");
         Iterator it_design_element_hasA_property = ((Collection)m_design_element_hasA_property.getValue()).iterator();
         while (it_design_element_hasA_property.hasNext())
         {
            sb.append(sIndent + "       " + ((RDFResource)it_design_element_hasA_property.next()).toStringShort() + "\n");
         }
      }
   }

   public final static Class[] KNOWN_SUBCLASSES = new Class[]
   {
      service_element.class, 
      resource.class
   };

   protected PropertyInfo m_design_element_hasA_property =
      PropertyInfo.createInstanceProperty(
         "design_element_hasA_property",
         new Class[]{property.class},
         true);

   private void initPropertyStore()
   {
      PropertyStore ps = getPropertyStore();
      
      ps.addProperty(m_design_element_hasA_property);
   }
}
