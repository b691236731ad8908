/*
 * Declares what e3value model elements share: JGo identity and labels, writers of XML and RDFS
 * attributes into a DOM Element, and a merge check against a diagram part that may throw
 * E3ParseException.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoIdentifiablePart;
import com.elvivan.jgo.JGoLabeledPart;

import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;

import org.w3c.dom.Element;

public interface E3tor_model_concept extends JGoIdentifiablePart,E3tor_e3value_object,JGoLabeledPart,API_ModelConcept

{

	public abstract void writeAttributesXML(Element e3model) ;

	public abstract void writeAttributesRDFS(Element rdfDescription);

	public abstract boolean tryMergabilityWith(final int e3ID, final E3tor_diagram e3diagram, final Map mapObjects, final StringBuffer mergelog) throws E3ParseException;

}
