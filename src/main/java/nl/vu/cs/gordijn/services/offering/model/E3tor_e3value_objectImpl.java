package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoIdentifiablePart;
import com.elvivan.jgo.JGoLabeledPart;
import com.elvivan.jgo.JGoNode;
import com.elvivan.jgo.JGoText;
import com.elvivan.jgo.svg.AbstractNode;

import java.io.Serializable;
import java.util.Iterator;

import nl.vu.cs.gordijn.services.offering.editor.Globals;

import org.w3c.dom.Element;

/**
 * 
 * Class defines the properties and attributes of an
 * <code>E3tor_e3value_object</code>, such as parent, name, properties, and
 * secondary attributes. Provides implementations of methods for the interface
 * <code>E3tor_e3value_object</code>.
 */
public final class E3tor_e3value_objectImpl implements E3tor_e3value_object, Serializable {

	private int e3UID;

	private String e3Name;

	private PropertyTable properties;

	private JGoIdentifiablePart parent = null;
	private String attribute;

	/**
	 * Returns a new object with the same parent, name and attribute, a clone
	 * of the properties and an unset UID.
	 * 
	 * @return A new E3tor_e3value_objectImpl
	 */
	@Override
	public Object clone() {
		// The copy keeps the same parent reference, so while a parent is set it reports the
		// parent's part id as UID, not the -1 below. Properties must already be set, or cloning
		// them throws NullPointerException.
		E3tor_e3value_objectImpl newObj = new E3tor_e3value_objectImpl(parent);
		newObj.e3Name = e3Name;
		newObj.e3UID = -1;
		newObj.attribute = attribute;
		newObj.properties = (PropertyTable) properties.clone();

		return newObj;
	}

	/**
	 * Returns this element's parent part.
	 * 
	 * @return JGoIdentifiablePart
	 */
	public JGoIdentifiablePart getParent() {
		return parent;
	}

	/**
	 * Sets this element's parent part.
	 */
	public void setParent(JGoIdentifiablePart parent) {
		this.parent = parent;
	}

	/**
	 * Constructs a new <code>E3tor_e3value_objectImpl</code> and set its parent
	 * part.
	 * 
	 * @param p
	 *            parent part of this e3tor object
	 */
	public E3tor_e3value_objectImpl(JGoIdentifiablePart p) {
		parent = p;

		// With a parent other than a ServiceDiagram this stores nothing; the UID then comes from
		// the parent's part id.
		setE3UID(-1);
	}

	/**
	 * Creates the property table matching the kind of the parent part
	 * (service, resource, requirement or other) and fills it with its fixed
	 * properties. An unset attribute becomes the empty string.
	 */
	public void initialize() {
		JGoIdentifiablePart p = getParent();

		// this catches some model loads that do not have an attribute
		if (this.attribute == null) {
			this.attribute = "";
		}

		// Codes 0 to 3 are PropertyTable.SERVICE, RESOURCE, REQUIREMENT and OTHER. The order of
		// the instanceof tests decides the code, and a null parent gives 3.
		properties = new PropertyTable(p instanceof Service ? PropertyTable.SERVICE : p instanceof Resource ? PropertyTable.RESOURCE : p instanceof Requirement ? PropertyTable.REQUIREMENT : PropertyTable.OTHER);
		// Only service and resource tables get fixed-name rows. Calling initialize again replaces
		// the table and drops any added properties.
		properties.initialize();
	}

	/**
	 * Calls <code>E3tor_e3value_objectImpl(int, int, String)</code> with
	 * an empty name.
	 * 
	 * @param type
	 *            a constant representing the type of e3tor object
	 * @param e3UID
	 *            the integer representing the id of this e3tor object
	 */

	public E3tor_e3value_objectImpl(int type, int e3UID) {
		this(type, e3UID, "");
	}

	/**
	 * Constructs a new <code>E3tor_e3value_objectImpl</code> without a parent.
	 * The arguments are not used.
	 * 
	 * @param type
	 *            a constant representing the type of e3tor object
	 * @param e3UID
	 *            the integer representing the id of this e3tor object
	 * @param e3Name
	 *            String representing the name of this e3tor component
	 */
	public E3tor_e3value_objectImpl(int type, int e3UID, String e3Name) {
	}

	/**
	 * Gets the consolidation attribute of this component.
	 * 
	 * @return A String -> the component attribute
	 */
	@Override
	public String getAttribute() {
		return attribute;
	}

	/**
	 * Sets the consolidation attribute of this component.
	 * 
	 * @param attribute
	 *            the consolidation attribute
	 */
	@Override
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * Method gets a reference to a PropertyTable object containing the
	 * attributes and secondary attribute values for this component.
	 * 
	 * @return PropertyTable
	 */
	@Override
	public final PropertyTable getProperties() {
		return properties;
	}

	/**
	 * Sets the reference to the PropertyTable object for this component. The
	 * reference is shared, not copied.
	 * 
	 * @param pt
	 *            the property table
	 */
	@Override
	public final void setProperties(PropertyTable pt) {
		this.properties = pt;
	}

	/**
	 * Adds the specified Property to this component's property table.
	 * 
	 * @param p
	 *            - property to add
	 */
	public final void addProperty(Property p) {
		properties.add(p);
	}

	/**
	 * Removes a property from the table/list.
	 * 
	 * @param n
	 *            index of the property to remove
	 */
	public final void removePropertyAt(int n) {
		properties.remove(n);
	}

	/**
	 * Writes nothing for this object.
	 */
	public static final void writeAttributesRDFS(Element e) {
		
	}

	/**
	 * Outputs the unique id and name string.
	 * 
	 * @return String
	 */
	@Override
	public final String toString() {
		return getE3UID() + ": " + getE3Name();
	}

