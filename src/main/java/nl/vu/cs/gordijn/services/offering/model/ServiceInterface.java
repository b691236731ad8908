package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoRoundRect;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.api.API_Service;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceInterface;
import nl.vu.cs.gordijn.services.offering.api.API_ServicePort;
import nl.vu.cs.gordijn.services.offering.editor.Globals;

/**
 * The Service interface (rectangle on the border of the
 * Service).  Its children are Service Ports.
 * */
public final class ServiceInterface extends E3Node implements API_ServiceInterface {

		  /**
		   * The JGoRoundRect
		   */
		  
		  private JGoRoundRect shape = null;

		  // sizes
		  static final int defaultLength = 45; // this is in the horizontal direction, length of the side of a box!
		  static final int defaultWidth	= 15; // and this in vertical, with of a box! toward children.
		  static final int portDistance = defaultWidth;
		  
		  static final Color interfaceColor = Globals.InterfacePenColor;
		  public static final Dimension arcDim = new Dimension(15, 15);
		  
		  public static final boolean DEBUG = false;
		  public static final boolean DEBUG1 = false;
		  public static final boolean DEBUG2 = false;
		  
		  /**
		   * <code>outward</code>
		   * @param outward Outward or inward
		   */
		  public ServiceInterface(boolean outward) {
		    super();
		    this.setOutward( outward );
		    setDefaults();
		  }

		  final public JGoObject copyObject(JGoCopyEnvironment env) {
		    // super.copyObject may return null, so the direction flag is set only when a copy is
		    // made.
		    ServiceInterface p = (ServiceInterface) super.copyObject(env);
		    if (p != null)
		    {
		      p.setOutward( isOutward() );
		    }
		    return p;
		  }
		
		/**
		* Construct an outward ServiceInterface.
		*/
		public ServiceInterface() {
			this(true);
		}
		
		/**
		 * @param obj the object to get the nearest ancestor from.
		 * @return the nearest ServiceInterface containing OBJECT, or null if none found.
		*/
		public static ServiceInterface getTypedAncestor(JGoObject obj) {
			// The search starts at obj itself and returns null when neither it nor any parent is a
			// ServiceInterface.
			while (obj != null && !(obj instanceof ServiceInterface))
				obj = obj.getParent();
			return (ServiceInterface)obj;
		}
		
		/** Returns if the ServiceInterface is drawn horizontally or vertically,
		  * based on the spot on the parent Service.
		*/
		final boolean isHorizontal()  { return getSpot() % 4 != 0; }
		
		final public void setDefaults() {
			setGrabChildSelection(true);
			setSelectable(true);
			set4ResizeHandles(true);
			setDraggable(false); // this must be
			setResizable(false); // this must be
			setDragsNode(false);
			setAutoRescale(false);
			JGoDrawable shape = getShape();
			if (shape != null) {
			shape.setResizable(false);
			shape.setSelectable(false);
			shape.setDraggable(false);
			shape.setGrabChildSelection(false);
			}			
		}

		/**
		* @return the JGoRoundRect rectangle that is the interface connection point
		*/
		final public JGoDrawable getShape() {
			// Return the cached shape if already found.
			if (shape != null) return shape;
			// Shape is the last of the leading JGoRoundRect children.
			JGoListPosition pos = getFirstObjectPos();
			JGoObject obj1 = null;
			JGoObject obj;
			while (pos != null && (obj = getObjectAtPos(pos)) instanceof JGoRoundRect) {
				obj1 = obj;
				pos = getNextObjectPos(pos);
				}
		
			// The field is filled on the first non-null result. A null result, with no leading
			// JGoRoundRect as before initialize, is searched for again on the next call.
			return shape = (JGoRoundRect)obj1;
		}

		/** After object construction, use this method to set basic object properties.
		*/
		public final void initialize(Dimension size)  {
			JGoRoundRect shape = new JGoRoundRect();
			shape.setSize(size);
			shape.setArcDimension(arcDim);
			shape.setPen(new JGoPen(JGoPen.SOLID, 2, interfaceColor));
			shape.setBrush( JGoBrush.white );
			addObjectAtTail(shape);
			// Called again now that the shape child exists. The constructor's call ran before
			// there was a shape, so the shape's own flags were not set then.
			setDefaults();
		}
		
		/** Attaches the interface to its parent Service on reparenting. */
		final protected void ownerChange( JGoObjectCollection oldOwner,
						   JGoObjectCollection newOwner,
						   JGoObject mainObject )
		{
			// First call the regular one (set parent etc.)
		    super.ownerChange( oldOwner, newOwner, mainObject);
		    Service parent = Service.getTypedAncestor( getParent() );
		
		    // An interface that is not inside a Service keeps its current position.
		    if (parent == null) return;
		    
		    setItsLocation( parent );
		
		  }
	
