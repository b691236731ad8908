/*
 * Analyses an e3value diagram by turning each value interface's transfers into candidate
 * transactions and rules, then pruning, joining and classifying those candidates. startAlgorithm
 * drives the work: it clears every list, runs generateAllTransactionsAndRules to fill the
 * transaction, rule and error lists, and then, if any transactions exist, runs redundancy removal,
 * joining, if/then filtering, a second redundancy removal, error detection and alternative
 * detection in that order. Each step reads and rewrites the shared instance lists, so the order
 * matters: joining reads the false-rules, filtering reads the if/then-rules, and fault detection
 * reads the error interface exchanges, all built in step 2. Results are left in the public lists,
 * and every decision is narrated through the LogHandler.
 */
package nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer;

import java.util.ArrayList;
import java.util.Collection;

import nl.vu.cs.gordijn.e3value.api.API_AbstractContainer;
import nl.vu.cs.gordijn.e3value.api.API_Actor;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_MarketSegment;
import nl.vu.cs.gordijn.e3value.api.API_ValueExchange;
import nl.vu.cs.gordijn.e3value.api.API_ValueInterface;
import nl.vu.cs.gordijn.e3value.api.API_ValuePort;

/**
 * Holds all analysis state in instance lists, so one instance can be reused across diagrams;
 * startAlgorithm resets them first, and the public lists are meant to be read only after it
 * returns.
 */
public class TransactionAnalyzer {
    
    /**
     * Receives a text trace of every step and decision; it has no effect on the results.
     */
    private LogHandler log;
    
    //Lists
    public ArrayList<TemporaryTransaction> transactions;
    /**
     * Transactions that step 8 found to have an alternative, moved here out of transactions.
     */
    public ArrayList<TemporaryTransaction> alternativeTransactions;
    /**
     * Transactions removed in step 7, labelled "fault1" when they violate a false-rule or "fault2"
     * when they contain a transfer of an error interface.
     */
    public ArrayList<TemporaryTransaction> faultTransactions;
    /**
     * Transfer UIDs that, after step 6, appear in no remaining transaction.
     */
    public ArrayList<Integer> errorValueExchanges;
    /**
     * Port UIDs with no in/out transfer, plus ports without first/second transfers on an interface
     * where other ports have some; kept free of duplicates.
     */
    public ArrayList<Integer> errorValuePorts;
    /**
     * Per-interface true-rules; each holds the transfers of ports that carry exactly one transfer
     * of that kind.
     */
    private ArrayList<TrueRule> trueRules;
    /**
     * Per-port false-rules; each lists the transfers of one port that carries more than one
     * transfer of the same kind.
     */
    private ArrayList<FalseRule> falseRules;
    /**
     * Rules derived from the true- and false-rules of each interface by createAllIfThenRules and
     * used to filter transactions in step 5.
     */
    private ArrayList<IfThenRule> ifThenRules; 
    /**
     * Every transfer UID seen while walking the ports, each stored once even though a transfer is
     * reached from both of its ports.
     */
    private ArrayList<Integer> allValueExchanges;
    /**
     * Transfers belonging to interfaces judged incomplete in step 2; step 7 uses them to flag
     * "fault2" transactions.
     */
    private ArrayList<Integer> errorInterfaceExchanges;
    
    /**
     * Only allocates empty lists and the log; nothing is analysed until startAlgorithm is called.
     */
    public TransactionAnalyzer(){
        
        //Lists
        this.transactions = new ArrayList<TemporaryTransaction>();
        this.alternativeTransactions = new ArrayList<TemporaryTransaction>();
        this.faultTransactions = new ArrayList<TemporaryTransaction>();
        this.errorValueExchanges = new ArrayList<Integer>();
        this.errorValuePorts = new ArrayList<Integer>();
        this.trueRules = new ArrayList<TrueRule>();
        this.falseRules = new ArrayList<FalseRule>();
        this.ifThenRules = new ArrayList<IfThenRule>(); 
        this.allValueExchanges = new ArrayList<Integer>();
        this.errorInterfaceExchanges = new ArrayList<Integer>();
        
        //Transaction Analyzer log
        this.log = new LogHandler();
        
    }
    
