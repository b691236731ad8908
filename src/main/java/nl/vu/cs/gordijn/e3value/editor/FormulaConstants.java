package nl.vu.cs.gordijn.e3value.editor;

import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_market_segment;
import nl.vu.cs.gordijn.e3value.model.E3tor_start_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_activity;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_transaction;

/**
 * The formulas each kind of e3value object must have, and which of them the tool manages itself.
 */
public final class FormulaConstants {

    private static final String[] portFormulas = { "VALUATION=", "CARDINALITY=", "EXPENSES=" };
    private static final String[] actorFormulas = { "INVESTMENT=0", "EXPENSES=0", "INTEREST=" };
    private static final String[] marketSegmentFormulas = { "COUNT=1", "INVESTMENT=0", "EXPENSES=0", "INTEREST=", "MS_TYPE=" };
    private static final String[] valueActivityFormulas = { "INVESTMENT=0", "EXPENSES=0" };
    private static final String[] transactionFormulas = { "FRACTION=1" };
    private static final String[] startStimulusFormulas = { "OCCURRENCES=1" };
    private static final String[] noFormulas = {};

    /**
     * Formulas written by the tool itself (setMSType); the user can neither edit nor remove them.
     */
    private static final String[] managedFormulas = { "MS_TYPE" };

    /**
     * The required formulas ("NAME=default") of an object's kind.
     */
    private static String[] requiredFormulas(E3tor_e3value_object obj) {
        if (obj instanceof E3tor_value_port)
            return portFormulas;
        if (obj instanceof E3tor_market_segment)
            return marketSegmentFormulas;
        if (obj instanceof E3tor_actor)
            return actorFormulas;
        if (obj instanceof E3tor_value_activity)
            return valueActivityFormulas;
        if (obj instanceof E3tor_value_transaction)
            return transactionFormulas;
        if (obj instanceof E3tor_start_stimulus)
            return startStimulusFormulas;
        return noFormulas;
    }

    /**
     * Adds the formulas required for the object's kind that it does not have yet. It runs inside
     * constructors, so it only uses getFormula and addFormula.
     */
    public static void assureFormulas(E3tor_e3value_object obj) {
        String[] required = requiredFormulas(obj);
        for (int i = 0; i < required.length; i++) {
            if (obj.getFormula(Globals.fHead(required[i])) == null)
                obj.addFormula(required[i]);
        }
    }

    /**
     * False for the formulas the tool manages; those cannot be renamed, edited or removed.
     */
    public static boolean canEditFormula(E3tor_e3value_object obj, String formulaHead) {
        if (formulaHead == null)
            return true;
        for (int i = 0; i < managedFormulas.length; i++) {
            if (managedFormulas[i].equals(formulaHead.trim()))
                return false;
        }
        return true;
    }

    /**
     * True when no formula of the object has this name.
     */
    public static boolean isFormulaUnique(E3tor_e3value_object obj, String head) {
        if (head == null)
            return true;
        return obj.getFormula(head.trim()) == null;
    }
}
