package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;

/**
 * An exchange runs from a value port to a value port. In/out exchanges join ports of opposite
 * direction.
 */
public interface API_ValueExchange extends API_ModelConcept {
    API_ValuePort getFromValuePort();
    API_ValuePort getToValuePort();
    API_ValuePort getOtherPort(API_ValuePort vp);
	boolean isInOut();
    String getValuation();
	void setValuation(String rhs);
    Collection getInvolvedTransactions();
	void addInvolvedTransAction(API_ValueTransaction vt);
}