    //Start Transaction Analyzer algorithm
    public void startAlgorithm(API_Diagram diagram){
        
        //Clear All Lists
        clearAllLists();
        
        // Clearing happens before any logging so that results from an earlier diagram cannot leak
        // into this run.
        log.text("----> Start Algorithm");
        log.text("");
        
        //STEP 1: Give every interface,port,transfer unique name
        log.text("STEP 1: Give every interface,port,transfer unique name");
        // Step 1 performs no work; the E3 UIDs already serve as the unique names used in every
        // transaction, rule and error list.
        log.text("Every interface, port, transfer has already a unique id: getE3UID()");
        log.text("COMPLETED STEP 1");
        log.text("RESULTS AFTER STEP 1:");
        
        //STEP 2: Generate all transactions and rules per interface
        log.text("");
        log.text("STEP 2: Generate all transactions and rules per interface");
        // Fills transactions, all three rule lists, allValueExchanges, errorValuePorts and
        // errorInterfaceExchanges; every later step depends on these.
        generateAllTransactionsAndRules(diagram); 
        log.text("COMPLETED STEP 2");
        log.text("RESULTS AFTER STEP 2:");
        log.text("Transactions:");
        log.transactions(transactions);
        log.trueRules(trueRules);
        log.falseRules(falseRules);
        log.ifThenRules(ifThenRules);
        log.text("All Value Exchanges:");
        log.text("" + allValueExchanges);
        log.text("Error Value Ports:");
        log.text("" + errorValuePorts);
        log.text("Error Interface Exchanges:");
        log.text("" + errorInterfaceExchanges);
        
        log.text("");
        // With no candidate transactions, steps 3 to 8 are skipped, so the alternative, fault and
        // error exchange lists stay empty from clearAllLists.
        if (transactions.size()>0){
        
            //STEP 3: Remove all redundant transactions
            log.text("STEP 3: Remove all redundant transactions");
            // Runs before joining so that fewer pairs are compared in step 4.
            removeRedundantTransactions();
            log.text("COMPLETED STEP 3");
            log.text("RESULTS AFTER STEP 3:");
            log.text("Transactions:");
            log.transactions(transactions);

            //STEP 4: Join transactions if possible
            log.text("");
            log.text("STEP 4: Join transactions if possible");
            // Adds joint transactions next to the transactions they were built from; the originals
            // are not dropped here.
            joinTransactions();
            log.text("COMPLETED STEP 4");
            log.text("RESULTS AFTER STEP 4:");
            log.text("Transactions:");
            log.transactions(transactions);
            
            //STEP 5: Check all transactions with if/then-rules
            log.text("");
            log.text("STEP 5: Check all transactions with if/then-rules");
            // Keeps only transactions that satisfy every if/then-rule and labels them "correct".
            checkTransactionsWithIfThenRules();
            log.text("COMPLETED STEP 5");
            log.text("RESULTS AFTER STEP 5:");
            log.text("Transactions:");
            log.transactions(transactions);
            
            //STEP 6: Remove all redundant transactions 
            log.text("");
            log.text("STEP 6: Remove all redundant transactions");
            // Runs again because step 4 added joints alongside their parts and step 5 removed
            // some, so the set being compared has changed since step 3.
            removeRedundantTransactions();
            log.text("COMPLETED STEP 6");
            log.text("RESULTS AFTER STEP 6:");
            log.text("Transactions:");
            log.transactions(transactions);
            
            //STEP 7: Find modelling errors
            log.text("");
            log.text("STEP 7: Find modelling errors");
            // Must follow step 6, because the search for transfers found in no transaction only
            // looks at the transactions that survived pruning.
            findModellingErrors(diagram);
            log.text("COMPLETED STEP 7");
            log.text("RESULTS AFTER STEP 7:");
            log.text("Fault Transactions:");
            log.transactions(faultTransactions);
            log.text("Error Value Exchanges:");
            log.text("" + errorValueExchanges);
            
            //STEP 8: Find alternatives
            log.text("");
            log.text("STEP 8: Find alternatives");
            // Moves transactions with alternatives out of transactions, so what is left in
            // transactions at the end has neither faults nor alternatives.
            findAlternatives();
            log.text("COMPLETED STEP 8");
            log.text("RESULTS AFTER STEP 8:");
            log.text("Alternative Transactions:");
            log.transactions(alternativeTransactions);
            
            log.text("");
        }
        
        log.text("----> Completed Algorithm");
        log.text("");
        log.text("END RESULTS:");
        log.text("Transactions:");
        log.transactions(transactions);
        log.text("Alternative Transactions:");
        log.transactions(alternativeTransactions);
        log.text("Fault Transactions:");
        log.transactions(faultTransactions);
        log.text("Error Value Exchanges:");
        log.text("" + errorValueExchanges);
        log.text("");
    
    }
    
    //Clear all lists
    private void clearAllLists() {
        
        // Every list is cleared in place rather than replaced, so references to the public lists
        // obtained earlier stay valid and see the new results.
        transactions.clear();
        alternativeTransactions.clear();
        faultTransactions.clear();
        errorValueExchanges.clear();
        errorValuePorts.clear();
        trueRules.clear();
        falseRules.clear();
        ifThenRules.clear();
        allValueExchanges.clear();
        errorInterfaceExchanges.clear();
                
    }
    
