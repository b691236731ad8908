package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoPort;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

// --------------------------------------------------------------------------
/**
  *  This object instantiates the JGoPort class to define a port
  *  that accepts one connection from a connection of the same class,
  *  i.e. from another ScenarioPort.
  */
public class ScenarioPort extends JGoPort {
	// ======================================================================
	// Data members

    private int fraction = 1; //default fraction

	private int endSegmentLength = 0;
	private final static int minimumSegmentLength = 0;
	private final static int incrementSegmentLength = 2;

    public static final int DefaultWidth = 8;
    public static final int DefaultHeight = 8;
    public static final Dimension DefaultSize = new Dimension(DefaultWidth, DefaultHeight);    	

	/**
	 * Taken from the static default when the port is created, so later changes to the default
	 * leave existing ports alone.
	 */
	private int scenarioPortSize = getDefaultScenarioPortSize();
	private static int DefaultScenarioPortSize = 4;

	// ======================================================================
	// Constructors
	/**
	 * Construct a ScenarioPort with a default size 
	 */
	public ScenarioPort() {
		// Unlike the Rectangle constructor, this one also allows links from a node to itself and
		// sets an end segment length of 10.
		this(new Rectangle(getDefaultScenarioPortSize(), getDefaultScenarioPortSize()));

		setValidSelfNode(true);     // allow links from a node to itself

		setEndSegmentLength(10);
	}

	/**
	 * Construct a ScenarioPort with a specified size 
	 */
	public ScenarioPort(Rectangle r) {
		super(r);
		setSelectable(true);
		setAutoRescale(false);
		setResizable(false);
		setDraggable(false);
		setDragsNode(false);
	}
	
	// ======================================================================
	// API
    
    public final void setFraction(int fraction) { this.fraction = fraction; }
    public final int getFraction() { return fraction; }

	public final int getEndSegmentLength() { return endSegmentLength; }
	public final void setEndSegmentLength(int eSL) { 
		endSegmentLength = eSL; 
	}
   
	/**
	 * input makes the port a valid link destination and output makes it a valid source.
	 */
	public final void initialize(boolean input, boolean output, int linkspot, int size) {


		setSize(size,size);
		setDraggable(false);
		setStyle(3);
		setDragsNode(false);
		setSelectable(true);
		setResizable(false);
		setAutoRescale(false);
		setPen(JGoPen.darkGray);
		setBrush(null);

		setValidDestination(input);
		setValidSource(output);

    	
	}
   
