/*
 * Abstract diagram port that keeps its e3 name, property table and attribute in a value object and
 * uses its JGo part ID as its UID. Unlike nodes and links it has no label, so its name always
 * comes from the value object. SVG saving writes a class element holding the value object and then
 * the JGo port state; loading reads them back in the same order.
 */
package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoText;

import java.awt.Rectangle;

import nl.vu.cs.gordijn.services.offering.editor.Globals;

import org.w3c.dom.Element;

public abstract class E3Port extends JGoPort implements E3tor_model_concept
{
    private E3tor_e3value_objectImpl valueObject;

    public E3Port()
    {
        super();
        // Both constructors create a value object owned by this port before anything reads the
        // name.
        valueObject = new E3tor_e3value_objectImpl(this);
    }

    public E3Port(Rectangle r)
    {
        super(r);
        valueObject = new E3tor_e3value_objectImpl(this);
    }

    public final JGoText getLabel()
    {
        // Ports never have a label, so getText below always returns null.
        return null;
    }

    public final String getText()
    {
        JGoText text = getLabel();
        if (text != null) {
            return text.getText();
        }
        return null;
    }

    public final int getE3UID()
    {
        return getPartID();
    }

    public final void setE3UID(int e3UID)
    {
        // Ignored apart from a console message; the UID always comes from getPartID.
        System.out.println("setE3UID not allowed for " + this);
    }

    public final String getE3Name()
    {
        // No label text is consulted, so setE3Name alone decides what is returned.
        return valueObject.getE3Name();
    }

    public final void setE3Name(String e3Name)
    {
        valueObject.setE3Name(e3Name);
    }

    public final PropertyTable getProperties()
    {
        return valueObject.getProperties();
    }

    public final void setProperties(PropertyTable p)
    {
        valueObject.setProperties(p);
    }

    public void setAttribute(String s)
    {
        valueObject.setAttribute(s);
    }

    public String getAttribute()
    {
        return valueObject.getAttribute();
    }

    public final String toString()
    {
        return valueObject.toString();
    }

    public final void writeAttributesXML(Element e)
    {
    }

    public final void writeAttributesRDFS(Element e)
    {
        // Calls the static writer with the element only, not with this port's value object.
        E3tor_e3value_objectImpl.writeAttributesRDFS(e);
    }

    public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
        // The class element and the nested value object are written before the superclass writes
        // the port state into the group.
        DomElement element = svgDoc.createJGoClassElement(getClass().getName(),jGoElementGroup);

        if (valueObject != null) {
            valueObject.SVGWriteObject(svgDoc, element);
        }

        super.SVGWriteObject(svgDoc, jGoElementGroup);
    }

    public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement)
    {
        if (jGoChildElement != null) {
            // Reading mirrors the write order: port state from the following class element, then
            // the value object only if the first child is an "e3value_object" element.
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
        // Port 7 named "in" shows "7: in"; a negative UID or an empty or null name shows the
        // truncated class name instead.
        if (uid >= 0 && text != null && !"".equals(text)) {
            text = uid + ": " + text;
        } else {
            text = Globals.trunc1(getClass().getName());
        }
        return text;
    }

}
