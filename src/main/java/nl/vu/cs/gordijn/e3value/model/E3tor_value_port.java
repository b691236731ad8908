package nl.vu.cs.gordijn.e3value.model;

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
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;

import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueExchange;
import nl.vu.cs.gordijn.e3value.api.API_ValueInterface;
import nl.vu.cs.gordijn.e3value.api.API_ValueObject;
import nl.vu.cs.gordijn.e3value.api.API_ValuePort;
import nl.vu.cs.gordijn.e3value.editor.FormulaConstants;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

/**
 *  Concrete class representing a ValuePort port in a
 *  valueinterface.
 */
public final class E3tor_value_port extends E3Port implements E3Valuated, Bundled, API_ValuePort {

   /**
    * Value bundles that hold this port. addToBundle leaves exactly one entry, and getValue_object
    * reads the first entry.
    */
   private final Set bundles = new HashSet();

   /**
    * -1 means no spot has been applied yet, so the first updateSpot call always sets the link
    * spots.
    */
   private int spot = -1;

   /**
    * Default width of the port.
    *
    * @see DefaultSize
    */
   public static final int DefaultWidth = 8;
   /**
    * Used as the end segment length of every new port.
    */
   public static final int minimumSegmentLength	= 10;


   /**
    * Default height of the port.
    *
    * @see DefaultSize
    */
   public static final int DefaultHeight = 8;

   /**
    * DefaultSize is the default size of the port.
    *
    * @see DefaultWidth
    * @see DefaultHeight
    */
   public static final Dimension DefaultSize = new Dimension(DefaultWidth,DefaultHeight);


	/**
	 *	Whether this port is an output of an actor (true) or an
	 * 	input to an actor (false).
	 */
	boolean outward = false;

   @Override
   public final void setValuation(String rhs) {
	// A null right-hand side stores the default valuation, so setValuation(null) records
	// "VALUATION=1".
	addFormula("VALUATION="+((rhs != null)?rhs:"1"));
   }

   /**
    * For an outward port named p, this gives the interface reference followed by
    * .ValueInterfaceConsistsOfOffering("out").ValueOfferingConsistsOfValuePort("p"). The parent
    * must be a value interface.
    */
   public String generateGOLDReference()
		throws E3ParseException
   {
	API_ValueInterface vi = getValueInterface();
	String of = "ValueInterfaceConsistsOfOffering(";
	if (outward) {
		of += "\"out\")";
	} else {
		of += "\"in\")";
	}
	return vi.generateGOLDReference() +"." + of + ".ValueOfferingConsistsOfValuePort(\""+getE3Name()+"\")";
   }

   @Override
   public final String getValuation() {
	// Returns null only when no VALUATION formula exists. The constructor always adds one,
	// possibly empty.
	String formula = getFormula("VALUATION");
	if (formula == null) {
		return null;
	}
	return Globals.fTail(formula);
   }

   public E3tor_value_port() {
      super();
	setEndSegmentLength(minimumSegmentLength);
        // Empty VALUATION, CARDINALITY and EXPENSES formulas are added only when missing, so
        // formulas already present are not duplicated.
        FormulaConstants.assureFormulas(this);
	String f = getFormula("VALUATION");
	if (f == null) {
		addFormula("VALUATION=");
	}
	f = getFormula("CARDINALITY");
	if (f == null) {
		addFormula("CARDINALITY=");
	}
	f = getFormula("EXPENSES");
	if (f == null) {
		addFormula("EXPENSES=");
	}
   }


   /**Construct the appearance of the port*/
   public final void initialize(boolean outward,int linkspot,int size)
   {
      setSize(size,size);
      setDraggable(false);
      setStyle(3);
      setDragsNode(false);
      setSelectable(true);
      setResizable(false);
      setPen(JGoPen.darkGray);
      setBrush(null);
  	setOutward(outward);
      setValidSelfNode(true);
      // Runs after setOutward because the port's direction decides which of the to and from spots
      // gets linkspot.
      updateSpot(linkspot,false);
   }

