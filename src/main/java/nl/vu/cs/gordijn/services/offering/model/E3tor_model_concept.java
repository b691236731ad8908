package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.JGoIdentifiablePart;
import com.elvivan.jgo.JGoLabeledPart;

import org.w3c.dom.Element;

/**
 * Interface implemented by every class in the model.
 */
public interface E3tor_model_concept extends JGoIdentifiablePart, E3tor_e3value_object, XsvgObject, JGoLabeledPart {

	/**
	 * Writes the attributes of the component into the given XML element.
	 * 
	 * @param xml -
	 *            xml object
	 */
	public abstract void writeAttributesXML(Element xml);

	/**
	 * Writes the attributes of the component into the given RDFS element.
	 * 
	 * @param xml -
	 *            xml object
	 */
	public abstract void writeAttributesRDFS(Element xml);
}