    //Generate all transactions and rules per interface
    private void generateAllTransactionsAndRules(API_Diagram diagram){
        
        // Each top container is expanded below into all of its nested interfaces, so an interface
        // is handled in the iteration of the top container that encloses it.
        Collection<API_AbstractContainer> actors = diagram.getTopContainers();
        
        for(API_AbstractContainer actor : actors){ 
            
            Collection<API_ValueInterface> valueInterfaces = new ArrayList<API_ValueInterface>();
            Collection<API_AbstractContainer> actorCollection = new ArrayList<API_AbstractContainer>();
            actorCollection.add(actor);
            
            // The recursive walk needs a collection, so the single actor is wrapped in one.
            getAllUnderlyingInterfaces(actorCollection,valueInterfaces);
            
            for(API_ValueInterface valueInterface: valueInterfaces) {
                
                log.text("Actor: " + actor.getE3UID() + " --> Interface: " + valueInterface.getE3UID());
                
                //Init In/Out Transactions, Rules
                ArrayList<TemporaryTransaction> interfaceInOutTransactions = new ArrayList<TemporaryTransaction>();
                // Each interface starts with one empty in/out candidate and one empty first/second
                // candidate; the ports below grow these into a cross product.
                TemporaryTransaction ioT1 = new TemporaryTransaction(valueInterface.getE3UID()+"IOT1");
                log.text("Create new In/Out Transaction: " + ioT1.getId());
                interfaceInOutTransactions.add(ioT1);
                TrueRule interfaceInOutTrueRule = new TrueRule(valueInterface.getE3UID()+"IOTR1");
                log.text("Create new In/Out True-Rule: " + interfaceInOutTrueRule.getId());
                ArrayList<FalseRule> interfaceInOutFalseRules = new ArrayList<FalseRule>();

                // Collects the in/out transfers of all ports of this interface so they can be
                // flagged together if any port lacks one.
                ArrayList<Integer> interfaceInOutExchanges = new ArrayList<Integer>();                
                
                //Init First/Second Transaction, Rules
                ArrayList<TemporaryTransaction> interfaceFirstSecondTransactions = new ArrayList<TemporaryTransaction>();
                TemporaryTransaction fsT1 = new TemporaryTransaction(valueInterface.getE3UID()+"FST1");
                log.text("Create new First/Second Transaction: " + fsT1.getId());
                interfaceFirstSecondTransactions.add(fsT1);
                TrueRule interfaceFirstSecondTrueRule = new TrueRule(valueInterface.getE3UID()+"FSTR1");
                log.text("Create new First/Second True-Rule: " + interfaceFirstSecondTrueRule.getId());
                ArrayList<FalseRule> interfaceFirstSecondFalseRules = new ArrayList<FalseRule>();
                ArrayList<Integer> interfaceFirstSecondExchanges = new ArrayList<Integer>();
                
                //Init Extra 
                boolean missingInOutExchange = false;
                // missingInOutExchange is set when any port has no in/out transfer;
                // firstSecondInterface is set when any port has a first/second transfer;
                // inOutPorts records the ports that have none.
                boolean firstSecondInterface = false;
                ArrayList<Integer> inOutPorts = new ArrayList <Integer>();
 
                Collection<API_ValuePort> valuePorts = valueInterface.getAllPorts();
                
                for (API_ValuePort valuePort : valuePorts) {
                    
                    Collection<API_ValueExchange> valueExchanges = valuePort.getValueExchanges();
                    
                    //Init In/Out List
                    ArrayList<Integer> inOutValueExchanges = new ArrayList<Integer>();
                    //Init First/Second List
                    ArrayList<Integer> firstSecondValueExchanges = new ArrayList<Integer>();
                    
                    for(API_ValueExchange valueExchange: valueExchanges){
                        
                        // A transfer is reached once from each of its ports, so the same UID can
                        // appear under two different interfaces.
                        log.text("Actor: " + actor.getE3UID() + " --> Interface: " + valueInterface.getE3UID()+ " --> Port: " + valuePort.getE3UID() + " --> Transfer: " + valueExchange.getE3UID());
                        
                        //Add all value exchanges
                        if(!allValueExchanges.contains(valueExchange.getE3UID())){
                            log.text("Add Transfer: " + valueExchange.getE3UID() + " to list of all transfers");
                            allValueExchanges.add(valueExchange.getE3UID());
                        }
                        else{
                            log.text("Transfer: "+ valueExchange.getE3UID() + " is already in list of all transfers");
                        }
                        
                        //Get other actor connected to this actor via value exchange
                        API_ValuePort otherPort = valueExchange.getOtherPort(valuePort);
                        API_ValueInterface otherInterface = otherPort.getValueInterface();
                        // The other port's interface and its direct container decide below whether
                        // this transfer stays inside a composite actor or leaves it.
                        API_AbstractContainer otherActor = otherInterface.getContainingParent();                           
                        
                        log.text("Other Actor connected via this Transfer: " + valueExchange.getE3UID() + " --> Port: " + otherPort.getE3UID() + " --> Interface: " + otherInterface.getE3UID() + " --> Actor: " + otherActor.getE3UID());
                        
                        API_AbstractContainer containingActorOfOtherActor = otherActor.getContainingParent();
                        // This is the direct container of the interface, which can be a nested
                        // actor or market segment rather than the top-level actor of the outer
                        // loop.
                        API_AbstractContainer thisInterfaceActor = valueInterface.getContainingParent();
                        
                        //Create In/Out & First/Second transfers
                        if(containingActorOfOtherActor != null){
                            log.text("Other Actor: " + otherActor.getE3UID() + " --> Containing Actor: " + containingActorOfOtherActor.getE3UID());
                            if(containingActorOfOtherActor.getE3UID() == thisInterfaceActor.getE3UID()){
                                log.text("Containing Actor: " + containingActorOfOtherActor.getE3UID() + " is the same as this interface Actor: " + thisInterfaceActor.getE3UID());
                                firstSecondValueExchanges.add(valueExchange.getE3UID());
                                log.text("Transfer: " + valueExchange.getE3UID() + " is First/Second Transfer");
                            }
                            else{
                                log.text("Containing Actor: " + containingActorOfOtherActor.getE3UID() + " is not the same as this interface Actor: " + thisInterfaceActor.getE3UID());
                                inOutValueExchanges.add(valueExchange.getE3UID());
                                log.text("Transfer: " + valueExchange.getE3UID() + " is In/Out Transfer");
                            }
                        }
                        else{
                            log.text("Other Actor: " + otherActor.getE3UID() + " has no containing actor");
                            inOutValueExchanges.add(valueExchange.getE3UID());
                            log.text("Transfer: " + valueExchange.getE3UID() + " is In/Out Transfer");
                        }
                    }
                    
                    log.text("In/Out Transfer: " + inOutValueExchanges);
                    log.text("First/Second Transfer: " + firstSecondValueExchanges);
                    
                    // Collected per port first and then added to the interface totals, so the
                    // per-port lists can drive the rule choice below.
                    interfaceInOutExchanges.addAll(inOutValueExchanges);
                    interfaceFirstSecondExchanges.addAll(firstSecondValueExchanges);
              
                    //Check if there are in/out transfers for this port, otherwise this is a possible error
                    if(inOutValueExchanges.isEmpty()){
                        log.text("There are no in/out transfers");
                        missingInOutExchange = true; 
                        if(!errorValuePorts.contains(valuePort.getE3UID())){
                            errorValuePorts.add(valuePort.getE3UID());
                        }
                        log.text("Add Port: " + valuePort.getE3UID() + " to list of error ports");
                    }
                    
                    //Check if there are first/second transfers for this port
                    if(firstSecondValueExchanges.isEmpty()){
                        log.text("There are no first/second transfers");
                        inOutPorts.add(valuePort.getE3UID());
                        log.text("Add Port: " + valuePort.getE3UID() + " to temporary list of ports");
                    }
                    else{
                        log.text("Interface: " + valueInterface.getE3UID() + " has ports with first/second transfers");
                        firstSecondInterface = true;
                    }
                    
                    //In/Out Transfers
                    if(!inOutValueExchanges.isEmpty()){
                        log.text("Add in/out transfers to transactions");
                        // Example: port P1 with in/out transfer 5 and then port P2 with transfers
                        // 7 and 9 turn IOT1 into IOT1.0 with 5 and 7 and IOT1.1 with 5 and 9, the
                        // true-rule becomes [5], and P2 yields false-rule [7, 9].
                        addExchangesToTransactions(inOutValueExchanges,interfaceInOutTransactions);
                        
                        // A single transfer on a port goes into the interface's one true-rule;
                        // several transfers on one port become their own false-rule.
                        if(inOutValueExchanges.size() == 1){
                            log.text("Create true-rules with in/out transfers");
                            int valueExchange = inOutValueExchanges.get(0);
                            interfaceInOutTrueRule.addValueExchange(valueExchange);
                            log.text("Add Transfer: " + valueExchange + " to In/Out True-Rule: " + interfaceInOutTrueRule.getId());
                        }
                        else if(inOutValueExchanges.size() > 1){
                            log.text("Create false-rules with in/out tranfers");
                            // The ID joins the interface UID, the marker and the port UID, so
                            // there is one false-rule per port and kind.
                            FalseRule falseRule = new FalseRule(valueInterface.getE3UID()+"IOFR"+valuePort.getE3UID());
                            log.text("Create new In/Out False-Rule: " + falseRule.getId());
                            for(int i = 0; i<inOutValueExchanges.size(); i++){
                                int valueExchange = inOutValueExchanges.get(i);
                                falseRule.addValueExchange(valueExchange);
                                log.text("Add Transfer: " + valueExchange + " to In/Out False-Rule: " + falseRule.getId());
                            }
                            interfaceInOutFalseRules.add(falseRule);
                        }
                    }
                    
                    //First/Second Transfers
                    if(!firstSecondValueExchanges.isEmpty()){
                        log.text("Add first/second transfers to transactions");
                        // Uses its own candidate list, so first/second transfers are never
                        // combined with in/out transfers of the same interface.
                        addExchangesToTransactions(firstSecondValueExchanges,interfaceFirstSecondTransactions);
                        
                        if(firstSecondValueExchanges.size() == 1){
                            log.text("Create true-rules with first/second transfers");
                            int valueExchange = firstSecondValueExchanges.get(0);
                            interfaceFirstSecondTrueRule.addValueExchange(valueExchange);    
                            log.text("Add  Transfer: " + valueExchange + " to First/Second True-Rule: " + interfaceFirstSecondTrueRule.getId());
                        }
                        else if(firstSecondValueExchanges.size() > 1){
                            log.text("Create false-rules with first/second transfers");
                            FalseRule falseRule = new FalseRule(valueInterface.getE3UID()+"FSFR"+valuePort.getE3UID());
                            log.text("Create new First/Second False-Rule: " + falseRule.getId());
                            for(int i = 0; i<firstSecondValueExchanges.size(); i++){
                                int valueExchange = firstSecondValueExchanges.get(i);
                                falseRule.addValueExchange(valueExchange);
                                log.text("Add Transfer: " + valueExchange + " to First/Second False-Rule: " + falseRule.getId());
                            }
                            interfaceFirstSecondFalseRules.add(falseRule);
                        }
                        
                    }
                }
           
                log.text("Actor: " + actor.getE3UID() + " --> Interface: " + valueInterface.getE3UID());
                //Add error interface exchanges + errors
                if(missingInOutExchange){
                    log.text("There are one or more in/out transfers missing");
                    log.text("Add all in/out transfers to global list of error interface exchanges");
                    for(int i = 0; i<interfaceInOutExchanges.size(); i++){
                        int exchange = interfaceInOutExchanges.get(i);
                        if(!errorInterfaceExchanges.contains(exchange)){
                            errorInterfaceExchanges.add(exchange);
                        }
                    }
                }
                else{
                    log.text("There is no in/out transfers missing");
                }
                //Add first/second transfers + errors
                if(firstSecondInterface && !inOutPorts.isEmpty()){
                    log.text("There are first/second transfers missing");
                    log.text("Add all ports without first/second transfers to global list of error ports");
                    for(int i = 0; i<inOutPorts.size(); i++){
                        int port = inOutPorts.get(i);
                        if(!errorValuePorts.contains(port)){
                            errorValuePorts.add(port);
                        }
                    }
                    log.text("Add all first/second transfers to global list of error interface exchanges");
                    for(int i = 0; i<interfaceFirstSecondExchanges.size(); i++){
                        int exchange = interfaceFirstSecondExchanges.get(i);
                        if(!errorInterfaceExchanges.contains(exchange)){
                            errorInterfaceExchanges.add(exchange);
                        }
                    }
                }
                else{
                    log.text("There are no first/second exxchanges missing");
                }
                
                //Add the transactions to the global list only if they contain exchanges
                TemporaryTransaction firstInOutTransaction = interfaceInOutTransactions.get(0);
                if(firstInOutTransaction.getSize()!=0){
                    log.text("There are possible in/out transactions found");
                    transactions.addAll(interfaceInOutTransactions);
                    log.textInLine("Add In/Out Transactions: ");
                    log.transactionsInLine(interfaceInOutTransactions);
                    log.text("to global transaction list");
                }
                else{
                    log.text("There are no in/out transactions");
                }
                
                TemporaryTransaction firstFirstSecondTransaction = interfaceFirstSecondTransactions.get(0);
                if(firstFirstSecondTransaction.getSize()!=0){
                    log.text("There are possible first/second transactions found");
                    transactions.addAll(interfaceFirstSecondTransactions);
                    log.textInLine("Add First/Second Transactions: ");
                    log.transactionsInLine(interfaceFirstSecondTransactions);
                    log.text("to global transaction list");
                }
                else{
                    log.text("There are no first/second transactions");
                }
                
                //Check in/out and first/second true/false rules
                boolean inOutTrueRule = false;
                boolean firstSecondTrueRule = false;
                boolean inOutFalseRule = false;
                boolean firstSecondFalseRule = false;
                
                if(interfaceInOutTrueRule.getSize() != 0){
                    log.text("There is a in/out true-rule found");
                    inOutTrueRule = true;
                    trueRules.add(interfaceInOutTrueRule);
                    log.text("Add In/Out True-Rule: " + interfaceInOutTrueRule.getId() + ":" + interfaceInOutTrueRule.getValueExchanges() + " to global true-rule list");
                }
                else{
                    log.text("There are no in/out true-rules");
                }
                if(interfaceFirstSecondTrueRule.getSize() != 0){
                    log.text("There is a first/second true-rule found");
                    firstSecondTrueRule = true;
                    trueRules.add(interfaceFirstSecondTrueRule);
                    log.text("Add First/Second True-Rule: " + interfaceFirstSecondTrueRule.getId() + ":" + interfaceFirstSecondTrueRule.getValueExchanges() + " to global true-rule list");
                }
                else{
                    log.text("There are no first/second true-rules");
                }
                if(!interfaceInOutFalseRules.isEmpty()){
                    log.text("There are in/out false-rules found");
                    inOutFalseRule = true;
                    falseRules.addAll(interfaceInOutFalseRules);
                    log.textInLine("Add In/Out False-Rules: ");
                    log.falseRulesInLine(interfaceInOutFalseRules);
                    log.text(" to global false-rule list");
                }
                else{
                    log.text("There are no in/out false-rules");
                }
                if(!interfaceFirstSecondFalseRules.isEmpty()){
                    log.text("There are first/second false-rules found");
                    firstSecondFalseRule = true;
                    falseRules.addAll(interfaceFirstSecondFalseRules);
                    log.textInLine("Add First/Second False-Rules: ");
                    log.falseRulesInLine(interfaceFirstSecondFalseRules);
                    log.text(" to global false-rule list");
                }
                else{
                    log.text("There are no first/second false-rules");
                } 
                
                //Create If/Then rules
                if(inOutTrueRule || inOutFalseRule){
                    log.text("Create all in/out if/then-rules with in/out interface rules");
                    // For the example above, this yields if 5 then [7, 9], if 7 then [5], and if 9
                    // then [5]; 7 and 9 do not require each other because they share a false-rule.
                    createAllIfThenRules(interfaceInOutTrueRule, interfaceInOutFalseRules, valueInterface.getE3UID());                    
                }
                else{
                    log.text("No in/out if/then-rules can be created");
                }
                
                if(firstSecondTrueRule || firstSecondFalseRule){
                    log.text("Create all first/second if/then-rules with first/second interface rules");
                    // First/second rules get the same interface UID in their IDs as the in/out
                    // rules, so an if/then-rule ID alone does not tell which kind produced it.
                    createAllIfThenRules(interfaceFirstSecondTrueRule, interfaceFirstSecondFalseRules, valueInterface.getE3UID());                    
                }
                else{
                    log.text("No first/second if/then-rules can be created");
                }
            }
        }
    }
    
