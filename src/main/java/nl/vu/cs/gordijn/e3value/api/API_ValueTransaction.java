package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;

/**
 * A transaction bundles value exchanges and has a fraction.
 */
public interface API_ValueTransaction extends API_ModelConcept {
    Collection getValueExchanges();
	boolean containsExchange(API_ValueExchange ve);
	boolean addValueExchange(API_ValueExchange ve);
	int getFraction();
	void setFraction(int i);
}
