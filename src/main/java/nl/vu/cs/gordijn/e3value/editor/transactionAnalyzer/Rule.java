/*
 * Stores an id and an ordered list of value-exchange ids; TrueRule, FalseRule and IfThenRule
 * extend it, and TemporaryTransaction compares its exchanges against getValueExchanges.
 */
package nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer;

import java.util.ArrayList;

public class Rule {
    
    public String id;
    /**
     * Public and returned as-is by getValueExchanges, so callers edit this same list; duplicates
     * are kept.
     */
    public ArrayList<Integer> valueExchanges;
    
    public Rule() {
        id = "";
        valueExchanges = new ArrayList<Integer>();
    }
    
    public String getId() {
        return this.id;
    }
    
    public void addValueExchange(int valueExchange) {
        this.valueExchanges.add(valueExchange);
    }
    
     public void addValueExchanges(ArrayList<Integer> valueExchanges) {
        this.valueExchanges.addAll(valueExchanges);
    }
    
    public int getValueExchange(int index) {
        return this.valueExchanges.get(index);
    }
    
    public ArrayList<Integer> getValueExchanges() {
        return this.valueExchanges;
    }
    
    public int getSize() {
        return this.valueExchanges.size();
    }

}
