package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoLinkLabel;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoText;
import com.elvivan.jgo.JGoView;

import java.awt.Color;
import java.awt.Point;

import nl.vu.cs.gordijn.services.offering.api.API_Function;
import nl.vu.cs.gordijn.services.offering.api.API_Service;
import nl.vu.cs.gordijn.services.offering.editor.FunctionLabel;
import nl.vu.cs.gordijn.services.offering.editor.View;

import org.w3c.dom.Element;

/**
 * 
 * Function unites two actors in the service edifice the notion of reciprocal
 * value exchange. Two elementary exchanges form a function: "one from actor A
 * to the other, the other from actor B to the other.
 */
public final class Function extends E3LabeledLink implements E3tor_model_concept, API_Function {
	/**
	 * Creates a link with no ends or labels; only the styling from init is applied.
	 */
	public Function() {
		init();
	}

	/**
	 * Constructs a function between the given ports, with "-" as from and to
	 * labels.
	 * 
	 * @param from
	 *            the start port
	 * @param to
	 *            the end port
	 */
	public Function(JGoPort from, JGoPort to) {
		// Both labels start as "-", which getValueFrom, getValueTo and setAssignedVisible read as
		// no value.
		super(from, to);
		init();
		setToLabel(new FunctionLabel());
		setFromLabel(new FunctionLabel());

		((FunctionLabel) getFromLabel()).setText("-");
		((FunctionLabel) getToLabel()).setText("-");
	}

	/**
	 * Sets up the link style: straight, no jump-overs, arrow heads at both
	 * ends and a yellow pen.
	 */
	private void init() {
		setJumpsOver(false);
		setGrabChildSelection(false);
		setCubic(false);
		setOrthogonal(false);
		setAdjustingStyle(3);

		setArrowHeads(true, true);
		setPen(new JGoPen(2, 1, Color.YELLOW));
	}

	/**
	 * Writes nothing for a function.
	 * 
	 * @param node -
	 *            xml object
	 */
	@Override
	public void writeAttributesXML(Element node) {
	}

	/**
	 * Writes nothing for a function.
	 * 
	 * @param node -
	 *            xml object
	 */
	@Override
	public void writeAttributesRDFS(Element node) {
	}

	/**
	 * Opens the function editor of the view.
	 * 
	 * @param modifiers
	 *            the keyboard modifier keys pressed during the double click
	 * @param dc
	 *            the point in the document of the mouse click
	 * @param vc
	 *            the point in the view of the mouse click
	 * @param view
	 *            the view in which the double click occurred
	 * @return boolean
	 */
	@Override
	public final boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {

		// The view must be a View, or the cast throws ClassCastException. Returning true marks the
		// double click as handled.
		View modelView = (View) view;
		View.editFunction(this);

		return true;
	}

	/**
	 * Positions a link label at its mid label connection point plus its
	 * offset; other labels are positioned by the superclass.
	 * 
	 * @param lab
	 *            reference to the mid label
	 * @param ax
	 *            x coordinate of the source port
	 * @param ay
	 *            y coordinate of the source port
	 * @param bx
	 *            x coordinate of the destination port
	 * @param by
	 *            y coordinate of the destination port
	 */
	@Override
	protected final void positionMidLabel(JGoObject lab, int ax, int ay, int bx, int by) {

		if (lab instanceof JGoLinkLabel) {

			FunctionLabel flab = (FunctionLabel) lab;

			Point off = flab.getOffset();

			// With no connection point the label keeps its current position. Otherwise it is
			// placed at that point, shifted by the label's own offset.
			Point midpt = flab.getMidLabelConnectionPoint(null);

			if (midpt != null) {
				lab.setSpotLocationOffset(0, midpt.x, midpt.y, off.x, off.y);
			}

		} else {
			super.positionMidLabel(lab, ax, ay, bx, by);
		}
	}

	/**
	 * Get the mid label text or empty string.
	 * 
	 * @return the mid label text
	 */
	@Override
	public final String getText() {
		JGoText obj = (JGoText) this.getMidLabel();
		if (obj != null) {
			return obj.getText();
		} else {
			return "";
		}
	}

