/*
 * Holds one link from a requirement node to its elementary_req_expression entries, stored in a
 * PropertyInfo registered with the store inherited from concept. The put overloads feed that
 * store, the getter reads it back as a Collection, and toString prints the entries after the
 * fields that concept prints first.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class bundling_requirement extends concept implements Serializable
{
   public bundling_requirement() 
   {
      // Field initializers have already run at this point, so m_bundling_req_hasA_re is not null
      // when it is registered; the superclass constructor has already registered concept's own
      // fields in the same store.
      initPropertyStore();
   }
   
   public void putBundling_req_hasA_re(elementary_req_expression p_bundling_req_hasA_re)
   {
      m_bundling_req_hasA_re.putValue(p_bundling_req_hasA_re);
   }
   public void putBundling_req_hasA_re(RDFResource p_bundling_req_hasA_re)
   {
      m_bundling_req_hasA_re.putValue(p_bundling_req_hasA_re);
   }
   public void putBundling_req_hasA_re(Collection p_bundling_req_hasA_re)
   {
      // Passes the whole collection to setValues, while the single-object overloads go through
      // putValue.
      m_bundling_req_hasA_re.setValues(p_bundling_req_hasA_re);
   }
   public void clearBundling_req_hasA_re()
   {
      m_bundling_req_hasA_re.clearValue();
   }
   public Collection getBundling_req_hasA_re()
   {
      return (Collection)m_bundling_req_hasA_re.getValue();
   }

      
   public void toString(StringBuffer sb, String sIndent)
   {
      super.toString(sb, sIndent);
      
      if (!m_bundling_req_hasA_re.isEmpty())
      {
         sb.append(sIndent + "-> bundling_req_hasA_re:\n");
         Iterator it_bundling_req_hasA_re = ((Collection)m_bundling_req_hasA_re.getValue()).iterator();
         while (it_bundling_req_hasA_re.hasNext())
         {
            sb.append(sIndent + "       " + ((RDFResource)it_bundling_req_hasA_re.next()).toStringShort() + "\n");
         }
      }
   }

   public final static Class[] KNOWN_SUBCLASSES = new Class[0];

   protected PropertyInfo m_bundling_req_hasA_re =
      PropertyInfo.createInstanceProperty(
         "bundling_req_hasA_re",
         new Class[]{elementary_req_expression.class},
         true);

   private void initPropertyStore()
   {
      PropertyStore ps = getPropertyStore();
      
      ps.addProperty(m_bundling_req_hasA_re);
   }
}
