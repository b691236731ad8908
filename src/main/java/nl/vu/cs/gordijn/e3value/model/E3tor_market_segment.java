/*
 * Models a market segment: an actor-like node drawn as a rectangle with two offset copies stacked
 * behind it, carrying COUNT, INVESTMENT, EXPENSES, INTEREST and MS_TYPE formulas. The MS_TYPE
 * formula marks a segment as buyer, supplier or competitor and drives both its name and the wizard
 * check. Walks over the top-level children collect actors, value activities and containers. The
 * connection queries go from this segment's value interfaces to their in or out ports, then along
 * each port's links to the actor owning the value interface at the far end. geometryChangeChild
 * re-lays the two decoration rectangles that initialize creates whenever the main shape's geometry
 * changes.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoLink;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoRectangle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_Actor;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_MarketSegment;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueActivity;
import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

public final class E3tor_market_segment extends AbstractActor
implements API_MarketSegment,Attributed
{

  /**
   * Each formula is seeded only when absent, so values already present are kept; a new segment
   * otherwise starts with COUNT=1, INVESTMENT=0, EXPENSES=0 and empty INTEREST and MS_TYPE values.
   */
  public E3tor_market_segment()
  {
    if ( getFormula("COUNT") == null)
        addFormula("COUNT=1");
    if ( getFormula("INVESTMENT") == null)
        addFormula("INVESTMENT=0");
    if ( getFormula("EXPENSES") == null)
        addFormula("EXPENSES=0");
    if ( getFormula("INTEREST") == null)
        addFormula("INTEREST=");
    // Market Segment Type formula
    if ( getFormula("MS_TYPE") == null )
        addFormula("MS_TYPE=");
  }

  public String getMSType()
  {
      // Callers search this text for substrings such as .buyer rather than comparing it whole.
      return getFormula("MS_TYPE");
  }

  public void setMSType(String type)
  {
      // Drops the first character, so a type of .buyer on part 12 renames the segment buyer12,
      // while the full .buyer text goes into the formula; an empty type makes substring throw.
      String typeWithoutDot=type.substring(1,type.length());
      this.setE3Name(typeWithoutDot+this.getPartID());
      this.addFormula("MS_TYPE="+type);
  }

  public boolean isOfSpecificType()
  {
      // Uses indexOf greater than zero, so a marker counts only when some text comes before it; a
      // string that begins with .buyer at index 0 does not match.
      return getMSType().indexOf(".buyer")>0||getMSType().indexOf(".supplier")>0||getMSType().indexOf(".competitor")>0;
  }


