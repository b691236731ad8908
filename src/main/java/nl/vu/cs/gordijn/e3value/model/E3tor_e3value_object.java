package nl.vu.cs.gordijn.e3value.model;

import java.util.Collection;

import javax.swing.DefaultListModel;

import nl.vu.cs.gordijn.e3value.api.API_E3Object;

/**
 * This interface should be implemented by any object which may be used
 * within the E3value diagrams. Formulas are strings of the form "HEAD=expression".
 */
public interface E3tor_e3value_object extends API_E3Object
{
    /**
     * In the E3 model classes the UID is the JGo part ID and setE3UID only logs.
     */
    void setE3UID(int e3UID);
    int getE3UID();

    void setE3Name(String e3Name);
    String getE3Name();

    String[] getE3Formulas();
    void setE3Formulas(String[] e3Formulas);

    DefaultListModel getFormulaModel();

    /**
     * Returns the whole formula "HEAD=expression" with the given head, or null.
     */
    String getFormula(String head);
    /**
     * Adds the formula, replacing a formula with the same head.
     */
    int addFormula(String formula);

    Collection getHasFormulas();
    void setHasFormulas(Collection formulas);
}
