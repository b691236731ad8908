/*
 * Declares a value port: the interface owning it, the value object it carries, its valuation text,
 * its direction and the value exchanges attached to it.
 */
package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;

public interface API_ValuePort extends API_ModelConcept {
    API_ValueInterface getValueInterface();
    API_ValueObject getValueObject();
	void setValueObject(API_ValueObject vo);
    String getValuation();
	void setValuation(String rhs);
	boolean isOutward();
	boolean isEquallyDirected(API_ValuePort other);
    /**
     * Exchanges are also split into in/out and first/second ones.
     */
    Collection getValueExchanges();
    Collection getInOutValueExchanges();
    Collection getFirstSecondExchanges();
}