// export of marketsegment for GOLD
public String generateGOLDReference ()throws E3ParseException
{
    return "MarketSegment(\"" + getE3Name() + "\")";
}


  public final void initialize(Point loc, Dimension size)
  {
    // The main rectangle is stored in shape before the base initialize runs with the given
    // location and size.
    addObjectAtTail(shape = new JGoRectangle());
    super.initialize(loc, size);

    setE3Name(Globals.defaultName(this));

    // Both decorations copy the shape's bounds after base initialization, so they share its size;
    // they are offset from its centre by offset (4) and by twice offset (8) in x and y. They drag
    // the node but cannot be selected or resized themselves.
    Rectangle rect = getShape().getBoundingRect();
    JGoRectangle r;
    r = new JGoRectangle(rect);
    r.setDraggable(false);
    r.setResizable(false);
    r.setSelectable(false);
    r.setDragsNode(true);
    r.setBrush(JGoBrush.white);
    r.setPen(new JGoPen(JGoPen.SOLID, 2, Color.DARK_GRAY));
    r.setSpotLocationOffset(0, rect.x + rect.width/2,
				rect.y + rect.height/2,
				offset, offset);

    JGoRectangle r2 = new JGoRectangle(rect);
    r2.setDraggable(false);
    r2.setResizable(false);
    r2.setSelectable(false);
    r2.setBrush(JGoBrush.white);
    r2.setDragsNode(true);
    r2.setSpotLocationOffset(0, rect.x + rect.width/2,
				rect.y + rect.height/2,
				offset + offset, offset + offset);
    r2.setPen(new JGoPen(JGoPen.SOLID, 2, Color.DARK_GRAY));

    // Adding at the head puts them before the shape in the child list; r2 goes in last and so
    // comes first, which is why geometryChangeChild, walking backwards, reaches r first and gives
    // it offset 4.
    addObjectAtHead(r);
    addObjectAtHead(r2);
  }


  public static JGoObject getDefaultObject(int x, int y, int w, int h, int spot)
  {
    E3tor_market_segment segment = new E3tor_market_segment();
    segment.initialize(new Point(x, y), new Dimension(w, h));
    return segment;
  }


  /**
   * Acts only when the base accepts the change and the changed child is the main shape; a change
   * to any other child returns true with nothing moved.
   */
  public final boolean geometryChangeChild(JGoObject obj, Rectangle childPrevBound)
  {
    if (!super.geometryChangeChild(obj, childPrevBound))
      return false;

    JGoDrawable r = super.getShape();
    if (r != obj)
      return true;
    JGoListPosition pos = getLastObjectPos();

    Rectangle rect = r.getBoundingRect();
    // i counts decoration rectangles from the end of the list: with r2 before r as initialize
    // leaves them, r gets i=1 and offset 4 and r2 gets i=2 and offset 8, as at creation, and each
    // is resized to the shape's new width and height.
    int i = 0;
    while (pos != null) {
      JGoObject child = getObjectAtPos(pos);
      pos = getPrevObjectPos(pos);
      if (child != r && child instanceof JGoRectangle) {
	i++;
	child.setSize(rect.width, rect.height);
	child.setSpotLocationOffset(0, rect.x + rect.width/2,
		    		     	      rect.y + rect.height/2,
		    		     	      offset * i, offset * i);
      }
    }
    return true;
  }

	/**
	 * Looks the candidate up with findPart on the given diagram; a missing part, another type or a
	 * different name gives false, and unlike end stimuli no connections or fractions are compared.
	 */
	public boolean tryMergabilityWith(final int e3ID, E3tor_diagram e3diagram,
		                          final Map mapObjects, final StringBuffer mergelog)
			throws E3ParseException {

				E3tor_model_concept E3Obj = (E3tor_model_concept) e3diagram.findPart(e3ID);
				if ( E3Obj == null )
			        {
						return false;
		        	}

				if ( ! (E3Obj instanceof E3tor_market_segment) )
			        {
						return false;
				}

				E3tor_market_segment mergecandidate = (E3tor_market_segment) e3diagram.findPart(e3ID);
				if ( !RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name()) )
			   	    {
						return false;
				}

				// check the formulas
				if ( !RDFGenerator.areFormulasMergable(this, mergecandidate)) {
				    // The conflict is recorded in mergelog and then thrown, so the merge stops
				    // instead of returning false.
				    String errormsg =
						"Conflict between formulas when attempting to merge "
						+ Globals.shortName(this.getClass().getName())
						+ "("
						+ this.getE3Name()
						+ ", "
						+ this.getPartID()
						+ ") with "
						+ Globals.shortName(mergecandidate.getClass().getName())
						+ "("
						+ mergecandidate.getE3Name()
						+ ", "
						+ mergecandidate.getE3UID()
						+ ")\n";
				    mergelog.append(errormsg);
				    throw new E3ParseException(errormsg);
				}

				return true;

			}



  /**
   *  Determine what objects can be a parent to this Marketsegment
   */
  public final boolean acceptableParent(AbstractActor parent)
  {
      // A segment may sit in another segment or in an actor only when the matching global property
      // reads exactly true; a value activity parent is always accepted and any other parent is
      // refused.
      if (parent instanceof E3tor_market_segment
		&& GlobalProperties.getProperty(
				GlobalProperties.msOnMs).equals("true"))
			return true;
	if (parent instanceof E3tor_actor
		&& GlobalProperties.getProperty(
				GlobalProperties.actorOnMs).equals("true"))
			return true;
	if(parent instanceof E3tor_value_activity)
		return true;
  	return false;
  }


  public Collection getDirectUnderlyingActors()
  {
    Collection c = new ArrayList();
    JGoObject obj = null;
    // getNextObjectPosAtTop stays at this level, so only direct children are checked; the loop
    // ends when getObjectAtPos yields null.
    for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos))
	{
      if((obj instanceof API_Actor))
		c.add(obj);
	}
    return c;
  }


  public Collection getDirectUnderlyingActivities()
  {
    Collection c = new ArrayList();
    JGoObject obj = null;
    // The same top-level walk, keeping value activities instead of actors.
    for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos)){

      if((obj instanceof API_ValueActivity))
		c.add(obj);
	}
    return c;
  }

	public Collection getUnderlyingActors(){
		  // A HashSet merges actors reached through several children; only E3tor_actor children
		  // are expanded, each adding whatever its own getUnderlyingActors returns.
		  Collection actors = new HashSet();

		  JGoObject obj = null;
		  for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos))
			{
			  if((obj instanceof E3tor_actor))
			  {
				E3tor_actor ac = (E3tor_actor) obj;
				actors.addAll(ac.getUnderlyingActors());
			  }
			}
		  return actors;

	}


	public boolean isMergable(final int e3ID, final StringBuffer mergelog)
		throws E3ParseException {

		// Finds the candidate through the document seen as an API_Diagram, then checks type, name
		// and formulas in that order.
		API_Diagram e3diagram = (API_Diagram) getDocument();

		API_ModelConcept E3Obj = (API_ModelConcept) e3diagram.getObject(e3ID);
		if ( E3Obj == null )
	        {
				return false;
		}

		if ( !(E3Obj instanceof API_MarketSegment) )
	    {
			return false;
	    }

		API_MarketSegment mergecandidate = (API_MarketSegment) e3diagram.getObject(e3ID);

		if ( !RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name()) )
	    {
			return false;
	    }

		// check the formulas
		if ( !RDFGenerator.areFormulasMergable(this, mergecandidate)) {
		    String errormsg =
				"Conflict between formulas when attempting to merge "
					+ Globals.shortName(this.getClass().getName())
					+ "("
					+ this.getE3Name()
					+ ", "
					+ this.getPartID()
					+ ") with "
					+ Globals.shortName(mergecandidate.getClass().getName())
					+ "("
					+ mergecandidate.getE3Name()
					+ ", "
					+ mergecandidate.getE3UID()
					+ ")\n";
		    mergelog.append(errormsg);
		    throw new E3ParseException(errormsg);
		}


		return true;

	}


	public void addUnderlyingActor(API_Actor actor)
	{
		// The argument must be an AbstractActor or the cast throws ClassCastException; it is
		// appended as the last child, and the same holds for value activities below.
		addObjectAtTail((AbstractActor)actor);
	}

	public void addUnderlyingValueActivity(API_ValueActivity va)
	{
		addObjectAtTail((AbstractActor)va);
	}
	public int getCount() {
		// Parses the text Globals.fTail returns for the COUNT formula; any exception from these
		// calls or the parse prints its trace and yields -1.
		try {
			return Integer.parseInt(Globals.fTail(this.getFormula("COUNT")));
		}catch(Exception ex){
			ex.printStackTrace();
			return -1;//special error value;
		}
	}
	public void setCount(int count) {
		// Writes through the value object, so setCount(5) adds the formula COUNT=5.
		this.getValueObject().addFormula("COUNT="+ count);
	}
	/**
	 * The Attributed attribute is the segment count, so both accessors delegate to it.
	 */
	public int getAttribute() {
		return getCount();
	}
	public void setAttribute(int attribute) {
		setCount(attribute);
	}



	/**
	 * Lists this segment first, then the containers of each direct actor or value activity, each
	 * starting with that child itself.
	 */
	public final Collection getUnderlyingContainers()
	{
		  // The ArrayList keeps order: this segment first, then each actor's or activity's
		  // containers in child order; other children, such as nested segments, are not descended
		  // into.
		  Collection c = new ArrayList();
		  c.add(this);
		  Object obj = null;
		  for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos)){
		    if(obj instanceof E3tor_actor)
		    {
		    	E3tor_actor a = (E3tor_actor)obj;
		      	Collection cu = a.getUnderlyingContainers();
		      	c.addAll(cu);
		    }
		    else if(obj instanceof E3tor_value_activity)
		    {
		    	E3tor_value_activity a = (E3tor_value_activity)obj;
		    	Collection cu = a.getUnderlyingContainers();
		      	c.addAll(cu);
		  	  }
		  }

		  return c;
	}

	/**
	 * Only an actor or segment child makes the segment composite; value activities alone leave it
	 * false.
	 */
	public final boolean isComposite(){

		JGoObject obj = null;

	  for (JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos =
		  getNextObjectPosAtTop(pos)) {
		if (obj instanceof E3tor_actor) {
			return true;
		}
		else if (obj instanceof E3tor_market_segment) {
		  	return true;
		}
	  }


	  return false;
	}

	public Collection getValueActivities(){
		// Returns the same top-level value activities as getDirectUnderlyingActivities.
		Collection ac = new ArrayList();
	  	JGoObject obj = null;
	  	for (JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) !=
	    		null; pos = getNextObjectPosAtTop(pos)) {
	    	if (obj instanceof API_ValueActivity) {
				ac.add(obj);
			}
	  	}
	  	return ac;
	}


	/**
	 * A type of "in" selects in ports and follows each link back to its from port; any other
	 * string selects out ports and the to port. Each far port's value interface is mapped to its
	 * typed ancestor actor, and the list keeps duplicates, so an actor linked twice appears twice.
	 */
	public Collection getConnectedActorsPort(String type){

		Collection connectedActors = new ArrayList();

		Iterator valueInterfacesIterator = getValueInterfaces().iterator();
		while(valueInterfacesIterator.hasNext()){
			E3tor_value_interface viMarketSegment = (E3tor_value_interface) valueInterfacesIterator.next();
			Collection ports = null;
			if(type.equals("in"))
				ports = viMarketSegment.getInPorts();
			else
				ports = viMarketSegment.getOutPorts();

			Iterator portIterator = ports.iterator();

			while(portIterator.hasNext()){
				E3tor_value_port port = (E3tor_value_port) portIterator.next();
				JGoListPosition pos = port.getFirstLinkPos();
				JGoLink link = port.getLinkAtPos(pos);
				// Steps getNumLinks times through the link positions, moving on even when a
				// position yields a null link.
				for (int i=0; i<port.getNumLinks(); i++) {
					if (link != null) {
						E3tor_value_port otherSidePort;
						if(type.equals("in"))
							otherSidePort = (E3tor_value_port) link.getFromPort();
						else
							otherSidePort = (E3tor_value_port) link.getToPort();

						E3tor_value_interface viActor = (E3tor_value_interface) otherSidePort.getValueInterface();
						AbstractActor actor =  AbstractActor.getTypedAncestor(viActor);
						connectedActors.add(actor);
					}
					pos = port.getNextLinkPos(pos);
					link = port.getLinkAtPos(pos);
				}
		  	}
		}

		return connectedActors;
	}

	public Collection getConnectedActors(){
		// Returns the in-port list itself, extended with out-connected actors not already in it;
		// duplicates already inside the in list remain.
		Collection connectedToInPorts  = this.getConnectedActorsPort("in");
		Collection connectedToOutPorts = this.getConnectedActorsPort("out");

		Iterator actorIterator = connectedToOutPorts.iterator();
		while(actorIterator.hasNext()){
			AbstractActor actor = (AbstractActor)actorIterator.next();
			if(!connectedToInPorts.contains(actor))
				connectedToInPorts.add(actor);
		}

		return connectedToInPorts;
	}

	/**
	 * Checks each value interface in turn, in ports before out ports, and returns the far-side
	 * value interface of the first link whose owning actor is actorToCheck by identity, or null if
	 * none matches.
	 */
	public E3tor_value_interface getValueInterfaceFromActor(AbstractActor actorToCheck){
		E3tor_value_interface actorsVi = null;
	    Iterator valueInterfacesIterator = getValueInterfaces().iterator();
		while(valueInterfacesIterator.hasNext()) {
			E3tor_value_interface vi = (E3tor_value_interface) valueInterfacesIterator.next();


			if ((actorsVi = isActorConnectedToVI(vi, actorToCheck, "in")) != null) {
				return actorsVi;
			}
			if ((actorsVi = isActorConnectedToVI(vi, actorToCheck, "out")) != null) {
				return actorsVi;
			}
		}
		return null;
	}

	private E3tor_value_interface isActorConnectedToVI(E3tor_value_interface vi, AbstractActor actorToCheck, String type){

		Iterator portIterator = null;
		if(type.equals("in"))
			portIterator = vi.getInPorts().iterator();
		else
			portIterator = vi.getOutPorts().iterator();

		while(portIterator.hasNext()) {
			E3tor_value_port port = (E3tor_value_port) portIterator.next();

			JGoListPosition pos = port.getFirstLinkPos();
			JGoLink link = port.getLinkAtPos(pos);
			for (int i = 0; i < port.getNumLinks(); i++) {
				if (link != null) {
					E3tor_value_port otherSidePort = null;
					if(type.equals("in"))
						otherSidePort = (E3tor_value_port) link.getFromPort();
					else
						otherSidePort = (E3tor_value_port) link.getToPort();

					E3tor_value_interface viActor = (E3tor_value_interface) otherSidePort.getValueInterface();
					AbstractActor actor =  AbstractActor.getTypedAncestor(viActor);

					if(actor == actorToCheck){
						return viActor;
					}
				}
				pos = port.getNextLinkPos(pos);
				link = port.getLinkAtPos(pos);
			}
		}
		return null;
	}

	// an option is possible; 1. for given a msType an option is possible; 2. if a market segment has some connection
	public boolean wizardOptionPossible(){
		// Buyer and competitor segments need a link on an in port, while a supplier, the remaining
		// specific type, needs one on an out port.
		if(!isOfSpecificType())
			return false;
		if(getMSType().indexOf(".buyer")<=0&&getMSType().indexOf(".competitor")<=0)
			return actorConnectedToPort("out");
		else
			return actorConnectedToPort("in");
	}

	/**
	 * Returns true as soon as any port of the chosen direction has a non-null link; the far end is
	 * not inspected.
	 */
	private boolean actorConnectedToPort(String type){
		Iterator valueInterfacesIterator = getValueInterfaces().iterator();
		while(valueInterfacesIterator.hasNext()){
			E3tor_value_interface viMarketSegment = (E3tor_value_interface) valueInterfacesIterator.next();
			Collection ports = null;

			if(type.equals("in"))
				ports = viMarketSegment.getInPorts();
			else
				ports = viMarketSegment.getOutPorts();


			Iterator portIterator = ports.iterator();
			while(portIterator.hasNext()){
				E3tor_value_port port = (E3tor_value_port) portIterator.next();
				JGoListPosition pos = port.getFirstLinkPos();
				JGoLink link = port.getLinkAtPos(pos);
				for (int i=0; i<port.getNumLinks(); i++) {
					if (link != null) {
                        return true;
                    }
					pos = port.getNextLinkPos(pos);
					link = port.getLinkAtPos(pos);
				}
			}
		}
		return false;
	}



  /**
   * Step between the main rectangle and each stacked copy: the first copy sits 4 away in x and y,
   * the second 8.
   */
  private static final int offset = 4;
}
