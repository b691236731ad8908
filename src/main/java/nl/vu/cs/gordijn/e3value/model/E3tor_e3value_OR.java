package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoStroke;

import java.awt.Point;
import java.awt.Rectangle;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;

/**
 * Disjunctive fork or join of a scenario path: a triangle whose apex is at
 * the primary port and whose base carries the braces.
 */
public final class E3tor_e3value_OR extends ComplexScenarioElement {

	/** an OR element needs at least two braces */
	private static final int minPorts = 2;

	public E3tor_e3value_OR() {
		super();
	}

	/**
	 * Returns a new OR element with noOfBraces braces next to its primary port.
	 */
	public static JGoObject getDefaultObject(int noOfBraces, boolean selectable) {
		E3tor_e3value_OR or = new E3tor_e3value_OR();
		or.initialize(noOfBraces, selectable);
		return or;
	}

	public int getMinPorts() {
		return minPorts;
	}

	public String generateGOLDReference() throws E3ParseException {
		return "DependencyElement(\"" + getE3Name() + "\")";
	}

	/**
	 * The triangle is the first stroke among the children; it is made on first use.
	 */
	private JGoStroke getTriangle() {
		for (JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos)) {
			JGoObject obj = getObjectAtPos(pos);
			if (obj instanceof JGoStroke) {
				return (JGoStroke) obj;
			}
		}
		JGoStroke triangle = new JGoStroke();
		triangle.setPen(JGoPen.make(JGoPen.SOLID, 2, java.awt.Color.black));
		triangle.setSelectable(false);
		triangle.setResizable(false);
		triangle.setDraggable(false);
		addObjectAtTail(triangle);
		return triangle;
	}

	/**
	 * Draws the triangle inside bounds: the apex on the side of the primary port
	 * (the orientation spot), the base on the opposite side.
	 */
	void updateShape(Rectangle bounds) {
		Point apex = sidePoint(bounds, getOrientation());
		Point[] base = sideEnds(bounds, JGoObject.spotOpposite(getOrientation()));
		Point[] pts = { apex, base[0], base[1], apex };
		JGoStroke triangle = getTriangle();
		// only a changed figure is redrawn, which ends the geometry change round
		boolean same = triangle.getNumPoints() == pts.length;
		for (int i = 0; same && i < pts.length; i++) {
			same = pts[i].equals(triangle.getPoint(i));
		}
		if (same) return;
		triangle.removeAllPoints();
		for (int i = 0; i < pts.length; i++) {
			triangle.addPoint(pts[i]);
		}
	}

	/** middle of side 2 (top), 4 (right), 6 (bottom) or 8 (left) of r */
	static Point sidePoint(Rectangle r, int side) {
		switch (side) {
			case 2: return new Point(r.x + r.width / 2, r.y);
			case 6: return new Point(r.x + r.width / 2, r.y + r.height);
			case 8: return new Point(r.x, r.y + r.height / 2);
			default: return new Point(r.x + r.width, r.y + r.height / 2);
		}
	}

	/** both corners of side 2 (top), 4 (right), 6 (bottom) or 8 (left) of r */
	static Point[] sideEnds(Rectangle r, int side) {
		switch (side) {
			case 2: return new Point[] { new Point(r.x, r.y), new Point(r.x + r.width, r.y) };
			case 6: return new Point[] { new Point(r.x, r.y + r.height), new Point(r.x + r.width, r.y + r.height) };
			case 8: return new Point[] { new Point(r.x, r.y), new Point(r.x, r.y + r.height) };
			default: return new Point[] { new Point(r.x + r.width, r.y), new Point(r.x + r.width, r.y + r.height) };
		}
	}
}
