/*
 * Holds one candidate transaction as an ordered list of value-exchange ids, plus a label and a
 * list of alternative transactions, and checks it against the rule classes. A transaction is built
 * empty, copied from one other, or merged from two. It is then tested with violatesFalseRules and
 * violatesIfThenRules, compared through numberOfEqualValueExchanges, and linked to others through
 * alternativeTransactions. Every check writes its steps to standard output through a per-instance
 * LogHandler, and the getters hand out the live internal lists.
 */
package nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Saves a transaction
 * May include deal flows
 * May saves alternatives
 */
public class TemporaryTransaction {
    
    /**
     * Compared with equals in alternativeTransactions to skip this transaction itself, so any
     * other transaction with the same id is skipped too.
     */
    private String id;
    /**
     * Ordered exchange ids; addValueExchange(s) does not filter duplicates, and duplicates inflate
     * numberOfEqualValueExchanges counts.
     */
    private ArrayList<Integer> valueExchanges;
    private String label;
    /**
     * Filled by addAlternative, addAlternatives and alternativeTransactions; only addAlternative
     * skips entries already present.
     */
    private ArrayList<TemporaryTransaction> alternatives;
    private LogHandler log;
    
    public TemporaryTransaction(String id) {
        this.id = id;
        this.valueExchanges = new ArrayList();
        this.label = "";
        this.alternatives = new ArrayList();
        this.log = new LogHandler();
    }
    
    /**
     * Copies the exchange ids of tempTransaction into a fresh list, so later adds to either
     * transaction leave the other unchanged; label and alternatives start empty rather than being
     * copied.
     */
    public TemporaryTransaction(String id, TemporaryTransaction tempTransaction) {
        this.id = id;
        this.valueExchanges = new ArrayList();
        for (int i = 0; i < tempTransaction.valueExchanges.size(); i++) {
            this.valueExchanges.add(tempTransaction.valueExchanges.get(i));
        }
        this.label = "";
        this.alternatives = new ArrayList();
        this.log = new LogHandler();
    }
    
    /**
     * Builds the union of both exchange lists: all of tempTransaction1 in order, then each id of
     * tempTransaction2 not yet present; e.g. [1, 2] and [2, 3] give [1, 2, 3], while duplicates
     * already inside tempTransaction1 stay.
     */
    public TemporaryTransaction(String id, TemporaryTransaction tempTransaction1,TemporaryTransaction tempTransaction2) {
        this.id = id;
        this.valueExchanges = new ArrayList();
        this.valueExchanges.addAll(tempTransaction1.getValueExchanges());
        for (int i = 0; i < tempTransaction2.getSize(); i++) {
            int t2ValueExchange = tempTransaction2.getValueExchange(i);
            if (!this.valueExchanges.contains(t2ValueExchange)) {
                this.valueExchanges.add(t2ValueExchange);
            }
        }
        this.label = "";
        this.alternatives = new ArrayList();
        this.log = new LogHandler();
    }
    
    public String getId() {
        return this.id;
    }
    
    public void addValueExchange(int valueExchange) {
        this.valueExchanges.add(valueExchange);
    }
    
