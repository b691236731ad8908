package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoLinkLabel;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoText;

import java.awt.Color;
import java.awt.Point;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueExchange;
import nl.vu.cs.gordijn.e3value.api.API_ValuePort;
import nl.vu.cs.gordijn.e3value.api.API_ValueTransaction;
import nl.vu.cs.gordijn.e3value.editor.ExchangeLabel;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

import org.w3c.dom.Element;

/**
 * A value exchange between two value ports, with an ExchangeLabel center
 * label. Both ports of an exchange offer or request the same value object.
 * The exchange belongs to the value transactions (bundles) holding it.
 */
public final class E3tor_value_exchange extends E3LabeledLink implements
	API_ValueExchange, Bundled, E3Valuated {

	/**
	 * Value transactions that hold this exchange.
	 */
	private final Set bundles = new HashSet();

	/** Construct an exchange without endpoints, for copying and reading. */
	public E3tor_value_exchange() {
		super();
	}

	/**
	 * Construct an exchange between two value ports, with an ExchangeLabel
	 * center label. A value object at one end is passed on to the other end.
	 */
	public E3tor_value_exchange(JGoPort from, JGoPort to) {
		super(from, to);
		ExchangeLabel text = new ExchangeLabel();
		setMidLabel(text);
		// The label connector pen is white when both ports share a common ancestor, and light gray
		// otherwise.
		if (AbstractActor.hasCommonAncestor(from, to))
			text.setConnectorPen(JGoPen.white);
		else
			text.setConnectorPen(JGoPen.lightGray);
		harmonizeValueObjects(from, to);
	}

	/** Gets the value interface at the from end of the link. */
	public final E3tor_value_interface getFromNode() {
		return getFromPort() != null
				? (E3tor_value_interface) getFromPort().getParent()
				: null;
	}

	/** Gets the value interface at the to end of the link. */
	public final E3tor_value_interface getToNode() {
		return getToPort() != null
				? (E3tor_value_interface) getToPort().getParent()
				: null;
	}

	/**
	 * Positions an ExchangeLabel at its own connection point plus offset.
	 */
	protected final void positionMidLabel(JGoObject lab, int ax, int ay, int bx, int by) {
		if (lab instanceof ExchangeLabel) {
			ExchangeLabel flab = (ExchangeLabel) lab;
			Point off = flab.getOffset(); // on fixed point
			Point midpt = flab.getMidLabelConnectionPoint(null);
			// With no connection point, the label is left where it is.
			if (midpt != null) lab.setSpotLocationOffset(0, midpt.x, midpt.y, off.x, off.y);
		} else {
			super.positionMidLabel(lab, ax, ay, bx, by);
		}
	}

	/** Highlight exchange when selected */
	protected final void gainedSelection(JGoSelection selection) {
		super.gainedSelection(selection);
		setSkipsUndoManager(true);
		Color c;
		if (selection.getPrimarySelection() == this)
			c = selection.getView().getPrimarySelectionColor();
		else
			c = selection.getView().getSecondarySelectionColor();
		setHighlight(JGoPen.make(JGoPen.SOLID, 6, c));
		setSkipsUndoManager(false);
	}

	/** Remove exchange highlight when not selected */
	protected final void lostSelection(JGoSelection selection) {
		super.lostSelection(selection);
		E3tor_diagram doc = (E3tor_diagram) getDocument();
		if (doc != null) {
			setSkipsUndoManager(true);
			setHighlight(doc.getLinkHighlightPen());
			setSkipsUndoManager(false);
		}
	}

	/**
	 * Sets the text of this link's mid label, if there is one.
	 */
	public final void setText(String s) {
		JGoText obj = getLabel();
		if (obj != null) {
			obj.setText(s);
		} else {
			getValueObject().setE3Name(s);
		}
	}

	/**
	 * Inform the mid label that the value object of the exchange changed.
	 */
	public final void informExchangeLabel() {
		if (getMidLabel() instanceof ExchangeLabel) {
			((ExchangeLabel) getMidLabel()).informExchangeLabel();
		}
	}

	/**
	 * Gives both ports the same value object after the link was made or
	 * relinked: the value object of the first port, or else that of the
	 * second one, spreads over the ports joined by exchanges.
	 */
	public final void harmonizeValueObjects(JGoPort linkedPort, JGoPort oldPort) {
		if (!(linkedPort instanceof E3tor_value_port) || !(oldPort instanceof E3tor_value_port)) {
			return;
		}
		E3tor_value_port first = (E3tor_value_port) linkedPort;
		E3tor_value_port second = (E3tor_value_port) oldPort;
		E3tor_value_object vo = first.getValue_object();
		if (vo != null) {
			if (second.getValue_object() != vo) second.addToBundle(vo);
		} else {
			vo = second.getValue_object();
			if (vo != null) first.addToBundle(vo);
		}
		informExchangeLabel();
	}

	//////////////////////////// Valuation ///////////////////////////////

	/**
	 * A null right-hand side stores the default valuation "VALUATION=1".
	 */
	public final void setValuation(String rhs) {
		addFormula("VALUATION=" + ((rhs != null) ? rhs : "1"));
	}

	/**
	 * An unknown valuation is an empty VALUATION formula.
	 */
	public final void setValuationUnknown() {
		addFormula("VALUATION=");
	}

	public final String getValuation() {
		String formula = getFormula("VALUATION");
		if (formula == null) {
			return null;
		}
		return Globals.fTail(formula);
	}

	//////////////////////////// Bundled ///////////////////////////////

	public final void addToBundle(ValueBundle vt) {
		bundles.add(vt);
		vt.add(this);
	}

	public final void removeFromBundle(ValueBundle vt) {
		bundles.remove(vt);
		vt.remove(this);
	}

	/**
	 * Clears only this exchange's side. The bundles still list the exchange.
	 */
	public final void clearFromAllBundles() {
		bundles.clear();
	}

	public final Set getContainingBundles() {
		return bundles;
	}

	/**
	 * Leaving the document takes the exchange out of its transactions but keeps
	 * them, so re-entering the document (undo) puts it back.
	 */
	protected void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject) {
		super.ownerChange(oldOwner, newOwner, mainObject);
		Iterator it = bundles.iterator();
		while (it.hasNext()) {
			ValueBundle vb = (ValueBundle) it.next();
			if (newOwner == null) {
				vb.remove(this);
			} else if (oldOwner == null) {
				vb.add(this);
			}
		}
	}

	//////////////////////////// SVG ///////////////////////////////

	/** Writes the part IDs of the transactions holding this exchange. */
	public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
		DomElement ve = svgDoc.createJGoClassElement(this.getClass().getName(), jGoElementGroup);
		String ids = "";
		Iterator it = bundles.iterator();
		while (it.hasNext()) {
			ids += ((ValueBundle) it.next()).getPartID() + " ";
		}
		ve.setAttribute("value_transactions", ids.trim());
		super.SVGWriteObject(svgDoc, jGoElementGroup);
	}

	/**
	 * Puts the exchange back into its transactions, which are read before the
	 * exchanges.
	 */
	public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
		if (jGoChildElement != null) {
			String ids = jGoChildElement.getAttribute("value_transactions");
			if (ids != null && jGoDoc != null) {
				StringTokenizer st = new StringTokenizer(ids);
				while (st.hasMoreTokens()) {
					Object vt = jGoDoc.findPart(Integer.parseInt(st.nextToken()));
					if (vt instanceof ValueBundle) {
						addToBundle((ValueBundle) vt);
					}
				}
			}
			super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
		}
		return svgElement.getNextSibling();
	}

	public void writeAttributesXML(Element e) {
		super.writeAttributesXML(e);
		// Ends are written as part IDs prefixed with #. An unconnected end writes no attribute.
		if (getFromPort() != null)
			e.setAttribute("from", "#" + getFromPort().getPartID());
		if (getToPort() != null)
			e.setAttribute("to", "#" + getToPort().getPartID());
	}

	//////////////////////////// E3tor Methods ///////////////////////////////

	/** An exchange is referred to by its name. */
	public String generateGOLDReference() throws E3ParseException {
		return "ValueTransfer(\"" + getE3Name() + "\")";
	}

	/**
	 * Returns false when the part is missing, is not a value exchange or has a
	 * different name. When the names match but the formulas conflict, the
	 * message is appended to mergelog and then thrown.
	 */
	public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram, Map mapObjects, StringBuffer mergelog) throws E3ParseException {
		E3tor_model_concept E3Obj = (E3tor_model_concept) e3diagram.findPart(e3ID);
		if (E3Obj == null) return false;

		if (!(E3Obj instanceof E3tor_value_exchange)) return false;
		E3tor_value_exchange mergecandidate = (E3tor_value_exchange) E3Obj;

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

		if (!(E3Obj instanceof API_ValueExchange)) return false;
		API_ValueExchange mergecandidate = (API_ValueExchange) E3Obj;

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

	public API_ValuePort getFromValuePort() {
		return (API_ValuePort) getFromPort();
	}

	public API_ValuePort getToValuePort() {
		return (API_ValuePort) getToPort();
	}

	/**
	 * Returns the port at the other end than vp, or null when vp is no end.
	 */
	public API_ValuePort getOtherPort(API_ValuePort vp) {
		if (vp == getFromPort()) return getToValuePort();
		if (vp == getToPort()) return getFromValuePort();
		return null;
	}

	/**
	 * True when the ends have opposite directions (an exchange between peers),
	 * false for an exchange between a container and its nested child.
	 */
	public boolean isInOut() {
		API_ValuePort from = getFromValuePort();
		API_ValuePort to = getToValuePort();
		if (from == null || to == null) return false;
		return !from.isEquallyDirected(to);
	}

	/**
	 * The value transactions holding this exchange.
	 */
	public Collection getInvolvedTransactions() {
		return bundles;
	}

	/**
	 * A transaction new to the diagram (as the RDF import makes them) also joins the diagram's
	 * value transactions, as setValueObject of a port does for value objects.
	 */
	public void addInvolvedTransAction(API_ValueTransaction vt) {
		addToBundle((ValueBundle) vt);
		E3tor_diagram diagram = (E3tor_diagram) getDocument();
		if (diagram.getValueTransactionListArea().findObject((JGoObject) vt) == null) {
			diagram.getValueTransactionListArea().addObjectAtTail((JGoObject) vt);
			diagram.getValueTransactionListModel().addElement(vt);
		}
	}
}
