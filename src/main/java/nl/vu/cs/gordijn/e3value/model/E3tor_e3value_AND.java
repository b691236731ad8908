package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoRectangle;

import java.awt.Color;
import java.awt.Rectangle;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;

/**
 * Conjunctive fork or join of a scenario path: a bar between the primary
 * port and the braces.
 */
public final class E3tor_e3value_AND extends ComplexScenarioElement {

	/** an AND element needs at least two braces */
	private static final int minPorts = 2;

	/** thickness of the bar */
	private static final int barWidth = 4;

	public E3tor_e3value_AND() {
		super();
	}

	/**
	 * Returns a new AND element with noOfBraces braces next to its primary port.
	 */
	public static JGoObject getDefaultObject(int noOfBraces, boolean selectable) {
		E3tor_e3value_AND and = new E3tor_e3value_AND();
		and.initialize(noOfBraces, selectable);
		return and;
	}

	public int getMinPorts() {
		return minPorts;
	}

	public String generateGOLDReference() throws E3ParseException {
		return "DependencyElement(\"" + getE3Name() + "\")";
	}

	/**
	 * The bar is the first rectangle among the children other than the
	 * invisible shape; it is made on first use.
	 */
	private JGoRectangle getBar() {
		for (JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos)) {
			JGoObject obj = getObjectAtPos(pos);
			if (obj instanceof JGoRectangle && obj != getShape()) {
				return (JGoRectangle) obj;
			}
		}
		JGoRectangle bar = new JGoRectangle();
		bar.setPen(JGoPen.black);
		bar.setBrush(new JGoBrush(65535, Color.black));
		bar.setSelectable(false);
		bar.setResizable(false);
		bar.setDraggable(false);
		addObjectAtTail(bar);
		return bar;
	}

	/**
	 * Draws the bar across the middle of bounds, parallel to the side of the
	 * braces.
	 */
	void updateShape(Rectangle bounds) {
		Rectangle r;
		if (isHorizontal()) {
			r = new Rectangle(bounds.x, bounds.y + (bounds.height - barWidth) / 2, bounds.width, barWidth);
		} else {
			r = new Rectangle(bounds.x + (bounds.width - barWidth) / 2, bounds.y, barWidth, bounds.height);
		}
		JGoRectangle bar = getBar();
		// only a changed figure is moved, which ends the geometry change round
		if (!r.equals(bar.getBoundingRect())) {
			bar.setBoundingRect(r);
		}
	}
}
