/*
 * Models an actor in an e3value diagram as a JGo area whose top-level children can be nested
 * actors, market segments, value activities and value interfaces. A new actor starts with
 * INVESTMENT, EXPENSES and INTEREST formulas. Composite status and the lists of nested actors,
 * containers and value interfaces are worked out by walking the area's children at each call; none
 * of them is stored. Placement rules decide which containers may hold an actor. Two merge checks
 * compare a candidate actor by name, parent and formulas: plain mismatches return false, and
 * structural conflicts throw E3ParseException.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoRectangle;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nl.vu.cs.gordijn.e3value.api.API_AbstractContainer;
import nl.vu.cs.gordijn.e3value.api.API_Actor;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueActivity;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

public final class E3tor_actor
extends AbstractActor implements API_Actor {

	public E3tor_actor() {
		super();
		// A default formula is added only when none with that head exists yet, so formulas already
		// present after super() are kept; INTEREST is added with nothing after the equals sign.
		if (getFormula("INVESTMENT") == null) {
			addFormula("INVESTMENT=0");
		}
		if (getFormula("EXPENSES") == null) {
			addFormula("EXPENSES=0");
		}
        if (getFormula("INTEREST") == null) {
        	addFormula("INTEREST=");
        }
	}

	// API_Actor interface
	/* (non-Javadoc)
	 * @see nl.vu.cs.gordijn.e3value.api.API_Actor#isComposite()
	 */
	@Override
	public final boolean isComposite()
	{
		JGoObject obj;
		// getNextObjectPosAtTop keeps the walk among this area's own children, and the loop ends
		// when getObjectAtPos returns null; the first nested actor or market segment found makes
		// the actor composite.
		for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos))
			if(obj instanceof E3tor_actor)
				return true;
			else if(obj instanceof E3tor_market_segment) //market segments count as nested actors
				return true;
		return false;
	}

	/** this actor followed by all nested actors, recursively */
	public final Collection getUnderlyingActors()
	{
		// The list is built depth-first with the parent before its children: A holding B (which
		// holds C) and D gives A, B, C, D. E3tor_actor is final, so market segments are never
		// collected here, although isComposite counts them.
		Collection c = new ArrayList();
		c.add(this);
		JGoObject obj;
		for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos))
			if(obj instanceof E3tor_actor)
			{
				E3tor_actor a = ((E3tor_actor)obj);
				Collection cu = a.getUnderlyingActors();
				c.addAll(cu);
			}
		return c;
	}

	/** this actor followed by all nested actors and value activities, recursively */
	public final Collection getUnderlyingContainers()
	{
		Collection c = new ArrayList();
		c.add(this);
		JGoObject obj;
		for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos))
			if(obj instanceof E3tor_actor)
			{
				E3tor_actor a = ((E3tor_actor)obj);
				Collection cu = a.getUnderlyingContainers();
				c.addAll(cu);
			}
			else if(obj instanceof E3tor_value_activity)
			{
				E3tor_value_activity a = ((E3tor_value_activity)obj);
				// A value activity supplies its own recursive list, which is appended at this
				// point in the order.
				Collection cu = a.getUnderlyingContainers();
				c.addAll(cu);
			}
		return c;
	}

	public final Collection getDirectlyUnderlyingActors()
	{
		Collection c = new ArrayList();
		// This actor is listed first and its direct child actors follow, with no recursion, so the
		// result is never empty.
		c.add(this);
		JGoObject obj;
		for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos))
			if(obj instanceof E3tor_actor)
			{
				c.add(obj);
			}
		return c;
	}

	public final Collection getDirectlyUnderlyingMarketSegments()
	{
		Collection c = new ArrayList();
		// The result starts with this actor and not a market segment, so callers that want only
		// segments must skip the first element.
		c.add(this);
		JGoObject obj;
		for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos))
			if(obj instanceof E3tor_market_segment)
			{
				c.add(obj);
			}
		return c;
	}

	/** connect actor to another actor */
	public final void connect(E3tor_actor actor)
	{
		// This loop steps with getNextObjectPos, not the getNextObjectPosAtTop the other loops use
		// to stay at the top level; each value interface found is passed to copyConnect on the
		// target actor at its first spot location.
		for(JGoListPosition pos = getFirstObjectPos(); pos != null; pos = getNextObjectPos(pos))
		{
			JGoObject obj = getObjectAtPos(pos);
			if(obj instanceof E3tor_value_interface) {
                actor.copyConnect(true, (E3tor_value_interface)obj, actor.getSpotLocation(0), (View)getView());
			}
		}
	}

	/** actor design specification
	 *
	 * a composite actor cannot be placed in a value activity;
	 * an actor with value activities cannot be placed in an actor or market segment.
	 */
	@Override
	public boolean acceptableParent(AbstractActor candidate_actor)
	{
		// A composite actor may not go into a value activity. An actor that holds any value
		// activity may not go into an actor or a market segment. Every other candidate is
		// accepted, including null, because instanceof is false for null.
		if(candidate_actor instanceof E3tor_value_activity && isComposite())
		{
			return false;
		}
		else if(candidate_actor instanceof E3tor_actor || candidate_actor instanceof E3tor_market_segment)
		{
			if(getValueActivities().size() > 0)
				return false;
			return true;
		}
		else
			return true;
	}

	@Override
	public String generateGOLDReference() throws E3ParseException
	{
		// A composite actor named Shop gives CompositeActor("Shop"); an elementary one gives
		// ElementaryActor("Shop").
		if(isComposite())
			return "CompositeActor(\"" + getE3Name() + "\")";
		else
			return "ElementaryActor(\""+ getE3Name() + "\")";
	}

