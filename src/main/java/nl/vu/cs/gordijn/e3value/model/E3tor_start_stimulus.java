/*
 * Models a start stimulus, drawn as a small red ellipse with one scenario port, that stores how
 * often it occurs as the formula OCCURRENCES in its value object. The constructor sets that
 * formula, and initialize then builds the shape and port before calling the superclass setup. The
 * getter and setter for that count read and write the same formula. The two merge checks, one
 * against the editor diagram and one against the API diagram, decide whether another element is
 * the same stimulus by comparing type, name, the downstream connection's name and fraction, and
 * formulas.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoEllipse;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_ConnectionElement;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_StartStimulus;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

public final
class E3tor_start_stimulus extends SimpleScenarioElement implements API_StartStimulus, Attributed {
    /**
     * The single port this stimulus owns; it is created with the object but is only added to the
     * area in initialize.
     */
    private final ScenarioPort port = new ScenarioPort();

    public E3tor_start_stimulus() {
            // Seeds OCCURRENCES=1 so that getOccurrences has a formula to parse from the start.
            setOccurrences(1);
    }

	public String generateGOLDReference()
	throws E3ParseException {
		// For a stimulus named S this yields DependencyElement("S").
		return "DependencyElement(\""+getE3Name()+"\")";
	}

    /**
     * Neither argument is read; the ellipse is always 20 by 20 with a red brush and can be neither
     * selected nor resized on its own.
     */
    public final void initialize(final int size, final Color c) {
        shape = new JGoEllipse(new Rectangle(20, 20));
		shape.setBrush(new JGoBrush(65535, Color.RED));

        shape.setSelectable(false);
        shape.setResizable(false);
        addObjectAtTail(shape);

        // The port is added at the tail after the shape, then pinned to spot 0 of this area before
        // initScenarioPort prepares it.
        addObjectAtTail(port);
        port.setSpotLocation(0, this, 0);
        initScenarioPort(port);

        // The superclass setup runs last, once the shape and port are already children of the
        // area.
        super.initialize();
    }

	 public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram,
						   Map mapObjects, StringBuffer mergelog)
	     throws E3ParseException
   {

	 E3tor_model_concept E3Obj=(E3tor_model_concept) e3diagram.findPart(e3ID);

	// A missing part or a part of another type means "not mergable" rather than an error.
	if (E3Obj==null)
		return false;
	if (E3Obj instanceof E3tor_start_stimulus==false)
		return false;

	// now we are sure we deal with the correct instances

	E3tor_start_stimulus mergecandidate = (E3tor_start_stimulus)e3diagram.findPart(e3ID);

//	find out if names are the same
	boolean names_same=false;
	names_same=RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name());
	if (names_same==false)
		return false;

//	retrieve the downstream connection elements and compare
	E3tor_connection_element downCE= this.getScenarioPort().getFirstConnectedE3tor_connection_element();
	E3tor_connection_element mergecandidatedownCE= mergecandidate.getScenarioPort().getFirstConnectedE3tor_connection_element();

	// Compare fraction of the entire model
	boolean samefractions = false;
	// The fractions of the two ports are compared with ==, so they must match exactly.
	samefractions=(mergecandidate.getScenarioPort().getFraction()==getScenarioPort().getFraction());


	 // Rejects a candidate when only one side has a downstream connection, when both have one but
	 // the names differ, or when the fractions differ; two unconnected stimuli with equal
	 // fractions pass.
	 if (
	 ((downCE == null) && (mergecandidatedownCE!=null))
	 || ((downCE!=null) && (mergecandidatedownCE == null))
	 || (((downCE!=null) && (mergecandidatedownCE != null)) &&
        (RDFGenerator.compareNames( downCE.getE3Name(), mergecandidatedownCE.getE3Name())==false)
     )
     || (samefractions == false)
	 )
	 {
		 return false;
	 }

	 boolean formulasmergable = true;
	 formulasmergable = RDFGenerator.areFormulasMergable(this, mergecandidate);
	 // A formula conflict is both appended to mergelog and thrown, so the log keeps the entry even
	 // though the caller gets an exception instead of false.
	 if (formulasmergable == false)
	 {
		String errormsg="";
		errormsg = "Conflict between formulas when attempting to merge "+Globals.shortName(getClass().getName())+"("+this.getE3Name()+", "+this.getPartID()+") with "+Globals.shortName(mergecandidate.getClass().getName())+"("+mergecandidate.getE3Name()+", "+mergecandidate.getE3UID()+")\n";
		mergelog.append(errormsg);
		throw new E3ParseException(errormsg);
	 }

	 return true;

   }

   public boolean isMergable(int e3ID, StringBuffer mergelog)
        throws E3ParseException
    {
	 //
	 // get reference to diagram
	 API_Diagram e3diagram = (API_Diagram) this.getDocument();

	 //
	 // get reference to mergecandidate
	 API_ModelConcept E3Obj=(API_ModelConcept) e3diagram.getObject(e3ID);

	if (E3Obj==null)
		return false;
	if (E3Obj instanceof API_StartStimulus==false)
		return false;

	// now we are sure we deal with the correct instances

	API_StartStimulus mergecandidate = (API_StartStimulus)e3diagram.getObject(e3ID);


	//
	// find out if names are the same
	boolean names_same=false;

	names_same=RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name());
	if (names_same==false)
		return false;

	//
	// retrieve the primary connections and compare
	boolean equalFractions = false;

	API_ConnectionElement downCE= this.getPrimaryConnection();
	API_ConnectionElement mergecandidatedownCE= mergecandidate.getPrimaryConnection();

	// Compare fraction of the entire model; missing connections are handled below
	 equalFractions=(downCE == null) || (mergecandidatedownCE == null)
		 || (mergecandidatedownCE.getFractionOf(mergecandidate)==downCE.getFractionOf(this));


	 if (
	 ((downCE == null) && (mergecandidatedownCE!=null))
	 || ((downCE!=null) && (mergecandidatedownCE == null))
	 || (((downCE!=null) && (mergecandidatedownCE != null)) &&
        (RDFGenerator.compareNames( downCE.getE3Name(), mergecandidatedownCE.getE3Name())==false)
     )
     || (equalFractions == false)
	 )
	 {
		 return false;
	 }

	 boolean formulasmergable = true;
	 formulasmergable = RDFGenerator.areFormulasMergable(this, mergecandidate);
	 if (formulasmergable == false)
	 {
		String errormsg="";
		errormsg = "Conflict between formulas when attempting to merge "+Globals.shortName(getClass().getName())+"("+this.getE3Name()+", "+this.getPartID()+") with "+Globals.shortName(mergecandidate.getClass().getName())+"("+mergecandidate.getE3Name()+", "+mergecandidate.getE3UID()+")\n";
		mergelog.append(errormsg);
		throw new E3ParseException(errormsg);
	 }

	 return true;
    }

    public void setOccurrences(final int occ) {
        // For example, setOccurrences(3) adds the formula "OCCURRENCES=3".
        getValueObject().addFormula("OCCURRENCES=" + occ);
    }

    /**
     * The Attributed accessors map straight onto the occurrence count.
     */
    public int getAttribute() {
        return getOccurrences();
    }

    private int getOccurrences() {
        try {
            // Any failure, such as a missing formula or a tail that is not an integer, prints the
            // stack trace and yields -1.
            return
                Integer.parseInt(Globals.fTail(getValueObject().getFormula("OCCURRENCES")));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setAttribute(final int attribute) {
        setOccurrences(attribute);
    }

}
