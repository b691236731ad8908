/*
 * Root contract shared by the service, port, link and diagram types: an int UID getter and a name
 * setter.
 */
package nl.vu.cs.gordijn.services.offering.api;

public interface API_ServiceObject {
	int getE3UID();
	void setE3Name(String _name);
}