    //Recursive get all underlying interfaces from actors and market segments
    void getAllUnderlyingInterfaces(Collection<API_AbstractContainer> abstractContainers, Collection<API_ValueInterface> interfaces){
        
        for(API_AbstractContainer abstractContainer : abstractContainers){
            // The recursion ends at containers that are neither an actor nor a market segment, and
            // at empty child collections.
            interfaces.addAll(abstractContainer.getValueInterfaces());
            if (abstractContainer instanceof API_Actor) {
                API_Actor actor = (API_Actor) abstractContainer;
                getAllUnderlyingInterfaces(actor.getDirectUnderlyingAbstractContainers(),interfaces);
            }
            if (abstractContainer instanceof API_MarketSegment) {
                API_MarketSegment marketSegment = (API_MarketSegment) abstractContainer;
                getAllUnderlyingInterfaces(marketSegment.getDirectUnderlyingActivities(),interfaces);
            }
        }
        
    }
    
    //Add all value exchanges in exchange list to list of transactions
    private void addExchangesToTransactions(ArrayList<Integer> exchanges, ArrayList<TemporaryTransaction> transactions){
        
        // One transfer is appended to every candidate; several transfers replace each candidate by
        // one copy per transfer; an empty list changes nothing.
        if(exchanges.size()==1){
            int exchange = exchanges.get(0);
            log.text("There is only one transfer: " + exchange);
            for(int i = 0; i<transactions.size(); i++){
                TemporaryTransaction tX = transactions.get(i);
                tX.addValueExchange(exchange);
                log.text("Add Transfer: " + exchange + " to Transaction: " + tX.getId());
            }
        }
        else if(exchanges.size()>1){
            log.text("There are more than one transfer: " + exchanges);
            ArrayList<TemporaryTransaction> tempTransactions = new ArrayList<TemporaryTransaction>();
            for(int i = 0; i<transactions.size(); i++){
                TemporaryTransaction tX = transactions.get(i); 
                for(int j = 0; j<exchanges.size(); j++){
                    // Copy IDs append "." and the index, so two splits of IOT1 produce IDs such as
                    // IOT1.0.1; a list of n candidates and m transfers grows to n times m
                    // candidates.
                    TemporaryTransaction tXCopy = new TemporaryTransaction(tX.getId()+"."+j,tX);
                    log.text("Create Transaction Copy: " + tXCopy.getId() +" of Transaction: " + tX.getId());
                    int exchange = exchanges.get(j);
                    tXCopy.addValueExchange(exchange);
                    log.text("Add Transfer: " + exchange + " to Transaction Copy: " + tXCopy.getId());
                    tempTransactions.add(tXCopy);
                }
            }
            // The originals are dropped only after all copies exist, because the copies are built
            // from them.
            transactions.clear();
            log.text("Remove original transactions");
            transactions.addAll(tempTransactions);
            log.text("Insert new copy transactions");
        }
        
    }
    
