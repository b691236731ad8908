/*
 * Prints analysis state to standard output, either as headed tables or as compact text that ends
 * without a newline so callers can continue the line. Most printers take raw lists and cast each
 * element to the expected type, so a list holding another type fails with ClassCastException.
 * transactions calls alternatives for its last column, and alternativeGroups calls transactions
 * once per group. valueTransaction reads model objects through API_ValueTransaction and
 * API_ValueExchange rather than the temporary classes.
 */
package nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.vu.cs.gordijn.e3value.api.API_ValueExchange;
import nl.vu.cs.gordijn.e3value.api.API_ValueTransaction;

public class LogHandler {
            
    /**
     * Prints with a newline; textInLine below prints without one, so the next output continues on
     * the same line.
     */
    public void text(String logText) {
        System.out.println(logText);
    }
        
    public void textInLine(String logText) {
        System.out.print(logText);
    }
        
    /**
     * Prints one row per transaction; alternatives prints without a newline, so the println after
     * it ends each row.
     */
    public void transactions(ArrayList transactions) {
        System.out.println("id | transfers | label | alternatives");
        for (int i = 0; i < transactions.size(); i++) {
            TemporaryTransaction transaction = (TemporaryTransaction) transactions.get(i);
            System.out.print(transaction.getId() + " | ");
            System.out.print(transaction.getValueExchanges() + " | ");
            System.out.print(transaction.getLabel() + " | ");
            this.alternatives(transaction.getAlternatives());
            System.out.println();
        }
    }
        
    /**
     * Prints id:exchanges for each element with a trailing space and no final newline, e.g.
     * "t1:[1, 2] t2:[3] ".
     */
    public void transactionsInLine(ArrayList transactions) {
        for (int i = 0; i < transactions.size(); i++) {
            TemporaryTransaction transaction = (TemporaryTransaction) transactions.get(i);
            System.out.print(transaction.getId() + ":");
            System.out.print(transaction.getValueExchanges() + " ");
        }
    }
        
    /**
     * Table of rule ids and exchange lists, one line per TrueRule; falseRules below prints the
     * same layout for FalseRule elements.
     */
    public void trueRules(ArrayList trueRules) {
        System.out.println("True-Rules:");
        System.out.println("id | transfers");
        for (int i = 0; i < trueRules.size(); i++) {
            TrueRule trueRule = (TrueRule) trueRules.get(i);
            System.out.print(trueRule.getId() + " | ");
            System.out.println(trueRule.getValueExchanges());
        }
    }
        
    public void trueRulesInLine(ArrayList trueRules) {
        for (int i = 0; i < trueRules.size(); i++) {
            TrueRule trueRule = (TrueRule) trueRules.get(i);
            System.out.print(trueRule.getId() + ":");
            System.out.print(trueRule.getValueExchanges() + " ");
        }
    }
        
    public void falseRules(ArrayList falseRules) {
        System.out.println("False-Rules:");
        System.out.println("id | transfers");
        for (int i = 0; i < falseRules.size(); i++) {
            FalseRule falseRule = (FalseRule) falseRules.get(i);
            System.out.print(falseRule.getId() + " | ");
            System.out.println(falseRule.getValueExchanges());
        }
    }
        
    public void falseRulesInLine(ArrayList falseRules) {
        for (int i = 0; i < falseRules.size(); i++) {
            FalseRule falseRule = (FalseRule) falseRules.get(i);
            System.out.print(falseRule.getId() + ":");
            System.out.print(falseRule.getValueExchanges() + " ");
        }
    }
    
    /**
     * Then-groups print as a nested list, so a rule with if-exchange 3 and groups [7, 8] and [9]
     * prints as "r1 | 3->[[7, 8], [9]]".
     */
    public void ifThenRules(ArrayList<IfThenRule> ifThenRules) {
        System.out.println("If/Then Rules:");
        System.out.println("id | if->then exhanges");
        for (int i = 0; i < ifThenRules.size(); i++) {
            IfThenRule ifThenRule = ifThenRules.get(i);
            System.out.print(ifThenRule.getId() + " | ");
            System.out.print(ifThenRule.getIfValueExchange() + "->");
            System.out.println(ifThenRule.getThenValueExchanges());
        }
    }
    
    public void ifThenRulesInLine(ArrayList ifThenRules) {
        for (int i = 0; i < ifThenRules.size(); i++) {
            IfThenRule ifThenRule = (IfThenRule) ifThenRules.get(i);
            System.out.print(ifThenRule.getId() + ":");
            System.out.print(ifThenRule.getIfValueExchange() + "->");
            System.out.print(ifThenRule.getThenValueExchanges() + " ");
        }
    }
    
    /**
     * Prints only the ids as a bracketed list, e.g. "[t2, t3]", without a newline; an empty list
     * prints "[]".
     */
    public void alternatives(ArrayList<TemporaryTransaction> alternatives) {
        ArrayList<String> alternativesIds = new ArrayList();
        for (int i = 0; i < alternatives.size(); i++) {
            TemporaryTransaction tX = alternatives.get(i);
            alternativesIds.add(tX.getId());
        }
        System.out.print(alternativesIds);
    }
    
    /**
     * Numbers groups from 0 and prints each one as a full transactions table.
     */
    public void alternativeGroups(ArrayList<ArrayList<TemporaryTransaction>> alternativeGroups) {
        for (int i = 0; i < alternativeGroups.size(); i++) {
            ArrayList<TemporaryTransaction> groupX = alternativeGroups.get(i);
            System.out.println("Group " + i + ":");
            this.transactions(groupX);
        }
    }
    
    /**
     * Collects the E3UID of each exchange of the model transaction and prints them after its own
     * E3UID, e.g. "12:[4, 5]".
     */
    public void valueTransaction(API_ValueTransaction valueTransaction) {
        Collection exchanges = valueTransaction.getValueExchanges();
        ArrayList<Integer> exchangesIds = new ArrayList();
        Iterator j = exchanges.iterator();
        while(j.hasNext()) {
            API_ValueExchange existingExchange = (API_ValueExchange) j.next();
            exchangesIds.add(existingExchange.getE3UID());
        }
        System.out.println(valueTransaction.getE3UID() + ":" + exchangesIds);
    }
}
