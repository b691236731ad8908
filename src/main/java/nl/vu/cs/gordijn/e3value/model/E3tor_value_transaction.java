/*
 * Models a value transaction as a bundle of value exchanges whose fraction is stored as a FRACTION
 * formula on its value object rather than in a field. The inherited set holds the exchanges, and
 * addValueExchange also records this transaction on each exchange as a back-reference. Reading
 * from SVG registers the transaction in the diagram's transaction list. The two merge checks
 * accept a candidate only when it is a value transaction with a matching name and compatible
 * formulas.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;

import java.util.Collection;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueExchange;
import nl.vu.cs.gordijn.e3value.api.API_ValueTransaction;
import nl.vu.cs.gordijn.e3value.editor.FormulaConstants;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

/**
  *  A value transaction: a bundle of value exchanges with a fraction.
  */
public final class E3tor_value_transaction extends ValueBundle implements API_ValueTransaction, Attributed
{
	/**
	 * Each new transaction starts with fraction 1, stored as the formula FRACTION=1.
	 */
	public E3tor_value_transaction() {
		super();
   		FormulaConstants.assureFormulas(this);
		
		setFraction(1);
	}

  public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    DomNode result = super.SVGReadObject(svgDoc,jGoDoc,svgElement,jGoChildElement);
    ((E3tor_diagram)jGoDoc).getValueTransactionListModel().addElement(this);
    return result;
  }
  
	/** creates a reference toward this value transaction.  */
	public String generateGOLDReference() throws E3ParseException {
		// An empty exchange set throws. Otherwise the reference is built from whichever exchange
		// the set iterator yields first, e.g. exchange reference R and name t1 give
		// R.ValueTransferInValueTransaction("t1").
		Collection c = getValueExchanges();
		if (c.size() > 0) {
			API_ValueExchange ve = (API_ValueExchange) c.iterator().next();
			return ve.generateGOLDReference() + ".ValueTransferInValueTransaction(\"" + this.getE3Name() + "\")";
		}
		else throw new E3ParseException("Cannot create a reference to value transaction '" + this.getE3Name() + "' because it is associated with any value exchanges.");
	}	

	/**
	 * Returns false when no part has this ID, the part is not a value transaction, or the names do
	 * not compare equal; a formula conflict is appended to mergelog and then thrown.
	 */
	public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram, Map mapObjects, StringBuffer mergelog) throws E3ParseException {
		E3tor_model_concept E3Obj = (E3tor_model_concept)e3diagram.findPart(e3ID);
		if (E3Obj == null) return false;

		if (!(E3Obj instanceof E3tor_value_transaction)) return false;
		E3tor_value_transaction mergecandidate = (E3tor_value_transaction)e3diagram.findPart(e3ID);

		if (!RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name())) return false;

		if (!RDFGenerator.areFormulasMergable(this, mergecandidate))
		{
			String errormsg = "Conflict between formulas when attempting to merge "
												+ Globals.shortName(getClass().getName())+"("+getE3Name()+", "+getPartID()+")"
												+ " with " 
												+ Globals.shortName(mergecandidate.getClass().getName())+"("+mergecandidate.getE3Name()+", "+mergecandidate.getE3UID()+")"+"\n";
			mergelog.append(errormsg);
			throw new E3ParseException(errormsg);	
		}

		return true;
	}

	public Collection getValueExchanges() {
		// Returns the bundle itself, so adding or removing through the returned collection changes
		// this transaction.
		return this;
	}

	public boolean containsExchange(API_ValueExchange ve) {
		return contains(ve);
	}

	public boolean isMergable(int e3ID, StringBuffer mergelog) throws E3ParseException {
		// Runs the same checks as tryMergabilityWith, but looks up the candidate through this
		// object's own document and the API interfaces.
		API_Diagram e3diagram = (API_Diagram)getDocument();
		API_ModelConcept E3Obj = (API_ModelConcept)e3diagram.getObject(e3ID);
		if (E3Obj == null) return false;

		if (!(E3Obj instanceof API_ValueTransaction)) return false;
		API_ValueTransaction mergecandidate = (API_ValueTransaction)e3diagram.getObject(e3ID);

		if (!RDFGenerator.compareNames(getE3Name(), mergecandidate.getE3Name())) return false;

		if (!RDFGenerator.areFormulasMergable(this, mergecandidate))
		{
			String errormsg = "Conflict between formulas when attempting to merge "
												+ Globals.shortName(getClass().getName())+"("+getE3Name()+", "+getPartID()+")"
												+ " with " 
												+ Globals.shortName(mergecandidate.getClass().getName())+"("+mergecandidate.getE3Name()+", "+mergecandidate.getE3UID()+")"+"\n";
			mergelog.append(errormsg);
			throw new E3ParseException(errormsg);	
		}
		return true;
	}

	public boolean addValueExchange(API_ValueExchange ve) {
		((Bundled) ve).getContainingBundles().add(this);
		return add(ve);
	}

	public void setFraction(int i) {
		getValueObject().addFormula("FRACTION="+i);
	}

	public int getFraction() {
		// On any failure the stack trace is printed and -1 is returned.
		try {
			//need to strip off 'FRACTION='
			return Integer.parseInt(Globals.fTail(getValueObject().getFormula("FRACTION")));
		} catch (Exception e) {e.printStackTrace();}
		return -1;
	}

	/**
	 * The Attributed value is the fraction.
	 */
	public int getAttribute() {return getFraction();}
	public void setAttribute(int attribute) {setFraction(attribute);}
}
