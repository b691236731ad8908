/*
 * Models a small square connection port of the service diagram that carries a direction (outward
 * or inward) and a set of value bundles. Its link spots are derived from that direction and a spot
 * number, usually taken from the enclosing ServiceInterface. When a port is assigned a bundle, the
 * bundle spreads along its links to connected ports that have none. The port keeps its bundles in
 * step with document membership, and it writes its direction and first bundle's part id to SVG and
 * reads them back in the same order.
 */
package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoLink;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoPort;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultListModel;

import nl.vu.cs.gordijn.services.offering.api.API_Resource;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceInterface;
import nl.vu.cs.gordijn.services.offering.api.API_ServicePort;
import nl.vu.cs.gordijn.services.offering.editor.Globals;

public final class ServicePort extends E3Port implements E3tor_model_concept, Unitable, API_ServicePort {

	/**
	 * Bundles this port belongs to; each bundle also holds this port in its own set, so both sides
	 * must be updated together.
	 */
	private final Set bundles = new HashSet();
	/**
	 * Last spot applied; -1 means none yet, so the next updateSpot call always applies its value.
	 */
	private int spot = -1;
	public final static int DefaultWidth = 8;
	public final static int DefaultHeight = 8;
	public final static Dimension DefaultSize = new Dimension(DefaultWidth, DefaultHeight);
	private boolean outward = false;

	public final void initialize(boolean outward, int linkspot, int size) {
		setSize(size, size);
		setDraggable(false);
		setStyle(3);
		setDragsNode(false);
		setSelectable(true);
		setResizable(false);
		setPen(JGoPen.darkGray);
		setBrush(null);
		setOutward(outward);
		setValidSelfNode(true);
		// Passing false lets updateSpot skip the work if the spot already equals linkspot.
		updateSpot(linkspot, false);
	}

	public final JGoObject copyObject(JGoCopyEnvironment env) {
		ServicePort p = (ServicePort) super.copyObject(env);
		if (p != null) {
			// Spots and segment length are copied explicitly, and setOutward is called last so it
			// can re-derive spots against the copy's parent.
			p.setToSpot(getToSpot());
			p.setFromSpot(getFromSpot());
			p.setEndSegmentLength(getEndSegmentLength());
			p.setOutward(isOutward());
		}
		return p;

	}