		  /** Add a ServicePort child to the interface. */
		final public API_ServicePort addPort() {
			return addPort( isOutward() );
		}
		
		/** Add a ServicePort child to the interface.
		 * @param outward direction of the new port
		 */
		final public API_ServicePort addPort(boolean outward) {
		    ServicePort port = new ServicePort();
		    port.initialize(
		        outward,
		        getSpot(),
		        ServicePort.DefaultWidth);
		    addObjectAtTail(port);
		    // Layout runs after every add, so the shape grows by portDistance per port.
		    layoutChildren(null);
		    return port;
		}
		
		/** Lays out the ports and resizes the interface shape; the argument is not used. */
		final public void layoutChildren(JGoObject jGoObject) {
		  boolean horizontal = isHorizontal();
		  // Count number of ports
		  int count = 0;
		  for (JGoListPosition pos = getFirstObjectPos();
			   pos != null;
			   pos = getNextObjectPos(pos))
			 if (getObjectAtPos(pos) instanceof ServicePort)
			   count++;
		
		  // Each port gets one portDistance plus one spare, so 0 ports gives 15 and 2 ports gives
		  // 45, which equals defaultLength.
		  int length = (count + 1) * portDistance;
		 
		  JGoDrawable shape = getShape();
		  Point c = shape.getSpotLocation(0);
		  // Check whether or not the interface is outside of its actor rectangle
		  Service actor = Service.getTypedAncestor(this);
		  if (actor != null)
		  {
		    JGoDrawable actRect = actor.getShape();
		    if (actRect != null)
		    {
		      // Make sure the actor height is enough
		      Rectangle r = actRect.getBoundingRect();
		      int limit;
		      // The Service shape is grown to at least the interface length plus 30, leaving a
		      // 15-pixel margin above and below.
		      if (r.height < (limit = length + 30))
		      {
		        actRect.setHeight(limit);
		        r = actRect.getBoundingRect();
		      }
		      // Keeps the interface center at least length/2 + 15 inside the Service's top and
		      // bottom edges. With the top at 0 and length 45, a center above y 37 is pushed down
		      // to 37. Only y is clamped, whatever the orientation.
		      if ((limit = r.y + length / 2 + 15 ) > c.y)
		      {
		        setSpotLocation(0, c.x, limit);
		      }
		      else if ((limit = r.y + r.height - length / 2 - 15) < c.y)
		      {
		        setSpotLocation(0, c.x, limit);
		      }
		    }
		  }
		  // Read again, since the clamp above may have moved the interface.
		  c = shape.getSpotLocation(0);
		  // Outward interfaces step in the negative direction, so their ports are placed in
		  // reverse order: 2 outward ports around 100 land at 107 and then 92.
		  int step = ( isOutward() ? -1 : 1) * portDistance;
		  // First port position is half a span back from the shape's spot-0 coordinate, plus one
		  // step. For example, an inward interface with 2 ports and a center y of 100 has step 15,
		  // and -(3)*15/2 is -22 under integer division, so the ports land at 93 and 108.
		  int place = - (count + 1) * step /2 + (horizontal ? c.x : c.y) + step;
		  for (JGoListPosition pos = getFirstObjectPos();
		       pos != null;
		       pos = getNextObjectPos(pos))
		  {
		    JGoObject obj1 = getObjectAtPos(pos);
		    if (obj1 instanceof ServicePort)
		    {
		      ServicePort port = (ServicePort)obj1;
		      port.setSize(ServicePort.DefaultWidth, ServicePort.DefaultHeight);
		      if (horizontal)
		        port.setSpotLocation(0, place, c.y);
		      else
		        port.setSpotLocation(0, c.x, place);
		      place += step;
		    }
		  }
		  // This is 15 across and length along the border. It replaces the 45 by 15 size set in
		  // initialize whenever a layout runs.
		  shape.setSize(defaultWidth, length);
		  if (actor != null)
		    setItsLocation( actor );
		  // setItsLocation moves the interface, so this puts the shape's spot 0 back on the
		  // interface's spot 0.
		  shape.setSpotLocation(0, this, 0);
		}
		
		/** Extend the interface laterally by one port distance. */
		final void extend() {
			JGoObject shape = getShape();
			if (isHorizontal())
			  shape.setWidth( shape.getWidth() + portDistance);
			else
			  shape.setHeight( shape.getHeight() + portDistance);
		}
		
		/** Shrink the interface laterally by one port distance. */
		final void shrink() {
			JGoObject shape = getShape();
			if (isHorizontal())
			  shape.setWidth( shape.getWidth() - portDistance);
			else
			  shape.setHeight( shape.getHeight() - portDistance);
		
		}

		/**
		  * Create an initialized ServiceInterface with the given number of ports.
		  *
		  * @param outward indicate if an outward interface is created or not.
		  * @param noOfPorts number of ports to add.
		  * @return ServiceInterface
		  */
		
