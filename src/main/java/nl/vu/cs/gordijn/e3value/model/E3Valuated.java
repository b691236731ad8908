/*
 * Gives read and write access to a valuation held as a string.
 */
package nl.vu.cs.gordijn.e3value.model;

public interface E3Valuated
    {
        String getValuation();

        void setValuation(String value);

    }