	final protected void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner,
			JGoObject object) {
		super.ownerChange(oldOwner, newOwner, object);

		// On leaving the document the port is taken out of every bundle, but the bundles set is
		// kept, so re-adding the port restores its membership.
		if (newOwner != getDocument()) {
			for (Iterator it = bundles.iterator(); it.hasNext();) {
				((ValueBundle) it.next()).remove(this);
			}
		} else {
			for (Iterator it = bundles.iterator(); it.hasNext();) {
				((ValueBundle) it.next()).add(this);
			}
		}

		// Only a change of this port itself, not of a child object, grows or shrinks the enclosing
		// interface.
		if (this == object) {
			ServiceInterface vi = ServiceInterface.getTypedAncestor(object);
			if (vi == null) {
				return;
			}
			if (newOwner != null) {
				vi.extend();
			} else {
				vi.shrink();
			}
		}
	}

	/**
	 * Both ports' grandparents must be Services. Ports with the same direction may link only when
	 * one Service is the parent of the other. Ports with opposite directions may link only between
	 * two distinct Services that share a parent.
	 */
	final public boolean validLink(JGoPort to) {
		JGoObject p1 = this, p2 = to;
		if (to instanceof ServicePort && super.validLink(to)) {
			if ((p1 = p1.getParent()) != (p2 = p2.getParent()) && p1 != null && p2 != null) {
				if ((p1 = p1.getParent()) != (p2 = p2.getParent()) && p1 != null && p2 != null) {
					if (p1 instanceof Service && p2 instanceof Service) {
						Service fromA = (Service) p1;
						Service toA = (Service) p2;
						ServicePort vto = (ServicePort) to;
						if (isEquallyDirected(vto)) {
							return (fromA.getParent() == toA) || (toA.getParent() == fromA);
						} else {
							return ((fromA != toA) && (fromA.getParent() == toA.getParent()));
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * An inward port takes links at spot and sends them from the opposite side, and an outward
	 * port does the reverse. The forced flag resets spot to -1 so the spots are reapplied even if
	 * nwSpot is unchanged.
	 */
	public final void updateSpot(int nwSpot, boolean forced) {
		if (forced) {
			spot = -1;
		}

		if (spot != nwSpot) {
			spot = nwSpot;
			if (!isOutward()) {
				setToSpot(spot);
				setFromSpot(JGoObject.spotOpposite(spot));
			} else {
				setFromSpot(spot);
				setToSpot(JGoObject.spotOpposite(spot));
			}
		}
	}

	public final void setOutward(boolean outward) {
		if (this.outward == outward) {
			return;
		}
		this.outward = outward;
		JGoObject parent = getParent();
		int fromSpot = getFromSpot();
		// Inside an interface the interface's spot wins. Otherwise the spot is inferred from the
		// current from-spot: outward keeps it, inward takes its opposite.
		if (parent != null && (parent instanceof ServiceInterface)) {
			updateSpot(((ServiceInterface) parent).getSpot(), true);
		} else if (fromSpot > 0 && outward) {
			spot = fromSpot;
		} else if (fromSpot > 0 && !outward) {
			spot = JGoObject.spotOpposite(fromSpot);
		} else if (spot > 0) {
			this.updateSpot(spot, true);
		}
	}

	public static ServicePort getTypedAncestor(JGoObject obj) {
		while (obj != null && !(obj instanceof ServicePort)) {
			obj = obj.getParent();
		}
		return (ServicePort) obj;
	}

	public final boolean isEquallyDirected(ServicePort other) {
		return this.isOutward() == other.isOutward();
	}

	public final void invert() {
		setOutward(!isOutward());
	}

	public final boolean isOutward() {
		return outward;
	}

	public final Resource getValue_object() {
		if (bundles.isEmpty()) {
			return null;
		}
		// Only the first bundle the set's iterator returns is reported.
		return (Resource) bundles.iterator().next();
	}

	public final Set getBundles() {
		return bundles;
	}

	public final void addToValueBundle(ValueBundle vt) {
		// Iterating over a copy lets each old bundle drop this port while the field is cleared
		// afterwards, so the port ends up in exactly one bundle.
		for (Iterator it = new ArrayList(bundles).iterator(); it.hasNext();) {
			((ValueBundle) it.next()).remove(this);
		}
		bundles.clear();
		bundles.add(vt);
		vt.add(this);
		propagate(vt);
	}

	/**
	 * The recursion ends because a port that already has a value object is skipped. Each link's
	 * other end must be a ServicePort.
	 */
	private void propagate(ValueBundle vt) {
		for (JGoListPosition pos = getFirstLinkPos(); pos != null; pos = getNextLinkPos(pos)) {
			JGoLink link = getLinkAtPos(pos);
			ServicePort vp = (ServicePort) link.getOtherPort(this);
			if (vp.getValue_object() == null) {
				vp.addToValueBundle(vt);
			}
		}
	}

	/**
	 * Updates both sides of the membership, unlike clearValueBundle, which only empties this
	 * port's set.
	 */
	public final void removeFromValueBundle(ValueBundle vt) {
		bundles.remove(vt);
		vt.remove(this);
	}

	public final void clearValueBundle() {
		bundles.clear();
	}

	public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {

		DomElement port = svgDoc.createJGoClassElement(this.getClass().getName(), jGoElementGroup);
		port.setAttribute("outward", (outward ? "TRUE" : "FALSE"));
		Resource value_object = getValue_object();
		if (value_object != null) {
			// Only the first bundle is saved, as its part id, and SVGReadObject restores it by
			// that id.
			port.setAttribute("value_object", "" + value_object.getPartID());
		}
		super.SVGWriteObject(svgDoc, jGoElementGroup);
	}

	public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement,
			DomElement jGoChildElement) {
		if (jGoChildElement != null) {
			// Direction is set before the bundle is joined, and the remaining child element is
			// then handed to the superclass.
			this.setOutward(jGoChildElement.getAttribute("outward").equals("TRUE"));
			String id = jGoChildElement.getAttribute("value_object");
			if (id != null && id.length() > 0) {
				int iid = Integer.parseInt(id);
				ServiceDiagram dia = (ServiceDiagram) jGoDoc;
				// The id is resolved against the diagram being loaded, so the resource must
				// already be present there.
				Resource vo = (Resource) dia.findPart(iid);
				addToValueBundle(vo);
			}
			super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingElement());
		}
		return svgElement.getNextSibling();
	}

	public String getToolTipText() {
		Resource vo = getValue_object();
		if (vo != null) {
			return vo.getE3Name();
		}
		int uid = getE3UID();
		String text = getE3Name();
		// Example: uid 7 and name "Pay" give "7: Pay". A negative uid or an empty name falls back
		// to the class name passed through Globals.trunc1.
		if (uid >= 0 && text != null && !"".equals(text)) {
			text = uid + ": " + text;
		} else {
			text = Globals.trunc1(getClass().getName());
		}
		return text;
	}

	//////////////////////////////////////////////////
	// API_ServicePort
	public API_Resource getRequiredResource() {
		return (API_Resource) getValue_object();
	}

	public void setRequiredResource(API_Resource resource) {
		// Unlike addToValueBundle, this keeps existing bundles and does not propagate. The
		// resource is added to the diagram's resource area and list only if the area does not
		// already hold it.
		bundles.add(resource);
		resource.addRelatedPort(this);
		ServiceDiagram diagram = (ServiceDiagram) this.getDocument();
		JGoArea objectArea = diagram.getResourceArea();
		DefaultListModel objectModel = diagram.getResourceListModel();
		if (objectArea.findObject((JGoObject) resource) == null) {
			objectArea.addObjectAtTail((Resource) resource);
			objectModel.addElement(resource);
		}
	}

	public Collection getFirstConnectedLinks() {
		Collection startLinks = new ArrayList();
		JGoObject obj = null;
		// The loop stops once getLinkAtPos returns null, and every link is expected to be a
		// ServiceLink.
		for (JGoListPosition pos = getFirstLinkPos(); (obj = getLinkAtPos(pos)) != null; pos = getNextLinkPos(pos)) {
			ServiceLink link = (ServiceLink) obj;
			// Collects links that start at this port, but only when the parent interface is an
			// output interface.
			if (link.getFromNode() == this && getServiceInterface().isOutputInterface()) {
				startLinks.add(link);
			}
		}

		return startLinks;
	}

	public Collection getSecondConnectedLinks() {
		Collection endLinks = new ArrayList();
		JGoObject obj = null;
		for (JGoListPosition pos = getFirstLinkPos(); (obj = getLinkAtPos(pos)) != null; pos = getNextLinkPos(pos)) {
			ServiceLink link = (ServiceLink) obj;
			// Mirrors getFirstConnectedLinks for links that end here, on an input interface.
			if (link.getToNode() == this && getServiceInterface().isInputInterface()) {
				endLinks.add(link);
			}
		}

		return endLinks;
	}

	public API_ServiceInterface getServiceInterface() {
		return (API_ServiceInterface) this.getParent();
	}

}