	public static ServiceInterface getDefaultObject(boolean outward, int noOfPorts) {

		Dimension size = new Dimension( ServiceInterface.defaultLength,	ServiceInterface.defaultWidth );

	    ServiceInterface vi = new ServiceInterface( outward );
	    vi.initialize( size );
	    // When noOfPorts is zero or negative, no port is added and no layout runs, so the shape
	    // keeps its initial 45 by 15 size.
	    for( int i = 0; i <  noOfPorts; i++) {
	      vi.addPort( outward );
	    }
	    return vi;
	}




	/**
	* Determine the nr of ports in the ServiceInterface
	*
	* @return integer value indicating the nr of ports found.
	*/
	public final int getPortCount() {
	  int count = 0;
	  for (JGoListPosition pos = getFirstObjectPos();
	       pos != null;
	       pos = getNextObjectPos(pos))
	     if (getObjectAtPos(pos) instanceof ServicePort)
	       count++;
	  return count;
	}	

	/**
	* Return a vector with all the ports or create a new empty vector.
	*
	* @return Vector containing ports.
	*/
	public Vector getPorts() {
	  Vector ports = new Vector();
	  
	  int count = 0;
	  for (JGoListPosition pos = this.getFirstObjectPos();
	       pos != null;
	       pos = getNextObjectPos(pos))
	     if (getObjectAtPos(pos) instanceof ServicePort) {
	       ports.addElement(getObjectAtPos(pos));
	     }
	       
	   return ports;	   
	}	



	private boolean outward = false;

	/**
	* Returns outward, a property of ServiceInterface, determining if it lays outside or 
	* inside a Service. 
	*/
	public boolean isOutward() { 
		return outward;
	  }
	 
	/**
	* Set outward, a property of ServiceInterface, determining if it lays outside or 
	* inside a Service. 
	*
	* @param outward should be TRUE when the interface lays outside an actor, FALSE otherwise
	*/
	public void setOutward (boolean outward) {
		this.outward = outward;
	}

	/**
	* Helper method setting the location and spot properties correctly, 
	* attaching the interface box to the border of the parent
	* 
	 * @param act  Service to attach to
	*/	
	public void setItsLocation(Service act) {
	    int spot = getSpot();
	    this.setSpotLocation(0, act.getShape(), spot);
	}




  /**
   * @return spot to attach interface to based on outward
   */
  int getSpot() {
	// Outward interfaces attach at spot 4 of the Service shape, inward ones at spot 8. Both are
	// multiples of 4, so isHorizontal() is false for either and layoutChildren always takes the
	// vertical branch.
	return isOutward() ? 4 : 8;
  }

	/* serialize to SVG format */
	final public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
	  DomElement si = svgDoc.createJGoClassElement(ServiceInterface.class.getName(),jGoElementGroup);
	  si.setAttribute("outward", outward ? "TRUE" : "FALSE");
	  super.SVGWriteObject(svgDoc, jGoElementGroup);
	}
	
	final public DomNode SVGReadObject(DomDoc svgDoc,  JGoDocument jGoDoc,DomElement svgElement, DomElement jGoChildElement) {		 
	  if (jGoChildElement != null) {	  
		// Only the exact string TRUE reads as outward; any other value gives an inward interface.
		this.setOutward(jGoChildElement.getAttribute("outward").equals("TRUE"));	
		// The element after this class's own one belongs to the superclass, matching the write
		// order in SVGWriteObject.
		super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingElement());
		shape.setSpotLocation(0, this, 0);
	  }
	  return svgElement.getNextSibling();
	}


	/** @return always null. */
	private Resource getValue_object() {
	  return null;
    }


	public Collection getServicePorts() {
		Collection sPorts= new ArrayList();
		JGoListPosition pos = getFirstObjectPos();
		JGoObject obj = null;
		while ((obj = getObjectAtPos(pos)) != null) {
		  if (obj instanceof API_ServicePort) sPorts.add(obj);
		  pos = getNextObjectPos(pos);
		}	
		return sPorts;
	}


	/* (non-Javadoc)
	 * @see nl.vu.cs.gordijn.services.offering.api.API_ServiceInterface#getServiceElement()
	 */
	public API_Service getServiceElement() {
		// Throws ClassCastException if the parent is not an API_Service.
		return (API_Service)this.getParent();
	}


	/* (non-Javadoc)
	 * @see nl.vu.cs.gordijn.services.offering.api.API_ServiceInterface#isInputInterface()
	 */
	public boolean isInputInterface() {
		return !outward;
	}


	/* (non-Javadoc)
	 * @see nl.vu.cs.gordijn.services.offering.api.API_ServiceInterface#isOutputInterface()
	 */
	public boolean isOutputInterface() {
		return outward;
	}


} // end class ServiceInterface