	// called when this port is added to or removed from another owner
	protected final void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject) {
		// Whenever this port changes owner inside a ComplexScenarioElement, that parent lays out
		// its ports again.
		super.ownerChange(oldOwner, newOwner, mainObject);
		// if added to a new node, re-layout the ports of that node
		JGoObject obj = getParent();
		if (obj != null && obj instanceof ComplexScenarioElement) {
			ComplexScenarioElement parent = (ComplexScenarioElement) obj;
			parent.layoutPorts();
		}    
	}

	// the copy keeps the end segment length of this port
	public final JGoObject copyObject(JGoCopyEnvironment env) {
		// The superclass may return null; only a real copy gets the end segment length.
		ScenarioPort p = (ScenarioPort) super.copyObject(env);
		if (p != null) {
			p.setEndSegmentLength(getEndSegmentLength());
		}
		return p;
	}
    
 
    public static int getDefaultScenarioPortSize() {
		return DefaultScenarioPortSize;
	}
    
    /**
     * Static and shared by all ports; it only affects ports constructed afterwards.
     */
    public static void setDefaultScenarioPortSize(int defaultScenarioPortSize) {
		DefaultScenarioPortSize = defaultScenarioPortSize;
	}

	// don't allow links to any other ports
	public final boolean validLink(JGoPort to) {
		// A link is accepted only to a ScenarioPort on another node, and only when this port has
		// exactly one link. It is refused between two SimpleScenarioElements unless either one is
		// a value interface.
		return (
			(to instanceof ScenarioPort) // to other ScenarioPort
			&& super.validLink(to) // which passes standard validLink tests
			&& (to.getParent() != getParent()) // to another node
			&& (getNumLinks() == 1) // this port already has exactly one link
			&& (!(
					(getParent() instanceof SimpleScenarioElement) &&
					(to.getParent() instanceof SimpleScenarioElement) &&
                    !(getParent() instanceof E3tor_value_interface) &&
                    !(to.getParent() instanceof E3tor_value_interface) // no links from one SimpleScenarioElement to another.
				))
		);
	}

	public final boolean isValidDestination() {
		// A port accepts an incoming link only while it has no links at all.
		return (super.isValidDestination() && getNumLinks() == 0);
	}
    
	public final boolean isValidSource() {
		return super.isValidSource();
	}

	/**
	 * Locate this object or an ancestor object of this ScenarioPort type.
	 */
	public static ScenarioPort getTypedAncestor(JGoObject obj) {
		// Climbs the parent chain; returns null when no ScenarioPort is found.
		while (obj != null && !(obj instanceof ScenarioPort)) {
			obj = obj.getParent(); // fetches link if carrying label
		}
		return (ScenarioPort) obj;
	}


    public final int getScenarioPortSize() {
        return scenarioPortSize;
    }

    public final void setScenarioPortSize(int scenarioPortSize) {
        this.scenarioPortSize = scenarioPortSize;
    }

    // write the fraction as an attribute!
    public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
      // before we write out this class, we need to do the DomElement thing

      DomElement port = svgDoc.createJGoClassElement(this.getClass().getName(),jGoElementGroup);

      // prepare the fractionattribute
      port.setAttribute("fraction",""+getFraction());

      // and let the superclass do the rest
      super.SVGWriteObject(svgDoc,jGoElementGroup);
    }

    // read the fraction information
    public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
      // jGoElement is the element to the left of svgElement

      if (jGoChildElement != null) {

        String fractionText = null; // will contain the fraction
        // Only a non-empty fraction attribute is applied; otherwise the fraction stays at its
        // current value. A non-numeric value throws NumberFormatException.
        if (((fractionText = jGoChildElement.getAttribute("fraction")) != null) && (fractionText.length() > 0)) {
          // found the fraction
          setFraction(Integer.parseInt(fractionText));
        }

          // The superclass reads from the element after the one holding the fraction.
          super.SVGReadObject(svgDoc,jGoDoc,svgElement,jGoChildElement.getNextSiblingElement());
      }
      // The next sibling of svgElement is returned whatever the superclass read.
      return svgElement.getNextSibling();
    }

	public static final void writeAttributesXML(Element e) {
	}
	public static final void writeAttributesRDFS(Element e) {
	}

	/** for debugging and table displaying */
	public String getToolTipText() {
		// For example "sp: 12" for part ID 12.
		return "sp: "+getPartID();
	}

	/**
	 * Returns null when no connection element is linked to this port.
	 */
	public E3tor_connection_element getFirstConnectedE3tor_connection_element()
	{
		E3tor_connection_element result = null;
		Collection c = getConnectedE3tor_connection_elements();
		Iterator i = c.iterator();
		if (i.hasNext()) result = (E3tor_connection_element)i.next();
		return result;
	}

	public Collection getConnectedE3tor_connection_elements()
	{
		System.out.println(this.getPartID());
		Collection c = new Vector();
		Object obj = null;
		ScenarioPort port = this;
		// Walks the port's links until getLinkAtPos yields null, collecting each connection
		// element.
		for (JGoListPosition linkpos = port.getFirstLinkPos();(obj=(E3tor_connection_element)port.getLinkAtPos(linkpos))!=null; linkpos = port.getNextLinkPos(linkpos))
		{
			if (obj instanceof E3tor_connection_element)
			{
				E3tor_connection_element ce = (E3tor_connection_element)obj;
				c.add(ce);
			}
		}
		return c;
	}
}
