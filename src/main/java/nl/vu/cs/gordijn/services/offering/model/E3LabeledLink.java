/*
 * Labeled diagram link whose e3 name, property table and attribute are kept in a companion value
 * object, while the mid label's text is the visible name. The UID is the JGo part ID and cannot be
 * set. Reading the name prefers the label text, then the value object's name, then a placeholder,
 * and writes the chosen name back through setE3Name.
 */
package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.JGoLabeledLink;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoText;

import nl.vu.cs.gordijn.services.offering.editor.Globals;

public abstract class E3LabeledLink extends JGoLabeledLink
{
    /**
     * Starts with a value object owned by this link; setValueObject can swap it afterwards.
     */
    private E3tor_e3value_objectImpl valueObject = new E3tor_e3value_objectImpl(this);

    public E3LabeledLink()
    {
        super();
    }

    public E3LabeledLink(JGoPort from, JGoPort to)
    {
        super(from, to);
    }
    public final void setValueObject(E3tor_e3value_objectImpl valueObject) {
        this.valueObject = valueObject;
    }

    public final int getE3UID()
    {
        return getPartID();
    }

    /**
     * Ignored apart from a console message, because the UID always comes from getPartID.
     */
    public final void setE3UID(int e3UID)
    {
        System.out.println("setE3UID not allowed for " + this);
    }

    public final JGoText getLabel()
    {
        // Only a JGoText mid label counts as a label; any other mid label gives null.
        JGoObject label = getMidLabel();
        if (label instanceof JGoText) {
            return (JGoText) label;
        } else {
            return null;
        }
    }

    public String getText()
    {
        JGoText text = getLabel();
        if (text != null) {
            return text.getText();
        }
        return null;
    }

    public final String getE3Name()
    {
        // A label whose text is "" returns "" here without falling back. With no text label, the
        // value object's name is used, or "bla" when that is null.
        String name = getText();
        if (name != null) { // can also be an empty string
            return name;
        }
        name = valueObject.getE3Name();
        if (name == null) {
            name = "bla";
        }
        setE3Name(name);
        return name;
    }

    public final void setE3Name(String e3Name)
    {
        valueObject.setE3Name(e3Name);
        JGoText text = getLabel();
        if (text != null) {
            text.setText(e3Name);
        }
    }

    public final String toString()
    {
        return valueObject.toString();
    }

    public String getToolTipText() {
        int uid = getE3UID();
        String text = getE3Name();
        // A link with UID 12 named "pay" shows "12: pay"; a negative UID or an empty or null name
        // shows the truncated class name instead.
        if (uid >= 0 && text != null && !"".equals(text)) {
            text = uid + ": " + text;
        } else {
            text = Globals.trunc1(getClass().getName());
        }
        return text;
    }

    public final void setProperties(PropertyTable p) {
        valueObject.setProperties(p);
    }

    public final PropertyTable getProperties() {
        return valueObject.getProperties();
    }

    public void setAttribute(String s)
    {
        valueObject.setAttribute(s);
    }

    public String getAttribute()
    {
        return valueObject.getAttribute();
    }
}