	/**
	 * Positions the end label near its port, choosing the spot from the
	 * direction the link is pointing, offset by a quarter of the distance to
	 * the mid point.
	 * 
	 * @param lab
	 *            reference to the end label
	 * @param ax
	 *            x coordinate of the source port
	 * @param ay
	 *            y coordinate of the source port
	 * @param bx
	 *            x coordinate of the destination port
	 * @param by
	 *            y coordinate of the destination port
	 * @param cx
	 *            x coordinate of the mid point
	 * @param cy
	 *            y coordinate of the mid point
	 */
	@Override
	protected void positionEndLabel(JGoObject lab, int ax, int ay, int bx, int by, int cx, int cy) {
		int spot;
		// The spot is picked from the horizontal direction first, then the vertical one. When both
		// ports coincide, it is picked from where the mid point lies relative to b.
		if (ax < bx) {
			if (by <= cy) {
				spot = 7;
			} else {
				spot = 1;
			}
		} else if (ax > bx) {
			if (by <= cy) {
				spot = 5;
			} else {
				spot = 3;
			}
		} else if (ay < by) {
			if (bx <= cx) {
				spot = 3;
			} else {
				spot = 1;
			}
		} else if (ay > by) {
			if (bx <= cx) {
				spot = 5;
			} else {
				spot = 7;
			}
		} else {
			if (bx <= cx) {
				if (by <= cy) {
					spot = 3;
				} else {
					spot = 5;
				}
			} else {
				if (by <= cy) {
					spot = 1;
				} else {
					spot = 7;
				}
			}
		}
		// The offset is a quarter of the way from the port to the mid point: for a at (0,0) and c
		// at (40,20) it is (10,5). Integer division truncates toward zero, so -6 gives -1.
		lab.setSpotLocationOffset(spot, ax, ay, (cx - ax) / 4, (cy - ay) / 4);
	}

	@Override
	public void setVisible(boolean bFlag) {
		// Both end labels follow the link's visibility.
		getToLabel().setVisible(bFlag);
		((FunctionLabel) getFromLabel()).setVisible(bFlag);
		super.setVisible(bFlag);

	}

	public void setAssignedVisible() {
		// Visible when at least one label holds a value. From "-" and to "fee" shows the link;
		// both "-" hides it.
		setVisible(!"-".equals(((JGoLinkLabel) getToLabel()).getText()) || !"-".equals(((FunctionLabel) getFromLabel()).getText()));
	}

	/**
	 * Reads the link data stored after the class element.
	 * 
	 * @param svgDoc
	 *            the Dom document being read
	 * @param jGoDoc
	 *            the document to read into
	 * @param svgElement
	 *            the current SVG element
	 * @param jGoChildElement
	 *            the class element of this function
	 * @return the next sibling of svgElement
	 */
	@Override
	public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
		// The class element comes first and the superclass data is in the next sibling element,
		// the order in which SVGWriteObject writes them. With no class element nothing is read.
		if (jGoChildElement != null) {
			super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingElement());
		}
		return svgElement.getNextSibling();
	}

	/**
	 * Writes the function and its attributes as an element in a Dom doc.
	 * 
	 * @param svgDoc
	 *            the svgDoc object
	 * @param jGoElementGroup
	 *            the group to write to
	 */
	@Override
	public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
		svgDoc.createJGoClassElement(getClass().getName(), jGoElementGroup);
		super.SVGWriteObject(svgDoc, jGoElementGroup);
	}

	/**
	 * Checks whether the from label holds a value.
	 * 
	 * @return true if the from label is not "-"
	 */

	public boolean hasValueFrom() {
		return getValueFrom() != null;
	}

	/**
	 * Checks whether the to label holds a value.
	 * 
	 * @return true if the to label is not "-"
	 */

	public boolean hasValueTo() {
		return getValueTo() != null;

	}

	/**
	 * Get the text of the from label.
	 * 
	 * @return the label text, or null if it is "-".
	 */

	public String getValueFrom() {
		String result = getFromLabelToString();
		// "-" is the placeholder for an unset label and maps to null, so hasValueFrom is false for
		// it.
		return result.equals("-") ? null : result;
	}

	/**
	 * Get the text of the to label.
	 * 
	 * @return the label text, or null if it is "-".
	 */
	public String getValueTo() {
		String result = getToLabelToString();

		return result.equals("-") ? null : result;
	}

	@Override
	public String function_hasA_name() {
		return "";
	}

	@Override
	public Service function_startAt_se() {
		JGoPort from = getFromPort();
		// Both ports must belong to a Service, or the cast throws ClassCastException.
		return (Service) from.getParent();
	}

	@Override
	public Service function_endsAt_se() {
		JGoPort to = getToPort();
		return (Service) to.getParent();
	}

	public String getFromLabelToString() {
		return ((FunctionLabel) getFromLabel()).getText();
	}

	public String getToLabelToString() {
		return ((FunctionLabel) getToLabel()).getText();
	}

	/**
	 * Sets the label at the end opposite to the given service.
	 */
	@Override
	public void setLabel(API_Service side, String name) {
		// The name goes on the label at the far end from the given service. If the service is at
		// neither end, only a message is printed and no label changes.
		if (getFromPort().getParent() == side)
			((FunctionLabel) getToLabel()).setText(name);
		else if (getToPort().getParent() == side)
			((FunctionLabel) getFromLabel()).setText(name);
		else
			System.out.println("you're screwed");
	}

}
