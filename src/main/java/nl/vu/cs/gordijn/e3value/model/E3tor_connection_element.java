package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoPort;

import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_ConnectionElement;
import nl.vu.cs.gordijn.e3value.api.API_DependencyElement;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

/**
 * A connection of a scenario path between the scenario ports of two
 * dependency elements. It runs from the "up" element to the "down" element;
 * the fractions are kept by the scenario ports at both ends.
 */
public final class E3tor_connection_element extends E3LabeledLink implements
	API_ConnectionElement {

	/** Construct a connection without endpoints, for copying and reading. */
	public E3tor_connection_element() {
		super();
	}

	/** Construct a connection from the up port to the down port. */
	public E3tor_connection_element(ScenarioPort from, ScenarioPort to) {
		super(from, to);
	}

	/**
	 * The connection has no label of its own, so the text is its name.
	 */
	public final void setText(String s) {
		setE3Name(s);
	}

	/**
	 * Returns the scenario port of this connection at the element, or null
	 * when the element is at neither end.
	 */
	private ScenarioPort getPortAt(API_DependencyElement de) {
		JGoPort port = getFromPort();
		if (port != null && port.getParent() == de) return (ScenarioPort) port;
		port = getToPort();
		if (port != null && port.getParent() == de) return (ScenarioPort) port;
		return null;
	}

	//////////////////////////// E3tor Methods ///////////////////////////////

	/** A connection is referred to by its name. */
	public String generateGOLDReference() throws E3ParseException {
		return "ConnectionElement(\"" + getE3Name() + "\")";
	}

	/**
	 * Returns false when the part is missing, is not a connection element or
	 * has a different name. When the names match but the formulas conflict,
	 * the message is appended to mergelog and then thrown.
	 */
	public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram, Map mapObjects, StringBuffer mergelog) throws E3ParseException {
		E3tor_model_concept E3Obj = (E3tor_model_concept) e3diagram.findPart(e3ID);
		if (E3Obj == null) return false;

		if (!(E3Obj instanceof E3tor_connection_element)) return false;
		E3tor_connection_element mergecandidate = (E3tor_connection_element) E3Obj;

		if (!RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name())) return false;

		if (!RDFGenerator.areFormulasMergable(this, mergecandidate)) {
			String errormsg = "Conflict between formulas when attempting to merge "
					+ Globals.shortName(getClass().getName()) + "(" + getE3Name() + ", " + getPartID() + ")"
					+ " with "
					+ Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")" + "\n";
			mergelog.append(errormsg);
			throw new E3ParseException(errormsg);
		}
		return true;
	}

	/**
	 * Same checks as tryMergabilityWith, but the candidate is looked up in this
	 * object's own document.
	 */
	public boolean isMergable(int e3ID, StringBuffer mergelog) throws E3ParseException {
		API_Diagram e3diagram = (API_Diagram) getDocument();
		API_ModelConcept E3Obj = (API_ModelConcept) e3diagram.getObject(e3ID);
		if (E3Obj == null) return false;

		if (!(E3Obj instanceof API_ConnectionElement)) return false;
		API_ConnectionElement mergecandidate = (API_ConnectionElement) E3Obj;

		if (!RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name())) return false;

		if (!RDFGenerator.areFormulasMergable(this, mergecandidate)) {
			String errormsg = "Conflict between formulas when attempting to merge "
					+ Globals.shortName(getClass().getName()) + "(" + getE3Name() + ", " + getPartID() + ")"
					+ " with "
					+ Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")" + "\n";
			mergelog.append(errormsg);
			throw new E3ParseException(errormsg);
		}
		return true;
	}

	//////////////////////////// API Methods ///////////////////////////////

	/** The up element: the element holding the from port. */
	public API_DependencyElement getFromElement() {
		return getFromPort() != null ? (API_DependencyElement) getFromPort().getParent() : null;
	}

	/** The down element: the element holding the to port. */
	public API_DependencyElement getToElement() {
		return getToPort() != null ? (API_DependencyElement) getToPort().getParent() : null;
	}

	/**
	 * The fraction of the scenario port at that element's end, or -1 when the
	 * element is at neither end.
	 */
	public int getFractionOf(API_DependencyElement de) {
		ScenarioPort port = getPortAt(de);
		return port != null ? port.getFraction() : -1;
	}

	public void setFraction(API_DependencyElement de, int fraction) {
		ScenarioPort port = getPortAt(de);
		if (port != null) port.setFraction(fraction);
	}
}
