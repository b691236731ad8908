/*
 * Reads JGo SVG files into a JGo document, renaming legacy class names before creating objects
 * reflectively. When an element's first child is a JGoClass tag, its class attribute is mapped in
 * up to three steps: two old editor names, JGo example names in files older than SVG version 2.0,
 * and a package prefix; the class is then loaded and instantiated. A created JGoObject reads its
 * own data and is attached to the parent area or the document, while documents, layers, pens and
 * brushes read themselves and return early. Elements without that child fall back to plain SVG
 * tags mapped to JGo shapes.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoEllipse;
import com.elvivan.jgo.JGoImage;
import com.elvivan.jgo.JGoLayer;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoRectangle;
import com.elvivan.jgo.JGoStroke;
import com.elvivan.jgo.JGoText;
import com.elvivan.jgo.svg.DefaultDocument;

/**
 *
 * This class extends the DefaultDocument class of JGo
 * to solve a problem with the old xsvg files and their new classes
 * Now when, say a file saved with "nl.vu.cs.obelix.e3Value.editor.Document" is
 * opend, the old document is detected  and changed to "services.offering.model.ServiceDiagram
 * Names starting with "services.offering" now start with "nl.vu.cs.gordijn.services.offering"
 **/
public final class E3DefaultDocument extends DefaultDocument {

