/*
 * Declares the operations a transaction analyzer offers: calculating transactions, creating
 * correct ones, removing existing incorrect ones, and combinations of these.
 */
package nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer;

public interface API_TransactionAnalyzer {
    
    void calculateTransactions();
    void createCorrectTransactions();
    
    void calculateAndCreateCorrectTransactions();
    
    void removeExistingIncorrectTransactions();
    
    void calculateAndRemoveExistingIncorrectTransactions();

    void calculateAndCreateCorrectAndRemoveExistingIncorrectTransactions();
}
