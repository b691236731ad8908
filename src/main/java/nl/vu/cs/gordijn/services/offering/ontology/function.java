/*
 * Models a typed dependency between two service elements as a set of RDF-style properties: a start
 * element, an end element, a name, and three flags stored as the strings "TRUE" or "FALSE".
 * initialize calls init to fill these from a function type, given as a full name or a two-letter
 * code, and then registers the function on both elements. fullNameIs turns codes into full names,
 * and nameIsValid checks the stored name against the six full names. Each property is a
 * PropertyInfo that the constructor registers with the inherited property store, and toString
 * lists the ones that are set.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

public class function extends concept
   implements java.io.Serializable {


    /**
     * init runs first, so the endpoints, name and flags are in place before either element holds a
     * reference to this function. label may be a full name or a two-letter code.
     */
    public void initialize( service_element from, service_element to,
                            String label) {
        init(from, to, label);

        // inform the from service element that this function depends on it.
        from.putSe_isDependeeOf_function(this);

        // inform the to service element that it depends on this function.
        to.putSe_isDependentOn_function(this);
    }

    /**
     * Stores both endpoints and the resolved full name, then sets the three flags from the table
     * below. functionType must be one that fullNameIs recognises, because the resolved name is
     * compared with equals. For example, "SU" resolves to "SUbstituting", which sets first TRUE,
     * second TRUE and combination FALSE.
     */
    public void init( service_element firstArgument, service_element secondArgument,
                      String functionType ) {

        putFunction_startsAt_se( firstArgument );
        putFunction_endsAt_se( secondArgument );
        // fullNameIs is called again for tempName below, and both calls return the same string for
        // the same input.
        putFunction_hasA_name( fullNameIs(functionType) );


        // Fill in the correct allows's from the table
        //       Function     Allows first  Allows second    Allows combi of two 
        //       ----------   ------------  -------------     -----------------
        //        CE               T           F                  T
        //        CS               F           F                  T
        //        BU               F           F                  T
        //        OB               T           F                  T
        //        SU               T           T                  F
        //        EX               T           F                  F
        //
        String tempName = fullNameIs(functionType);
        // Only full names are compared here, because tempName is already resolved. "no function"
        // matches no branch and leaves the three flags unset, so toString omits them.
        if (tempName.equals("Core/Enhancing")) {
          putFunction_allowsFirst_se_alone("TRUE");
          putFunction_allowsSecond_se_alone("FALSE");
          putFunction_allowsCombinationOf_se("TRUE");
        } else if (tempName.equals("Core/Supporting")) {
          putFunction_allowsFirst_se_alone("FALSE");
          putFunction_allowsSecond_se_alone("FALSE");
          putFunction_allowsCombinationOf_se("TRUE");
        } else if (tempName.equals("BUndled")) {
          putFunction_allowsFirst_se_alone("FALSE");
          putFunction_allowsSecond_se_alone("FALSE");
          putFunction_allowsCombinationOf_se("TRUE");
        } else if (tempName.equals("Optional Bundle")) {
          putFunction_allowsFirst_se_alone("TRUE");
          putFunction_allowsSecond_se_alone("FALSE");
          putFunction_allowsCombinationOf_se("TRUE");
        } else if (tempName.equals("SUbstituting")) {
          putFunction_allowsFirst_se_alone("TRUE");
          putFunction_allowsSecond_se_alone("TRUE");
          putFunction_allowsCombinationOf_se("FALSE");
        } else if (tempName.equals("EXcluding")) {
          putFunction_allowsFirst_se_alone("TRUE");
          putFunction_allowsSecond_se_alone("FALSE");
          putFunction_allowsCombinationOf_se("FALSE");
        }
    }

    /**
     * Returns true only when the stored name is one of the six full function names. "no function",
     * or a two-letter code stored directly through putFunction_hasA_name, gives false. A null name
     * makes equals throw, and the catch turns that exception, like any other, into false.
     */
    public boolean nameIsValid() {
      try {
        if (this.getFunction_hasA_name().equals("SUbstituting")) {
          return true;
        } else if (this.getFunction_hasA_name().equals("BUndled")) {
          return true;
        } else if (this.getFunction_hasA_name().equals("Core/Enhancing")) {
          return true;
        } else if (this.getFunction_hasA_name().equals("Core/Supporting")) {
          return true;
        } else if (this.getFunction_hasA_name().equals("EXcluding")) {
          return true;
        } else if (this.getFunction_hasA_name().equals("Optional Bundle")) {
          return true; 
        } else {
          return false;
        }
     } catch (Exception e) {
        return false;
     }
    }

    /**
     * Maps a full name or its short form to the full name: "OB" and "Optional Bundle" both give
     * "Optional Bundle", and "-" gives "no function". Matching is exact and case-sensitive. Any
     * other string returns null, and a null nickName throws NullPointerException from equals.
     */
    public String fullNameIs (String nickName) {
      if (nickName.equals("no function") || nickName.equals("-")) {
        return "no function";
      } else if (nickName.equals("Core/Supporting") || nickName.equals("CS")) {
        return "Core/Supporting";
      } else if (nickName.equals("Core/Enhancing") || nickName.equals("CE")) {
        return "Core/Enhancing";
      } else if (nickName.equals("BUndled") || nickName.equals("BU")) {
        return "BUndled";
      } else if (nickName.equals("Optional Bundle") || nickName.equals("OB")) {
        return "Optional Bundle";
      } else if (nickName.equals("EXcluding") || nickName.equals("EX")) {
        return "EXcluding";
      } else if (nickName.equals("SUbstituting") || nickName.equals("SU")) {
        return "SUbstituting";
      } else {
        return null;
      }
    }

    
   
   /**
    * For the six function types, init sets this to "TRUE" or "FALSE"; for "no function" it leaves
    * it unset.
    */
   protected
   PropertyInfo m_function_allowsSecond_se_alone = PropertyInfo.createStringProperty(
                                                            "function_allowsSecond_se_alone", false);

   public
   void putFunction_allowsSecond_se_alone(String p_function_allowsSecond_se_alone) {
      m_function_allowsSecond_se_alone.putValue(p_function_allowsSecond_se_alone);
   }

   public
   String getFunction_allowsSecond_se_alone() {
      return (String)m_function_allowsSecond_se_alone.getValue();
   }



   protected
   PropertyInfo m_function_allowsFirst_se_alone = PropertyInfo.createStringProperty(
                                                            "function_allowsFirst_se_alone", false);

   public
   void putFunction_allowsFirst_se_alone(String p_function_allowsFirst_se_alone) {
      m_function_allowsFirst_se_alone.putValue(p_function_allowsFirst_se_alone);
   }

   public
   String getFunction_allowsFirst_se_alone() {
      return (String)m_function_allowsFirst_se_alone.getValue();
   }



   protected
   PropertyInfo m_function_allowsCombinationOf_se = PropertyInfo.createStringProperty(
                                                            "function_allowsCombinationOf_se", false);

   public
   void putFunction_allowsCombinationOf_se(String p_function_allowsCombinationOf_se) {
      m_function_allowsCombinationOf_se.putValue(p_function_allowsCombinationOf_se);
   }

   public
   String getFunction_allowsCombinationOf_se() {
      return (String)m_function_allowsCombinationOf_se.getValue();
   }



   /**
    * When set through init, this holds the full name produced by fullNameIs; nameIsValid reads it.
    */
   protected
   PropertyInfo m_function_hasA_name = PropertyInfo.createStringProperty(
                                                            "function_hasA_name", false);

   public
   void putFunction_hasA_name(String p_function_hasA_name) {
      m_function_hasA_name.putValue(p_function_hasA_name);
   }

   public
   String getFunction_hasA_name() {
      return (String)m_function_hasA_name.getValue();
   }



   /**
    * Instance property whose allowed class is service_element. The two put overloads accept either
    * a service_element or a plain RDFResource.
    */
   protected
   PropertyInfo m_function_startsAt_se = PropertyInfo.createInstanceProperty(
                                                            "function_startsAt_se",
                                                            new Class[]{ service_element.class },
                                                            false);

   public
   void putFunction_startsAt_se(service_element p_function_startsAt_se) {
        m_function_startsAt_se.putValue(p_function_startsAt_se);
   }

   public
   void putFunction_startsAt_se(RDFResource p_function_startsAt_se) {
        m_function_startsAt_se.putValue(p_function_startsAt_se);
   }
     
   /**
    * The capital-G getter casts to service_element, so it throws ClassCastException if the stored
    * RDFResource is not a service_element. getFunction_startsAt_se returns the same value typed as
    * RDFResource.
    */
   public
   service_element GetFunction_startsAt_se() {
      return (service_element) m_function_startsAt_se.getValue();
   }

   public
   RDFResource getFunction_startsAt_se() {
      return (RDFResource) m_function_startsAt_se.getValue();
   }



   protected
   PropertyInfo m_function_endsAt_se = PropertyInfo.createInstanceProperty(
                                                            "function_endsAt_se",
                                                            new Class[]{ service_element.class },
                                                            false);

   public
   void putFunction_endsAt_se(service_element p_function_endsAt_se) {
        m_function_endsAt_se.putValue(p_function_endsAt_se);
   }

   public
   void putFunction_endsAt_se(RDFResource p_function_endsAt_se) {
        m_function_endsAt_se.putValue(p_function_endsAt_se);
   }
     
   /**
    * Same pair of typed and untyped getters as for the start element.
    */
   public
   service_element GetFunction_endsAt_se() {
      return (service_element) m_function_endsAt_se.getValue();
   }

   public
   RDFResource getFunction_endsAt_se() {
      return (RDFResource) m_function_endsAt_se.getValue();
   }


 
   /**
    * Appends the inherited description, then one "-> name: value" line for each property that is
    * set. The two element references go on their own line, seven spaces past sIndent, through
    * toStringShort.
    */
   public
   void toString(StringBuffer sb, String sIndent)
   {
      super.toString(sb, sIndent);

      if (m_function_allowsSecond_se_alone.getValue() != null) {
         sb.append(sIndent + "-> function_allowsSecond_se_alone: " + 
                   m_function_allowsSecond_se_alone.getValue() + "\n");
      }
      if (m_function_allowsFirst_se_alone.getValue() != null) {
         sb.append(sIndent + "-> function_allowsFirst_se_alone: " + 
                   m_function_allowsFirst_se_alone.getValue() + "\n");
      }
      if (m_function_allowsCombinationOf_se.getValue() != null) {
         sb.append(sIndent + "-> function_allowsCombinationOf_se: " + 
                   m_function_allowsCombinationOf_se.getValue() + "\n");
      }
      if (m_function_hasA_name.getValue() != null) {
         sb.append(sIndent + "-> function_hasA_name: " + 
                   m_function_hasA_name.getValue() + "\n");
      }
      if (m_function_startsAt_se.getValue() != null) {
         sb.append(sIndent + "-> function_startsAt_se:\n" + sIndent + 
                   "       " + ((RDFResource)m_function_startsAt_se.getValue()).toStringShort() 
		   + "\n");
      }
      if (m_function_endsAt_se.getValue() != null) {
         sb.append(sIndent + "-> function_endsAt_se:\n" + sIndent + 
                   "       " + ((RDFResource)m_function_endsAt_se.getValue()).toStringShort() 
		   + "\n");
      }
   }



   public final static Class[] KNOWN_SUBCLASSES = 
   {
   };


   /**
    * Field initializers have already created the six PropertyInfo objects before this body runs,
    * so initPropertyStore can register them.
    */
   public
   function() {
      initPropertyStore();
   }

   /**
    * These are the same six properties that toString prints.
    */
   private
   void initPropertyStore() {
      PropertyStore ps = getPropertyStore();
      ps.addProperty(m_function_allowsSecond_se_alone);
      ps.addProperty(m_function_allowsFirst_se_alone);
      ps.addProperty(m_function_allowsCombinationOf_se);
      ps.addProperty(m_function_hasA_name);
      ps.addProperty(m_function_startsAt_se);
      ps.addProperty(m_function_endsAt_se);
   }

}
