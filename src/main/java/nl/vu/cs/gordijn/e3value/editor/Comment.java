package nl.vu.cs.gordijn.e3value.editor;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoRectangle;
import com.elvivan.jgo.JGoText;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * A free-text note in a diagram: a light yellow box around an editable, multi-line text. The box
 * follows the size of the text. It is neither a JGoText nor a labeled part, so the editor treats
 * it as a note and never as a container or model object.
 */
public class Comment extends JGoArea {

    /** The space between the text and the border of the box. */
    private static final int margin = 4;

    private static final JGoBrush noteBrush = JGoBrush.make(65535, new Color(255, 255, 204));

    private JGoRectangle myRect = null;
    private JGoText myText = null;

    /**
     * Used when reading a file and when copying: the box and text are read or copied as children.
     */
    public Comment() {
        super();
    }

    public Comment(String text) {
        super();
        setInitializing(true);
        myRect = new JGoRectangle();
        myRect.setSelectable(false);
        myRect.setPen(JGoPen.darkGray);
        myRect.setBrush(noteBrush);
        addObjectAtTail(myRect);

        myText = new JGoText();
        myText.setSelectable(false);
        myText.setMultiline(true);
        myText.setAlignment(1);
        myText.setText(text);
        addObjectAtTail(myText);
        setInitializing(false);

        setResizable(false);
        layoutChildren(null);
    }

    public void setEditable(boolean editable) {
        if (myText != null)
            myText.setEditable(editable);
    }

    /**
     * The box is laid out around the text.
     */
    public void layoutChildren(JGoObject childchanged) {
        if (myRect == null || myText == null)
            return;
        Rectangle r = myText.getBoundingRect();
        myRect.setBoundingRect(r.x - margin, r.y - margin, r.width + 2 * margin, r.height + 2 * margin);
    }

    /**
     * After copying or reading, the fields point at the box and text among the children.
     */
    private void findChildren() {
        myRect = null;
        myText = null;
        for (JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos)) {
            JGoObject obj = getObjectAtPos(pos);
            if (obj instanceof JGoText && myText == null)
                myText = (JGoText) obj;
            else if (obj instanceof JGoRectangle && myRect == null)
                myRect = (JGoRectangle) obj;
        }
    }

    public JGoObject copyObject(JGoCopyEnvironment env) {
        Comment c = (Comment) super.copyObject(env);
        if (c != null)
            c.findChildren();
        return c;
    }

    public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
        if (svgDoc.JGoXMLOutputEnabled()) {
            svgDoc.createJGoClassElement("nl.vu.cs.gordijn.e3value.editor.Comment", jGoElementGroup);
        }
        super.SVGWriteObject(svgDoc, jGoElementGroup);
    }

    public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc,
                                 DomElement svgElement, DomElement jGoChildElement) {
        if (jGoChildElement != null) {
            super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
            findChildren();
            setResizable(false);
        }
        return svgElement.getNextSibling();
    }
}
