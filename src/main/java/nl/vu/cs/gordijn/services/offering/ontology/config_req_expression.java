/*
 * Common base for requirement expressions that belong to a bundling_requirement, adding a back
 * link from the expression to that requirement. complex_req_expression extends it and sets this
 * link in its initialize methods, together with the forward link on the requirement. The link is
 * read back as a Collection and printed after concept's fields.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class config_req_expression extends concept implements Serializable
{
   public config_req_expression() 
   {
      // Runs after concept's constructor has registered the UID and model links, so the store ends
      // up holding those plus this class's link.
      initPropertyStore();
   }
   
   public void putRe_isIncludedIn_bundlingReq(bundling_requirement p_re_isIncludedIn_bundlingReq)
   {
      m_re_isIncludedIn_bundlingReq.putValue(p_re_isIncludedIn_bundlingReq);
   }
   public void putRe_isIncludedIn_bundlingReq(RDFResource p_re_isIncludedIn_bundlingReq)
   {
      m_re_isIncludedIn_bundlingReq.putValue(p_re_isIncludedIn_bundlingReq);
   }
   public void putRe_isIncludedIn_bundlingReq(Collection p_re_isIncludedIn_bundlingReq)
   {
      m_re_isIncludedIn_bundlingReq.setValues(p_re_isIncludedIn_bundlingReq);
   }
   public void clearRe_isIncludedIn_bundlingReq()
   {
      m_re_isIncludedIn_bundlingReq.clearValue();
   }
   public Collection getRe_isIncludedIn_bundlingReq()
   {
      return (Collection)m_re_isIncludedIn_bundlingReq.getValue();
   }

      
   public void toString(StringBuffer sb, String sIndent)
   {
      super.toString(sb, sIndent);
      
      // The header line is written only when at least one requirement is linked, so an unlinked
      // expression adds nothing here to the output.
      if (!m_re_isIncludedIn_bundlingReq.isEmpty())
      {
         sb.append(sIndent + "-> re_isIncludedIn_bundlingReq:\n");
         Iterator it_re_isIncludedIn_bundlingReq = ((Collection)m_re_isIncludedIn_bundlingReq.getValue()).iterator();
         while (it_re_isIncludedIn_bundlingReq.hasNext())
         {
            sb.append(sIndent + "       " + ((RDFResource)it_re_isIncludedIn_bundlingReq.next()).toStringShort() + "\n");
         }
      }
   }

   public final static Class[] KNOWN_SUBCLASSES = new Class[]
   {
      elementary_req_expression.class, 
      complex_req_expression.class
   };

   protected PropertyInfo m_re_isIncludedIn_bundlingReq =
      PropertyInfo.createInstanceProperty(
         "re_isIncludedIn_bundlingReq",
         new Class[]{bundling_requirement.class},
         true);

   private void initPropertyStore()
   {
      PropertyStore ps = getPropertyStore();
      
      ps.addProperty(m_re_isIncludedIn_bundlingReq);
   }
}
