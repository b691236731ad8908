/*
 * Diagram node that keeps its e3 name, property table and attribute in a value object and exposes
 * its JGo part ID as its UID. The value object goes wherever the node goes: copies get their own
 * instance, and SVG saving and loading write and read it together with the JGo node state. The
 * name shown is the node's text, falling back to the stored name.
 */
package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoNode;
import com.elvivan.jgo.JGoObject;

import nl.vu.cs.gordijn.services.offering.editor.Globals;

import org.w3c.dom.Element;

public class E3Node extends JGoNode implements E3tor_model_concept
{
    /**
     * Protected so copyObject can give the copy an instance of its own.
     */
    protected E3tor_e3value_objectImpl valueObject = new E3tor_e3value_objectImpl(this);

    public final int getE3UID()
    {
        return getPartID();
    }

    public JGoObject copyObject(JGoCopyEnvironment env)
    {
        // A null result from the superclass copy is passed on unchanged.
        JGoObject obj = super.copyObject(env);
        if (obj == null) {
            return null;
        }

        E3Node newobj = (E3Node) obj;

        if (newobj != null) {
            // The copy gets a new value object owned by itself, with the attribute copied and the
            // property table cloned, so editing the copy's properties leaves the original's table
            // alone.
            newobj.valueObject = new E3tor_e3value_objectImpl(newobj);
            newobj.valueObject.setAttribute(valueObject.getAttribute());
            newobj.valueObject.setProperties((PropertyTable) (valueObject.getProperties() == null ? null : valueObject.getProperties().clone()));
        }

        return newobj;
    }

    public final void setE3UID(int e3UID)
    {
        System.out.println("setE3UID not allowed for " + this);
    }

    public final String getE3Name()
    {
        String name = getText();
        // Text "Shop" returns "Shop"; empty text returns the value object's name. getText must not
        // return null here, since length() is called on it.
        return (name.length() > 0 ? name : valueObject.getE3Name());
    }

    public final void setE3Name(String e3Name)
    {
        valueObject.setE3Name(e3Name);
    }

    public final PropertyTable getProperties() { return valueObject.getProperties(); }

    public final void setProperties(PropertyTable p) { valueObject.setProperties(p); }

    public void setAttribute(String s)
    {
        valueObject.setAttribute(s);
    }

    public String getAttribute()
    {
        return valueObject.getAttribute();
    }

    public String toString()
    {
        return valueObject.toString();
    }

    public void writeAttributesXML(Element e)
    {
    }

    public void writeAttributesRDFS(Element e)
    {
        // Calls the static writer with the element only, so nothing from this node's value object
        // is passed in.
        E3tor_e3value_objectImpl.writeAttributesRDFS(e);
    }

    public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup)
    {
        // Writes a class element for this node and nests the value object under it before the
        // superclass writes the JGo node state into the group.
        DomElement element = svgDoc.createJGoClassElement(getClass().getName(),jGoElementGroup);

        if (valueObject != null) {
            valueObject.SVGWriteObject(svgDoc, element);
        }

        super.SVGWriteObject(svgDoc, jGoElementGroup);
    }

    public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement)
    {
        if (jGoChildElement != null) {
            // The superclass reads from the class element after this one, which mirrors the write
            // order; the value object is read only when the first child is an "e3value_object"
            // element.
            super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
        }

        if ((jGoChildElement != null) && (jGoChildElement.getFirstChildElement() != null)) {
            if ("e3value_object".equals(jGoChildElement.getFirstChildElement().getTagName())) {
                valueObject.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement);
            }
        }
        // Returns the next sibling so the caller's read continues after this element.
        return svgElement.getNextSibling();
    }

    public String getToolTipText() {
        int uid = getE3UID();
        String text = getE3Name();
        // Same tooltip format as the link: "UID: name", or the truncated class name when the UID
        // is negative or the name is null or empty.
        if (uid >= 0 && text != null && !"".equals(text)) {
            text = uid + ": " + text;
        } else {
            text = Globals.trunc1(getClass().getName());
        }
        return text;
    }
}
