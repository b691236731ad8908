/*
 * Represents a directed connection between two ports, stored as a start port and a terminating
 * port plus an optional owning service bundle. initialize sets both ports and registers the link
 * on each of them, the start port as its first end and the end port as its second, then marks the
 * object as initialized. connectsService goes from a service element through its input and outcome
 * interfaces to their ports and the links on either side, and matches this link by UID. The
 * constructor registers the three properties with the inherited property store, and toString then
 * reports them.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class link extends concept
   implements java.io.Serializable {

    /**
     *  A link records the port it starts at and the port it terminates at,
     *  so it is known which port is first and which is second.
     *  <p>
     *  Make sure you initialize these links by calling initialize( port, port ).
     */

    private boolean initialized = false;
    /**
     * Stores start before end and sets the flag last, so initialized() returns true only after all
     * four calls have returned. Passing the same port twice registers the link on it as both first
     * and second connected.
     */
    public void initialize(port start,
                           port end) {
        putLink_startsAt_port(start);
        start.putPort_isFirstConnectedTo_link(this);
        putLink_terminatesAt_port(end);
        end.putPort_isSecondConnectedTo_link(this);
        this.initialized = true;
    }

    /**
     * Returns false for a link built only through the constructor and the put methods, even when
     * both ports were set directly.
     */
    public boolean initialized() {
        return(this.initialized);
    }

    /**
     * Collects the ports of both of s's interfaces, then every link each port is first or second
     * connected to, and returns true when one of them has this link's UID. Because matching is by
     * UID rather than object identity, a different object with the same UID also counts. s must
     * have both interfaces, and if it has no ports the result is false.
     */
    public boolean connectsService(service_element s) {
       Collection ports = new Vector();
       Collection links = new Vector();
       ports.addAll(s.GetSe_hasA_input_interface().getInterface_consistsOf_port());
       ports.addAll(s.GetSe_hasA_outcome_interface().getInterface_consistsOf_port());
       port p = null;
       link l = null;
       Iterator it = ports.iterator();
       while (it.hasNext()) {
          p = (port) it.next();
          links.addAll(p.getPort_isFirstConnectedTo_link());
          links.addAll(p.getPort_isSecondConnectedTo_link());
       }
       it = links.iterator();
       while (it.hasNext()) {
          l = (link) it.next();
          if (this.getConcept_hasA_UID().equals(l.getConcept_hasA_UID())) {
             return true;
          }
       }
       return false;

    }

   
   /**
    * Optional reference to the service bundle this link belongs to; the typed getter casts it to
    * service_bundle.
    */
   protected
   PropertyInfo m_link_belongsTo_sb = PropertyInfo.createInstanceProperty(
                                                            "link_belongsTo_sb",
                                                            new Class[]{ service_bundle.class },
                                                            false);

   public
   void putLink_belongsTo_sb(service_bundle p_link_belongsTo_sb) {
        m_link_belongsTo_sb.putValue(p_link_belongsTo_sb);
   }

   public
   void putLink_belongsTo_sb(RDFResource p_link_belongsTo_sb) {
        m_link_belongsTo_sb.putValue(p_link_belongsTo_sb);
   }
     
   public
   service_bundle GetLink_belongsTo_sb() {
      return (service_bundle) m_link_belongsTo_sb.getValue();
   }

   public
   RDFResource getLink_belongsTo_sb() {
      return (RDFResource) m_link_belongsTo_sb.getValue();
   }



   protected
   PropertyInfo m_link_terminatesAt_port = PropertyInfo.createInstanceProperty(
                                                            "link_terminatesAt_port",
                                                            new Class[]{ port.class },
                                                            false);

   public
   void putLink_terminatesAt_port(port p_link_terminatesAt_port) {
        m_link_terminatesAt_port.putValue(p_link_terminatesAt_port);
   }

   public
   void putLink_terminatesAt_port(RDFResource p_link_terminatesAt_port) {
        m_link_terminatesAt_port.putValue(p_link_terminatesAt_port);
   }
     
   /**
    * The typed getter casts to port and throws ClassCastException when the stored RDFResource is
    * not a port; the lowercase getter returns the value untyped.
    */
   public
   port GetLink_terminatesAt_port() {
      return (port) m_link_terminatesAt_port.getValue();
   }

   public
   RDFResource getLink_terminatesAt_port() {
      return (RDFResource) m_link_terminatesAt_port.getValue();
   }



   protected
   PropertyInfo m_link_startsAt_port = PropertyInfo.createInstanceProperty(
                                                            "link_startsAt_port",
                                                            new Class[]{ port.class },
                                                            false);

   public
   void putLink_startsAt_port(port p_link_startsAt_port) {
        m_link_startsAt_port.putValue(p_link_startsAt_port);
   }

   public
   void putLink_startsAt_port(RDFResource p_link_startsAt_port) {
        m_link_startsAt_port.putValue(p_link_startsAt_port);
   }
     
   public
   port GetLink_startsAt_port() {
      return (port) m_link_startsAt_port.getValue();
   }

   public
   RDFResource getLink_startsAt_port() {
      return (RDFResource) m_link_startsAt_port.getValue();
   }


 
   /**
    * Appends the inherited description, then each set reference on its own indented line through
    * toStringShort; unset references are skipped.
    */
   public
   void toString(StringBuffer sb, String sIndent)
   {
      super.toString(sb, sIndent);

      if (m_link_belongsTo_sb.getValue() != null) {
         sb.append(sIndent + "-> link_belongsTo_sb:\n" + sIndent + 
                   "       " + ((RDFResource)m_link_belongsTo_sb.getValue()).toStringShort() 
		   + "\n");
      }
      if (m_link_terminatesAt_port.getValue() != null) {
         sb.append(sIndent + "-> link_terminatesAt_port:\n" + sIndent + 
                   "       " + ((RDFResource)m_link_terminatesAt_port.getValue()).toStringShort() 
		   + "\n");
      }
      if (m_link_startsAt_port.getValue() != null) {
         sb.append(sIndent + "-> link_startsAt_port:\n" + sIndent + 
                   "       " + ((RDFResource)m_link_startsAt_port.getValue()).toStringShort() 
		   + "\n");
      }
   }



   public final static Class[] KNOWN_SUBCLASSES = 
   {
   };


   /**
    * Registers the three properties, which field initializers have already created, with the
    * property store.
    */
   public
   link() {
      initPropertyStore();
   }

   private
   void initPropertyStore() {
      PropertyStore ps = getPropertyStore();
      ps.addProperty(m_link_belongsTo_sb);
      ps.addProperty(m_link_terminatesAt_port);
      ps.addProperty(m_link_startsAt_port);
   }

}
