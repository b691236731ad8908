package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.JGoPen;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * 
 * Port where serviceinterface connects for function.
 */
public class Function_port extends E3Port {

	public Function_port() {
		setToSpot(-1);
		setFromSpot(-1);
		// Both spots are set before initialize, the same in each constructor.
		initialize();
	}

	public Function_port(Rectangle rect) {
		super(rect);

		setToSpot(-1);
		setFromSpot(-1);

		initialize();
	}

	/**
	 * Sets up the port properties: rectangular style, not draggable, not
	 * resizable, dark gray pen and no brush.
	 */
	public final void initialize() {
		setDraggable(false);
		setStyle(4);
		setDragsNode(false);
		setSelectable(true);
		setResizable(false);
		setPen(JGoPen.darkGray);
		setBrush(null);
		// Links between ports of the same node are not valid.
		setValidSelfNode(false);

	}

	/*
	 * Within the service shape, moves the link point vertically towards the
	 * service top or bottom, scaled by the position of the interface on the
	 * nearer side.
	 */
	@Override
	public Point getLinkPointFromPoint(int x, int y, Point result) {
		super.getLinkPointFromPoint(x, y, result);
		Service serv = (Service) getParent();
		Rectangle shape = serv.getShape().getBoundingRect();
		// Points within 3 pixels of the service's top or bottom edge are left unchanged. The
		// parent must be a Service. The interface used is 0 for the left half and 1 for the right
		// half.
		if (shape.y + 3 < result.y && shape.y + shape.height - 3 > result.y) {
			ServiceInterface vi = serv.getInterface(result.x < shape.x + shape.width / 2 ? 0 : 1);
			Rectangle shape2 = vi.getShape().getBoundingRect();
			if (shape2.y + shape2.height / 2 > result.y) {
				// Service at y 0, height 100; interface at y 40, height 20 (middle 50). Then y 20
				// becomes 40*20/50 = 16, and y 80 becomes 100 + 40*(-20)/50 = 84.
				result.y = shape.y + ((shape2.y - shape.y) * (result.y - shape.y)) / (shape2.y - shape.y + shape2.height / 2);
			} else {
				result.y = shape.y + shape.height + ((shape2.y - shape.y) * (result.y - (shape.y + shape.height))) / (shape2.y - shape.y + shape2.height / 2);
			}
		}
		return result;
	}

}