    public void addValueExchanges(Collection<Integer> valueExchanges) {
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
    
    public String getLabel() {
        return this.label;
    }
    
    public void changeLabelInto(String newLabel) {
        this.label = newLabel;
    }
    
    /**
     * contains uses equals, which this class does not override, so the same object is added once
     * but a different object with identical exchanges is still added.
     */
    public void addAlternative(TemporaryTransaction transaction) {
        if (!this.alternatives.contains(transaction)) {
            this.alternatives.add(transaction);
        }
    }
    
    public void addAlternatives(Collection<TemporaryTransaction> alternatives) {
        this.alternatives.addAll(alternatives);
    }
    
    public TemporaryTransaction getAlternative(int index) {
        return this.alternatives.get(index);
    }
    
    public ArrayList<TemporaryTransaction> getAlternatives() {
        return this.alternatives;
    }
    
    /**
     * True when the two transactions share at least one exchange id.
     */
    public boolean hasEqualValueExchange(TemporaryTransaction tempTransaction) {
        if (this.numberOfEqualValueExchanges(tempTransaction.getValueExchanges()) > 0) {
            return true;
        }
        return false;
    }
   
    public boolean containsValueExchange(int valueExchange) {
        if (this.valueExchanges.contains(valueExchange)) {
            return true;
        }
        return false;
    }
    
    /**
     * True when the pair count equals this transaction's size; without duplicates that means every
     * exchange here also occurs in tempTransaction, e.g. [1, 2] against [1, 2, 5] gives 2 == 2.
     */
    public boolean isRedundant (TemporaryTransaction tempTransaction) {
        if (this.numberOfEqualValueExchanges(tempTransaction.getValueExchanges()) == this.valueExchanges.size()) {
            return true;
        }
        return false;
    }
    
    /**
     * Stops at the first rule that shares two or more exchanges with this transaction; e.g. rule
     * [4, 5, 6] against [4, 6, 9] counts 2 and violates, while against [4, 9] it counts 1 and
     * passes. An empty rule list returns false.
     */
    public boolean violatesFalseRules (ArrayList<FalseRule> falseRules) {
        for (int i = 0; i < falseRules.size(); i++) {
            FalseRule falseRule = falseRules.get(i);
            this.log.text("Check Transaction: " + this.id + " --> False-Rule: " + falseRule.getId() + ":" + falseRule.getValueExchanges());
            if (this.numberOfEqualValueExchanges(falseRule.getValueExchanges()) > 1) {
                this.log.text("Transaction: " + this.id + " violates False-Rule: " + falseRule.getId());
                return true;
            }
            this.log.text("Transaction: " + this.id + " does not violates False-Rule: " + falseRule.getId());
        }
        return false;
    }
    
    /**
     * For each exchange equal to a rule's if-exchange, every then-group must contain at least one
     * exchange of this transaction; rules whose if-exchange is absent are not enforced. E.g. rule
     * 3->[[7, 8], [9]] against [3, 8]: group [7, 8] is met by 8, group [9] is not, so the result
     * is true.
     */
    public boolean violatesIfThenRules (ArrayList<IfThenRule> ifThenRules) {
        for (int i = 0; i < this.valueExchanges.size(); i++) {
            int valueExchange = this.valueExchanges.get(i);
            for (int j = 0; j < ifThenRules.size(); j++) {
                IfThenRule ifThenRule = ifThenRules.get(j);
                this.log.text("Exchange: " + valueExchange + " --> If/Then-Rule: " + ifThenRule.getId() + ":" + ifThenRule.getIfValueExchange() + "->" + ifThenRule.getThenValueExchanges());
                if (valueExchange == ifThenRule.getIfValueExchange()) {
                    this.log.text("Exchange: " + valueExchange + " equals If-Exchange: " + ifThenRule.getIfValueExchange());
                    ArrayList<ArrayList<Integer>> thenValueExchanges = ifThenRule.getThenValueExchanges();
                    for (int k = 0; k < thenValueExchanges.size(); k++) {
                        ArrayList<Integer> thenValueExchangesPerPort = thenValueExchanges.get(k);
                        // Reset for each group; an empty group leaves it false and therefore
                        // always counts as a violation.
                        boolean containsExchange = false;
                        for (int l = 0; l < thenValueExchangesPerPort.size(); l++) {
                            int thenValueExchange = thenValueExchangesPerPort.get(l);
                            for (int m = 0; m < this.valueExchanges.size(); m++) {
                                if (thenValueExchange == this.valueExchanges.get(m)) {
                                     this.log.text("Transaction: " + this.id + " contains Then-Exchange: " + thenValueExchange);
                                     containsExchange = true;
                                }
                            }
                        }
                        if(!containsExchange) {
                            this.log.text("Exchanges of Transaction: " + this.id + ":" + this.valueExchanges + " violates If/Then-Rule: " + ifThenRule.getId());
                            return true;
                        }
                    }
                    this.log.text("Exchanges of Transaction: " + this.id + ":" + this.valueExchanges + " satisfy If/Then-Rule: " + ifThenRule.getId());
                }
                else {
                    this.log.text("Exchange: " + valueExchange + " can not be checked with If/Then-Rule: " + ifThenRule.getId());
                }
            }
            this.log.text("Exchange: " + valueExchange + " satisfies all if/then-rules");
        }
        return false;
    }
    
    /**
     * Counts matching pairs across both lists, so duplicates count once per pair: [1, 2, 2]
     * against [2] gives 2, and an empty list on either side gives 0.
     */
    public int numberOfEqualValueExchanges(ArrayList<Integer> valueExchanges) {
        int number = 0;
        for (int i = 0; i < this.valueExchanges.size(); i++) {
            int thisValueExchange = this.valueExchanges.get(i);
            for (int j = 0; j < valueExchanges.size(); j++) {
                int valueExchange = valueExchanges.get(j);
                if (thisValueExchange == valueExchange) {
                    number += 1;
                }
            }
        }
        return number;
    }
    
    /**
     * Collects every other transaction that shares an exchange with this one, each listed once. If
     * some exchange occurs in no other transaction, it returns false and leaves alternatives
     * untouched; otherwise it appends the collection and returns true. E.g. t1 [1, 2] with t2 [1]
     * and t3 [2, 5] yields [t2, t3]; without t3, exchange 2 is unmatched and the result is false.
     */
    public boolean alternativeTransactions(ArrayList<TemporaryTransaction> transactions) {
        ArrayList<TemporaryTransaction> tempAlternatives = new ArrayList();
        for (int i = 0; i < this.valueExchanges.size(); i++) {
            int valueExchange = this.valueExchanges.get(i);
            this.log.text("Transaction: " + this.id + " --> Exchange: " + valueExchange);
            boolean exchangeFound = false;
            for (int j = 0; j < transactions.size(); j++) {
                TemporaryTransaction tY = transactions.get(j);
                if (!tY.getId().equals(this.id)) {
                    this.log.text("Find Exchange: " + valueExchange + " --> Transaction: " + tY.getId() + ":" + tY.getValueExchanges());
                    if (tY.containsValueExchange(valueExchange)) {
                        exchangeFound = true;
                        this.log.text("Exchange: " + valueExchange + " found in Transaction: " + tY.getId());
                        if (!tempAlternatives.contains(tY)) {
                            tempAlternatives.add(tY);
                            this.log.text("Add Transaction: " + tY.getId() + " to alternatives");
                        }
                        else {
                            this.log.text("Transaction: " + tY.getId() + " already in alternatives");
                        }
                    }
                    else {
                        this.log.text("Exchange: " + valueExchange + " not found in Transaction: " + tY.getId());
                    }
                }
            }
            // One unmatched exchange is enough to reject, and the alternatives gathered so far are
            // discarded.
            if (!exchangeFound) {
                this.log.text("Exchange: " + valueExchange + " not found in any transaction");
                return false;
            }
        }
        this.log.text("Transaction: " + this.id + " has alternative Transactions: ");
        this.log.alternatives(tempAlternatives);
        this.log.text("");
        // Appends without checking what is already stored, so a repeat call adds the same entries
        // again. A transaction with no exchanges skips the loop and returns true with nothing
        // added.
        this.alternatives.addAll(tempAlternatives);
        this.log.text("Add all alternative transactions to Transaction: " + this.id);
        return true;
    }
}
