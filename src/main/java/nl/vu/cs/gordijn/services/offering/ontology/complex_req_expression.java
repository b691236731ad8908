/*
 * Groups requirement expressions into one compound expression tied to a bundling_requirement. Both
 * initialize methods link the two sides: they set this side's back reference and add this
 * expression to the requirement's list, and one of them also takes the included expressions.
 * includes then tests membership in that list.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class complex_req_expression extends config_req_expression implements Serializable
{
   public void initialize(Collection eREs, bundling_requirement br)
   {
	   putRe_includes_re(eREs);
	   putRe_isIncludedIn_bundlingReq(br);
	   // Without this call the requirement would not list this expression, even though this side
	   // already points at it.
	   br.putBundling_req_hasA_re(this);
   }
   
   public void initialize(bundling_requirement br)
   {
	   putRe_isIncludedIn_bundlingReq(br);
	   br.putBundling_req_hasA_re(this);
   }
   
   /**
    * Walks only the direct members and compares with equals, so an expression nested inside an
    * included complex_req_expression is not found; an empty list gives false.
    */
   public boolean includes(elementary_req_expression re){
	   
	   Object elem;
	   Collection REs = getRe_includes_re();
	   Iterator it = REs.iterator();
	   while (it.hasNext()){
		   elem = it.next();
		   if (elem.equals(re))
			   return true;
	   }
	   return false;
   }
   
   public complex_req_expression() 
   {
      initPropertyStore();
   }
   
   public void putRe_includes_re(config_req_expression p_re_includes_re)
   {
      m_re_includes_re.putValue(p_re_includes_re);
   }
   public void putRe_includes_re(RDFResource p_re_includes_re)
   {
      m_re_includes_re.putValue(p_re_includes_re);
   }
   public void putRe_includes_re(Collection p_re_includes_re)
   {
      m_re_includes_re.setValues(p_re_includes_re);
   }
   public void clearRe_includes_re()
   {
      m_re_includes_re.clearValue();
   }
   public Collection getRe_includes_re()
   {
      return (Collection)m_re_includes_re.getValue();
   }

      
   public void toString(StringBuffer sb, String sIndent)
   {
      super.toString(sb, sIndent);
      
      if (!m_re_includes_re.isEmpty())
      {
         sb.append(sIndent + "-> re_includes_re:\n");
         Iterator it_re_includes_re = ((Collection)m_re_includes_re.getValue()).iterator();
         while (it_re_includes_re.hasNext())
         {
            sb.append(sIndent + "       " + ((RDFResource)it_re_includes_re.next()).toStringShort() + "\n");
         }
      }
   }

   public final static Class[] KNOWN_SUBCLASSES = new Class[0];

   /**
    * Its value class is config_req_expression, and getRe_includes_re reads the stored value back
    * as a Collection.
    */
   protected PropertyInfo m_re_includes_re =
      PropertyInfo.createInstanceProperty(
         "re_includes_re",
         new Class[]{config_req_expression.class},
         true);

   private void initPropertyStore()
   {
      PropertyStore ps = getPropertyStore();
      
      ps.addProperty(m_re_includes_re);
   }
}