@Override
public final void initialize(Point loc, Dimension size) {
	    // The rectangle shape is added before the superclass initializes the area, so it is the
	    // first child when layout runs.
	    addObjectAtTail(shape = new JGoRectangle());
	    super.initialize(loc, size);
	}

  public static JGoObject getDefaultObject(int x, int y, int spot[])
  {
    E3tor_actor act = new E3tor_actor();
    // The actor is square, defaultSize on each side; the spot array is read only in debug mode,
    // where each entry adds one value interface at that spot plus two test formulas.
    act.initialize(new Point(x,y), new Dimension(defaultSize, defaultSize));
    if(Globals.DEBUG) {
      for(int i = 0; i < spot.length; i++) {
        E3tor_value_interface vi = E3tor_value_interface.getDefaultObject(spot[i], 2);
        vi.setSpotLocation(0, act, spot[i]);
        act.addObjectAtTail(vi);
      }
      act.addFormula("test=blaf");
      act.addFormula("text=bluf");
    }
    return act;
  }

	@Override
	public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram, Map mapObjects, StringBuffer mergelog) throws E3ParseException
	{
		// The candidate is looked up by part ID. A missing or non-actor candidate, or a name
		// mismatch, returns false before any parent check runs.
		E3tor_model_concept E3Obj = (E3tor_model_concept) e3diagram.findPart(e3ID);
		if(E3Obj == null)
			return false;
		else if(!(E3Obj instanceof E3tor_actor))
		{
			return false;
		}

		//enforce that names should match
		E3tor_actor mergecandidate = (E3tor_actor) e3diagram.findPart(e3ID);
		if(!RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name()))
			return false;

		//enforce that parents should match
		JGoArea parent = getParent();
		JGoArea mergecandidate_parent = mergecandidate.getParent();
		boolean skipparentmatch = false;
		// When both actors are at the top level the parent checks are skipped, and only the
		// formulas decide.
		if(parent == null && mergecandidate_parent == null)
			skipparentmatch = true;

		if(!skipparentmatch)
		{
			boolean onlyoneparentexists = false;
			onlyoneparentexists = (parent == null && mergecandidate_parent != null) || (parent != null && mergecandidate_parent == null);
			if(onlyoneparentexists)
			{
				// A conflict is appended to mergelog and also thrown, so a caller passing null
				// gets an exception on this path as well.
				String errormsg = "Conflict when attempting to merge " +
				Globals.shortName(getClass().getName()) + "(" + getE3Name() + ", " + getPartID() + ")" +
				" and " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")" +
				" - one has a parent, the other does not\n";
				mergelog.append(errormsg);
				throw new E3ParseException(errormsg);
			}

			boolean parentshavesamename = false;
			// Both parents must be e3value model concepts for this cast; parents with different
			// names return false here, whereas isMergable throws in this case.
			parentshavesamename = RDFGenerator.compareNames(((E3tor_model_concept)parent).getE3Name(), ((E3tor_model_concept)mergecandidate_parent).getE3Name());
			if(!parentshavesamename)
				return false;

			boolean parentsofsameclass = false;
			parentsofsameclass = parent.getClass().equals(mergecandidate_parent.getClass());
			//nested actors -- require same composition as well
			if(parent instanceof E3tor_actor && mergecandidate_parent instanceof E3tor_actor)
			{
				// When both parents are actors, they must also agree on being composite before
				// they count as the same class.
				parentsofsameclass = parentsofsameclass && ((E3tor_actor)parent).isComposite() == ((E3tor_actor)mergecandidate_parent).isComposite();
			}
			if(!parentsofsameclass) {
				String errormsg = "Conflict when attempting to merge " +
				Globals.shortName(getClass().getName()) + "(" + getE3Name() + ", " + getPartID() + ")" +
				" and " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")" +
				" - parents have different classes\n";
				mergelog.append(errormsg);
				throw new E3ParseException(errormsg);
			}
		}

		//enforce that formulas should match
		if(!RDFGenerator.areFormulasMergable(this, mergecandidate))
		{
			String errormsg = "Conflict between formulas when attempting to merge " +
			Globals.shortName(getClass().getName()) + "(" + getE3Name() + ", " + getPartID() + ")" +
			" with " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")\n";
			mergelog.append(errormsg);
			throw new E3ParseException(errormsg);
		}
		return true;
	}

    public boolean hasMergableCompositeActors(Map mapObjects, E3tor_diagram e3diagram)
    {
        // First gathers every top-level actor of the diagram, this one included, then tests each
        // in order.
        Collection c = new Vector();
        getE3Name();
        JGoObject obj;
        for(JGoListPosition pos = e3diagram.getFirstObjectPos(); (obj = e3diagram.getObjectAtPos(pos)) != null; pos = e3diagram.getNextObjectPosAtTop(pos))
            if(obj instanceof E3tor_actor)
            {
                E3tor_actor a = (E3tor_actor)obj;
                c.add(a);
            }

        for(Iterator i = c.iterator(); i.hasNext();)
        {
            E3tor_actor a = null;
            try
            {
                a = (E3tor_actor)i.next();
                int ID = a.getPartID();
                // With a null log, any conflict ends in an exception that the empty catch
                // swallows, so that actor simply counts as not mergable and the scan goes on.
                boolean mergable = tryMergabilityWith(ID, e3diagram, mapObjects, null);
                if(mergable && a.isComposite())
                {
                    System.out.println("true");
                    return true;
                }
            }
            catch(Exception e)
            {
            }
        }
        return false;
    }

	@Override
	public Collection getValueActivities()
	{
		// Only direct children are collected, so value activities inside nested actors do not
		// count; acceptableParent depends on this.
		Collection ac = new ArrayList();
		JGoObject obj;
		for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos))
			if(obj instanceof API_ValueActivity)
				ac.add(obj);
		return ac;
	}

	/* (non-Javadoc)
	 * @see nl.vu.cs.gordijn.e3value.api.API_Actor#getUnderlyingValueInterfaces()
	 */
	@Override
	public Collection getUnderlyingValueInterfaces() {
		// For a composite, the interfaces of this actor and its direct child actors are gathered,
		// because the list from getDirectlyUnderlyingActors starts with this actor. Its own
		// interfaces are then removed, which leaves only those of nested actors. An elementary
		// actor returns null, not an empty collection.
		if(isComposite())
		{
			Collection c = new ArrayList();
			Collection topActors = getDirectlyUnderlyingActors();
			Iterator iter = topActors.iterator();
			while(iter.hasNext())
			{
				API_Actor aa = (API_Actor)iter.next();
				c.addAll(aa.getValueInterfaces());
			}
			c.removeAll(getValueInterfaces());
			return c;
		}
		else
			return null;
	}


	@Override
	public boolean hasMergableCompositeActors(Map mapObjects, API_Diagram e3diagram) {
		// Uses the API view of the diagram: non-actor top containers are skipped, and each actor
		// is checked by its e3value UID through isMergable with a null log.
		Collection topContainers = e3diagram.getTopContainers();
        for(Iterator i = topContainers.iterator(); i.hasNext();)
        {
            API_Actor a = null;
            try
            {
            	Object obj = i.next();
            	if(!(obj instanceof API_Actor))
            		continue;
                a = (API_Actor)obj;
                int ID = a.getE3UID();
                boolean mergable = isMergable(ID, null);
                if(mergable && a.isComposite())
                {
                    System.out.println("true");
                    return true;
                }
            }
            catch(Exception e)
            {
            }
        }
        return false;
	}

	/* (non-Javadoc)
	 * @see nl.vu.cs.gordijn.e3value.api.API_AbstractContainer#addAbstractContainer(nl.vu.cs.gordijn.e3value.api.API_AbstractContainer)
	 */
	@Override
	public void addAbstractContainer(API_AbstractContainer ac) {
		// The argument must be an AbstractActor, or the cast throws ClassCastException.
		addObjectAtTail((AbstractActor)ac);
	}

	/* (non-Javadoc)
	 * @see nl.vu.cs.gordijn.e3value.api.API_AbstractContainer#getDirectUnderlyingAbstractContainers()
	 */
	@Override
	public Collection getDirectUnderlyingAbstractContainers() {
		// Only top-level children are returned, and this actor is not included, unlike
		// getDirectlyUnderlyingActors.
		Collection c = new ArrayList();
		JGoObject obj;
		for(JGoListPosition pos = getFirstObjectPos(); (obj = getObjectAtPos(pos)) != null; pos = getNextObjectPosAtTop(pos))
			if(obj instanceof API_AbstractContainer)
			{
				c.add(obj);
			}
		return c;
	}

	@Override
	public boolean isMergable(int e3ID, StringBuffer mergelog) throws E3ParseException {
		// The actor must belong to a document that implements API_Diagram; the candidate is then
		// looked up there by its e3value ID.
		API_Diagram e3diagram = (API_Diagram)getDocument();
		API_ModelConcept E3Obj = (API_ModelConcept) e3diagram.getObject(e3ID);
		if(E3Obj == null)
			return false;
		else if(!(E3Obj instanceof API_Actor))
		{
			return false;
		}

		//enforce that names should match
		API_Actor mergecandidate = (API_Actor) e3diagram.getObject(e3ID);
		if(!RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name()))
			return false;

		//enforce that parents should match
		API_AbstractContainer parent = getContainingParent();
		API_AbstractContainer mergecandidate_parent = mergecandidate.getContainingParent();
		boolean skipParentMatch = false;
		if(parent == null && mergecandidate_parent == null)
			skipParentMatch = true;

		if(!skipParentMatch)
		{
			boolean onlyOneParentExists = false;
			onlyOneParentExists =  (parent == null && mergecandidate_parent != null) || (parent != null && mergecandidate_parent == null);
			if(onlyOneParentExists)
			{
				String errormsg = "Conflict when attempting to merge " +
				Globals.shortName(getClass().getName()) + "(" + getE3Name() + ", " + getPartID() + ")" +
				" and " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")" +
				" - one has a parent, the other does not\n";
				mergelog.append(errormsg);
				throw new E3ParseException(errormsg);
			}

			boolean parentsHaveSameName = false;
			parentsHaveSameName = RDFGenerator.compareNames(((E3tor_model_concept)parent).getE3Name(), ((E3tor_model_concept)mergecandidate_parent).getE3Name());
			// A parent name mismatch is a conflict that is logged and thrown here, whereas
			// tryMergabilityWith only returns false for it.
			if(!parentsHaveSameName) {
				String errormsg = "Conflict when attempting to merge " +
				Globals.shortName(getClass().getName()) + "(" + getE3Name() + ", " + getPartID() + ")" +
				" and " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")" +
				" - have different parents\n";
				mergelog.append(errormsg);
				throw new E3ParseException(errormsg);
			}

			boolean parentsOfSameClass = false;
			parentsOfSameClass = parent.getClass().equals(mergecandidate_parent.getClass());
			//nested actors -- require same composition as well
			if(parent instanceof E3tor_actor && mergecandidate_parent instanceof E3tor_actor)
			{
				parentsOfSameClass = parentsOfSameClass && ((E3tor_actor)parent).isComposite() == ((E3tor_actor)mergecandidate_parent).isComposite();
			}
			if(!parentsOfSameClass) {
				String errormsg = "Conflict when attempting to merge " +
				Globals.shortName(getClass().getName()) + "(" + getE3Name() + ", " + getPartID() + ")" +
				" and " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")" +
				" - parents have different classes\n";
				mergelog.append(errormsg);
				throw new E3ParseException(errormsg);
			}
		}


		//enforce that formulas should match
		if(!RDFGenerator.areFormulasMergable(this, mergecandidate))
		{
			String errormsg = "Conflict between formulas when attempting to merge " +
			Globals.shortName(getClass().getName()) + "(" + getE3Name() + ", " + getPartID() + ")" +
			" with " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")\n";
			mergelog.append(errormsg);
			throw new E3ParseException(errormsg);
		}
		return true;
	}


}
