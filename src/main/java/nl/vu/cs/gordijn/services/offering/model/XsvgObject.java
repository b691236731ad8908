/*
 * Contract for diagram objects that save themselves into an SVG DOM group and restore themselves
 * from it, returning the next node to read.
 */
package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;

public interface XsvgObject {
	public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup);

	public DomNode SVGReadObject(DomDoc doc, JGoDocument jgodoc, DomElement node1, DomElement node2);
}
