/*
 * Base for the input and outcome interfaces of a service element: it holds one back-reference to
 * the owning element and a multi-valued set of ports, both registered with the PropertyStore in
 * the constructor. service_element's init sets the back-reference when it links an interface to an
 * element, and service_element.fetchLinks walks the port set of the outcome interface to gather
 * links. toString appends both relations after the superclass output.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class service_interface extends concept implements Serializable
{
    /**
     * Single-valued (false flag) link to the owning element, set by either service_element init
     * variant.
     */
    protected PropertyInfo m_interface_isPartOf_se = PropertyInfo.createInstanceProperty("interface_isPartOf_se", new Class[] { service_element.class }, false);
    public void putInterface_isPartOf_se(service_element p_interface_isPartOf_se) { m_interface_isPartOf_se.putValue(p_interface_isPartOf_se); }
    public void putInterface_isPartOf_se(RDFResource p_interface_isPartOf_se) { m_interface_isPartOf_se.putValue(p_interface_isPartOf_se); }
    /**
     * Typed getter cast to service_element, beside the lower-case getter that returns the same
     * value as an RDFResource.
     */
    public service_element GetInterface_isPartOf_se() { return (service_element) m_interface_isPartOf_se.getValue(); }
    public RDFResource getInterface_isPartOf_se() { return (RDFResource) m_interface_isPartOf_se.getValue(); }

    /**
     * Multi-valued set of ports; fetchLinks reads each port's first and second link connections
     * from it.
     */
    protected PropertyInfo m_interface_consistsOf_port = PropertyInfo.createInstanceProperty("interface_consistsOf_port", new Class[] { port.class }, true);
    public void putInterface_consistsOf_port(port p_interface_consistsOf_port) { m_interface_consistsOf_port.putValue(p_interface_consistsOf_port); }
    public void putInterface_consistsOf_port(RDFResource p_interface_consistsOf_port) { m_interface_consistsOf_port.putValue(p_interface_consistsOf_port); }
    public void putInterface_consistsOf_port(Collection p_interface_consistsOf_port) { m_interface_consistsOf_port.setValues(p_interface_consistsOf_port); }
    public void clearInterface_consistsOf_port() { m_interface_consistsOf_port.clearValue(); }
    public Collection getInterface_consistsOf_port() { return (Collection) m_interface_consistsOf_port.getValue(); }

    @Override
    public void toString(StringBuffer sb, String sIndent)
    {
    // The owner prints only when set, and the ports print only when the set is non-empty, each
    // port on its own line indented by sIndent plus seven spaces.
    super.toString(sb, sIndent);

        if (m_interface_isPartOf_se.getValue() != null) {
            sb.append(sIndent + "-> interface_isPartOf_se:\n"
                     + sIndent + "       " + ((RDFResource)m_interface_isPartOf_se.getValue()).toStringShort() + "\n");
        }
        if (!m_interface_consistsOf_port.isEmpty()) {
            sb.append(sIndent + "-> interface_consistsOf_port:\n");
            for (Iterator it_interface_consistsOf_port = ((Collection)m_interface_consistsOf_port.getValue()).iterator();
                 it_interface_consistsOf_port.hasNext();)
            {
                sb.append(sIndent + "       " + ((RDFResource)it_interface_consistsOf_port.next()).toStringShort() + "\n");
            }
        }
    }

	/**
	 * Lists the two interface kinds that service_element.init searches for in the ontology map.
	 */
	public static final Class[] KNOWN_SUBCLASSES = new Class[] {
		outcome_interface.class,
		input_interface.class,
	};

    public service_interface() {
        // Registers the owner and port properties after the superclass constructors have run.
        initPropertyStore();
    }

    private void initPropertyStore() {
        PropertyStore ps = getPropertyStore();
        ps.addProperty(m_interface_isPartOf_se);
        ps.addProperty(m_interface_consistsOf_port);
    }
}
