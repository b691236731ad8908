/*
 * Models a value bundle that hangs under a Resource parent and holds two clones of each of that
 * resource's properties, each with its requirement marker cleared. The Resource constructor first
 * attaches the object at the head of the resource's children, and initialize then copies the
 * properties, because it finds the resource through the parent link. The attribute string marks
 * the bundle as a service input or outcome. Reading from SVG adds the object to the diagram's
 * bundling-requirement list, and remove takes it out again.
 */
package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;

import java.awt.Frame;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.editor.PropertiesEditor;
import nl.vu.cs.gordijn.services.offering.editor.RequirementEditor;

public class Requirement extends ValueBundle 
{

public static final int NONE=0;
public static final int MINUMUM=1;
public static final int MAXIMUM=2;
public static final int EQUAL=3;
/**
 * REQ_TYPE is indexed by NONE..EQUAL, so slot 0 is the empty string.
 */
public static final String[] REQ_TYPE={"","MINIMUM","MAXIMUM","EQUAL"};

public static final int INPUT=1;
public static final int OUTCOME=2;
/**
 * INOUT_TYPE is indexed by INPUT or OUTCOME; slot 0 is unused.
 */
public static final String[] INOUT_TYPE={"","input","outcome"};

	public Requirement(){
		setAttribute("");
	}

	public Requirement(Resource r) {
		// A null resource leaves the object unattached and skips initialize.
		if (r == null) { 
		  return;
		}
		// Attaching must come before initialize, since getResource reads the parent.
		r.addObjectAtHead(this);
		initialize();
	}

	public void initialize() {
		super.initialize();
		if (getResource() != null) {
			getResource().getE3Name();
			getResource().getE3UID();
			PropertyTable props = getResource().getProperties();
			int size = props.getRowCount();
			String attr=(String) props.getValueAt(0,0);
			// A resource with 3 properties adds 6 entries, two clones per property.
			for (int i = 0; i < size; i++) {
				Property prop = props.getPropertyAt(i);
				Property min = (Property)prop.clone();
				Property max = (Property) prop.clone();
				min.set(Property.REQUIREMENT,"");				max.set(Property.REQUIREMENT,"");
				getProperties().add(min);
				getProperties().add(max);
			}
		}
	}

	
	public String toString() { 
		    return getE3UID() + " : " + (getResource()==null?"":getResource().getE3Name()) +" \t"+ getAttribute();
	}

	public void openEditor(Frame owner)
	{
		PropertiesEditor p = new RequirementEditor(owner,"Requirements editor",true, this);
		p.setSize(450, 400);
		p.setVisible(true);
	}
	
	public Resource getResource() { return (Resource) getParent(); }

	/**
	 * new Requirement() sets the attribute to "", so both tests return false until setServiceInput
	 * is called.
	 */
	public boolean isServiceInput() { return getAttribute().equals(INOUT_TYPE[INPUT]);	}
	public void  setServiceInput(boolean isInput) { setAttribute(INOUT_TYPE[isInput?INPUT:OUTCOME]);	}
	public boolean isServiceOutcome() { return getAttribute().equals(INOUT_TYPE[OUTCOME]);	}


	// FIXME: beter, generieker
    @Override
    public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jgoDoc, DomElement svgElem, DomElement jgoElem) {
        DomNode node = super.SVGReadObject(svgDoc, jgoDoc, svgElem, jgoElem);
        ((ServiceDiagram) jgoDoc).getBundlingRequirement().addElement(this);
        return node;
    }
	
    
    public Object clone() {
		// The no-arg constructor copies nothing from a resource, so the property table and
		// attribute are taken from this object instead.
		Requirement r=new Requirement();
		r.valueObject.setProperties((PropertyTable)valueObject.getProperties().clone());
		r.valueObject.setAttribute(valueObject.getAttribute());
		r.valueObject.setParent(r);
		return r;
	}
	
    public Vector extractUIProperties(ServiceDiagram servDiagram){
    	PropertyTable props = getProperties();
    	Property ui_prop=null;
    	Vector requirementProps=new Vector();
    	for (int i=0;i<props.size();i++) {
    		ui_prop=props.getPropertyAt(i);
    		// Each matching property gets a freshly generated UID on every call, so calling this
    		// again, including through isComplex, changes the UIDs.
    		if (ui_prop.hasRequirement()) { ui_prop.setE3UID(servDiagram.generateUID()); requirementProps.add(ui_prop);}	
   	 	}
    	return requirementProps;
    }
    
    /**
     * Returns true only when more than one property carries a requirement; it also regenerates
     * those UIDs.
     */
    public boolean isComplex(ServiceDiagram servDiagram) { return extractUIProperties(servDiagram).size()>1;}

	/**
	 * removes this object from the pertaining service diagram
	 */
	public void remove() {
		// The order is list removal, then detaching from the parent, then nulling the properties;
		// after this, getProperties yields no table.
		if (getDocument() instanceof ServiceDiagram)((ServiceDiagram)getDocument()).getBundlingRequirement().removeElement(this);
		else System.out.println("Requirement.remove1");
		if (getParent() != null)getParent().removeObject(this);
		else System.out.println("Requirement.remove0");
		valueObject.setProperties(null);
	}
   
}