    /**
     * Returns the node where the caller resumes reading: the created shape's own read result, the
     * next sibling element after an early-returning branch, or otherwise the element's next
     * sibling node.
     */
    public final DomNode SVGReadElement(JGoDocument jGoDoc,
        String sTag, DomElement element,
        String sFirstChildTag, DomElement jGoChildElement,
        JGoArea parent, boolean addToDoc) {

        JGoObject jGoObj = null;
        JGoLayer  myCurrentLayer = null;
        DomNode nextNode = null;

        // Only a JGoClass first child triggers reflective creation; in that case the element's own
        // SVG tag is not examined at all.
        if (sFirstChildTag.equals("JGoClass")) {
            Object obj = null;
            String className = jGoChildElement.getAttribute("class");
            try {
            	// check for old xsvg document names
            	// if necessary change them to new name
            	
            	if (className.equals("nl.vu.cs.obelix.e3Value.editor.Document")) 
            	{className = "services.offering.model.ServiceDiagram";
            	}
            	else if (className.equals("nl.vu.cs.obelix.e3Value.model.Actor"))
            	{className = "services.offering.model.Service";
            	}
                // Applies only to files written with JGo SVG versions below 2.0, mapping example
                // class names to their library equivalents.
                if (getJGoSVGVersion() < 2.0) {
                    // fix some old class names
                    if (className.equals("com.elvivan.jgo.examples.TextNode")) {
                        className = "com.elvivan.jgo.JGoTextNode";
                    }
                    if (className.equals("com.elvivan.jgo.examples.BasicNode")) {
                        className = "com.elvivan.jgo.JGoBasicNode";
                    }
                    if (className.equals("com.elvivan.jgo.examples.IconicNode")) {
                        className = "com.elvivan.jgo.JGoIconicNode";
                    }
                    // Old port entries have no JGoClass tag of their own, so reading restarts with
                    // the child's next sibling element treated as the first child, passing the
                    // same element, parent and addToDoc along.
                    if (className.equals("com.elvivan.jgo.examples.IconicNodePort")) {
                        // make up for not having the JGoClass tag !
                        return SVGReadElement(jGoDoc, sTag, element,
                            jGoChildElement.getNextSiblingElement().getLocalName(),
                            jGoChildElement.getNextSiblingElement(), parent, addToDoc);
                            
                    }
                    if (className.equals("com.elvivan.jgo.examples.BasicNodePort")) {
                        // make up for not having the JGoClass tag !
                        return SVGReadElement(jGoDoc, sTag, element,
                            jGoChildElement.getNextSiblingElement().getLocalName(),
                            jGoChildElement.getNextSiblingElement(), parent, addToDoc);
                    }
                    if (className.equals("com.elvivan.jgo.examples.SubGraph")) {
                        className = "com.elvivan.jgo.JGoSubGraph";
                    }
                }                
                // now it completes the changes for the editor document and actor
                System.out.println(""+className);
                // Old names, including those produced by the editor mappings above, gain the new
                // prefix: "services.offering" is 17 characters, so
                // "services.offering.model.Service" keeps ".model.Service" and becomes
                // "nl.vu.cs.gordijn.services.offering.model.Service".
                if (className.startsWith("services.offering"))
                {
                	className = "nl.vu.cs.gordijn.services.offering"+className.substring("services.offering".length());
                	System.out.println("E3DefaultDocument" 
                	  +" - You're using an old xsvg with old package names"
                	  +" - new className "+className);
			    }                              
                // The class is loaded without running its static initializers; isReadableClass
                // limits instantiation to the JGo types handled below, and newInstance needs an
                // accessible no-argument constructor.
                Class elementClass = Class.forName(className, false, E3DefaultDocument.class.getClassLoader());
                if (isReadableClass(elementClass)) {
                    obj = elementClass.newInstance();
                }
                else {
                    System.out.println("E3DefaultDocument.SVGReadElement unsupported class " + className);
                }
            }
            catch (Exception e) {
                // A failure in loading or instantiating the class is only printed; obj stays null,
                // so nothing is created and reading continues at the element's next sibling.
                System.out.println("E3DefaultDocument.SVGReadElement " + e + " " + className);
            }
            if (obj != null) {
                if (obj instanceof JGoObject) {
                    jGoObj = (JGoObject) obj;
                    nextNode = jGoObj.SVGReadObject(this, jGoDoc, element, jGoChildElement);
                }
                else {
					// These branches read into the document, a new layer, or the created pen or
					// brush and return the next sibling element at once, so the attachment step at
					// the end is skipped.
					if (obj instanceof JGoDocument) {
					    jGoDoc.SVGReadObject(this, jGoDoc, element, jGoChildElement);
					    return element.getNextSiblingElement();
					}
					else if (obj instanceof JGoLayer) {
					    // create a brand new layer and read it in
					    myCurrentLayer = jGoDoc.addLayerAfter(null);
					    jGoDoc.SVGReadLayer(this, jGoDoc, element, jGoChildElement,myCurrentLayer);
					    return element.getNextSiblingElement();
					}
					else if (obj instanceof JGoPen) {
					    JGoPen pen = (JGoPen)obj;
					    pen.SVGReadObject(this, jGoDoc, element, jGoChildElement);
					    return element.getNextSiblingElement();
					}
					else if (obj instanceof JGoBrush) {
					    JGoBrush brush = (JGoBrush)obj;
					    brush.SVGReadObject(this, jGoDoc, element, jGoChildElement);
					    return element.getNextSiblingElement();
					}
    			}
        	}
        }
        else if (sTag.equalsIgnoreCase("g")) {
            // A group's children are traversed with a null parent and addToDoc true, so its shapes
            // go straight into the document; the group's own next sibling is returned because no
            // object is created here.
            SVGTraverseChildren(jGoDoc, element, null, true);
        }
        else if (sTag.equalsIgnoreCase("rect")) {
            // Plain SVG shapes are read with no JGoClass element; circle maps to JGoEllipse just
            // like ellipse.
            jGoObj = new JGoRectangle();
            nextNode = jGoObj.SVGReadObject(this, jGoDoc, element, null);
        }
        else if (sTag.equalsIgnoreCase("ellipse")) {
            jGoObj = new JGoEllipse();
            nextNode = jGoObj.SVGReadObject(this, jGoDoc, element, null);
        }
        else if (sTag.equalsIgnoreCase("circle")) {
            jGoObj = new JGoEllipse();
            nextNode = jGoObj.SVGReadObject(this, jGoDoc, element, null);
        }
        else if (sTag.equalsIgnoreCase("text")) {
            jGoObj = new JGoText();
            nextNode = jGoObj.SVGReadObject(this, jGoDoc, element, null);
        }
        else if (sTag.equalsIgnoreCase("line")) {
            jGoObj = new JGoStroke();
            nextNode = jGoObj.SVGReadObject(this, jGoDoc, element, null);
        }
        else  if (sTag.equalsIgnoreCase("image")) {
            jGoObj = new JGoImage();
            nextNode = jGoObj.SVGReadObject(this, jGoDoc, element, null);
        }

        // A created object goes into the parent area when one is given; with no parent it is added
        // to the current layer or the document only if addToDoc is true, and is otherwise left
        // unattached.
        if (jGoObj != null) {
            if (parent != null) {
                parent.addObjectAtTail(jGoObj);
            }
            else if (addToDoc) {
                if (myCurrentLayer != null) {
                    myCurrentLayer.addObjectAtTail(jGoObj);
                }
                else {
                    jGoDoc.addObjectAtTail(jGoObj);
                }
            }
            return nextNode;
        }
        // Unlike the early returns, this uses getNextSibling rather than getNextSiblingElement, so
        // the caller may receive a non-element node.
        return element.getNextSibling();
    }

    /**
     * True when the class is or extends one of the five JGo types that SVGReadElement can read;
     * any other class is reported as unsupported and skipped.
     */
    private static boolean isReadableClass(Class c) {
        return JGoObject.class.isAssignableFrom(c)
            || JGoDocument.class.isAssignableFrom(c)
            || JGoLayer.class.isAssignableFrom(c)
            || JGoPen.class.isAssignableFrom(c)
            || JGoBrush.class.isAssignableFrom(c);
    }
}
