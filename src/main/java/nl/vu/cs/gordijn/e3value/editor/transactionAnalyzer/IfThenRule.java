package nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer;

import java.util.ArrayList;

/**
 * IT special rule describes when a deal flows may occur in a correct transaction then also other specific deal flows may also occur in a correct transaction
  * TechnicalDescription:
     * an object includes an ID, an if-value exchange(ifve) and all then-value exchanges("or"-set of thve) which may also occur in a correct transaction
     * Then-value exchanges are kept in one list per port
 */
public class IfThenRule extends Rule {
    
    /**
     * The single exchange whose presence in a transaction triggers this rule.
     */
    private int ifValueExchange;
    /**
     * Saves all different groups of then value exchanges, one group per port
     * An object of a group can be accessed via its index
     */
    private ArrayList<ArrayList<Integer>> thenValueExchanges;

    public IfThenRule (String id, int ifValueExchange) {
        this.id = id;
        this.ifValueExchange = ifValueExchange;
        this.thenValueExchanges = new ArrayList();
    }

    /**
     * Wraps the exchange in its own one-element group, so it becomes a separate port group that
     * must be matched by itself.
     */
    public void addThenValueExchange(int valueExchange) {
        ArrayList<Integer> valueExchangesPerPort = new ArrayList();
        valueExchangesPerPort.add(valueExchange);
        this.thenValueExchanges.add(valueExchangesPerPort);
    }
    
    /**
     * Stores the given list itself as one group, not a copy, so later changes to the caller's list
     * change the rule.
     */
    public void addThenValueExchanges(ArrayList<Integer> valueExchanges) {
        this.thenValueExchanges.add(valueExchanges);
    }
    
    public int getIfValueExchange() {
        return this.ifValueExchange;
    }
    
    /**
     * Index counts groups, not exchanges; it must lie below getThenSize().
     */
    public ArrayList<Integer> getThenValueExchange(int index) {
        return this.thenValueExchanges.get(index);
    }
    
    public ArrayList<ArrayList<Integer>> getThenValueExchanges() {
        return this.thenValueExchanges;
    }
    
    public int getThenSize() {
        return this.thenValueExchanges.size();
    }
}