    //Create all if/then rules
    private void createAllIfThenRules(TrueRule trueRule, ArrayList<FalseRule> falseRules, int valueInterface){
        
        if(trueRule.getSize()>0){
            log.text("There are true-rules");
            for(int i = 0; i<trueRule.getSize(); i++){
                int trueExchange = trueRule.getValueExchange(i);
                // The rule ID joins the interface UID, "IFR" and the if-transfer, so a transfer
                // that is the if-part of both an in/out and a first/second rule gets two rules
                // with the same ID.
                IfThenRule ifThenRule = new IfThenRule(valueInterface+"IFR"+trueExchange,trueExchange);
                log.text("Create new If/Then Rule: " + ifThenRule.getId() + " with If-Transfer: " + trueExchange);
                for(int j = 0; j<trueRule.getSize(); j++){
                    // Skipping index i keeps the if-transfer out of its own then-list.
                    if(j!=i){
                        int otherTrueExchange = trueRule.getValueExchange(j);
                        ifThenRule.addThenValueExchange(otherTrueExchange);
                        log.text("Add Transfer: " + otherTrueExchange + " from True-Rule: " + trueRule.getId() + " to If/Then-Rule: " + ifThenRule.getId());
                    }
                }
                if(falseRules.size()>0){
                    for(int k = 0; k<falseRules.size(); k++){  
                        FalseRule falseRule = falseRules.get(k);
                        ifThenRule.addThenValueExchanges(falseRule.getValueExchanges());
                        log.text("Add Transfer: " + falseRule.getValueExchanges() + " from False-Rule: " + falseRule.getId()+ " to If/Then-Rule: " + ifThenRule.getId());
                    }
                }
                ifThenRules.add(ifThenRule);
                log.text("Add If/Then-Rule: " + ifThenRule.getId() + ":" + ifThenRule.getIfValueExchange() + "->" +ifThenRule.getThenValueExchanges());
            }
        }
        if(falseRules.size()>0){
            log.text("There are false-rules");
            for(int i = 0; i<falseRules.size(); i++){  
                FalseRule falseRule = falseRules.get(i); 
                for(int j = 0; j<falseRule.getSize(); j++){ 
                    int falseExchange = falseRule.getValueExchange(j);
                    IfThenRule ifThenRule = new IfThenRule(valueInterface+"IFR"+falseExchange,falseExchange);
                    log.text("Create new If/Then Rule: " + ifThenRule.getId() + " with If-Transfer: " + falseExchange);
                    for(int k = 0; k<falseRules.size(); k++){
                        // Skipping the transfer's own false-rule lets its sibling transfers on the
                        // same port remain alternatives rather than requirements.
                        if(k!=i){
                            FalseRule otherFalseRule = falseRules.get(k);
                            ifThenRule.addThenValueExchanges(otherFalseRule.getValueExchanges());
                            log.text("Add Transfers: " + otherFalseRule.getValueExchanges() + " from False-Rule: " + otherFalseRule.getId()+ " to If/Then-Rule: " + ifThenRule.getId());
                        }
                    }
                    if(trueRule.getSize()!=0){   
                        log.text("There are also true-rules");
                        for(int l = 0; l<trueRule.getSize(); l++){
                            int trueExchange = trueRule.getValueExchange(l);
                            ifThenRule.addThenValueExchange(trueExchange);
                            log.text("Add Transfer: " + trueExchange + " from True-Rule: " + trueRule.getId() + " to If/Then-Rule: " + ifThenRule.getId()); 
                        }
                    }
                    ifThenRules.add(ifThenRule);
                    log.text("Add If/Then-Rule: " + ifThenRule.getId() + ":" + ifThenRule.getIfValueExchange() + "->" +ifThenRule.getThenValueExchanges());
                }
            }
        }
    }
    
