/*
 * Models the end stimulus of a scenario as a red filled circle inside a larger ring, with one
 * scenario port, and checks whether it can merge with another end stimulus. initialize builds the
 * figure and places the port, which exists from construction but is only added as a child and set
 * up there. Two merge checks apply the same rules: same name, same first downstream connection
 * element, same port fraction and formulas that RDFGenerator accepts. One check finds the
 * candidate through an E3tor_diagram part lookup and the other through the API document; a formula
 * conflict is logged and thrown rather than returned as false.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoEllipse;
import com.elvivan.jgo.JGoPen;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_ConnectionElement;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_EndStimulus;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

public final class E3tor_end_stimulus
	extends SimpleScenarioElement
	implements API_EndStimulus{

	/**
	 * Quotes the element name into the GOLD reference, so a stimulus named start1 gives
	 * DependencyElement("start1").
	 */
	public String generateGOLDReference() throws E3ParseException {
			return "DependencyElement(\"" + getE3Name() + "\")";
	}

	/**
	 * The single port owned by this stimulus; it is added as a child and aligned only in
	 * initialize, so connections can attach only after that call.
	 */
	private final ScenarioPort port = new ScenarioPort();

  /**
   *  Set up the display elements in the dependency element. This includes the head and the port.
   */
  public final void initialize(final int size, final Color color) {

		/* Set head of stimulus */
		final JGoEllipse outerCircle = new JGoEllipse(new Rectangle(30, 30));
		outerCircle.setSelectable(false);
		outerCircle.setResizable(false);
		addObjectAtTail(outerCircle);
		// The inner circle becomes the shape field, 20 by 20 inside the 30 by 30 ring, and is
		// placed on the ring's spot 0 so both share that anchor.
		shape = new JGoEllipse(new Rectangle(20,20));
		shape.setResizable(false);
		shape.setPen(JGoPen.black);
		shape.setSelectable(false);
		final int brushStyle = 65535;
		shape.setBrush(new JGoBrush(brushStyle, Color.RED));
		shape.setSpotLocation(0, outerCircle, 0);
		addObjectAtTail(shape);

		/* Set the port of the End Stimulus */
		addObjectAtTail(port);
		// The port is aligned to spot 0 of the whole stimulus and then passed to initScenarioPort.
		port.setSpotLocation(0, this, 0);
		initScenarioPort(port);

		// The base initialization runs last, after all child figures exist.
		super.initialize();
  }

/**
 * Returns false when part e3ID is missing, is not an end stimulus, has another name, has a first
 * connection element where this one has none or the reverse, names that element differently, or
 * has another port fraction; returns true only when RDFGenerator also accepts both formula sets.
 */
public boolean tryMergabilityWith(final int e3ID, final E3tor_diagram e3diagram,
				final Map mapObjects, final StringBuffer mergelog)
	throws E3ParseException {

		E3tor_model_concept E3Obj = (E3tor_model_concept) e3diagram.findPart(e3ID);
		if ( E3Obj == null )
	        {
				return false;
		}
		if ( !(E3Obj instanceof E3tor_end_stimulus) )
	        {
				return false;
		}

		E3tor_end_stimulus mergecandidate = (E3tor_end_stimulus) e3diagram.findPart(e3ID);
		if ( !RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name()) )
	        {
				return false;
		}

		boolean samefractions = false;

		E3tor_connection_element downCE =  getScenarioPort().getFirstConnectedE3tor_connection_element();
		E3tor_connection_element mergecandidate_cedownCE = mergecandidate.getScenarioPort().getFirstConnectedE3tor_connection_element();

		samefractions = (mergecandidate.getScenarioPort().getFraction()==getScenarioPort().getFraction());

		// Both sides must be unconnected, or both connected to elements whose names compare equal;
		// when both are null the name comparison is never reached.
		if ( (downCE==null && mergecandidate_cedownCE!=null)
		     || (downCE!=null && mergecandidate_cedownCE==null)
		     || (downCE!=null || mergecandidate_cedownCE!=null) && ! RDFGenerator.compareNames(downCE.getE3Name(), mergecandidate_cedownCE.getE3Name()) ) {
		    return false;
		}

                if ( ! samefractions )
                        return false;

		// check the formulas
		if ( !RDFGenerator.areFormulasMergable(this, mergecandidate)) {
		    // The conflict is appended to mergelog before throwing, so the caller's log keeps the
		    // message even though the exception ends the merge.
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

	public boolean isMergable(final int e3ID, final StringBuffer mergelog)
			throws E3ParseException {

					API_Diagram e3diagram = (API_Diagram) getDocument();
					API_ModelConcept E3Obj = (API_ModelConcept) e3diagram.getObject(e3ID);
					if ( E3Obj == null )
			        {
							return false;
					}
					if ( !(E3Obj instanceof API_EndStimulus) )
			        {
							return false;
					}

					API_EndStimulus mergecandidate = (API_EndStimulus) e3diagram.getObject(e3ID);
					if ( !RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name()) )
			        {
							return false;
					}

					boolean equalFractions = false;

					API_ConnectionElement downCE =  getPrimaryConnection();
					API_ConnectionElement mergecandidate_cedownCE = mergecandidate.getPrimaryConnection();

					// fractions can only be compared when both stimuli are connected
					equalFractions =  (downCE == null || mergecandidate_cedownCE == null)
							|| (mergecandidate_cedownCE.getFractionOf(mergecandidate)
							           ==downCE.getFractionOf(this));

					// If exactly one side is connected, the true default set for fractions above
					// does not matter, because this test returns false; only an unconnected pair
					// goes on to the formulas with fractions unchecked.
					if ( (downCE==null && mergecandidate_cedownCE!=null)
						 || (downCE!=null && mergecandidate_cedownCE==null)
						 || (downCE!=null || mergecandidate_cedownCE!=null) && ! RDFGenerator.compareNames(downCE.getE3Name(), mergecandidate_cedownCE.getE3Name()) ) {
						return false;
					}

		            if ( ! equalFractions )
                        return false;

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

} // class E3tor_end_stimulus
