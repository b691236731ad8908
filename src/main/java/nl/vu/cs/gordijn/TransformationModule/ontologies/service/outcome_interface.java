/*
 * Attaches an outcome interface to the outward ports of a user-interface diagram that belong to
 * its own service element. initialize keeps only the diagram ports marked outward. For each port
 * whose grandparent Service has the UID of the element this interface is part of, it fetches the
 * model port from portMap and records the membership in both directions.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.editor.E3ParseException;
import nl.vu.cs.gordijn.services.offering.model.E3tor_model_concept;
import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.model.ServicePort;

public class outcome_interface extends service_interface implements Serializable
{

	public outcome_interface()
	{
		initPropertyStore();
	}
	
	public void initialize(E3tor_model_concept uiConcept, ServiceDiagram uiDiagram,
			Map portMap, service_model serviceModel) throws E3ParseException
	{
		// initialize the serviceInterfaces
		Collection portsUIoutward = new Vector();
		Iterator it = uiDiagram.getPorts().iterator();

		ServicePort tempobj;
		while (it.hasNext())
		{
			tempobj = (ServicePort) it.next();
			if (tempobj.isOutward())
				portsUIoutward.add(tempobj);
		}

		Iterator outwardIt = portsUIoutward.iterator();
		port tempPort;
		while (outwardIt.hasNext())
		{
			ServicePort ui_obj = (ServicePort) outwardIt.next();
			// The owning service element must be set before initialize runs, and UIDs are compared
			// as strings. portMap must hold a port under each matching port's E3UID string,
			// because a missing entry gives null and the calls below then throw.
			if (((service_element) this.getInterface_isPartOf_se()).getConcept_hasA_UID()
					.equals("" + ((Service) (ui_obj.getParent().getParent())).getE3UID()))
			{
				tempPort = (port) portMap.get("" + ui_obj.getE3UID());
				this.putInterface_consistsOf_port(tempPort);
				tempPort.putPort_isPartOf_Interface(this);
			}
		}
	}


	public static final Class[] KNOWN_SUBCLASSES = new Class[] {};

	private void initPropertyStore()
	{
		getPropertyStore();
	}
}
