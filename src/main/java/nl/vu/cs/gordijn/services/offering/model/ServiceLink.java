package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoLinkLabel;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoText;
import com.elvivan.jgo.JGoView;

import java.awt.Color;
import java.awt.Point;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.api.API_Service;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceLink;
import nl.vu.cs.gordijn.services.offering.api.API_ServicePort;
import nl.vu.cs.gordijn.services.offering.editor.ExchangeLabel;
import nl.vu.cs.gordijn.services.offering.editor.View;

import org.w3c.dom.Element;

/**
 * A connection line between two ServicePort objects. This class allows editing
 * of the exchange's label.
 */
public final class ServiceLink extends E3LabeledLink implements
        E3tor_model_concept, API_ServiceLink
{
    private static final boolean DEBUG = false;

    public static boolean orthogonal = false;

    public final ServiceDiagram getDoc()
    {
        return (ServiceDiagram) getDocument();
    }

    /** Construct a ServiceLink without endpoints. */
    public ServiceLink()
    {
        init();
    }

    /**
     * Construct a labeled ServiceLink between two ServicePorts, with an
     * ExchangeLabel center label
     */
    public ServiceLink(JGoPort from, JGoPort to)
    {
        super(from, to);
        init();
        ExchangeLabel text = new ExchangeLabel();
        text.setVisible(true);
        setMidLabel(text);
        // The label connector pen is white when both ports share a common ancestor, and light gray
        // otherwise.
        if (Service.hasCommonAncestor(from, to))
            text.setConnectorPen(JGoPen.white);
        else
            text.setConnectorPen(JGoPen.lightGray);
    }

    /** Default line properties **/
    private void init()
    {
        setJumpsOver(false);
        setGrabChildSelection(false);
        setCubic(true);
        setOrthogonal(false);
        setAdjustingStyle(3);
    }

    /** Gets nodes at each of the ends of the link. */
    public final ServicePort getFromNode()
    {
        // Returns null when this end is unconnected; a port that is not a ServicePort throws
        // ClassCastException.
        return getFromPort() != null
                ? (ServicePort) getFromPort()
                : null;
    }

    /** Gets nodes at each of the ends of the link. */
    public final ServicePort getToNode()
    {
        return getToPort() != null
                ? (ServicePort) getToPort()
                : null;
    }

    /**
     * Opens the exchange edit dialog for this link.
     */
    final public boolean doMouseDblClick(int modifiers, Point dc, Point vc,
            JGoView view)
    {
        // The view must be the editor's View, and the event is always reported as handled.
        View modelView = (View) view;
        modelView.editExchange(this);
        return true;
    }

    /**
     * Positions an ExchangeLabel at its own connection point plus offset.
     */
    final protected void positionMidLabel(JGoObject lab, int ax, int ay,
            int bx, int by)
    {
        if (lab instanceof JGoLinkLabel)
        {
            // The cast assumes the mid label is an ExchangeLabel.
            ExchangeLabel flab = (ExchangeLabel) lab;
            Point off = flab.getOffset(); // on fixed point
            Point midpt = flab.getMidLabelConnectionPoint(null);
            // The label goes to its own connection point plus its stored offset, and the endpoint
            // coordinates are not used. With no connection point, the label is left where it is.
            if (midpt != null) lab
                    .setSpotLocationOffset(0, midpt.x, midpt.y, off.x, off.y);
        } else
        {
            super.positionMidLabel(lab, ax, ay, bx, by);
        }
    }

    /** Highlight variechange when selected */
    final protected void gainedSelection(JGoSelection selection)
    {
        super.gainedSelection(selection);
        // Highlight changes bypass the undo manager, so selecting a link adds no undo step.
        setSkipsUndoManager(true);
        Color c;
        if (selection.getPrimarySelection() == this)
            c = selection.getView().getPrimarySelectionColor();
        else
            c = selection.getView().getSecondarySelectionColor();
        setHighlight(JGoPen.make(JGoPen.SOLID, 6, c));
        setSkipsUndoManager(false);
    }

    /** Remove variechange highlight when not selected */
    final protected void lostSelection(JGoSelection selection)
    {
        super.lostSelection(selection);
        ServiceDiagram doc = (ServiceDiagram) getDocument();
        // Without a document there is no pen to restore, so the selection highlight stays.
        if (doc != null)
        {
            setSkipsUndoManager(true);
            setHighlight(doc.getLinkHighlightPen());
            setSkipsUndoManager(false);
        }
    }

    /**
     * @return the text of this link's mid label (or "" if none)
     */
    final public String getText()
    {
        // The mid label must be a JGoText. With no label, the text is empty.
        JGoText obj = (JGoText) getMidLabel();
        if (obj != null)
        {
            return obj.getText();
        }
        return "";
    }

    /**
     * Sets the text of this link's mid label, if there is one.
     */
    final public void setText(String s)
    {
        JGoText obj = (JGoText) getMidLabel();
        if (obj != null)
        {
            obj.setText(s);
        }
    }

    final public void writeAttributesXML(Element e)
    {
        // Ends are written as part IDs prefixed with #. An unconnected end writes no attribute.
        if (getFromPort() != null)
            e.setAttribute("from", "#" + getFromPort().getPartID());
        if (getToPort() != null)
            e.setAttribute("to", "#" + getToPort().getPartID());
    }

    final public void writeAttributesRDFS(Element e)
    {
        // RDFS output carries the same from and to attributes as XML.
        writeAttributesXML(e);
    }

    /** reads this link from SVG format */
    final public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc,
            DomElement svgElement, DomElement jGoChildElement)
    {
        if (jGoChildElement != null)
        {
            // Skips this class's own element, which SVGWriteObject writes first, and passes the
            // next one to the superclass.
            super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement
                    .getNextSiblingElement());
        }

        // Returns the following sibling so the reader continues after this link.
        return svgElement.getNextSibling();
    }

    /** serializes this link to SVG format */
    final public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup)
    {
        svgDoc.createJGoClassElement(this.getClass().getName(),
                jGoElementGroup);
        super.SVGWriteObject(svgDoc, jGoElementGroup);

    }

    public API_ServicePort getStartPort()
    {
        return getFromNode();
    }

    public API_ServicePort getTerminatingPort()
    {
        return getToNode();
    }

    public API_Service getServiceBundle()
    {
        return null;
    }

    /**
     * Finds out whether the serviceLink attaches to the parameter Service
     * 
     * @param s
     *            Service
     * @return true if the serviceLink is connected to a port of one of the
     *         given Service's interfaces
     */
    public boolean connectsService(Service s)
    {
        Collection ports = new Vector();
        Collection links = new Vector();

        // Collects every link at any port of the Service's interfaces 0 and 1, from either end.
        // Duplicates do not matter because only membership is tested.
        ports.addAll(s.getInterface(0).getPorts());
        ports.addAll(s.getInterface(1).getPorts());
        ServicePort p = null;
        for (Iterator it = ports.iterator(); it.hasNext();)
        {
            p = (ServicePort) it.next();
            links.addAll(p.getFirstConnectedLinks());
            links.addAll(p.getSecondConnectedLinks());
        }

        for (Iterator it = links.iterator(); it.hasNext();)
        {
            // Throws ClassCastException if a port holds a link that is not a ServiceLink.
            ServiceLink sl = (ServiceLink) it.next();
            // Links are matched by their getE3UID values compared with ==, not by object identity.
            if (this.getE3UID() == sl.getE3UID()) return true;
        }

        return false;
    }

    /**
     * Take an interface and find out if this link is connected to one of the
     * ports of this interface
     * @param servInterface - interface whos ports should be searched for
     *                    connection to this link
     * @return true if the given interface contains a port connected to this link
     */
    public boolean isConnectedToInterface(ServiceInterface servInterface)
    {
        // An interface with no ports gives false.
        Collection ports = servInterface.getPorts();
        ServicePort p = null;
        for (Iterator it = ports.iterator(); it.hasNext();)
        {
            p = (ServicePort) it.next();
            Collection links = new Vector();
            links.addAll(p.getFirstConnectedLinks());
            links.addAll(p.getSecondConnectedLinks());

            for (Iterator iter = links.iterator(); iter.hasNext();)
            {
                ServiceLink sl = (ServiceLink) iter.next();
                if (this.getE3UID() == sl.getE3UID()) return true;
            }
        }

        return false;
    }
}
