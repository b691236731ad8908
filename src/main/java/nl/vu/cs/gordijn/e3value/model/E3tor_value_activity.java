package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoRoundRect;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_AbstractContainer;
import nl.vu.cs.gordijn.e3value.api.API_Actor;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueActivity;
import nl.vu.cs.gordijn.e3value.api.API_ValueInterface;
import nl.vu.cs.gordijn.e3value.editor.FormulaConstants;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

/**
 * Class for representing value activity instances on a
 * drawing sheet, and for interacting with such model elements.
 *
 */
public final
class E3tor_value_activity extends AbstractActor
implements API_ValueActivity {

	/**
	 * Adds INVESTMENT and EXPENSES with value 0 only when absent, so a formula already present
	 * after assureFormulas is kept.
	 */
	public E3tor_value_activity() {
		FormulaConstants.assureFormulas(this);

        // check for necessary formulas

		if (getFormula("INVESTMENT") == null) {
			addFormula("INVESTMENT=0");
		}

		if (getFormula("EXPENSES") == null) {
			addFormula("EXPENSES=0");
		}
	}

	/**
	 * Location and size are applied by super.initialize after the round rectangle shape is added.
	 */
	public final void initialize(final Point loc, final Dimension size, final int id) {

        // add the round rectangle shape to the area

		final JGoRoundRect shape = new JGoRoundRect(new Dimension(30, 30));

		addObjectAtTail(shape);

		// initialize location and size

		super.initialize(loc,size);
	}

    /**
	 * generates a GOLD reference to this object.
	 * throws an error containing the activity's name, if no reference could be created.
	 */
	public String generateGOLDReference()
	throws E3ParseException
	{
		// The reference goes through the first value interface the collection yields. Example:
		// interface reference R and name "Sell" give
		// R.ValueInterfaceAssignedToValueActivity("Sell").
		Collection c = getValueInterfaces( );
		if ( c.size( ) >0)
		{
			Iterator ii=c.iterator();
			API_ValueInterface vi =(API_ValueInterface) ii.next();
			return vi.generateGOLDReference( )+".ValueInterfaceAssignedToValueActivity(\""+getE3Name()+"\")";
		}else{
			// An activity without value interfaces has no GOLD reference, so export stops here.
			throw new E3ParseException("Cannot create a reference to value activity '"+getE3Name()+"' because it is not used by any value interfaces.");
		}
	}

	 /**
     * Creates a default value activity at the given location.
     */
	 public static JGoObject getDefaultObject(int x, int y, int spot) {

		E3tor_value_activity act = new E3tor_value_activity();
		// Default activities are 90x90 at (x, y).
		act.initialize(new Point(x,y), new Dimension(defaultSize, defaultSize),0);

		return act;
	}

    /**
	 * Utility for recursively finding the e3value elements in an actor.
	 */
	public final Collection getUnderlyingContainers() {
		final Collection c = new ArrayList();

		c.add(this);

		JGoObject obj = null;

        for (JGoListPosition pos = getFirstObjectPos();
                 (obj = getObjectAtPos(pos)) != null;
                     pos = getNextObjectPosAtTop(pos)) {

			if (obj instanceof E3tor_actor) {
				final E3tor_actor a = (E3tor_actor) obj;
				final Collection cu = a.getUnderlyingContainers();
				c.addAll(cu);
			}  else

			if (obj instanceof E3tor_value_activity) {
				final E3tor_value_activity a =
					(E3tor_value_activity) obj;
				final Collection cu = a.getUnderlyingContainers();
				c.addAll(cu);
			}
		}

		return c;
	}

	public static final boolean Activity(final AbstractActor a) {
		return false;
	}

    	/**
    	 * Mergeable when names match and the parents match too. Either both have no parent, or
    	 * both parents have the same name and the same class. A formula conflict is logged and
    	 * then thrown.
    	 */
    	public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram,
						   Map mapObjects, StringBuffer mergelog)
	     throws E3ParseException {

	 E3tor_model_concept E3Obj=(E3tor_model_concept) e3diagram.findPart(e3ID);

	if (E3Obj==null)
		return false;
	if (E3Obj instanceof E3tor_value_activity==false)
		return false;

	// now we are sure we deal with the correct instances

	E3tor_value_activity mergecandidate = (E3tor_value_activity)e3diagram.findPart(e3ID);

//	find out if names are the same
	boolean names_same=false;
	names_same=RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name());
	if (names_same==false)
		return false;

     // Now check the parents (containers) - value activities in the editor,
     // HOWEVER can be enclosed in any of the actors

     JGoArea parent = getParent();
     JGoArea mergecandidate_parent = mergecandidate.getParent();

     // Two activities without parents skip the parent comparison entirely.
     boolean skipparentmatch=false;

     //
     // Look for actors that might be equal (those that do not have parents)
     if ((parent==null) && (mergecandidate_parent==null))
     	skipparentmatch=true;

     if (skipparentmatch == false)
     {
	     //
	     // Now, if there is a parent belonging to one object, but there is none for the other, then they cannot be the same
	     boolean onlyoneparentexists=false;
	     // A top-level activity never merges with one enclosed in a parent.
	     onlyoneparentexists=( ((parent==null) && (mergecandidate_parent!=null))
	     				||( (parent!=null) && (mergecandidate_parent==null))
	     );
	     if (onlyoneparentexists==true)
	     	return false;

	     //
	     // Now, if the name or type of the parents is different, then it cannot be the same actor
	     boolean parentshavesamename=false;
	     // Both parents are cast to E3tor_model_concept here; a parent of another type raises
	     // ClassCastException.
	     System.out.println( ((E3tor_model_concept)parent).getE3Name());
	     System.out.println( ((E3tor_model_concept)mergecandidate_parent).getE3Name());
	     parentshavesamename= RDFGenerator.compareNames(((E3tor_model_concept)parent).getE3Name(), ((E3tor_model_concept)mergecandidate_parent).getE3Name());
	     if (parentshavesamename==false)
     		return false;

	     boolean parentsofsameclass=false;
	     // Parents with equal names but different classes are different containers.
	     parentsofsameclass= (parent.getClass().equals(mergecandidate_parent.getClass()) );
	     if (parentsofsameclass==false)
     		return false;
     }

     boolean formulasmergable = true;
	 formulasmergable = RDFGenerator.areFormulasMergable(this, mergecandidate);
	 if (formulasmergable == false)
	 {
		String errormsg="";
		errormsg = "Conflict between formulas when attempting to merge "+Globals.shortName(getClass().getName())+"("+this.getE3Name()+", "+this.getPartID()+") with "+Globals.shortName(mergecandidate.getClass().getName())+"("+mergecandidate.getE3Name()+", "+mergecandidate.getE3UID()+")\n";
		mergelog.append(errormsg);
		// The log entry is written before the exception so it survives the abort.
		throw new E3ParseException(errormsg);
	 }

	 return true;

   }

	public final boolean acceptableParent(final AbstractActor a) {
		return false;
	}
	/**
	 * Implementation of  API_ValueActivity.getPerformer method for the API compliance
	 */
	public API_Actor getPerformer( ) {
		// Returns null when there is no parent; a parent that is not an API_Actor raises
		// ClassCastException.
		return (API_Actor)getParent( );
	}
	/**
	 * Implementation of  API_ValueActivity.setPerformer method for the API compliance
	 */
	public void setPerformer( API_Actor ac) {
		//get current performer's  container ref
		if (getPerformer( )!= null)
			if (getPerformer( )!= ac)
			{
				// Detaches from the old performer first, so the activity never sits in two
				// containers. If ac is already the performer, it stays attached.
				AbstractActor aa=(AbstractActor)getPerformer( );
				aa.removeObject(this );
			}
		// ac must not be null.
		ac.addAbstractContainer( this);
	}

 /**
  * API-level variant of tryMergabilityWith, using getContainingParent instead of the drawing
  * parent.
  */
 public boolean isMergable(int e3ID, StringBuffer mergelog)
        throws E3ParseException {

	 //
	 // get reference to diagram
	 API_Diagram e3diagram = (API_Diagram) this.getDocument();

	 //
	 // get reference to mergecandidate
	 API_ModelConcept E3Obj=(API_ModelConcept) e3diagram.getObject(e3ID);

	if (E3Obj==null)
		return false;
	if (E3Obj instanceof API_ValueActivity==false)
		return false;

	// now we are sure we deal with the correct instances
	API_ValueActivity mergecandidate = (API_ValueActivity)e3diagram.getObject(e3ID);

	//
	// find out if names are the same
	boolean names_same=false;
	names_same=RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name());
	if (names_same==false)
		return false;

	// Now check the parents (containers) - value activities in the editor,
	// HOWEVER can be enclosed in any of the actors

	API_AbstractContainer parent = getContainingParent();
	API_AbstractContainer mergecandidate_parent = mergecandidate.getContainingParent();

	 boolean skipParentMatch=false;

	 //
	 // Look for actors that might be equal (those that do not have parents)
	 if ((parent==null) && (mergecandidate_parent==null))
		skipParentMatch=true;

	 // Both parents null means both are top-level and need no further parent check.
	 if (skipParentMatch == false)
	 {
		 //
		 // Now, if there is a parent belonging to one object, but there
		 // is none for the other, then they cannot be the same
		 boolean onlyOneParentExists=false;

		 onlyOneParentExists=( ((parent==null) && (mergecandidate_parent!=null))
					||( (parent!=null) && (mergecandidate_parent==null))
		 );

		 if (onlyOneParentExists==true)
			return false;

		 //
		 // Now, if the name or type of the parents is different,
		 // then it cannot be the same actor
		 boolean parentsHaveSameName=false;

		 System.out.println( ((E3tor_model_concept)parent).getE3Name());
		 System.out.println( ((E3tor_model_concept)mergecandidate_parent).getE3Name());

		 parentsHaveSameName=
			 RDFGenerator.compareNames(((E3tor_model_concept)parent).getE3Name(),
					 ((E3tor_model_concept)mergecandidate_parent).getE3Name());

		 if (parentsHaveSameName==false)
		 return false;

		 boolean parentsofsameclass=false;
		 // Same-named parents must also be of the same class.
		 parentsofsameclass= (parent.getClass().equals(mergecandidate_parent.getClass()) );
		if (parentsofsameclass==false)
			return false;
	 }

	 boolean formulasmergable = true;
	 formulasmergable = RDFGenerator.areFormulasMergable(this, mergecandidate);
	 if (formulasmergable == false)
	 {
		String errormsg="";

		errormsg = "Conflict between formulas when attempting to merge "
			+Globals.shortName(getClass().getName())
			+"("+this.getE3Name()+", "+this.getPartID()+") with "
			+Globals.shortName(mergecandidate.getClass().getName())
			+"("+mergecandidate.getE3Name()+", "+mergecandidate.getE3UID()+")\n";
		mergelog.append(errormsg);
		throw new E3ParseException(errormsg);
	 }

	 return true;
    }


}
