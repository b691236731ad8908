/*
 * Represents a connection from a start port to a terminating port, optionally tied to a service
 * bundle, stored as RDF-backed properties. initialize sets both ends, registers the link on each
 * port (the start as its first connection and the end as its second) and marks the object
 * initialised. connectsService walks from a service element through its interface ports to those
 * registered links to decide whether this link touches that element.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class link extends concept implements Serializable
{
	/**
	 * False from construction until initialize runs; setting the ends only through the put methods
	 * leaves it false.
	 */
	private boolean initialized = false;

	/**
	 * The back references on the ports are what connectsService later relies on, so links created
	 * without this call are not found by it.
	 */
	public void initialize(port start, port end)
	{
		this.putLink_startsAt_port(start);
		start.putPort_isFirstConnectedTo_link(this);
		this.putLink_terminatesAt_port(end);
		end.putPort_isSecondConnectedTo_link(this);

		initialized = true;
	}

	public boolean initialized()
	{
		return initialized;
	}

	/**
	 * Gathers every port of the element's input and outcome interfaces, then every link attached
	 * to those ports in either role, and returns true when one of them has this link's UID. For
	 * example, a link that starts at a port of A's outcome interface is found through that port's
	 * first-connection list, so connectsService(A) is true. Both interfaces are dereferenced, so
	 * the element must have both.
	 */
	public boolean connectsService(service_element s)
	{
		Collection ports = new Vector();
		Collection links = new Vector();
		Iterator linkIt, portIt;
		link templink;
		port p;

		ports.addAll(s.GetSe_hasA_input_interface().getInterface_consistsOf_port());
		ports.addAll(s.GetSe_hasA_outcome_interface().getInterface_consistsOf_port());

		portIt = ports.iterator();
		p = null;

		// collect all links
		while (portIt.hasNext())
		{
			p = (port) portIt.next();
			links.addAll(p.getPort_isFirstConnectedTo_link());
			links.addAll(p.getPort_isSecondConnectedTo_link());
		}

		linkIt = links.iterator();
		templink = null;
		while (linkIt.hasNext())
		{
			templink = (link) linkIt.next();
			// Matching is by UID rather than object identity, so a separate link object that
			// carries the same UID also counts.
			if (this.getConcept_hasA_UID().equals(templink.getConcept_hasA_UID()))
				return true;
		}
		return false;
	}

	/**
	 * initialize does not set this property; the bundle must be assigned separately.
	 */
	protected PropertyInfo m_link_belongsTo_sb = PropertyInfo.createInstanceProperty(
			"link_belongsTo_sb", new Class[] { service_bundle.class }, false);

	public void putLink_belongsTo_sb(service_bundle p_link_belongsTo_sb)
	{
		m_link_belongsTo_sb.putValue(p_link_belongsTo_sb);
	}

	public void putLink_belongsTo_sb(RDFResource p_link_belongsTo_sb)
	{
		m_link_belongsTo_sb.putValue(p_link_belongsTo_sb);
	}

	public service_bundle GetLink_belongsTo_sb()
	{
		return (service_bundle) m_link_belongsTo_sb.getValue();
	}

	public RDFResource getLink_belongsTo_sb()
	{
		return (RDFResource) m_link_belongsTo_sb.getValue();
	}

	protected PropertyInfo m_link_terminatesAt_port = PropertyInfo.createInstanceProperty(
			"link_terminatesAt_port", new Class[] { port.class }, false);

	public void putLink_terminatesAt_port(port p_link_terminatesAt_port)
	{
		m_link_terminatesAt_port.putValue(p_link_terminatesAt_port);
	}

	public void putLink_terminatesAt_port(RDFResource p_link_terminatesAt_port)
	{
		m_link_terminatesAt_port.putValue(p_link_terminatesAt_port);
	}

	public port GetLink_terminatesAt_port()
	{
		return (port) m_link_terminatesAt_port.getValue();
	}

	public RDFResource getLink_terminatesAt_port()
	{
		return (RDFResource) m_link_terminatesAt_port.getValue();
	}

	protected PropertyInfo m_link_startsAt_port = PropertyInfo.createInstanceProperty(
			"link_startsAt_port", new Class[] { port.class }, false);

	public void putLink_startsAt_port(port p_link_startsAt_port)
	{
		m_link_startsAt_port.putValue(p_link_startsAt_port);
	}

	public void putLink_startsAt_port(RDFResource p_link_startsAt_port)
	{
		m_link_startsAt_port.putValue(p_link_startsAt_port);
	}

	public port GetLink_startsAt_port()
	{
		return (port) m_link_startsAt_port.getValue();
	}

	public RDFResource getLink_startsAt_port()
	{
		return (RDFResource) m_link_startsAt_port.getValue();
	}

	/**
	 * Only properties that have a value are printed, each reference in short form on its own line
	 * indented seven spaces beyond sIndent.
	 */
	public void toString(StringBuffer sb, String sIndent)
	{
		super.toString(sb, sIndent);
		if (m_link_belongsTo_sb.getValue() != null)
			sb.append(sIndent
					+ "-> link_belongsTo_sb:\n"
					+ sIndent
					+ "       "
					+ ((RDFResource) m_link_belongsTo_sb.getValue()).toStringShort()
					+ "\n");
		if (m_link_terminatesAt_port.getValue() != null)
			sb.append(sIndent
					+ "-> link_terminatesAt_port:\n"
					+ sIndent
					+ "       "
					+ ((RDFResource) m_link_terminatesAt_port.getValue())
							.toStringShort() + "\n");
		if (m_link_startsAt_port.getValue() != null)
			sb.append(sIndent
					+ "-> link_startsAt_port:\n"
					+ sIndent
					+ "       "
					+ ((RDFResource) m_link_startsAt_port.getValue()).toStringShort()
					+ "\n");
	}

	public static final Class[] KNOWN_SUBCLASSES = new Class[] {};

	public link()
	{
		initPropertyStore();
	}

	/**
	 * Registers the three link properties in the inherited store so that generic property handling
	 * can reach them.
	 */
	private void initPropertyStore()
	{
		PropertyStore ps = getPropertyStore();
		ps.addProperty(m_link_belongsTo_sb);
		ps.addProperty(m_link_terminatesAt_port);
		ps.addProperty(m_link_startsAt_port);
	}
}
