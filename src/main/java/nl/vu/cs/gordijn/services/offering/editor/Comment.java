package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;

/**
 * A free-text note in a service diagram. It is the diagram editor's note under this package's
 * name, so a saved services diagram reads its notes back as this class, which View tests for.
 */
public class Comment extends nl.vu.cs.gordijn.e3value.editor.Comment {

    /** Used when reading a file and when copying. */
    public Comment() {
        super();
    }

    public Comment(String text) {
        super(text);
    }

    public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
        if (svgDoc.JGoXMLOutputEnabled()) {
            svgDoc.createJGoClassElement(Comment.class.getName(), jGoElementGroup);
        }
        super.SVGWriteObject(svgDoc, jGoElementGroup);
    }

    /** The element after this class's own one belongs to the superclass, as written above. */
    public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc,
                                 DomElement svgElement, DomElement jGoChildElement) {
        if (jGoChildElement != null) {
            return super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
        }
        return svgElement.getNextSibling();
    }
}