    //Join all possible transactions
    private void joinTransactions(){
        
        // joinTransactions holds the current generation to pair up; newTransactions collects the
        // joints produced from it in one round.
        ArrayList<TemporaryTransaction> joinTransactions = new ArrayList<TemporaryTransaction>();
        ArrayList<TemporaryTransaction> newTransactions = new ArrayList<TemporaryTransaction>();
        
        joinTransactions.addAll(transactions);
        log.text("Add all transactions from global list to list of transactions to join");
                
        // The global list is emptied and rebuilt below from every generation, so transactions ends
        // up holding originals and joints together.
        transactions.clear();
        log.text("Empty global transaction list");
        
        //Join all transactions with the same transfer until there is one or less new transaction 
        boolean checkForNewTransactions = true;
        log.text("Join transactions untill there are one or less new transactions");

        // Each round pairs only members of the current generation; the loop stops once a round
        // produces no joint or just one, because one joint has nothing left to pair with.
        while(checkForNewTransactions){  
            //Check transaction X
            for(int i = 0; i<joinTransactions.size(); i++){
                TemporaryTransaction tX = joinTransactions.get(i);
                //Check transaction Y
                for(int j = i+1; j<joinTransactions.size(); j++){
                    TemporaryTransaction tY = joinTransactions.get(j);
                    
                    log.text("Transaction: " + tX.getId() + ":" + tX.getValueExchanges() + " <--> Transaction: " + tY.getId() + ":" + tY.getValueExchanges());
                    
                    // A pair is joined only if the two share a transfer, neither is redundant
                    // against the other, and the combination breaks no false-rule.
                    if(tX.hasEqualValueExchange(tY)){
                        log.text("There is an equal transfer");
                        if(!tX.isRedundant(tY) && !tY.isRedundant(tX)){
                            log.text("Both transactions are not redundant");

                            // The joint ID joins both IDs with ".", so IDs grow with each round of
                            // joining.
                            TemporaryTransaction tXY = new TemporaryTransaction(tX.getId()+"."+tY.getId(),tX,tY);
                            log.text("Create new joint Transaction: " + tXY.getId() + ":" + tXY.getValueExchanges());
                            if(!tXY.violatesFalseRules(falseRules)){
                                log.text("Joint Transaction: " + tXY.getId() +  " does not violates false-rules");
                                newTransactions.add(tXY);
                                log.text("Add joint Transaction: " + tXY.getId() + " to newTransactions");
                            }
                            else{
                                log.text("Joint Transaction: " + tXY.getId() + " violates false-rules");
                            }
                        }
                        else{
                            log.text("One or both transactions are redundant");
                        }
                    }
                    else{
                        log.text("There is no equal transfer");
                    }
                    
                }
            }
            
            log.text("Completed joining transactions from list of transactions to join");
            log.text("Newly created joint transactions:");
            log.transactions(newTransactions);
            
            // The generation just examined is kept in the global list whatever the outcome, so
            // earlier transactions stay available for steps 5 and 6.
            transactions.addAll(joinTransactions);
            log.text("Add list of transactions to join to global transaction list");
            
            if(newTransactions.isEmpty()){
                //There are NO new transactions
                checkForNewTransactions = false;
                log.text("There are no new transactions");
            }
            else if(newTransactions.size()==1){
                //There is only ONE new transaction
                log.text("There is only one new transaction");
                transactions.add(newTransactions.get(0));
                log.text("Add new transaction to global transaction list");
                checkForNewTransactions = false;
            }
            else{
                //There are new transactions
                log.text("There are new transactions");
                // The new joints become the next generation; older generations are not paired with
                // them again.
                joinTransactions.clear();
                log.text("Empty list of transactions to join");
                joinTransactions.addAll(newTransactions);
                log.text("Add newly created transactions to list of transactions to join");
                newTransactions.clear();
                log.text("Empty list of newly created transactions");
                log.text("Repeat joining with transactions in list of transactons to join");
            }
        }
    }
    
