package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoRectangle;
import com.elvivan.jgo.JGoText;
import com.elvivan.jgo.JGoView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.api.API_Service;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceInterface;
import nl.vu.cs.gordijn.services.offering.editor.Globals;

/**
 *
 *  Description: The Service class in this framework represents a
 *   service in the E3model.  
 *
 *  The service has two {@link ServiceInterface} instances, an input
 *  and an output interface.
 *
 *  The function port is a {@link Function_port} port,
 *  which is linked to the ports of other services.
 *
 */
public final class Service
extends 
	E3Node 
implements 
	API_Service 
{
  //--------------------------------------------------------------------
  //                     Class fields
  //--------------------------------------------------------------------
  protected JGoDrawable shape = null;

  private JGoText label = null;

  /** default size of the service rectangle */
  static final int defaultSize = 90;

  /** debug flag */
  public static final boolean DEBUG = false;
  /** debug flag */
  public static final boolean DEBUG1 = false;

  /** color of the pen used to draw the service rectangle */
  static final Color       penColor  = Color.DARK_GRAY;

  /** pen used to draw the service rectangle */
  static final JGoPen pen = new JGoPen(
  		JGoPen.SOLID, 2, penColor);

  /** array of service interfaces which are used internally */
  private ServiceInterface[] interfaces;
  
  /** pointer to my internal function port */
  private Function_port port;
  
  //--------------------------------------------------------------------
  //                     Instance fields
  //--------------------------------------------------------------------
  private int intensity;
  
  /**
   * The same field backs getMaxInstances and setMaxInstances, and any int is accepted.
   */
  public int getIntensity() {
      return intensity;
  }

  public void setIntensity(int intensity) {
      this.intensity = intensity;
  }
  
  //--------------------------------------------------------------------
  //					    Built-in Constructor
  //--------------------------------------------------------------------
  
  /**
   *  In order to save/load data from file, there must always be
   *  a default constructor with no arguments.
   */
  public Service(
  ) {
    super();

    // This runs before any children exist, so the shape and label guards in setDefaults see null.
    // initialize calls it again once the rectangle has been added.
    setDefaults();
    
    interfaces = new ServiceInterface[2];
    
    // default for max instances of this particular service 
    // is practically unlimited
    setIntensity(9999999);
  }


  
  //--------------------------------------------------------------------
  //                  specialized Container Implementation
  //--------------------------------------------------------------------
  /**
   *  Answer true if any of its children are Services.
   */
  @Override
  public boolean isComposite() {
    // This returns true as soon as one direct child is a Service; deeper nesting is not examined.
    for (JGoListPosition p = getFirstObjectPos(); p != null; p = getNextObjectPos(p)) {
      if (getObjectAtPos(p) instanceof Service ) 
        return true;        
    }
    return false;
  }

  public Collection getChildren() {
    // Only direct children that are Services are collected, in child order.
    Vector children = new Vector();
    for (JGoListPosition p = getFirstObjectPos(); p != null; p = getNextObjectPos(p)) {
      if (getObjectAtPos(p) instanceof Service ) 
        children.addElement(getObjectAtPos(p));        
    }
    return children;
  }
  
  //--------------------------------------------------------------------
  //                        methods
  //--------------------------------------------------------------------

  final void setDefaults(){
    JGoText text = getLabel();

    setDraggable(true);
    setResizable(true);
    setSelectable(true);
    setGrabChildSelection(true);

    JGoDrawable shape = getShape();
    if (shape != null) {
      shape.setGrabChildSelection(false);
      shape.setSelectable(false);
    }
    set4ResizeHandles(false);

    setDragsNode(false);
    setAutoRescale(false);

    if (text != null) {
      text.setSelectable(true);
    }
  }

  /**
   * Each service has two internal interfaces; they are looked up
   * among the children on first use.
   */
  public ServiceInterface getInterface(int i){
      // The array is empty after the no-argument constructor, as used when loading from file. So
      // both slots are filled from the children in list order the first time either one is
      // requested. i must be 0 or 1, and a slot stays null when fewer than two ServiceInterface
      // children exist.
      if(interfaces[i]==null){
          JGoListPosition p;
          JGoObject t;
          int nr = 0;
          for(p = getFirstObjectPos(); 
          	p != null && nr<2; 
          	p=getNextObjectPos(p)){
          	
              t = getObjectAtPos(p);
              if (t instanceof ServiceInterface){
                  interfaces[nr++] = (ServiceInterface)t;
              }
          }
      }
      return interfaces[i];
  }
  
  
  public final JGoDrawable getShape() {
    // optimization for repeated queries
    if (shape != null) {
    	return shape;
    }
    
    JGoObject candidate;
    JGoObject it;
    // The first child is always taken. The scan then moves on while the following children are
    // JGoRectangles. So the result is the last rectangle of a run starting at the second child, or
    // the first child when the second is not a rectangle. A non-null result is cached in shape and
    // never looked up again.
    JGoListPosition p = getFirstObjectPos();
    // go thru list in case some other object
    // precedes shape.
    for (candidate = null;
         (p != null) && (((it = getObjectAtPos(p)) instanceof JGoRectangle) || 
         (candidate == null));
         candidate = it, p = getNextObjectPos(p)
    );
    return shape = (JGoDrawable) candidate;
  }

  /**
   * called after constructor to create and add the service's gadgets,
   * initialize instance variables, etc.
   */
  public final void initialize(
    Point loc,
    Dimension size
  ) {
    // Assigning the field here makes the later getShape call return this rectangle from the cache
    // instead of scanning the children.
    addObjectAtTail(shape = new JGoRectangle());
    

    setDefaults();

    JGoDrawable shape = getShape();
    setGrabChildSelection(true);
    setSelectable(true);

    // fall back to a fresh rectangle if no shape was found
    if (shape == null) {
      shape = this.shape = new JGoRectangle();
    }
    
    shape.setBoundingRect(loc, size);
    shape.setPen(pen);

    shape.setBrush(Globals.AActorBrush);
    shape.setVisible(true);
    setGrabChildSelection(false);
    setSelectable(false);

    // the rectangle is the selectable part and drags the node
    shape.setSelectable(true);
    shape.setGrabChildSelection(true);
    shape.setDragsNode(true);

    // add label
    JGoText text = new JGoText();    
    text.setDraggable(true);    
    text.setDragsNode(false);
    text.setSelectable(true);
    text.setResizable(true);
    text.setEditOnSingleClick(true);
    text.setEditable(true);
    addObjectAtTail(text);
    text.setSpotLocation(1, getShape(), 1);
    text.setMultiline(true);
    
    this.setE3Name(Globals.shortName(getClass().getName()) + getPartID());
    
    //add (internal) interfaces
    interfaces[0] = ServiceInterface.getDefaultObject(false, 2);
    addObjectAtTail(interfaces[0]);
    interfaces[0].setItsLocation(this);
    interfaces[1] = ServiceInterface.getDefaultObject(true, 2);
    interfaces[1].setItsLocation(this);
    addObjectAtTail(interfaces[1]);
    
    //add function port
    addObjectAtTail(this.port = new Function_port(shape.getBoundingRect()));
    this.port.setStyle(4);
    this.port.setVisible(false);
    valueObject.initialize();
  }

  @Override
  public final boolean doMouseClick(
      int modifiers,
      Point dc,
      Point vc,
      JGoView view
  ) {
    return super.doMouseClick(modifiers, dc, vc, view);
  }


  /**
   * get the interior function port
   */
  public Function_port getPort(){
      // This returns null only when there is neither a Function_port child nor a shape.
      if (port != null) return port;
      JGoListPosition p;
      JGoObject t;  
      for(p = getFirstObjectPos(); p != null; p=getNextObjectPos(p)){
          t = getObjectAtPos(p);
          if (t instanceof Function_port){
              return port = (Function_port)t; 
          }
      }
      if (getShape() != null) return port = new Function_port(getShape().getBoundingRect());
      return null;
  }


  
  /**
   * Create a new service and fully initialize it at the given location
   * with the default size.
   */
  public static JGoObject getDefaultObject(int x, int y) {
    Service act = new Service();
    act.initialize(
     new Point(x, y),
     new Dimension(defaultSize, defaultSize)
    );

    return act;
  }


  /**
   * Reposition the service interfaces relative to this service.
   **/
  @Override
  public final void layoutChildren(JGoObject childchanged) {
    // Only a full layout, with no particular child given, repositions the interfaces; changes to
    // single children are ignored here.
    if (childchanged != null) return;

    JGoListPosition pos = getFirstObjectPos();
    while (pos != null) {
      JGoObject child = getObjectAtPos(pos);
      pos = getNextObjectPos(pos);
      if (child instanceof ServiceInterface ) {
        ((ServiceInterface )child).setItsLocation(this);
      }
    }
  }

  //--------------------------------------------------------------------
  //                   Dependency
  //--------------------------------------------------------------------
  
  /**
   *  Move a copy of this item and return it.
   *  If option is 0, do not do move but still return a pointer to "this".
   *  If option is 2 the original is removed from the document, otherwise
   *  from parentAct. If option is 1 the copy is added to the document,
   *  otherwise to actorAt.
   **/
  public final JGoObject moveTo(
    Service parentAct,
    Service actorAt,
    int option,
    JGoCopyEnvironment env
  ) {
    if (option == 0) return this;

    // The owning document must be a ServiceDiagram, or this cast throws ClassCastException.
    ServiceDiagram doc = (ServiceDiagram) getDocument();
    JGoObject act;

    act = copyObject(env);

    // Option 2 takes the original out of the document and adds the copy to actorAt. Option 1 takes
    // it out of parentAct and adds the copy to the document. Any other non-zero value uses both
    // parentAct and actorAt, so whichever of them the option uses must be non-null.
    if (option == 2) {
    	doc.removeObject(this);
    } else {
    	parentAct.removeObject(this);
    }

    if (option == 1) {
    	doc.addObjectAtTail(act);
    } else {
    	actorAt.addObjectAtTail(act);
    }

    return act;
  }



  /**
   *  All services can contain other services
   */
  public final static boolean acceptableParent(
  ) {
    return true;
  }

  /**
   *  All services can be contained in other services
   */
  public final static boolean acceptableChild(
  ) {
    return true;
  }
  
  //--------------------------------------------------------------------
  //                   other methods
  //--------------------------------------------------------------------

  /**
   * Cached access to the label.
   */
  @Override
  public final JGoText getLabel() {
    JGoText label;
    // A null result from the superclass is not cached, so the lookup repeats until a label exists.
    if (this.label != null) {
      label = this.label;
    } else {
      this.label = label = super.getLabel();
    }
    return label;
  }

  /** On a new owner, reconnect the function port to the other services. */
  @Override
  protected void ownerChange(
    JGoObjectCollection oldOwner,
    JGoObjectCollection newOwner,
    JGoObject mainObject
  ) {
    // official catch of paste operation
    if (
      oldOwner == null &&
      newOwner != null &&
      newOwner instanceof ServiceDiagram &&
      getPartID() == -1
    ) {
      // This is reached only for an object with no previous owner entering a ServiceDiagram while
      // its part ID is still -1, which is how a pasted copy arrives. It gets defaults and a name
      // built from the class name plus the document's next UID.
      setDefaults();

      ServiceDiagram doc = (ServiceDiagram) newOwner;
      // get pre-fab service name
      String name = Globals.shortName(getClass().getName());
      name = Globals.trunc(
        name,
        '.'
      );

      // standardize on "E3tor_" prefix for readability of the name.
      name = Globals.trunc0(name, "E3tor_");

      // Set name and get new unique id# from doc.
      
      setE3Name(name +
        doc.peekNextUID()
      );
    }

    super.ownerChange(oldOwner, newOwner, mainObject);

    // All links are removed before they are rebuilt, because connect adds a link for every
    // unrelated service without checking for existing ones. Repeated owner changes would otherwise
    // stack duplicate links.
    if (newOwner != null) {
      this.disconnect();
      this.connect();
    }
  }

  private void connect() {
  	//link my port to the port of every top-level service
  	//this one does not depend on
  	Function_port port = this.getPort();
  	JGoObject t;
  	// Only top-level objects of the document are scanned, so services nested inside others are not
  	// linked from here. The service itself is skipped because dependsOn returns true for it.
  	// Outside a ServiceDiagram nothing is linked.
  	if(this.getDocument() instanceof ServiceDiagram){
  		ServiceDiagram doc = (ServiceDiagram)this.getDocument();
  		for(JGoListPosition p = doc.getFirstObjectPos();
  				p!=null;
  				p=doc.getNextObjectPos(p)){
  			t=doc.getObjectAtPos(p);
  			if (t instanceof Service){
  				Service s = (Service)t;
  				if(!this.dependsOn(s))
  					doc.newLink(port, s.getPort());
  			}
  		}
  	}
  }
  
  /**
   * Return true if this service is the given service, or one of the two
   * is an ancestor of the other.
   * @param s	the service
   * @return	is there a dependency?
   */
  private boolean dependsOn(Service s){
  	if (this==s)
  		return true;
  	Service e1=this;
  	Service e2=s;
  	JGoArea p1 = e1.getParent();
  	JGoArea p2 = e2.getParent();
  	// Both parent chains are walked in step, and then whichever chain is longer is finished alone.
  	// The result is true when s is an ancestor of this, or this is an ancestor of s. For this
  	// inside A inside B, with s being B, the first loop is skipped and the second loop finds B on
  	// its second step.
  	while(p1 instanceof Service && p2 instanceof Service) {
  		if(p1==s || p2==this) 
  			return true;
  		e1 = (Service)p1;
  		e2 = (Service)p2;
  		p1 = e1.getParent();
  		p2 = e2.getParent();
  	}
  	while(p1 instanceof Service) {
  		if(p1==s)
  			return true;
  		e1 = (Service)p1;
  		p1 = e1.getParent();
  	}
  	while(p2 instanceof Service) {
  		if(p2==this)
  			return true;
  		e2 = (Service)p2;
  		p2 = e2.getParent();
  	}
  	return false;
  }
  
  private void disconnect() {
  	Function_port port = this.getPort();
  	if (port != null) port.removeAllLinks();
  }
  
  
  /**
   * return the closest ancestor of given object which is a Service
   * (the object itself included), or null if none exists.
   * @param obj JGoObject instance to scan
   * @return closest ancestor which is a Service instance
   */
  public static Service getTypedAncestor(JGoObject obj) {
    // obj itself counts as a candidate. The result is null when no Service is found all the way to
    // the top.
    while (obj != null) {
      if (obj instanceof Service) break;

      obj = obj.getParent();
    }
    return (Service) obj;
  }

  /**
   * @param o1 JGoObject instance to compare
   * @param o2 JGoObject instance to compare
   * @return true if the two objects have a common Service ancestor
   */
  public static boolean hasCommonAncestor(JGoObject o1, JGoObject o2) {
    JGoObject top1, top2;

    o1 = getTypedAncestor(o1);
    o2 = getTypedAncestor(o2);
    // Both objects are first reduced to their nearest Service and then climbed to their outermost
    // Service. Two objects under the same top-level service share it. An object with no Service
    // ancestor yields null, and null never counts as common.
    top1 = o1;
    top2 = o2;

    // but at the same time, must get the ultimate ancestor!
    while ((o1 != null) && (o1 instanceof Service)) {
      top1 = o1;
      o1 = o1.getParent();
    }

    while ((o2 != null) && (o2 instanceof Service)) {
      top2 = o2;
      o2 = o2.getParent();
    }
    
    return top1 == top2 && top1 != null;
  }
  

  
  /**
   *  Validate a geometry change of a child: keep the interfaces on the
   *  rectangle, keep the rectangle large enough for its children and
   *  interfaces, and enlarge the parent service if needed.
   **/
  @Override
  public boolean geometryChangeChild(JGoObject obj,
                                     Rectangle childPrevBound) {
    if (!super.geometryChangeChild(obj, childPrevBound)) return false;
    JGoDocument doc = getDocument();
    // Outside a document every child geometry change is rejected.
    if (doc == null) return false;
    
    // Redraw
    Rectangle rect = getShape().getBoundingRect();
    if(obj instanceof ServiceInterface){
        ServiceInterface vi = (ServiceInterface)obj;
        // check whether we intersect with the region
        boolean valid = rect.intersects(vi.getShape().getBoundingRect());
        // An interface moved entirely off the rectangle is put back to its previous bounds, and
        // the change is refused.
        if (valid) {
            vi.setItsLocation(this);
        } else {
            vi.setBoundingRect(childPrevBound);
        }
        return valid; 
    }else if (obj instanceof JGoRectangle){
        // assure that the rectangle is not too small
        JGoRectangle objShape = (JGoRectangle)obj;
        // Resizes below 15 by 15 are undone.
        if (objShape.getWidth() < 15 ||
            objShape.getHeight() < 15){
            objShape.setBoundingRect(childPrevBound);
            return false;
        }
        // check if we contain all children, if not, unresize
        for (JGoListPosition p = getFirstObjectPos(); 
        		p!=null; 
        		p=getNextObjectPos(p)){
            
            JGoObject child = getObjectAtPos(p);
            // The rectangle may not shrink so far that a nested service's shape sticks out of it;
            // the old bounds are restored instead.
            if(child instanceof Service && !rect.contains(((Service)child).getShape().getBoundingRect())){
                objShape.setBoundingRect(childPrevBound);
                return false;
            }
        }
        // check the interfaces
        for (JGoListPosition p = getFirstObjectPos(); 
        	p!=null; 
        	p=getNextObjectPos(p)
        ){
            JGoObject child = getObjectAtPos(p);
            if(child instanceof ServiceInterface){
                ServiceInterface vi = (ServiceInterface)child;
                int minValue, minValue1;
                // A horizontal interface needs 15 pixels of margin on each side, so an interface
                // 40 wide forces the rectangle to be at least 70 wide. Vertical interfaces apply
                // the same rule to the height.
                if(vi.isHorizontal() && 
                		(minValue=vi.getWidth() + 2*15)>objShape.getWidth()){
                    objShape.setWidth(minValue);
                } else
                if(!vi.isHorizontal() && 
                		(minValue1=vi.getHeight() + 2*15)>objShape.getHeight()){
                    objShape.setHeight(minValue1);
                }
                vi.setItsLocation(this);
                // The clamp target depends on short-circuit order. When the left edge is too far
                // left, only the first assignment runs and minValue holds the lower bound.
                // Otherwise the second assignment runs and minValue holds the upper bound. For a
                // rectangle at left 100 and width 90, an interface 40 wide has its left edge kept
                // between 115 and 135.
                if(vi.isHorizontal() && 
                		(	vi.getLeft()<(minValue=objShape.getLeft() + 15) ||
                			vi.getLeft()>(minValue=objShape.getLeft() + objShape.getWidth() - vi.getWidth() - 15)
                		)
                	) {
                    vi.setLeft(minValue);
                }
                // This is the same short-circuit clamp for vertical interfaces, applied to the top
                // edge and the height.
                if(!vi.isHorizontal() && 
                		(vi.getTop()<(minValue=objShape.getTop() + 15) ||
                		vi.getTop()>(minValue=objShape.getTop() + objShape.getHeight()-vi.getHeight() - 15) 
                		)
                	) {
                    vi.setTop(minValue);
                }
                
            }
        }
        // keep the function port on the rectangle
        Service parent=Service.getTypedAncestor(this.getParent());
        // The hidden function port follows the rectangle's new bounds.
        this.getPort().setBoundingRect(obj.getBoundingRect());
        // if we have no parent, we're done
        if (parent==null) return true;
        // otherwise, we check the parent
        JGoDrawable pShape = parent.getShape();
        Rectangle pRect = pShape.getBoundingRect();
        if (pRect.contains(rect)) return true;
        
        // if it is not contained, we enlarge the parent:
        Rectangle r = new Rectangle(rect);
        // For example, a child at (10, 10) of size 50 by 50 becomes (4, 4) of size 62 by 62, and
        // the parent grows to the union of its own bounds and that rectangle.
        r.grow(6, 6); // make the parent a bit bigger than the child
        
        
        pShape.setBoundingRect((Rectangle)pRect.createUnion(r));
        return true;
    }
    return true;
}


  //--------------------------------------------------------------------
  //                Extra stuff
 //--------------------------------------------------------------------
    
    

  public void setFunctionsVisible(boolean b){
  	Function_port port = this.getPort();
  	if (port == null) return;
  	JGoObject t;
  	JGoListPosition p = port.getFirstLinkPos();
  	while(p!=null){
  		t=port.getLinkAtPos(p);
  		t.setVisible(b);
  		p=port.getNextLinkPos(p);
  	}
  }

  public void setAssignedFunctionsVisible(){
  	Function_port port = this.getPort();
  	if (port == null) return;
  	JGoObject t;
  	JGoListPosition p = port.getFirstLinkPos();
  	while(p!=null){
  		// Every link on the function port is assumed to be a Function; any other link throws
  		// ClassCastException.
  		t=port.getLinkAtPos(p);
  		((Function)t).setAssignedVisible();
  		p=port.getNextLinkPos(p);
  	}
  }
  
  //--------------------------------------------------------------------
  //               Methods for API_Service
  //--------------------------------------------------------------------
  
  /**
   *  Return the supplier of this service.
   */
  @Override
  public String getSupplier(){
      return getAttribute();
  }
  
  /**
   *  Set the supplier of this service.
   */
  @Override
  public void setSupplier(String s){
      setAttribute(s);
  }
  
  /**
   *  Get the service interface which is addressed by an into service link; 
   *  the one where we can receive things
   */
  @Override
  public API_ServiceInterface getInputInterface(){
      // Only the flag of interface 0 is checked. When it is outward, it is the output interface
      // and interface 1 is the input; otherwise the roles are reversed.
      return (getInterface(0).isOutward() ? getInterface(1) : getInterface(0));
  }
  
  /**
   * Get the service interface whose output can be observed from outside
   */
  @Override
  public API_ServiceInterface getOutputInterface(){
      return (getInterface(0).isOutward() ? getInterface(0) : getInterface(1));
  }
  
  
  //--------------------------------------------------------------------
  //               Methods for saving
  //--------------------------------------------------------------------
  
  /**
   * save supplier and intensity attributes into node representation
   */
  @Override
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup){
      // The class element holding supplier and intensity is written before the inherited content.
      // SVGReadObject reads these attributes from the first class element and passes the next
      // sibling on.
      if(svgDoc.JGoXMLOutputEnabled()){
          DomElement elem = svgDoc.createJGoClassElement(this.getClass().getName(), jGoElementGroup);
          elem.setAttribute("supplier", getSupplier());
          elem.setAttribute("intensity", Integer.toString(this.getIntensity()));
      }
      super.SVGWriteObject(svgDoc, jGoElementGroup);
  }
  
  /**
   * read supplier and intensity attributes from node and set them
   */
  @Override
  public DomNode SVGReadObject(DomDoc svgDoc,
			       JGoDocument jGoDoc,
			       DomElement svgElement,
			       DomElement jGoChildElement){
      if(jGoChildElement != null){
          String rep = jGoChildElement.getAttribute("supplier");
          setSupplier(rep);
          rep = jGoChildElement.getAttribute("intensity");
          // A missing or non-numeric intensity attribute makes Integer.parseInt throw
          // NumberFormatException.
          setIntensity(Integer.parseInt(rep));
          return super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
      }
      return super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement);
  }
  
  /**
   * Return an EMPTY group ID, that is, services are no group members
   * @return	the group id; an empty string
   * @see Function#getGroupID()
   */
  @Override
  public String getGroupID() {
  	return "";
  }
  
  /**
   * Do nothing, since services are not group members
   * @param groupID	an id; irrelevant
   * @see Function#setGroupID(String)
   */
  @Override
  public void setGroupID(String groupID) {}
  
  /**
   * @see API_Service#getName()
   */
  @Override
  public String getName(){
      return valueObject.getE3Name(); //inherited field
  }
  
  /**
   * @see API_Service#setName(String)
   */
  @Override
  public void setName(String name){
      valueObject.setE3Name(name);
  }

  /**
   * @see API_Service#getMaxInstances()
   */
  @Override
  public int getMaxInstances(){
      return this.intensity;
  }
  
  /**
   * @see API_Service#setMaxInstances(int)
   */
  @Override
  public void setMaxInstances(int maxInstances){
  	this.intensity = maxInstances;
  }
  
  /**
   * @see API_Service#getFunctions()
   */
  @Override
  public Collection getFunctions(){
  	Collection functions = new ArrayList();
  	JGoObject obj;
  	for(JGoListPosition p = this.getFirstObjectPos();
  		(obj=this.getObjectAtPos(p)) != null;
  		p = this.getNextObjectPos(p)){
  		if (obj instanceof Function_port){
  			Function_port port = (Function_port) obj;
  			JGoObject pObj;
  			for(JGoListPosition pos = port.getFirstLinkPos();
  				(pObj=port.getLinkAtPos(pos)) != null;
  				pos = port.getNextLinkPos(pos)){
  				// Each link on a Function_port child must be a Function, or this cast throws
  				// ClassCastException.
  				Function function = (Function) port.getLinkAtPos(pos);
  				functions.add(function);
  			}
  		}
  	}
  	return functions;
  }
  
  /**
   * @see API_Service#getServiceBundles()
   */
  @Override
  public Collection getServiceBundles(){
  	// Callers get null here, not an empty collection.
  	return null; // we don't have service bundles
  }

  /**
   * @see API_Service#getServiceProperties()
   */
  @Override
  public Collection getServiceProperties(){
  	return null; // we don't have any properties
  }
  
  /**
   * @see API_Service#getIncludedServices()
   * this always returns an empty collection.
   */
  @Override
  public Collection getIncludedServices(){
  	// Nested services are not reported here even when they exist; getChildren returns them.
  	return new Vector();
  }
  
  @Override
  public void addService(API_Service service){
  	// The argument must be a JGoObject, or this cast throws ClassCastException.
  	this.addObjectAtTail((JGoObject)service);
  }
  
  /**
   * This does nothing.
   */
  public void setIncludedServices(Vector includedServices){}
  
  //-----------------------------------------------------------------------
  //             Methods for positioning the service figures and links.
  //-----------------------------------------------------------------------  
    
  /**
   * layout function to position internal services
   */
  public void layout(int xPos, int yPos){
  	Dimension mySize = this.getPreferredSize();
  	this.setLocation(xPos, yPos);
  	this.setBoundingRect(xPos, yPos, mySize.width, mySize.height);
  	this.setSize(mySize);
  	Point loc = this.getLocation();
  	int x = loc.x;
  	int y = loc.y;
  	JGoObject obj = null;
  	for(JGoListPosition pos = this.getFirstObjectPos();
  			(obj=this.getObjectAtPos(pos))!=null;
  			pos = this.getNextObjectPosAtTop(pos)) {
  		if(obj instanceof Service){
    			Service child = (Service)obj;
    			Dimension dim = child.getPreferredSize();
    			// Each child is placed spacer pixels right of and below the running corner. The
    			// corner then moves right by the child's width plus spacer.
    			child.setLocation(x+spacer, y+spacer);
    			child.layout(x+spacer, y+spacer);
    			
    			x+=dim.width;
    			x+=spacer;
    	}
  	}
  }
  
  final int spacer=25;
  /**
   * Acquire a sufficient preferred size, large enough to hold
   * all included services side by side.
   */
  public Dimension getPreferredSize(){
  	// The width starts from the current width and grows by each top-level child's preferred width
  	// plus spacer. The height is at least the tallest child plus spacer above and below. Nested
  	// services are measured recursively.
  	Dimension dim = new Dimension();
  	dim.width = this.getWidth();
  	dim.height = this.getHeight();
  	JGoObject obj= null;
  	JGoListPosition pos;
  	Service s;
  	Dimension sDim;
  	for(pos = this.getFirstObjectPos();
  			(obj = this.getObjectAtPos(pos))!=null;
  			pos = this.getNextObjectPosAtTop(pos)){
  			if(obj instanceof Service){
  					s = (Service)obj;
  					sDim = s.getPreferredSize();
  					dim.width+=sDim.width;
  					dim.width+=spacer;
  					// For example, an own size of 90 by 90 with one child of preferred size 90 by
  					// 90 gives a width of 90 + 90 + 25 = 205 and a height of max(90, 90 + 50) =
  					// 140.
  					dim.height=(sDim.height+2*spacer>=dim.height?sDim.height+2*spacer:dim.height);
  			}
  	}
  	return dim;
  }
  
  
  
  /**
   * Collect the links connected to the ports of both interfaces
   * of this service.
   */
  public Collection getLinks(){
  	Collection serviceLinks = new Vector();
  	Collection servicePorts = new Vector();
  	// Both interfaces must exist, or this throws NullPointerException.
  	servicePorts.addAll(this.getInterface(0).getPorts());  	  	
  	servicePorts.addAll(this.getInterface(1).getPorts());  	  	
  	ServicePort p = null;
  	Iterator i = servicePorts.iterator();
  	while (i.hasNext()) {
  		p = (ServicePort)i.next();
  		serviceLinks.addAll(p.getFirstConnectedLinks());
  		serviceLinks.addAll(p.getSecondConnectedLinks());
  	}
  	return serviceLinks;
  }
  
  /**
   * this function checks if the service has a subservice with the given ID
   * @param childUID	the given ID
   * @return		if this service has a childService with given ID.
   */
  public boolean includesChild(String childUID){
  	Service s = null;
  	Iterator i = this.getChildren().iterator();
  	while( i.hasNext() ) {
  		s = (Service)i.next();
  		// UIDs are compared as strings, and only against direct child services.
  		if ( childUID.equals(s.getE3UID()+""))
  			return true;
  	}
  	return false;
  }
  
  
  /**
   * this function checks if the service has a subservice having a link with the given ID
   * @param linkUID	the given ID
   */
  public boolean includesLink(String linkUID){
  	ServiceLink link = null;
  	Service s = null;
  	Iterator iter;
  	for (Iterator i = this.getChildren().iterator();
  		     i.hasNext();) {
  		s = (Service) i.next();
  		// Only links on the interface ports of direct child services are checked; deeper services
  		// are not searched.
  		for (iter = s.getLinks().iterator();
  			     iter.hasNext();) {
  			link = (ServiceLink)iter.next();
  			if(	linkUID.equals(link.getE3UID()+""))
  				return true; 		
  		}
  	}
  	return false;
  }
  
  /**
   * this function checks if the service has a service port with the ID of the given port
   * @param p	the given port
   */
  public boolean includesServicePort(ServicePort p){
  	Collection ports = new Vector();
  	ports.addAll(this.getInputInterface().getServicePorts());  	  	
  	ports.addAll(this.getOutputInterface().getServicePorts());  	  	
  	Iterator i = ports.iterator();
  	while (i.hasNext()) {
  		if (((ServicePort)i.next()).getE3UID()==p.getE3UID())
  			return true;
  	}
  	return false;
  }
  

}
