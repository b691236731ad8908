/*
 * A single requirement term that ties a bundling_requirement to one design_element, one property
 * and a logical indicator string. initialize sets all four, and it also adds this term to the
 * requirement's list, which is how bundling_requirement learns of it. The class extends concept
 * directly and keeps its own requirement back link rather than inheriting one. Its two
 * single-valued links have paired getters: the capitalized Get form casts to the concrete type,
 * and the lowercase form casts to RDFResource.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class elementary_req_expression extends concept implements Serializable
{
   /**
    * br must not be null, because it is dereferenced to add this term; parent, prop and the
    * indicator are stored exactly as given.
    */
   public void initialize(bundling_requirement br, 
		   design_element parent,
		   property prop, 
		   String logicalIndicator){
	   putRe_isIncludedIn_bundlingReq(br);
	   br.putBundling_req_hasA_re(this);
	   putElementary_re_relates_to_design_element(parent);
	   putElementary_re_describes_property(prop);
	   putRe_hasA_logical_indicator(logicalIndicator);
   }
  
   public elementary_req_expression() 
   {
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

   public void putElementary_re_describes_property(property p_elementary_re_describes_property)
   {
      m_elementary_re_describes_property.putValue(p_elementary_re_describes_property);
   }
   public void putElementary_re_describes_property(RDFResource p_elementary_re_describes_property)
   {
      m_elementary_re_describes_property.putValue(p_elementary_re_describes_property);
   }
   /**
    * Throws ClassCastException if the value was set through the RDFResource overload with an
    * object that is not a property; use the lowercase getter when the stored type is uncertain.
    */
   public property GetElementary_re_describes_property()
   {
      return (property)m_elementary_re_describes_property.getValue();
   }
   public RDFResource getElementary_re_describes_property()
   {
      return (RDFResource)m_elementary_re_describes_property.getValue();
   }
   
   public void putElementary_re_relates_to_design_element(design_element p_elementary_re_relates_to_design_element)
   {
      m_elementary_re_relates_to_design_element.putValue(p_elementary_re_relates_to_design_element);
   }
   public void putElementary_re_relates_to_design_element(RDFResource p_elementary_re_relates_to_design_element)
   {
      m_elementary_re_relates_to_design_element.putValue(p_elementary_re_relates_to_design_element);
   }
   /**
    * Same rule as the property getter: the cast fails when the stored resource is not a
    * design_element.
    */
   public design_element GetElementary_re_relates_to_design_element()
   {
      return (design_element)m_elementary_re_relates_to_design_element.getValue();
   }
   public RDFResource getElementary_re_relates_to_design_element()
   {
      return (RDFResource)m_elementary_re_relates_to_design_element.getValue();
   }

   public void putRe_hasA_logical_indicator(String p_re_hasA_logical_indicator)
   {
      m_re_hasA_logical_indicator.putValue(p_re_hasA_logical_indicator);
   }
   public String getRe_hasA_logical_indicator()
   {
      return (String)m_re_hasA_logical_indicator.getValue();
   }

      
   public void toString(StringBuffer sb, String sIndent)
   {
      super.toString(sb, sIndent);
      
      if (!m_re_isIncludedIn_bundlingReq.isEmpty())
      {
         sb.append(sIndent + "-> re_isIncludedIn_bundlingReq:\n");
         Iterator it_re_isIncludedIn_bundlingReq = ((Collection)m_re_isIncludedIn_bundlingReq.getValue()).iterator();
         while (it_re_isIncludedIn_bundlingReq.hasNext())
         {
            sb.append(sIndent + "       " + ((RDFResource)it_re_isIncludedIn_bundlingReq.next()).toStringShort() + "\n");
         }
      }
      // Single-valued links are printed as a header followed by one indented short form, and are
      // guarded by a null check instead of isEmpty.
      if (m_elementary_re_describes_property.getValue() != null)
         sb.append(sIndent + "-> elementary_re_describes_property:\n" + sIndent + "       " + ((RDFResource)m_elementary_re_describes_property.getValue()).toStringShort() + "\n");
      
      if (m_elementary_re_relates_to_design_element.getValue() != null)
          sb.append(sIndent + "-> elementary_re_relates_to_design_element:\n" + sIndent + "       " + ((RDFResource)m_elementary_re_relates_to_design_element.getValue()).toStringShort() + "\n");
      
      // The indicator is printed inline; nothing here restricts which strings it may hold.
      if (m_re_hasA_logical_indicator.getValue() != null)
         sb.append(sIndent + "-> re_hasA_logical_indicator: " + m_re_hasA_logical_indicator.getValue() + "\n");

   }

   public final static Class[] KNOWN_SUBCLASSES = new Class[0];

   protected PropertyInfo m_re_isIncludedIn_bundlingReq =
      PropertyInfo.createInstanceProperty(
         "re_isIncludedIn_bundlingReq",
         new Class[]{bundling_requirement.class},
         true);

   /**
    * The false flag here and on the next link pairs with getters that read a single value rather
    * than a Collection.
    */
   protected PropertyInfo m_elementary_re_describes_property =
      PropertyInfo.createInstanceProperty(
         "elementary_re_describes_property",
         new Class[]{property.class},
         false);

   protected PropertyInfo m_elementary_re_relates_to_design_element =
      PropertyInfo.createInstanceProperty(
         "elementary_re_relates_to_design_element",
         new Class[]{design_element.class},
         false);

   /**
    * Created with createStringProperty, so getRe_hasA_logical_indicator reads it back as a String.
    */
   protected PropertyInfo m_re_hasA_logical_indicator =
      PropertyInfo.createStringProperty(
         "re_hasA_logical_indicator", false);

   private void initPropertyStore()
   {
      PropertyStore ps = getPropertyStore();
      
      // Registers all four links in the store that concept's constructor has already filled with
      // the UID and model entries.
      ps.addProperty(m_re_isIncludedIn_bundlingReq);
      ps.addProperty(m_elementary_re_describes_property);
      ps.addProperty(m_elementary_re_relates_to_design_element);
      ps.addProperty(m_re_hasA_logical_indicator);
   }
}