	/**
	 * This function sets the Unique ID (UID). It only has an effect without a
	 * parent or with a service diagram as parent, as otherwise the underlying
	 * JGoPart's PartID is used.
	 * 
	 * @param uid
	 *            new UID
	 */
	@Override
	public final void setE3UID(int uid) {
		if (parent == null || parent instanceof ServiceDiagram) {
			e3UID = uid;
		}
	}

	@Override
	public final int getE3UID() {
		// the UID function is a convenience function that uses the underlying
		// JGoPart property PartID
		// if contained in a JGObject elsewise the UID property is used.
		if (parent != null) {
			return parent.getPartID();
		} else {
			return e3UID;
		}
	}

	/**
	 * This function sets the name String "e3Name" which corresponds to the name
	 * property, and also the parent's label and tool tip. The default name is
	 * "" (empty String).
	 * 
	 * @param name
	 *            new name
	 */
	@Override
	public final void setE3Name(String name) {
		// A null name is stored and shown as the empty string.
		if (name == null) {
			name = "";
		}
		
		// if there is a JGOLabeldPart interface and a text label for this part
		// (i.e. component)
		// we set that as well
		if (parent instanceof JGoLabeledPart) {
			// Label and tool tip are set before the field, so all three hold the same text after
			// the call. A missing label is skipped.
			JGoLabeledPart p = (JGoLabeledPart) parent;
			JGoText t = p.getLabel();
			if (t != null) {
				t.setText(name);
			}
		}
		if (parent instanceof JGoNode) {
			((JGoNode) parent).setToolTipText(name);
		}
		e3Name = name;
	}

	/**
	 * Returns the component name. A non-empty parent label takes precedence;
	 * without any name a default one is built from the parent's class name and
	 * part id.
	 * 
	 * @return string with the name
	 */
	@Override
	public final String getE3Name() {
		if (parent instanceof JGoLabeledPart) {
			JGoLabeledPart p = (JGoLabeledPart) parent;
			JGoText t = p.getLabel();
			// A non-empty label wins over the stored name and overwrites it, so text edited in the
			// label itself is picked up here.
			if (t != null && !"".equals(t.getText())) {
				e3Name = t.getText();
				return e3Name;
			}
		}

		if (e3Name == null) {
			e3Name = "";
		} else if (!e3Name.equals("")) {
			return e3Name;
		}

		// Without a parent the name stays "". For part id 7 the name is the short class name
		// followed by "7". setE3Name writes it into the label, so later calls take the label
		// branch. A negative id returns "".
		int id = parent != null ? parent.getPartID() : -1;
		if (id >= 0) {
			e3Name = Globals.shortName(parent.getClass().getName()) + id;
			setE3Name(e3Name);
		}
		return e3Name;
	}

	/**
	 * Writes the name and, for value bundles, the attribute, type and
	 * properties into the SVG/XML document.
	 * 
	 * @param svgDoc -
	 *            DomDoc to be added to
	 * @param jGoElementGroup -
	 *            group to add it to
	 */

	public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
		DomElement el1 = svgDoc.createElement("e3value_object");

		String s = getE3Name();
		el1.setAttribute("E3Name", s);
		// Only value bundle parents write attribute, type and properties. Without the type
		// attribute, SVGReadObject skips them.
		if (parent instanceof ValueBundle) {
			el1.setAttribute("attribute", getAttribute());
			el1.setAttribute("type", String.valueOf(properties.getType()));
			Iterator iter = properties.iterator();
			while (iter.hasNext()) {
				DomElement el = svgDoc.createElement("property");
				Property prop = (Property) iter.next();
				// The six attributes follow Property's field order, indexes 0 to 5.
				el.setAttribute("name", prop.get(Property.NAME));
				el.setAttribute("value", prop.get(Property.VALUE));
				el.setAttribute("unit", prop.get(Property.UNIT));
				el.setAttribute("description", prop.get(Property.DESCRIPTION));
				el.setAttribute("comparable", prop.get(Property.COMPARABLE));
				el.setAttribute("consumable", prop.get(Property.CONSUMABLE));
				el1.appendChild(el);
			}
		}
		jGoElementGroup.appendChild(el1);
	}

	/**
	 * Reads the name and, if a type is stored, the attribute and properties
	 * from the SVG/XML document.
	 * 
	 * @param svgDoc -
	 *            DomDoc to be read from
	 * @param jGoDoc -
	 *            JGoDocument to add to
	 * @param svgElement -
	 *            current SVG element
	 * @param jGoChildElement -
	 *            element holding the stored object
	 * @return the next sibling of svgElement
	 */

	public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
		AbstractNode anode = (AbstractNode) jGoChildElement;
		DomElement e = anode.getFirstChildElement();
		String name  = e.getAttribute("E3Name");
		setE3Name(name);
		String typeS = e.getAttribute("type");
		// An empty type means no stored properties, and the current table is kept. A non-numeric
		// type throws NumberFormatException.
		if (typeS.length() > 0) {
			int type = Integer.parseInt(typeS);
			// The loaded table replaces the old one and gets no fixed-name rows, since initialize
			// is not called. Rows come only from the file.
			properties = new PropertyTable(type);
			properties.setType(type);
			setAttribute(e.getAttribute("attribute"));
			// Property elements are read as children of the element that held the name.
			for (DomElement n = e.getFirstChildElement(); n != null; n = n.getNextSiblingElement()) {
				properties.add(new Property(n.getAttribute("name"), n.getAttribute("value"), n.getAttribute("unit"), n
						.getAttribute("description"), n.getAttribute("comparable"), n.getAttribute("consumable")));
			}
		}

		return svgElement.getNextSibling();
	}
}
