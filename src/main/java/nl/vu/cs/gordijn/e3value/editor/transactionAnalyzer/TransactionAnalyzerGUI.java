/*
 * Builds and drives a dialog that runs the transaction analysis on an e3value diagram and turns
 * its results into value transactions in that diagram. A TransactionAnalyzer computes four result
 * lists: correct transactions, alternative transactions, fault transactions, and error exchanges
 * and ports. This class reads those lists directly, shows them in three JLists, and highlights the
 * matching diagram objects in the editor view when list entries are selected. Buttons and menu
 * items dispatch through actionPerformed to private helpers that create, remove or prune
 * E3tor_value_transaction objects in both the diagram's list model and its JGo area. The
 * API_TransactionAnalyzer methods at the end run the same helpers without touching any widget.
 */
package nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoSelection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.vu.cs.gordijn.e3value.api.API_E3Object;
import nl.vu.cs.gordijn.e3value.api.API_ValueExchange;
import nl.vu.cs.gordijn.e3value.api.API_ValueTransaction;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_transaction;

/**
 *
 *  Transaction Algorithm Grapical User Interface Tool.
 *
 * NOTE: That a Value Transaction consists of one or more value exchanges (tX --> valueExchanges = Value Transaction)
 * * *
 */
public class TransactionAnalyzerGUI extends JDialog implements
        ActionListener, ListSelectionListener, API_TransactionAnalyzer {

    /**
     * list1 shows correct transactions, list2 shows alternative transactions in groups, and list3
     * shows modelling errors; all three are created in createGUI, and valueChanged tells them
     * apart by their component names.
     */
    private JList list1, list2, list3;
    /**
     * button1 creates all correct transactions, button2 and button2b create or remove the selected
     * alternatives, and button3 highlights all errors; each stays disabled until a calculation
     * fills the list it acts on.
     */
    private JButton button1, button2, button2b, button3;
    /**
     * Created in createGUI, so any action handler that writes status text needs createGUI to have
     * run first.
     */
    private JLabel statusbar;
    /**
     * Holds the results of the last startAlgorithm call in public lists that this class reads
     * directly; until startAlgorithm runs again, every create and remove works on those same
     * results.
     */
    private TransactionAnalyzer transactionAnalyzer;
    private LogHandler log;
    private E3tor_diagram diagram;
    /**
     * Used only to reach the editor's JGo selection for highlighting; the calculate, create and
     * remove paths never touch it.
     */
    private View view;

    //Constructor
    public TransactionAnalyzerGUI(E3tor_diagram diagram, View view) {
        this.diagram = diagram;
        this.view = view;
        // Each dialog owns its own analyzer and log, so results are not shared between dialog
        // instances.
        transactionAnalyzer = new TransactionAnalyzer();
        log = new LogHandler();
    }
    
    
    //Constructor
    public TransactionAnalyzerGUI(E3tor_diagram diagram) {
        // Passes a null view, so this instance suits only the non-highlighting API methods.
        this(diagram,null);
    }

    /**
     * Runs the analysis and adds every correct transaction that the diagram does not already
     * contain; alternatives and faults are left untouched.
     */
    public void startAlgorithmAndCreateCorrectValueTransactions(){
        transactionAnalyzer.startAlgorithm(diagram);
        createValueTransactions(transactionAnalyzer.transactions);
    }
    
    //Button Function Calculate Transactions and Show Modelling Errors
    public void actionPerformed(ActionEvent e) {
        // The main button runs the analysis and then prunes existing diagram transactions that
        // match none of the correct or alternative results; it does not create any new ones.
        if ("calculateTransactions".equals(e.getActionCommand())) {
            // All result buttons are disabled first so that none stays enabled from an earlier run
            // when its list comes back empty.
            button1.setEnabled(false);
            button2.setEnabled(false);
            button2b.setEnabled(false);
            button3.setEnabled(false);
            statusbar.setText(" Calculating transactions ...");
            log.text("Start algorithm and fill the lists with the results:");
            transactionAnalyzer.startAlgorithm(diagram);
            // Pruning must follow startAlgorithm, because its keep set is the freshly computed
            // transactions and alternativeTransactions lists.
            removeFaultValueTransactions();
            // Refreshing after the prune makes the "*" existence markers reflect the diagram as it
            // is after the removals.
            updateLists();
            statusbar.setText(" Transactions calculated");
            // Each button is re-enabled only when the list it acts on has entries; the errors
            // button needs any of fault transactions, error exchanges or error ports.
            if (!transactionAnalyzer.transactions.isEmpty()) {
                button1.setEnabled(true);
            }
            if (!transactionAnalyzer.alternativeTransactions.isEmpty()) {
                button2.setEnabled(true);
                button2b.setEnabled(true);
            }
            if ((!transactionAnalyzer.faultTransactions.isEmpty()) || (!transactionAnalyzer.errorValueExchanges.isEmpty()) || (!transactionAnalyzer.errorValuePorts.isEmpty())) {
                button3.setEnabled(true);
            }
        }
        if ("createAll".equals(e.getActionCommand())) {
            statusbar.setText(" Creating transactions ...");
            log.text("Create all transactions with no alternative");
            // Uses the results of the last calculation; transactions already present in the
            // diagram are skipped, so pressing this twice adds nothing new.
            createValueTransactions(transactionAnalyzer.transactions);
            updateLists();
            statusbar.setText(" Transactions created");
        }
        if ("createSelected".equals(e.getActionCommand())) {
            statusbar.setText(" Creating selected transactions ...");
            log.text("Get selected Transactions");
            // Entries of list2 are mapped back to analyzer objects by parsing their displayed id;
            // separator rows resolve to nothing and are dropped.
            ArrayList<TemporaryTransaction> selectedAlternativeTransactions = getSelectedTransactionsFrom(list2);
            log.text("Create all selected alternative transactions:");
            createValueTransactions(selectedAlternativeTransactions);
            // The list is rebuilt so that newly created transactions gain their "*" marker.
            updateLists();
            statusbar.setText(" Selected transaction created");
        }
        if ("removeSelected".equals(e.getActionCommand())) {
            statusbar.setText(" Removing selected transactions ...");
            log.text("Get selected Transactions");
            // Only alternatives that already exist in the diagram are removed; selected ones
            // without a matching diagram transaction are ignored.
            ArrayList<TemporaryTransaction> selectedAlternativeTransactions = getSelectedTransactionsFrom(list2);
            log.text("Remove all selected alternative transactions:");
            removeValueTransactions(selectedAlternativeTransactions);
            updateLists();
            statusbar.setText(" Selected transaction removed");
        }
        if ("showAll".equals(e.getActionCommand())) {
            statusbar.setText(" Showing modelling errors ...");
            log.text("Highlight all error transfers and ports:");
            // Highlights fault transactions, error exchanges and error ports together in one
            // editor selection.
            showAllModellingErrors();
            statusbar.setText(" Modelling errors showed");
        }

        //Menu Option: calculate Transactions.
        //Only calculte Transactions and find Modelling Errors
        if("optionsCalculate".equals(e.getActionCommand())){ 
            // Same button handling as the main calculate button, but the only step is
            // startAlgorithm, so the diagram is neither pruned nor extended.
            button1.setEnabled(false);
            button2.setEnabled(false);
            button2b.setEnabled(false);
            button3.setEnabled(false);
            statusbar.setText(" Calculating transactions ...");
            log.text("Start algorithm and fill the lists with the results:");
            calculateTransactions();
            updateLists();
            statusbar.setText(" Transactions calculated");
            if (!transactionAnalyzer.transactions.isEmpty()) {
                button1.setEnabled(true);
            }
            if (!transactionAnalyzer.alternativeTransactions.isEmpty()) {
                button2.setEnabled(true);
                button2b.setEnabled(true);
            }
            if ((!transactionAnalyzer.faultTransactions.isEmpty()) || (!transactionAnalyzer.errorValueExchanges.isEmpty()) || (!transactionAnalyzer.errorValuePorts.isEmpty())) {
                button3.setEnabled(true);
            }
        }
        if("optionsCalculateCreate".equals(e.getActionCommand())){ //calculateAndCreateTransactions
            button1.setEnabled(false);
            button2.setEnabled(false);
            button2b.setEnabled(false);
            button3.setEnabled(false);
            statusbar.setText(" Calculating + creating transactions ...");
            // Runs the analysis and creates the missing correct transactions, but leaves incorrect
            // existing ones in the diagram.
            calculateAndCreateCorrectTransactions();
            updateLists();
            statusbar.setText(" Transactions calculated + created");
            if (!transactionAnalyzer.transactions.isEmpty()) {
                button1.setEnabled(true);
            }
            if (!transactionAnalyzer.alternativeTransactions.isEmpty()) {
                button2.setEnabled(true);
                button2b.setEnabled(true);
            }
            if ((!transactionAnalyzer.faultTransactions.isEmpty()) || (!transactionAnalyzer.errorValueExchanges.isEmpty()) || (!transactionAnalyzer.errorValuePorts.isEmpty())) {
                button3.setEnabled(true);
            }
        }
        if("optionsCalculateCreateRemove".equals(e.getActionCommand())){ //calculateAndCreateAndRemove
            button1.setEnabled(false);
            button2.setEnabled(false);
            button2b.setEnabled(false);
            button3.setEnabled(false);
            statusbar.setText(" Calculating + creating + removing transactions...");
            // Creates before pruning; the newly created transactions match the correct list and so
            // survive the pruning pass.
            calculateAndCreateCorrectAndRemoveExistingIncorrectTransactions();
            updateLists();
            statusbar.setText(" Transactions calculated + created + removed");
            if (!transactionAnalyzer.transactions.isEmpty()) {
                button1.setEnabled(true);
            }
            if (!transactionAnalyzer.alternativeTransactions.isEmpty()) {
                button2.setEnabled(true);
                button2b.setEnabled(true);
            }
            if ((!transactionAnalyzer.faultTransactions.isEmpty()) || (!transactionAnalyzer.errorValueExchanges.isEmpty()) || (!transactionAnalyzer.errorValuePorts.isEmpty())) {
                button3.setEnabled(true);
            }
        }
        if("optionsCalculateRemove".equals(e.getActionCommand())){ //calculateAndRemoveExuistingTransactions
            button1.setEnabled(false);
            button2.setEnabled(false);
            button2b.setEnabled(false);
            button3.setEnabled(false);
            statusbar.setText(" Calculating + removing transactions...");
            // Equivalent to the main calculate button's action, reached through the API method.
            calculateAndRemoveExistingIncorrectTransactions();
            updateLists();
            statusbar.setText(" Transactions calculated + removed");
            if (!transactionAnalyzer.transactions.isEmpty()) {
                button1.setEnabled(true);
            }
            if (!transactionAnalyzer.alternativeTransactions.isEmpty()) {
                button2.setEnabled(true);
                button2b.setEnabled(true);
            }
            if ((!transactionAnalyzer.faultTransactions.isEmpty()) || (!transactionAnalyzer.errorValueExchanges.isEmpty()) || (!transactionAnalyzer.errorValuePorts.isEmpty())) {
                button3.setEnabled(true);
            }
        }
        // Prunes against the results of the last calculation without recalculating, and does not
        // call updateLists or change button states, so the lists keep their old "*" markers until
        // another action refreshes them.
        if("optionsRemove".equals(e.getActionCommand())){ //removeExistingTransactions
            statusbar.setText(" Removing transactions...");
            removeExistingIncorrectTransactions();
            statusbar.setText(" Transactions removed");
        }
    }

    //Highlight Selected transactions
    public void valueChanged(ListSelectionEvent e) {
        // Ignores intermediate events fired while a selection is still being dragged, so
        // highlighting runs once per final selection.
        if (!e.getValueIsAdjusting()) {
            JList list = (JList) e.getSource();
            // The lists are told apart by the names given in createGUI, so renaming a list there
            // requires changing these strings as well.
            if (list.getName().equals("list1")) {
                ArrayList<TemporaryTransaction> selected = getSelectedTransactionsFrom(list1);
                highlightTransactions(selected);
            }
            if (list.getName().equals("list2")) {
                ArrayList<TemporaryTransaction> selected = getSelectedTransactionsFrom(list2);
                highlightTransactions(selected);
            }
            if (list.getName().equals("list3")) {
                // list3 entries start with an id followed by ":", either a numeric diagram UID for
                // error exchanges and ports or a transaction id for fault transactions.
                Object[] selectedValues = list3.getSelectedValues();
                for (int i = 0; i < selectedValues.length; i++) {
                   String selectedValue = (String) selectedValues[i];
                   // For an entry such as "42: Value Port: p (42) : ...", splitting on ":" gives
                   // "42" as the first piece.
                   String selectedId = selectedValue.split(":")[0];
                   // An all-digit id is taken to be a diagram object UID and highlighted directly;
                   // anything else is looked up among the analyzer's transactions.
                   if (onlyDigits(selectedId)) {
                       int valueExchange = Integer.parseInt(selectedId);
                       highlightE3Object(valueExchange);
                   }
                   else {
                       // getTransaction also searches the fault list, which is the one that holds
                       // the transactions listed in list3.
                       TemporaryTransaction transaction = getTransaction(selectedId);
                       ArrayList<TemporaryTransaction> transactions = new ArrayList<TemporaryTransaction>();
                       transactions.add(transaction);
                       highlightTransactions(transactions);
                   }
                }
            }
        }
    }

    /**
     * Reports whether every character is an ASCII digit 0 to 9; an empty string has no characters
     * to reject and so yields true.
     */
    private boolean onlyDigits(String string){
        char[] characters = string.toCharArray();
        for (int i = 0; i < characters.length; i++) {
            char c = characters[i];
            // The empty branch means a digit simply lets the loop continue, while any other
            // character returns false at once.
            if(('0' <= c) && (c <= '9')){}
            else{
                return false;
            }
        }
        return true;
    }

    //Update 3 lists with new calculated transactions
    private void updateLists() {

        // Rebuilds all three lists from the analyzer results, using empty arrays when a result
        // list is empty so that stale entries are cleared.
        if (!transactionAnalyzer.transactions.isEmpty()) {
            ArrayList<TemporaryTransaction> transactions = transactionAnalyzer.transactions;
            Object data1[] = new Object[transactions.size()];
            for (int i = 0; i < transactions.size(); i++) {
                TemporaryTransaction tX = transactions.get(i);
                String transaction = "";
                // A leading "*" marks a computed transaction that an equal value transaction
                // already exists for in the diagram.
                if (transactionExists(tX)) {
                    transaction += "*";
                }
                // Entries look like "*:T1: a (5), b (7)" or ":T1: a (5), b (7)", so the id is
                // always the second ":"-separated field, which is what getSelectedTransactionsFrom
                // relies on.
                transaction += ":" + tX.getId() + ": ";
                ArrayList<Integer> tXExchanges = tX.getValueExchanges();
                for (int j = 0; j < tXExchanges.size(); j++) {
                    int exchange = tXExchanges.get(j);
                    if (j != 0) {
                        transaction += ", ";
                    }
                    // Each exchange UID is shown with its diagram name, so every UID in a
                    // transaction has to resolve through diagram.getObject.
                    transaction += diagram.getObject(exchange).getE3Name() + " (" + exchange + ")";
                }
                data1[i] = transaction;
            }
            list1.setListData(data1);
        }
        else {
            list1.setListData(new Object[0]);
        }

        if (!transactionAnalyzer.alternativeTransactions.isEmpty()) {
            // Alternatives are shown grouped, so that mutually alternative transactions appear
            // together.
            ArrayList<ArrayList<TemporaryTransaction>> alternativeGroups = groupAlternatives(transactionAnalyzer.alternativeTransactions);
            ArrayList<String> listData2 = new ArrayList<String>();
            for (int i = 0; i < alternativeGroups.size(); i++) {
                if (i != 0) {
                    // Groups are separated by ":---" rows; their second field "---" matches no
                    // transaction id, so selecting one selects nothing.
                    listData2.add(":---");
                }
                ArrayList<TemporaryTransaction> groupX = alternativeGroups.get(i);
                for (int j = 0; j < groupX.size(); j++) {
                    TemporaryTransaction tX = groupX.get(j);
                    String transaction = "";
                    if (transactionExists(tX)) {
                        transaction += "*";
                    }
                    transaction += ":" + tX.getId() + ": ";
                    ArrayList<Integer> tXExchanges = tX.getValueExchanges();
                    for (int k = 0; k < tXExchanges.size(); k++) {
                        int exchange = tXExchanges.get(k);
                        if (k != 0) {
                            transaction += ", ";
                        }
                        transaction += diagram.getObject(exchange).getE3Name() + " (" + exchange + ")";
                    }
                    listData2.add(transaction);
                }
            }
            list2.setListData(listData2.toArray());
        }
        else {
            list2.setListData(new Object[0]);
        }
        // The error list is filled when any one of the three error sources is non-empty; the array
        // is sized to hold all three in order, faults first, then exchanges, then ports.
        if ((!transactionAnalyzer.faultTransactions.isEmpty()) || (!transactionAnalyzer.errorValueExchanges.isEmpty()) || (!transactionAnalyzer.errorValuePorts.isEmpty())) {
            ArrayList<TemporaryTransaction> faultTransactions = transactionAnalyzer.faultTransactions;
            ArrayList<Integer> errorExchanges = transactionAnalyzer.errorValueExchanges;
            ArrayList<Integer> errorPorts = transactionAnalyzer.errorValuePorts;
            Object data3[] = new Object[faultTransactions.size() + errorExchanges.size() + errorPorts.size()];
            int data3num = 0;
            for (int i = 0; i < faultTransactions.size(); i++) {
                TemporaryTransaction tX = faultTransactions.get(i);
                ArrayList<Integer> tXExchanges = tX.getValueExchanges();
                String exchanges = "";
                for (int j = 0; j < tXExchanges.size(); j++) {
                    int exchange = tXExchanges.get(j);
                    if (j != 0) {
                        exchanges += ", ";
                    }
                    exchanges += diagram.getObject(exchange).getE3Name() + " (" + exchange  + ")";
                }
                // Only "fault1" gets the false-rules message; every other label falls through to
                // the missing-exchange message.
                if(tX.getLabel().equals("fault1")){
                    // Fault entries start with the transaction id, which valueChanged passes to
                    // getTransaction.
                    data3[data3num] = tX.getId() + ": Value transfer: " + exchanges + " : The value transaction found with these value transfers violates the false-rules.";
                }
                else{ //The label is fault2
                    data3[data3num] = tX.getId() + ": Value transfer: " + exchanges + " : The value transaction found with these value transfers is connnected to a value interface with one or more value exchanges missing.";
                }

                data3num++;
            }
            for (int i = 0; i < errorExchanges.size(); i++) {
                int exchange = errorExchanges.get(i);
                // Error exchange and port entries start with the numeric UID, which valueChanged
                // highlights directly.
                data3[data3num] = exchange + ": Value transfer: " + (diagram.getObject(exchange).getE3Name()) + " (" + exchange +  ") : All value transactions found with this value transfer violate the if/then-rules.";
                data3num++;
            }
            for (int i = 0; i < errorPorts.size(); i++) {
                int port = errorPorts.get(i);
                data3[data3num] = port + ": Value Port: " + (diagram.getObject(port).getE3Name()) + " (" + port +  ") : This value port is missing one or more value transfers.";
                data3num++;
            }
            list3.setListData(data3);
        }
        else {
            list3.setListData(new Object[0]);
        }
    }

    /**
     * Maps selected display strings back to analyzer transactions; for "*:T3: x (9)" the split
     * gives "*", "T3" and " x (9)", so index 1 yields "T3", and the same holds for ":T3: x (9)"
     * with an empty first field.
     */
    private ArrayList<TemporaryTransaction> getSelectedTransactionsFrom(JList list) {
        ArrayList<TemporaryTransaction> selectedTempTransactions = new ArrayList<TemporaryTransaction>();
        Object[] selectedTransactions = list.getSelectedValues();
        log.text("Get selected Transactions");
        for (int i = 0; i < selectedTransactions.length; i++) {
            String selectedTransaction = "" + selectedTransactions[i];
            String selectedTransactionId = selectedTransaction.split(":")[1];
            log.text("Find Selected Transaction: " + selectedTransactionId);
            TemporaryTransaction transaction = getTransaction(selectedTransactionId);
            // Unresolvable entries, such as group separators, are skipped, so the result may be
            // shorter than the selection or empty.
            if (transaction != null) {
                log.text("Transaction: " + transaction.getId() + " found");
                selectedTempTransactions.add(transaction);
                log.text("Add Transaction: " + transaction.getId() + " to selected transactions");
            }
        }
        return selectedTempTransactions;
    }

    //Search for a transaction with the same id as the given id.
    private TemporaryTransaction getTransaction(String id) {
        // Looks in correct, then alternative, then fault transactions, and returns the first match
        // by id, or null when no list holds it.
        ArrayList<TemporaryTransaction> transactions = transactionAnalyzer.transactions;
        ArrayList<TemporaryTransaction> alternativeTransactions = transactionAnalyzer.alternativeTransactions;
        ArrayList<TemporaryTransaction> faultTransactions = transactionAnalyzer.faultTransactions;

        for (int i = 0; i < transactions.size(); i++) {
            TemporaryTransaction transaction = transactions.get(i);
            if (transaction.getId().equals(id)) {
                return transaction;
            }
        }
        for (int i = 0; i < alternativeTransactions.size(); i++) {
            TemporaryTransaction transaction = alternativeTransactions.get(i);
            if (transaction.getId().equals(id)) {
                return transaction;
            }
        }
        for (int i = 0; i < faultTransactions.size(); i++) {
            TemporaryTransaction transaction = faultTransactions.get(i);
            if (transaction.getId().equals(id)) {
                return transaction;
            }
        }
        return null;
    }

    //Search for a transaction in the existing transactions in the diagram, so check if the transaction already exists
    private boolean transactionExists(TemporaryTransaction transaction) {
        // Linear scan of the diagram's value transactions, using content equality rather than
        // identity, because computed transactions are separate objects.
        DefaultListModel existingTransactions = diagram.getValueTransactionListModel();
        for (int i = 0; i < existingTransactions.size(); i++) {
            API_ValueTransaction existingTransaction = (API_ValueTransaction) existingTransactions.get(i);
            if (temporaryTransactionEqualsValueTransaction(transaction, existingTransaction)) {
                return true;
            }
        }
        return false;
    }

    //Find a transaction in the  existing transactions.
    private API_ValueTransaction getValueTransaction(TemporaryTransaction transaction) {
        // Same scan as transactionExists, but returns the matching diagram transaction so callers
        // can remove it; null when there is none.
        DefaultListModel existingTransactions = diagram.getValueTransactionListModel();
        for (int i = 0; i < existingTransactions.size(); i++) {
            API_ValueTransaction existingTransaction = (API_ValueTransaction) existingTransactions.get(i);
            if (temporaryTransactionEqualsValueTransaction(transaction, existingTransaction)) {
                return existingTransaction;
            }
        }
        return null;
    }

    /**
     * Two transactions are equal when they have the same number of exchanges and every exchange
     * UID of the computed one occurs in the diagram one, in any order.
     */
    private boolean temporaryTransactionEqualsValueTransaction(TemporaryTransaction t1, API_ValueTransaction t2) {
        // The size check comes first so that a subset never counts as equal: [5,7] against
        // exchanges {5,7,9} fails here.
        if (t1.getSize() == t2.getValueExchanges().size()) {
            ArrayList<Integer> t1Exchanges = t1.getValueExchanges();
            Collection t2Exchanges = t2.getValueExchanges();
            ArrayList<Integer> existingT1ExchangesInT2 = new ArrayList<Integer>();
            for (int i = 0; i < t1Exchanges.size(); i++) {
                int t1Exchange = t1Exchanges.get(i);
                for (Iterator j = t2Exchanges.iterator(); j.hasNext();) {
                    API_ValueExchange t2Exchange = (API_ValueExchange) j.next();
                    // Each UID of t1 is recorded at most once, so duplicates in t1 keep the count
                    // short; t1=[5,5] against {5,9} records only 5, so 1 is not 2 and the result
                    // is false.
                    if ((t1Exchange == t2Exchange.getE3UID()) &&
                        (!existingT1ExchangesInT2.contains(t1Exchange))) {
                        existingT1ExchangesInT2.add(t1Exchange);
                    }
                }
            }
            // With t1=[5,7] and exchanges with UIDs 7 and 5, both are recorded, 2 equals 2, and
            // the result is true.
            if (existingT1ExchangesInT2.size() == t1Exchanges.size()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    //Check if Alternative transactions has alternative transaction, add all alternative transactions in one group
    private ArrayList<ArrayList<TemporaryTransaction>> groupAlternatives(ArrayList<TemporaryTransaction> alternativeTransactions) {
        // Puts each alternative into the first group that already holds it or one of its
        // alternatives, and otherwise opens a new group seeded with it and its alternatives.
        log.text("Create Groups of Transactions:");
        log.transactions(alternativeTransactions);
        ArrayList<ArrayList<TemporaryTransaction>> alternativeTransactionGroups = new ArrayList<ArrayList<TemporaryTransaction>>();
        // The initial empty group is filled only by the first transaction; when the input is
        // empty, the result is a single empty group.
        ArrayList<TemporaryTransaction> group1 = new ArrayList<TemporaryTransaction>();
        alternativeTransactionGroups.add(group1);
        for (int j = 0; j < alternativeTransactions.size(); j++) {
            TemporaryTransaction tX = alternativeTransactions.get(j);
            log.text("Check Groups --> Transaction: " + tX.getId() + ":" + tX.getValueExchanges());
            boolean transactionIsInGroup = false;
            // The scan stops at the first group that takes the transaction, so a transaction
            // linked to two groups joins only the first, and groups are never merged.
            for (int k = 0; k < alternativeTransactionGroups.size() && !transactionIsInGroup; k++) {
                ArrayList<TemporaryTransaction> groupX = alternativeTransactionGroups.get(k);
                log.text("Transaction: " + tX.getId() + " --> Group: " + k);
                // Only group 0 can be empty, because new groups are created with at least one
                // member.
                if (groupX.isEmpty()) {
                    log.text("Group: " + k + " is empty");
                    groupX.add(tX);
                    log.text("Add Transaction: " + tX.getId() + " to Group: " + k);
                    groupX.addAll(tX.getAlternatives());
                    log.textInLine("Add Alternatives: ");
                    log.alternatives(tX.getAlternatives());
                    log.textInLine(" of Transaction: " + tX.getId());
                    log.text(" to Group: " + k);
                    transactionIsInGroup = true;
                } else {
                    log.text("Group: " + k + " is not empty");
                    transactionIsInGroup = false;
                    // Membership is checked for the transaction itself and for each of its
                    // alternatives; any one match claims the transaction for this group.
                    if (groupX.contains(tX)) {
                        transactionIsInGroup = true;
                        log.text("Group: " + k + " contains Transaction: " + tX.getId());
                    } else {
                        log.text("Group: " + k + " does not contains Transaction: " + tX.getId());
                    }
                    ArrayList<TemporaryTransaction> tXAlternatives = tX.getAlternatives();
                    for (int l = 0; l < tXAlternatives.size(); l++) {
                        TemporaryTransaction alternative = tXAlternatives.get(l);
                        if (groupX.contains(alternative)) {
                            transactionIsInGroup = true;
                            log.text("Group: " + k + " contains Alternative Transaction: " + alternative.getId());
                        } else {
                            log.text("Group: " + k + " does not contains Alternative Transaction: " + alternative.getId());
                        }
                    }
                    // On a match, the transaction and any missing alternatives are appended, with
                    // contains checks preventing duplicates; for A with alternative B, B with
                    // alternative A, and C with none, the result is [A,B] and [C].
                    if (transactionIsInGroup) {
                        log.text("Group: " + k + " contains Transaction: " + tX.getId() + " or one or more of its alternatives");

                        //Always add a transaction to a group it belongs to
                        if (!groupX.contains(tX)) {
                            groupX.add(tX);
                            log.text("Add Transaction: " + tX.getId() + " to Group: " + k);
                        } else {
                            log.text("Transaction: " + tX.getId() + " is already in Group: " + k);
                        }

                        //Add all its alternative to the right group
                        for (int l = 0; l < tXAlternatives.size(); l++) {
                            TemporaryTransaction alternative = tXAlternatives.get(l);
                            if (!groupX.contains(alternative)) {
                                groupX.add(alternative);
                                log.text("Add Alternative Transaction: " + alternative.getId() + " to Group: " + k);
                            } else {
                                log.text("Alternative Transaction: " + alternative.getId() + " is already in Group: " + k);
                            }
                        }
                    }
                }
            }
            // Reached only when no existing group matched; this new group is then checked for each
            // later transaction.
            if (!transactionIsInGroup) {
                log.text("No group contains Transaction: " + tX.getId());
                ArrayList<TemporaryTransaction> newGroup = new ArrayList<TemporaryTransaction>();
                log.text("Create new group");
                newGroup.add(tX);
                log.text("Add Transaction: " + tX.getId() + " to new group");
                newGroup.addAll(tX.getAlternatives());
                log.textInLine("Add Alternatives: ");
                log.alternatives(tX.getAlternatives());
                log.textInLine(" of Transaction: " + tX.getId());
                log.text(" to new group");
                alternativeTransactionGroups.add(newGroup);
            }
        }
        log.text("Groups:");
        log.alternativeGroups(alternativeTransactionGroups);
        return alternativeTransactionGroups;
    }

    /**
     * Removes the diagram transactions equal to the given computed ones from both the list model
     * and the JGo area; computed transactions without a diagram counterpart are passed over.
     */
    private void removeValueTransactions(ArrayList<TemporaryTransaction> transactions) {
        log.text("Remove transactions:");
        DefaultListModel valueTransactions = diagram.getValueTransactionListModel();
        JGoArea area = diagram.getValueTransactionListArea();
        for (int i = 0; i < transactions.size(); i++) {
            TemporaryTransaction transaction = transactions.get(i);
            // The cast assumes the diagram's list model holds E3tor_value_transaction instances,
            // as createValueTransactions adds.
            E3tor_value_transaction valueTransaction = (E3tor_value_transaction) getValueTransaction(transaction);
            log.textInLine("Find of Transaction:" + transaction.getId() + " Value Transaction: ");
            log.valueTransaction(valueTransaction);
            // Removing from both places matters: the list model drives existence checks and the
            // area drives what the editor draws.
            if (valueTransaction != null) {
                valueTransactions.removeElement(valueTransaction);
                area.removeObject(valueTransaction);
                log.textInLine("Remove Value Transaction");
                log.valueTransaction(valueTransaction);
            }
        }
        log.text("Transactions removed");
        log.text("");
    }

    //Remove all fault transactions
    //If fault transactions are found remove these
    private void removeFaultValueTransactions() {
        // Removes every diagram value transaction that matches neither a correct nor an
        // alternative result, so transactions matching fault results are removed as well.
        log.text("Remove fault existing value transactions:");
        ArrayList<TemporaryTransaction> transactions = transactionAnalyzer.transactions;
        ArrayList<TemporaryTransaction> alternativeTransactions = transactionAnalyzer.alternativeTransactions;
        DefaultListModel valueTransactions = diagram.getValueTransactionListModel();
        JGoArea area = diagram.getValueTransactionListArea();
        // The bound is re-read on each pass because elements are removed during the loop.
        for (int i = 0; i < valueTransactions.size(); i++) {
            E3tor_value_transaction valueTransaction = (E3tor_value_transaction) valueTransactions.get(i);
            log.textInLine("Find Transaction: ");
            log.valueTransaction(valueTransaction);
            boolean foundTransaction = false;
            for (int j = 0; j < transactions.size(); j++) {
                TemporaryTransaction tX = transactions.get(j);
                if (temporaryTransactionEqualsValueTransaction(tX, valueTransaction)) {
                    foundTransaction = true;
                    log.text("Transaction: " + valueTransaction.getE3UID() + " found in list of transactions without alternatives");
                }
            }
            for (int j = 0; j < alternativeTransactions.size(); j++) {
                TemporaryTransaction tX = alternativeTransactions.get(j);
                if (temporaryTransactionEqualsValueTransaction(tX, valueTransaction)) {
                    foundTransaction = true;
                    log.text("Transaction: " + valueTransaction.getE3UID() + " found in list of transactions with alternatives");
                }
            }
            // The flag stays false only if no correct and no alternative transaction matched this
            // diagram transaction.
            if (!foundTransaction) {
                log.text("Transaction: " + valueTransaction.getE3UID() + " not found");
                valueTransactions.remove(i);
                area.removeObject(valueTransaction);
                log.text("Remove Transaction: " + valueTransaction.getE3UID());
                // Removal shifts later elements down by one, so the index is stepped back to
                // examine the element that moved into slot i.
                i--;
            }
        }
        log.text("Fault existing value transactions removed");
        log.text("");
    }

    /**
     * Adds to the diagram each given transaction that has no equal existing value transaction,
     * naming it with the computed id.
     */
    private void createValueTransactions(ArrayList<TemporaryTransaction> transactions) {
        log.text("Create Value Transactions:");
        DefaultListModel valueTransactions = diagram.getValueTransactionListModel();
        //Add value transaction to the area so it can be seen in the diagram editor
        JGoArea area = diagram.getValueTransactionListArea();

        for (int i = 0; i < transactions.size(); i++) {
            TemporaryTransaction tX = transactions.get(i);
            // Each new transaction is added to the list model before the next iteration, so a
            // later equal entry in the same input is also detected and skipped.
            if (!transactionExists(tX)) {
                E3tor_value_transaction valueTransaction = new E3tor_value_transaction();

                log.text("Create new value transaction of Transaction: " + tX.getId() + ":" + tX.getValueExchanges());
                // The object is placed in the area before it gets its name and exchanges, so the
                // editor shows it from the start.
                area.addObjectAtTail(valueTransaction);
                log.text("Set E3Name to: " + tX.getId());
                valueTransaction.setE3Name(tX.getId());
                for (int j = 0; j < tX.getSize(); j++) {
                    int tXValueExchange = tX.getValueExchange(j);
                    // Each exchange UID is resolved through the diagram and cast to
                    // API_ValueExchange, so it must name a value exchange object.
                    API_ValueExchange valueExchange = (API_ValueExchange) diagram.getObject(tXValueExchange);
                    valueTransaction.addValueExchange(valueExchange);
                    log.text("Add Value Transfer: " + valueExchange.getE3UID() + ":" + valueExchange.getE3Name() + " to new Value Transaction: " + valueTransaction.getE3UID() + ":" + valueTransaction.getE3Name());
                }
                log.text("Add Value Transaction: " + valueTransaction.getE3UID() + ":" + valueTransaction.getE3Name() + " to diagram");
                // Adding to the list model is what makes transactionExists and the "*" markers see
                // the new transaction.
                valueTransactions.addElement(valueTransaction);
            }
            else {
                log.text("Transaction: " + tX.getId() + " already exists");
            }
        }
        log.text("Value Transactions created");
        log.text("");
    }

    //Highlight All Modelling Errors
    private void showAllModellingErrors() {
        log.text("Show Modelling Errors:");
        // This call clears the selection and selects the fault transactions' exchanges, so it must
        // come before the error objects are added to the selection.
        highlightTransactions(transactionAnalyzer.faultTransactions);
        // Error exchanges and ports are then added to the current selection without clearing it,
        // so all errors are highlighted at once.
        JGoSelection selection = view.getSelection();
        for (int i = 0; i < transactionAnalyzer.errorValueExchanges.size(); i++) {
            API_E3Object valueExchange = diagram.getObject(transactionAnalyzer.errorValueExchanges.get(i));
            JGoObject obj = (JGoObject) valueExchange;
            selection.extendSelection(obj);
        }
        for (int i = 0; i < transactionAnalyzer.errorValuePorts.size(); i++) {
            API_E3Object valuePort = diagram.getObject(transactionAnalyzer.errorValuePorts.get(i));
            JGoObject obj = (JGoObject) valuePort;
            selection.extendSelection(obj);
        }
        log.text("Modelling errors showed");
        log.text("");
    }

    // Highlight value exchanges of a list of transactions
    private void highlightTransactions(ArrayList<TemporaryTransaction> transactions) {
        // Replaces the editor selection with the exchanges of the given transactions; an empty
        // list leaves nothing selected.
        JGoSelection selection = view.getSelection();
        selection.clearSelection();
        for (int i = 0; i < transactions.size(); i++) {
            TemporaryTransaction transaction = transactions.get(i);
            ArrayList<Integer> valueExchanges = transaction.getValueExchanges();
            for (int j = 0; j < valueExchanges.size(); j++) {
                API_E3Object valueExchange = diagram.getObject(valueExchanges.get(j));
                // The cast assumes diagram objects are JGo objects, which they must be in order to
                // be selected in the view.
                JGoObject obj = (JGoObject) valueExchange;
                selection.extendSelection(obj);
            }
        }
    }

    // Highlight a single e3 object
    private void highlightE3Object(int E3UID) {
        // Clears the selection and then selects only the object with this UID.
        JGoSelection selection = view.getSelection();
        selection.clearSelection();
        API_E3Object e3Object = diagram.getObject(E3UID);
        JGoObject jGoObject = (JGoObject) e3Object;
        selection.extendSelection(jGoObject);
    }

    //--------------- GUI
    public void createGUI() {
        // Builds every widget that actionPerformed, valueChanged and updateLists use, so this must
        // run before any button or list event can arrive.
        this.setTitle("Analyze transactions");

        //Menu
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("Options");
        
        menuBar.add(menu);
        // The five menu items map to the option commands in actionPerformed and are bound to
        // Ctrl+1 through Ctrl+5 in menu order.
        JMenuItem menuItem1 = new JMenuItem("Calculate ...");
        menuItem1.setToolTipText("Calculate transactions without removing existing incorrect transactions");
        menuItem1.setActionCommand("optionsCalculate");
        menuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1,
                ActionEvent.CTRL_MASK));
        menuItem1.addActionListener(this);
        menu.add(menuItem1);
        JMenuItem menuItem2 = new JMenuItem("Calculate + Create ...");
        menuItem2.setToolTipText("Calculate transactions and Create correct transactions without removing existing incorrect transactions");
        menuItem2.setActionCommand("optionsCalculateCreate");
        menuItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2,
                ActionEvent.CTRL_MASK));
        menuItem2.addActionListener(this);
        menu.add(menuItem2);
        JMenuItem menuItem3 = new JMenuItem("Calculate + Create + Remove ...");
        menuItem3.setToolTipText("Calculate transactions and Create correct transactions and Remove existing incorrect transactions");
        menuItem3.setActionCommand("optionsCalculateCreateRemove");
        menuItem3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3,
                ActionEvent.CTRL_MASK));
        menuItem3.addActionListener(this);
        menu.add(menuItem3);
        JMenuItem menuItem4 = new JMenuItem("Calculate + Remove ...");
        menuItem4.setToolTipText("Calculate transactions and Remove existing incorrect transactions");
        menuItem4.setActionCommand("optionsCalculateRemove");
        menuItem4.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4,
                ActionEvent.CTRL_MASK));
        menuItem4.addActionListener(this);
        menu.add(menuItem4);
        JMenuItem menuItem5 = new JMenuItem("Remove ...");
        menuItem5.setToolTipText("Remove existing incorrect transactions without calculating transactions");
        menuItem5.setActionCommand("optionsRemove");
        menuItem5.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5,
                ActionEvent.CTRL_MASK));
        menuItem5.addActionListener(this);
        menu.add(menuItem5);
        setJMenuBar(menuBar);

        //Pane
        JPanel contentPane = new JPanel(new BorderLayout());
        // Fixes the dialog's preferred size, which pack then uses.
        contentPane.setPreferredSize(new Dimension(300, 600));
        setContentPane(contentPane);

        //Center of Pane: 3 lists
        JPanel centerPanel = new JPanel();
        // GroupLayout needs the horizontal and vertical groups set further down, each containing
        // every component.
        GroupLayout layout = new GroupLayout(centerPanel);
        centerPanel.setLayout(layout);

        JLabel label1 = new JLabel("Correct Value Transactions:");
        list1 = new JList();
        list1.setName("list1");
        // Single selection here; valueChanged and the create and remove helpers still handle
        // multi-value selections.
        list1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list1.addListSelectionListener(this);
        JScrollPane listScroller1 = new JScrollPane(list1);
        button1 = new JButton("Create All");
        button1.setActionCommand("createAll");
        button1.addActionListener(this);
        button1.setToolTipText("Click this button to create the value transactions above.");
        button1.setEnabled(false);
        button1.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel label2 = new JLabel("Alternative Value Transactions:");
        list2 = new JList();
        list2.setName("list2");
        // Multiple selection lets several alternatives from different groups be created or removed
        // in one action.
        list2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list2.addListSelectionListener(this);
        JScrollPane listScroller2 = new JScrollPane(list2);
        button2 = new JButton("Create Selected");
        button2.setActionCommand("createSelected");
        button2.addActionListener(this);
        button2.setToolTipText("Click this button to create the value transactions above.");
        button2.setEnabled(false);
        button2b = new JButton("Remove Selected");
        button2b.setActionCommand("removeSelected");
        button2b.addActionListener(this);
        button2b.setToolTipText("Click this button to remove the value transactions above.");
        button2b.setEnabled(false);

        JLabel label3 = new JLabel("Modelling errors:");
        list3 = new JList();
        list3.setName("list3");
        // Single selection for errors, though valueChanged loops over all selected values
        // regardless.
        list3.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list3.addListSelectionListener(this);
        JScrollPane listScroller3 = new JScrollPane(list3);
        button3 = new JButton("Show All");
        button3.setActionCommand("showAll");
        button3.addActionListener(this);
        button3.setToolTipText("Click this button to highlight the value transfers above.");
        button3.setEnabled(false);

        JSeparator horizontalSeparator1 = new JSeparator(SwingConstants.HORIZONTAL);
        JSeparator horizontalSeparator2 = new JSeparator(SwingConstants.HORIZONTAL);

        // A parallel horizontal group stacks every component in one column, except that the two
        // alternative buttons sit side by side.
        layout.setHorizontalGroup(layout.createParallelGroup()
            .addGap(10)
            .addComponent(label1)
            .addComponent(listScroller1)
            .addComponent(button1)
            .addGap(10)
            .addComponent(horizontalSeparator1)
            .addGap(10)
            .addComponent(label2)
            .addComponent(listScroller2)
            .addGroup(layout.createSequentialGroup()
                .addComponent(button2)
                .addComponent(button2b))
            .addGap(10)
            .addComponent(horizontalSeparator2)
            .addGap(10)
            .addComponent(label3)
            .addComponent(listScroller3)
            .addComponent(button3)
            .addGap(10));

        // The vertical sequence mirrors the horizontal group so that each component appears
        // exactly once in each dimension, as GroupLayout requires.
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGap(10)
            .addComponent(label1)
            .addComponent(listScroller1)
            .addComponent(button1)
            .addGap(10)
            .addComponent(horizontalSeparator1)
            .addGap(10)
            .addComponent(label2)
            .addComponent(listScroller2)
            .addGroup(layout.createParallelGroup()
                .addComponent(button2)
                .addComponent(button2b))
            .addGap(10)
            .addComponent(horizontalSeparator2)
            .addGap(10)
            .addComponent(label3)
            .addComponent(listScroller3)
            .addComponent(button3)
            .addGap(10));

        //North of Pane: Button Calculate Transactions
        JButton buttonStart = new JButton("Calculate Transactions");
        // This command runs calculation plus pruning of incorrect existing transactions, matching
        // the tooltip, and creates nothing.
        buttonStart.setActionCommand("calculateTransactions");
        buttonStart.addActionListener(this);
        buttonStart.setToolTipText("Calculate all possible transactions and find all modelling errors and remove existing incorrect transactions.");
        buttonStart.setAlignmentX(Component.CENTER_ALIGNMENT);
        JPanel startPanel = new JPanel();
        startPanel.setLayout(new BoxLayout(startPanel, BoxLayout.Y_AXIS));
        startPanel.add(Box.createVerticalStrut(4));
        startPanel.add(buttonStart);
        startPanel.add(Box.createVerticalStrut(4));
        startPanel.add(new JSeparator(SwingConstants.HORIZONTAL));

        //South of Pane: Status
        JPanel statusPanel = new JPanel();
        // The status label sits at the bottom, between a separator and spacing struts.
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));
        statusPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
        statusPanel.add(Box.createVerticalStrut(4));
        statusbar = new JLabel(" Press Calculate Transactions");
        statusbar.setAlignmentX(Component.LEFT_ALIGNMENT);
        statusPanel.add(statusbar);
        statusPanel.add(Box.createVerticalStrut(4));

        // The outer border layout places the start button above, the lists in the center with thin
        // side struts, and the status bar below.
        contentPane.add(startPanel, BorderLayout.PAGE_START);
        contentPane.add(Box.createHorizontalStrut(5), BorderLayout.LINE_START);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(Box.createHorizontalStrut(5), BorderLayout.LINE_END);
        contentPane.add(statusPanel, BorderLayout.PAGE_END);

        // pack sizes the dialog from the preferred sizes before it is shown, and the dialog is
        // then kept above the editor window.
        this.pack();
        this.setVisible(true);
        this.setAlwaysOnTop(true);
    }

    @Override
    public void calculateTransactions() {
        // Only computes results; nothing in the diagram or the widgets changes, so callers need
        // updateLists or the create and remove methods to act on them.
        transactionAnalyzer.startAlgorithm(diagram);
    }

    @Override
    public void createCorrectTransactions() {
        // Creates from the results of the last calculation; call calculateTransactions first so
        // those results reflect the current diagram.
        createValueTransactions(transactionAnalyzer.transactions);
    }

    @Override
    public void calculateAndCreateCorrectTransactions() {
        // Same steps as startAlgorithmAndCreateCorrectValueTransactions; neither refreshes the
        // lists.
        transactionAnalyzer.startAlgorithm(diagram);
        createValueTransactions(transactionAnalyzer.transactions);
    }

    @Override
    public void removeExistingIncorrectTransactions() {
        // Prunes against whatever results the last calculation left in the analyzer.
        removeFaultValueTransactions();
    }

    @Override
    public void calculateAndRemoveExistingIncorrectTransactions() {
        // Calculation first is required so that pruning compares the diagram against current
        // results.
        transactionAnalyzer.startAlgorithm(diagram);
        removeFaultValueTransactions();
    }

    @Override
    public void calculateAndCreateCorrectAndRemoveExistingIncorrectTransactions() {
        transactionAnalyzer.startAlgorithm(diagram);
        // Creation precedes pruning; the new transactions equal entries of the correct list and
        // are therefore kept by the pruning pass.
        createValueTransactions(transactionAnalyzer.transactions);
        removeFaultValueTransactions();
    }
    
    
}
