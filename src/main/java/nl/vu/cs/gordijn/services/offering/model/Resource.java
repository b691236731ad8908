/*
 * Models a resource bundle whose type is stored in the attribute, "Physical Good" by default. It
 * adds four settings that travel through SVG persistence in their own JGo class element. Reading
 * registers the resource in the diagram's resource list. Removal cascades: child Requirements are
 * removed, the resource is dropped from each related Unitable's bundles, and then it leaves the
 * diagram's resource area and list. The API_Resource methods map the name onto the E3 name and the
 * type onto the attribute.
 */
package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoListPosition;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.api.API_Property;
import nl.vu.cs.gordijn.services.offering.api.API_Resource;
import nl.vu.cs.gordijn.services.offering.api.API_ServicePort;
import nl.vu.cs.gordijn.services.offering.editor.PropertiesEditor;
import nl.vu.cs.gordijn.services.offering.editor.ResourceEditor;

public class Resource extends ValueBundle implements API_Resource {
	
	private int sharability = 1;
	/**
	 * These defaults hold unless the setters or SVGReadObject overwrite them.
	 */
	private int compositability = 999999999;
	private boolean composable = false;
	private boolean consumable = false;
	
	public boolean isComposable() {
		return this.composable;
	}
	
	public void setComposable(boolean composable) {
		this.composable = composable;
	}

	public boolean isConsumable() {
		return this.consumable;
	}
	
	public Collection getRelatedServicePorts() {
		return null;
	}
	
	public void setConsumable(boolean consumable) {
		this.consumable = consumable;
	}

	public int getSharability() {
		return sharability;
	}	
	
	public void setSharability(int sharability) {
		this.sharability = sharability;
	}
	
	public int getComposability() {
		return compositability;
	}
	
	public void setComposability(int compositability) {
		this.compositability = compositability;
	}	
	
	public Resource() {
		setAttribute("Physical Good");
	}

	public void openEditor(Frame owner) {
		PropertiesEditor p = new ResourceEditor(owner,"Resource Properties editor",true,this);
		p.setSize(450, 400);
		p.setVisible(true);
	}	

	public void SVGWriteObject(DomDoc doc, DomElement elem) {
		System.out.println("Resource.SVGWriteObject "+this.getClass().getName());
		// The resource's own element is written before the superclass's element, which is why
		// SVGReadObject hands super the next sibling element.
		if (doc.JGoXMLOutputEnabled()) {
			DomElement elem2 = doc.createJGoClassElement(this.getClass().getName(), elem);
			elem2.setAttribute("sharability", Integer.toString(getSharability()));
			elem2.setAttribute("composability", Integer.toString(getComposability()));
			elem2.setAttribute("composable", Boolean.toString(isComposable()));
			elem2.setAttribute("consumable", Boolean.toString(isConsumable()));
			System.out.println("Resource.SVGWriteObject "+Boolean.toString(isComposable()));
		}
		super.SVGWriteObject(doc, elem);
	}

	public DomNode SVGReadObject(DomDoc doc, JGoDocument jdoc,
			DomElement svgElem, DomElement jelem) {
		DomNode node;
		// A null jelem means no JGo data is present, so the four fields keep their defaults.
		if (jelem != null) {
			String rep = jelem.getAttribute("sharability");
			// A non-numeric attribute makes parseInt throw a NumberFormatException.
			setSharability(Integer.parseInt(rep));
			rep = jelem.getAttribute("composability");
			setComposability(Integer.parseInt(rep));
			rep = jelem.getAttribute("composable");
			// Boolean.toString writes "true", which the case-insensitive match reads back; any
			// other value gives false.
			setComposable(rep.equalsIgnoreCase("TRUE"));
			rep = jelem.getAttribute("consumable");
			setConsumable(rep.equalsIgnoreCase("TRUE"));
			node = super.SVGReadObject(doc, jdoc, svgElem, jelem.getNextSiblingJGoClassElement());
		} else {
			node = super.SVGReadObject(doc, jdoc, svgElem, jelem);
		}
		((ServiceDiagram)jdoc).getResourceListModel().addElement(this);
		return node;
	}


	/////////////////////clone

	    public Object clone() {
    	// In addition to the properties and attribute, the four resource settings are copied so
    	// the clone matches.
    	Resource r=new Resource();
    	r.valueObject.setProperties((PropertyTable)valueObject.getProperties().clone());
    	r.valueObject.setAttribute(valueObject.getAttribute());
    	r.valueObject.setParent(r);
    	r.setComposability(getComposability());
    	r.setSharability(getSharability());
    	r.setComposable(isComposable());
    	r.setConsumable(isConsumable());
    	return r;
    	}


	/**
	 * removes this object from the pertaining service diagram
	 */
	public void remove() {
		// Requirements are gathered first because req.remove detaches them from this parent, which
		// would disturb the position walk.
		Vector vec = new Vector(getNumObjects());
		for (JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos)) {
			if (getObjectAtPos(pos) instanceof Requirement) vec.add(getObjectAtPos(pos));
		}
		for (int i = 0; i < vec.size(); i++){
			Requirement req = (Requirement)vec.elementAt(i);
		req.remove();	}
		// Every element must be a Unitable, or the cast fails; clear runs only after this loop.
		Iterator it = iterator();
		while (it.hasNext()) {
			((Unitable) it.next()).getBundles().remove(this);
		}
		clear();
		if (this.getDocument() instanceof ServiceDiagram) {
			ServiceDiagram dia = (ServiceDiagram) getDocument();
			dia.getResourceArea().removeObject(this);
			dia.getResourceListModel().removeElement(this);
		}
		// The properties are nulled last, after the steps that still need this object intact.
		valueObject.setProperties(null);
	}		
	
	
	/**
	 * methods and properties for the interface API_Resource
	 */

	public String getName() {
		return valueObject.getE3Name();
	}

	public void setName(String name) {
		valueObject.setE3Name(name);
	}
	
	public void setType(String type) {
		setAttribute(type);		
	}

	public void addRelatedPort(API_ServicePort port) {
		// Ports go into the same collection that remove walks and casts to Unitable.
		add(port);
	}

	public void addProperty(API_Property prop) {
		valueObject.getProperties().add(prop);
	}

	/**
	 * For properties a (consumable), b and c (consumable), this returns [a, c] in table order.
	 */
	public Collection getConsumableProperties() {
		Collection consProps=new ArrayList();
		PropertyTable allProps=valueObject.getProperties();
		for(int i=0;i<allProps.size();i++){
			if(allProps.getPropertyAt(i).isConsumable()){
				consProps.add(allProps.getPropertyAt(i));
			}
		}
		return consProps;
	}
	

}