    //Check all transactions with if/then rules
    private void checkTransactionsWithIfThenRules(){
        
        // The index advances only when a transaction is kept, because remove shifts the next
        // transaction into position i.
        for(int i = 0; i<transactions.size();){
            
            TemporaryTransaction tX = transactions.get(i);
            
            log.text("Check Transaction: " + tX.getId() + ";" + tX.getValueExchanges() + " with if/then-rules");
            
            if(!tX.violatesIfThenRules(ifThenRules)){
                log.text("Transaction: " + tX.getId() + " does not violate if/then-rules");
                tX.changeLabelInto("correct");
                log.text("Change label of Transaction: " + tX.getId() + " into \"correct\"");
                i++;
            }
            else{
                log.text("Transaction: " + tX.getId() + " violates if/then-rules");
                transactions.remove(i);
                log.text("Remove Transaction: " + tX.getId() + " from global transaction list");
            }
        }
    }
    
    //Remove all redundant transactions from all transactions list
    private void removeRedundantTransactions(){
                
        // Same index handling as in the if/then check: i is advanced only when nothing was
        // removed.
        for(int i = 0; i<transactions.size();){
            TemporaryTransaction tX = transactions.get(i); 
            
            boolean tXIsRedundant = false;
            
            log.text("Check redundancy --> Transaction: " + tX.getId() + ":" + tX.getValueExchanges());
      
            // The scan over other transactions stops at the first one that makes tX redundant.
            for(int j = 0; j<transactions.size() && !(tXIsRedundant); j++){
                TemporaryTransaction tY = transactions.get(j);
                
                // Transactions are told apart by ID, not by position, so another entry with the
                // same ID is never compared with tX.
                if(!(tX.getId().equals(tY.getId()))){
                    if(tX.isRedundant(tY)){
                        log.text("Transactions: " + tX.getId() + ":" + tX.getValueExchanges() + " is redundant compared to Transaction: " + tY.getId() + ":" + tY.getValueExchanges());
                        tXIsRedundant = true;
                    }
                    else{
                        log.text("Transactions: " + tX.getId() + ":" + tX.getValueExchanges() + " is not redundant compared to Transaction: " + tY.getId() + ":" + tY.getValueExchanges());
                    }
                }
            }
            
            // Because tX is removed at once, if two transactions are each redundant against the
            // other, the first one checked is removed and the second survives, since its partner
            // is gone by then.
            if(tXIsRedundant){
                transactions.remove(i);
                log.text("Remove redundant Transaction: " + tX.getId() + " from global transaction list");
            }
            else {
                i++;
            }
        }
        
    }
    
    
    //Find modelling errors
    private void findModellingErrors(API_Diagram diagram) {
        
        //Find incorrect Value Exchanges (not found in any transaction)
        for(int i = 0; i< allValueExchanges.size(); i++){
            
            int valueExchange = allValueExchanges.get(i);
            
            boolean exchangeFoundInTransaction= false;
            
            for(int j = 0; j<transactions.size() && !(exchangeFoundInTransaction); j++){
                TemporaryTransaction tX = transactions.get(j);
                
                log.text("Find Transfer: " + valueExchange + " --> Transaction: " + tX.getId() + ":" + tX.getValueExchanges());
                
                if(tX.containsValueExchange(valueExchange)){
                    exchangeFoundInTransaction = true;
                    log.text("Transfer: " + valueExchange + " is found in Transaction: " + tX.getId());
                }
                else{
                    log.text("Transfer: " + valueExchange + " is not found in Transaction: " + tX.getId());
                }
            }
            
            if(!exchangeFoundInTransaction){
                log.text("Transfer: " + valueExchange + " can not be found in any transaction");
                log.text("There is a modelling error around transfer: "+ valueExchange);
                // allValueExchanges holds no duplicates, so each transfer is reported at most
                // once.
                errorValueExchanges.add(valueExchange);
            }
        }
        
        //Find all faults
        
        //Violate False-Rules
        int i = 0;
        // False-rule faults are removed first, so a transaction that would also meet the error
        // interface test keeps the label "fault1".
        while(i < transactions.size()){
            TemporaryTransaction tX = transactions.get(i);
            
            log.text("Check Transaction: " + tX.getId() + " with false-rules");
            
            if(tX.violatesFalseRules(falseRules)){ 
                log.text("Transaction: " + tX.getId() + " violates false-rules");
                tX.changeLabelInto("fault1");
                log.text("Change label of Transaction: " + tX.getId() + " into \"fault1\"");

                faultTransactions.add(tX);
                log.text("Add Transaction: " + tX.getId() + " to fault transactions list");
                // Removing at i shifts the next transaction into place, so i is not advanced on
                // this branch.
                transactions.remove(i);
                log.text("Remove Transaction: " + tX.getId() + " from global transaction list");
            }
            else{
                log.text("Transaction: " + tX.getId() + " does not violates false-rules");
                i++;
            }
        }
        
        
        //Have Value Exchanges connected to incorrect Value Interfaces
        i = 0;
        while(i < transactions.size()){
            
            TemporaryTransaction tX = transactions.get(i);
            
            // Any shared transfer with an incomplete interface, even just one, is enough to mark
            // the transaction as "fault2".
            if(tX.numberOfEqualValueExchanges(errorInterfaceExchanges)>0){
                log.text("Transaction: " + tX.getId() + " has a transfer connected to an error interface");
                tX.changeLabelInto("fault2");
                log.text("Change label of Transaction: " + tX.getId() + " into \"fault2\"");

                faultTransactions.add(tX);
                log.text("Add Transaction: " + tX.getId() + " to fault transactions list");
                transactions.remove(i);
                log.text("Remove Transaction: " + tX.getId() + " from global transaction list");
            }
            else{
                log.text("Transaction: " + tX.getId() + " has no transfer connected to an error interface");
                i++;
            }
        }
    }
    
    //Find Alternatives
    private void findAlternatives() {
        
        for(int i = 0; i<transactions.size(); i++){
            
            TemporaryTransaction tX = transactions.get(i);
            
            log.text("Find Alternative for Transaction: " + tX.getId() + ":" + tX.getValueExchanges());
            
            // Each transaction is tested against the complete list, because removals are deferred
            // to the loop below.
            boolean hasAlternative = tX.alternativeTransactions(transactions);
            
            if(hasAlternative){
                log.text("Transaction: " + tX.getId() + " has Alternative");
                alternativeTransactions.add(tX);
                log.text("Add Transaction: " + tX.getId() + " to list of transactions with alternatives");
            }
            else{
                log.text("Transaction: " + tX.getId() + " has no Alternative");
            }
            
        }
        
        for(int i = 0; i<alternativeTransactions.size(); i++){
            
            TemporaryTransaction tX = alternativeTransactions.get(i);
            
            // Removes by object rather than index, so the indices used by the loop above are never
            // disturbed.
            transactions.remove(tX);
            
        }

    }

    
}