   public final JGoObject copyObject(JGoCopyEnvironment env)
   {
      // Spots, segment length and direction are set on the copy explicitly. Links are handed to
      // env.delay so they are dealt with after the ports they join have been copied.
      E3tor_value_port p = (E3tor_value_port)super.copyObject(env);
				
      if(p!=null)
      {
         p.setToSpot(getToSpot());
         p.setFromSpot(getFromSpot());
         p.setEndSegmentLength(getEndSegmentLength());
         p.setOutward(isOutward());

         // delay copying the links
	 Collection links = getValueExchanges();
	 Iterator iter = links.iterator();
	 while(iter.hasNext()) {
	   JGoLink l = (JGoLink)iter.next();
           env.delay(l);
         }
         
      }
      return p;
   }

   @Override
   protected final void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject)
   {
      super.ownerChange(oldOwner, newOwner, mainObject);
      // Leaving the document takes the port out of its bundles but keeps the bundles set, so
      // re-entering the document puts it back into the same bundles.
      if (newOwner!=getDocument()) {
	Iterator it = bundles.iterator();
	while(it.hasNext()) {
		ValueBundle bf = (ValueBundle)it.next();
		bf.remove(this);
	}
      } else {
	Iterator it = bundles.iterator();
	while(it.hasNext()) {
		ValueBundle bf = (ValueBundle)it.next();
		bf.add(this);
	}
      }
      // Only the port's own move resizes the enclosing interface. A non-null target collection
      // counts as an addition and grows the interface, otherwise it shrinks.
      if(this==mainObject)
      {
         // grow or shrink the enclosing value interface
         E3tor_value_interface vi = E3tor_value_interface.getTypedAncestor(mainObject);
         if(vi==null) return;
         if(newOwner!=null)
            vi.extend();
         else
            vi.shrink();
      }

   }

   /**
    * Returns true if the port is not the one we are trying to link
    * to, and the parent of the two ports also is not the same.
    */
   @Override
   public final boolean validLink(JGoPort to) {
	JGoObject p1 = this;	
	JGoObject p2 = to;

	if (!(to instanceof E3tor_value_port)) {
		return false;
	}
        if (!super.validLink(to)) {
                return false;
     	}

	// First level up is the port's container. Two ports in the same container may not be linked.
	p1 = p1.getParent();
	p2 = p2.getParent();

	/* Only allow links from port -> port if they have
	 * unique parents. */
	if (p1 == p2) return false;
	if (p1 == null || p2 == null) return false;
	// Second level up must be an actor on both sides, and the two actors must differ.
	p1 = p1.getParent();
	p2 = p2.getParent();

	/* Only allow links from port -> port if their parents
	 * are unique */
        if (p1 == p2) return false;
	/* Only allow these connections if the parents are actor objects! */
	if (!(p1 instanceof AbstractActor) || !(p2 instanceof AbstractActor)) {
	  return false;
        }
	if (to.isLinked(this)) {
	  return false;
	}

	AbstractActor fromA = (AbstractActor)p1;
	AbstractActor toA = (AbstractActor)p2;
	E3tor_value_port vto = (E3tor_value_port) to;

	/* Are the ports equally directed? */
	if (isEquallyDirected(vto)) {
		// Two ports with the same direction may be linked only when one actor is the direct parent
		// of the other. All rules below apply only to opposite directions.
		return fromA.getParent() == toA || toA.getParent() == fromA;
	}

	/* Do NOT make a link that connects an actor or value activity to itself */
        if (fromA == toA) {
		return false;
          }

	/* A value activity may only be linked to an object with the same parent. */
	if (fromA.getParent() != toA.getParent() &&
	   (fromA instanceof E3tor_value_activity)) {
		return false;
	}	

	/**
	 * Do NOT make links that could cross over boundaries
	 * of the two types of objects, an actor should only be connected
	 * to an actor, and a value activity only to a value activity.
	 */
	if ((fromA instanceof E3tor_value_activity) ^ (toA instanceof E3tor_value_activity)) {
		return false;
	}
		
	return true;
   }

    public final void updateSpot(int nwSpot,boolean forced) {
	// A forced call clears the remembered spot so the spots are set again even when nwSpot is
	// unchanged.
	if (forced) {
		spot = -1;
	}
	if (spot != nwSpot) {
		spot = nwSpot;

		// An inward port receives links at spot and sends from the opposite side. An outward port
		// does the reverse.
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
	// Returns early when the direction is unchanged, so spots are only recomputed on a real
	// change.
	if (this.outward == outward) { return; }
	this.outward = outward;
	
	JGoObject parent = getParent();
	int fromSpot = getFromSpot();

	// Inside a value interface, the spot is taken again from the side the interface is attached
	// to, with direction applied.
	if (parent != null && parent instanceof E3tor_value_interface) {
		int parentSpot = ((E3tor_value_interface)parent).getAttachedTo();

		updateSpot(parentSpot,true);
	} else if (fromSpot > 0 && outward) {
		/* If we are attached to a link, then we will reverse the attachement
		 * of the original link to provide same style linking again, e.g.,
		 * switching only the directionality of the interface, not the arrow
		 * themselves! */
		spot = fromSpot; /* Outward changes this reversed spotting to it. */
	} else if (fromSpot > 0 && !outward) {
		// Only the remembered spot changes here. The to and from spots stay as they are until the
		// next updateSpot with a different spot.
		spot = JGoObject.spotOpposite(fromSpot);
	} else if (spot > 0) {
		updateSpot(spot,true);
	}
   }


//--- Copy links from one port to another
   public final void copyLinksFrom(E3tor_value_port vp) {
	JGoListPosition pos = vp.getFirstLinkPos();

  	// Each reconnected link leaves vp's link list, so the loop restarts at vp's first link and
  	// ends once vp has no links left. Every link must be an E3tor_value_exchange.
  	while(pos != null) {
	   E3tor_value_exchange ve = (E3tor_value_exchange)vp.getLinkAtPos(pos);
        
	   if (ve.getToPort() == vp) {
	   	ve.setToPort(this);
	   } else {
	   	ve.setFromPort(this);
	   }
	   pos = vp.getFirstLinkPos();	/* Since we're copying, let's start from the beginning */
	}
   }

   /**
    * Returns obj itself if it is a value port, otherwise the nearest value port above it, or null
    * if there is none.
    */
   static public E3tor_value_port getTypedAncestor(JGoObject obj) {
	while(obj != null && !(obj instanceof E3tor_value_port)) {
		obj = obj.getParent();
	}
	return (E3tor_value_port) obj;
   }

   public final boolean isEquallyDirected(E3tor_value_port other) {
	return (isOutward() == other.isOutward());
   }

   public final void invert() {
	setOutward(!isOutward());
   }

   public final boolean isOutward() {
	return outward;
   }

   //-- Determine the value object this valueport belongs to (should be one only).
   public final E3tor_value_object getValue_object() {
	if (bundles.isEmpty()) { return null; }

        return (E3tor_value_object)bundles.iterator().next();
   }

   public final Set getContainingBundles() {
	return bundles;
   }

   /**
    * Leaves the port in exactly one bundle. It must leave the old bundle before the set is
    * cleared, because the old bundle is found through the set.
    */
   public final void addToBundle(ValueBundle vt) {
        //-- Before adding our ownself, remove us from the existing value object if present.

        ValueBundle vb = getValue_object();

        if (vb != null) {
            vb.remove(this);
        }

        bundles.clear();
        bundles.add(vt);
        vt.add(this);

        //-- Propagate value_object information here if ours is different..
        propagateValueObject(vt, true);

        // If we change a value_object to another, we have to inform all exchanges!
        informExchangeLabel();
   }

    /** Inform the exchanges connected to this port that this propertychange has occurred.
    */
   public final void informExchangeLabel() {
        Collection ex = getValueExchanges();
        Iterator iter = ex.iterator();
        while(iter.hasNext()) {
                E3tor_value_exchange ve = (E3tor_value_exchange)iter.next();
                ve.informExchangeLabel();
        }
  }


   private void propagateValueObject(ValueBundle vt, boolean add) {
        JGoListPosition pos = getFirstLinkPos();

        while(pos != null) {
        	JGoLink link = getLinkAtPos(pos);

                E3tor_value_port vp = (E3tor_value_port)link.getOtherPort(this);

                // The recursion ends because a linked port already in vt is skipped. Each port
                // along the chain of linked ports ends up in vt.
                if (add && vp.getValue_object() != vt) {

                        vp.addToBundle(vt);
                } else if (!add && vp.getValue_object() != null) {

                        // Removal spreads only to linked ports that still hold a value object.
                        vp.removeFromBundle(vt);
                }
                //-- Look for the next in the iterator
                pos = getNextLinkPos(pos);
        }
    }

	/**
	 * The bundle and the port both drop each other before the removal spreads to linked ports.
	 */
	public final void removeFromBundle(ValueBundle vt) {
		bundles.remove(vt);
		vt.remove(this);

		propagateValueObject(vt, false);
	}

	/**
	 * Clears only this port's side. The bundles still list the port.
	 */
	public final void clearFromAllBundles() {
		bundles.clear();
	}

        public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup)
        {
                // The port's own attributes are written before the inherited content.
                // SVGReadObject reads them back in the same order.
                DomElement port = svgDoc.createJGoClassElement(this.getClass().getName(), jGoElementGroup);

                port.setAttribute("outward",(outward)?"true":"false");
                E3tor_value_object value_object = getValue_object();
                if(value_object != null) {
                       port.setAttribute("value_object","" + value_object.getPartID());
                 }
		super.SVGWriteObject(svgDoc, jGoElementGroup);
        }

    public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement)
        {
		if (jGoChildElement != null) {
        		setOutward(jGoChildElement.getAttribute("outward").equals("true"));
           	   String id = null;
			// value_object holds the part ID of the owning object, which must already be known to
			// the diagram when this port is read. Integer.parseInt throws on a value that is not a
			// number.
			if(((id=jGoChildElement.getAttribute("value_object")) != null) && (id.length() > 0)) {
				int iid = Integer.parseInt(id);

                         	E3tor_diagram dia = (E3tor_diagram)jGoDoc;
				E3tor_value_object vo = (E3tor_value_object)dia.findPart(iid);

				addToBundle(vo);
			}
	
			super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingElement());
                }
		// Returns the element after svgElement, so the reader moves past this port.
		return svgElement.getNextSibling();
         }


    /**
     * Each bundle must be an E3tor_value_transaction or the cast fails. One "bundle" element with
     * the part ID is written per bundle.
     */
    public final void sVGWriteBundles(DomDoc svgDoc, DomElement jGoElementGroup)
        {
            if(bundles == null) {
               return;
            }

            DomElement el1 = svgDoc.createElement("bundles");
            DomElement el = null;
            Iterator it = bundles.iterator();

            while(it.hasNext()) {
               el = svgDoc.createElement("bundle");
               el.setAttribute("id", ((E3tor_value_transaction)it.next()).getPartID() + "");
		el1.appendChild(el);
            }
            jGoElementGroup.appendChild(el1);
        }


     /*
        This function checks whether or not this port can be merged with the port specified by port's ID (e3ID)
     */
    public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram, Map mapObjects, StringBuffer mergelog)
        throws E3ParseException
    {
        //try to get model concept object which is specified in e3diagram and linked to e3ID
        E3tor_model_concept E3Obj = (E3tor_model_concept) e3diagram.findPart(e3ID);

        //if there is no model concept then can't merge
        if (E3Obj == null)
        {return false;}

        //if it is not a value port then can't merge
        if (!(E3Obj instanceof E3tor_value_port))
        {return false;}

        E3tor_value_port mergecandidate;

        //get value port which is specified in e3diagram and linked to e3ID
        mergecandidate = (E3tor_value_port) e3diagram.findPart(e3ID);

        //now check is model concept names are equal
        boolean namesareequal = RDFGenerator.compareNames(this.getE3Name(), mergecandidate.getE3Name());

        //if names are not equal, then return false (can't merge)
        if (!namesareequal)
        { return false;}

	/* First check if the parents are mergable */

	boolean parentshavesamename = false;
	// Both parents are cast to model concepts to compare their names before their direction and
	// formulas are checked.
	JGoArea parent = getParent();
	JGoArea mergecandidate_parent = mergecandidate.getParent();
	E3tor_model_concept E3parent = (E3tor_model_concept) parent;
	E3tor_model_concept E3mergecandidate_parent = (E3tor_model_concept) mergecandidate_parent;
	parentshavesamename = RDFGenerator.compareNames(E3parent.getE3Name(), E3mergecandidate_parent.getE3Name());

	/* If parent are non-mergable, return false; otherwise check further */
	if (!parentshavesamename)
	{return false;}

	/* Check to see what the parents say */
	boolean parents_are_mergable = false;

	// The parent check passes no merge log. Any exception it raises is swallowed, so a parent
	// conflict makes this return false instead of throwing.
	try {
		/* look up the parent objects directly by their ids */
		parents_are_mergable = E3parent.tryMergabilityWith(E3mergecandidate_parent.getE3UID(), e3diagram, mapObjects, null);
		System.out.println("E3tor_value_port.tryMergabilityWith parents_are_mergable " + E3mergecandidate_parent.getE3UID() + "," + E3parent.getE3UID() + "," +parents_are_mergable);
	} catch( Exception exc ) { 
		;
	}

	if (!parents_are_mergable) { return false; }

        // parents must be of same class
        boolean parentsofsameclass = false;
        // The class of this port's parent is compared with the candidate parent's class.
        parentsofsameclass = this.getParent().getClass().equals(E3mergecandidate_parent.getClass());
        if (!parentsofsameclass) { return false; }


	if (this.getParent() != null && mergecandidate.getParent() != null) {

          boolean equallydirected = false;
	  equallydirected = this.isEquallyDirected(mergecandidate);

          // With matching names and parents, a direction mismatch is a conflict. It is logged and
          // thrown rather than returned as false.
          if (!equallydirected)
          {
    		String errormsg = "Conflict when attempting to merge " + Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ")" + " and " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ") - are not equally directed\n";
                mergelog.append(errormsg);
		throw new E3ParseException(errormsg);

   	  }


        //if names are equal and there is formulas conflict, we can't merge and need to throw exception
        //with explanation of occured problem
        if (!RDFGenerator.areFormulasMergable(this, mergecandidate))
        {
                String errormsg;
                errormsg = "Conflict between formulas when attempting to merge " + Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ") with " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")\n";
                mergelog.append(errormsg);
                throw new E3ParseException(errormsg);
        }


     	return true;
	}

	String errormsg = "Conflict when attempting to merge " + Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ")" + " and " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() +") - parent value_interface is NULL\n";
	mergelog.append(errormsg);
        throw new E3ParseException(errormsg);
   }

   /**
    * Returns a new list holding only links that are value exchanges. Callers such as
    * getInOutValueExchanges remove entries from it.
    */
   public Collection getValueExchanges() {
	Collection exchanges = new ArrayList();
	JGoObject obj = null;
        JGoListPosition pos = getFirstLinkPos();
	while((obj = getLinkAtPos(pos)) != null) {
		if (obj instanceof API_ValueExchange) {
			exchanges.add(obj);
		}
		pos = getNextLinkPos(pos);
	}

	return exchanges;
   }

   public Collection getInOutValueExchanges() {
	Collection ex = getValueExchanges();

	Iterator iter = ex.iterator();

	while(iter.hasNext()) {
		API_ValueExchange ve = (API_ValueExchange)iter.next();

		if (!ve.isInOut()) {
			iter.remove();
		}
	}

	return ex;
   }


   /**
    * All value exchanges minus the in-out ones.
    */
   public Collection getFirstSecondExchanges() {
        Collection ex = getValueExchanges();
        ex.removeAll(getInOutValueExchanges());
	return ex;
   }

   public API_ValueInterface getValueInterface() {
	return (API_ValueInterface)getParent();
   }

   public API_ValueObject getValueObject() {
	return getValue_object();
   }

   /**
    * The value object is put into the diagram's list area and list model, and given a default
    * name, only when it is not in the area yet.
    */
   public void setValueObject(API_ValueObject vo) {
        bundles.add(vo);
	vo.setPort(this);
	
	   E3tor_diagram diagram = (E3tor_diagram) getDocument();
           JGoArea objectArea = diagram.getValueObjectListArea();
           DefaultListModel objectModel = diagram.getValueObjectListModel();
           if(objectArea.findObject((JGoObject)vo) == null)
           {
              objectArea.addObjectAtTail((E3tor_value_object)vo);
	      vo.setE3Name(Globals.defaultName((E3tor_e3value_object)vo));
              objectModel.addElement(vo);
           }

   }

   public boolean isEquallyDirected(API_ValuePort other) {
	return (isOutward() == other.isOutward());
   }

   /**
    * Follows the same rules as tryMergabilityWith, using the API interfaces. The parent's
    * mergeability is not asked for here.
    */
   public boolean isMergable(int e3ID, StringBuffer mergelog)
   throws E3ParseException
   {
           //get current active diagram
        API_Diagram e3diagram = (API_Diagram)this.getDocument();

        //try to get model concept object which is specified in e3diagram and linked to e3ID
        API_ModelConcept E3Obj = (API_ModelConcept) e3diagram.getObject(e3ID);

        //if there is no model concept then can't merge
        if (E3Obj == null)
        {return false;}

        //if it is not a value port then can't merge
        if (!(E3Obj instanceof API_ValuePort))
        {return false;}

        API_ValuePort mergecandidate;

        //get value port which is specified in e3diagram and linked to e3ID
        mergecandidate = (API_ValuePort) e3diagram.getObject(e3ID);

        //now check is model concept names are equal
        boolean namesareequal = RDFGenerator.compareNames(this.getE3Name(), mergecandidate.getE3Name());

        //if names are not equal, then return false (can't merge)
        if (!namesareequal)
        { return false;}

        /* First check if the parents are mergable */

        boolean parentshavesamename = false;
        API_ValueInterface parent = getValueInterface();
        API_ValueInterface mergecandidate_parent = mergecandidate.getValueInterface();

        parentshavesamename = RDFGenerator.compareNames(parent.getE3Name(), mergecandidate_parent.getE3Name());

        /* If parent are non-mergable, return false; otherwise check further */
        if (!parentshavesamename)
        {return false;}

	// parents must be of same class
        boolean parentsofsameclass = false;
        parentsofsameclass = parent.getClass().equals(mergecandidate_parent.getClass());
        if (!parentsofsameclass) { return false; }


        if (parent != null && mergecandidate_parent != null) {

          boolean equallydirected = false;
          equallydirected = this.isEquallyDirected(mergecandidate);

          if (!equallydirected)
          {
                String errormsg = "Conflict when attempting to merge " + Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ")" + " and " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ") - are not equally directed\n";
                mergelog.append(errormsg);
                throw new E3ParseException(errormsg);

          }


        //if names are equal and there is formulas conflict, we can't merge and need to throw exception
        //with explanation of occured problem
        if (!RDFGenerator.areFormulasMergable(this, mergecandidate))
        {
                String errormsg;
                errormsg = "Conflict between formulas when attempting to merge " + Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ") with " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")\n";
                mergelog.append(errormsg);
                throw new E3ParseException(errormsg);
        }

        return true;
        }

        String errormsg = "Conflict when attempting to merge " + Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ")" + " and " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() +") - parent value_interface is NULL\n";
        mergelog.append(errormsg);
        throw new E3ParseException(errormsg);
   }

}
