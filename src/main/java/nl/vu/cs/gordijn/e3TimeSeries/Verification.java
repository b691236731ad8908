/*
 * Asks the user, with a Yes/No/Cancel dialog, whether to fall back to the defaults in
 * TimeseriesProperties when an entered period count or interest rate is rejected. The caller gets
 * the default on Yes and -1 on No or Cancel.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import javax.swing.JOptionPane;

/**
  This class contains static methods for the control of user actions

*/

final public class Verification{

    public static final int nrOfPeriodsNotValid(String pe){
        int  p = 0;
        int res = JOptionPane.showConfirmDialog ( null, "Number of periods"+pe+ " not valid. Assume "+TimeseriesProperties.nrOfPeriods+"?", "Invalid numer of periods", JOptionPane.YES_NO_CANCEL_OPTION,  JOptionPane.QUESTION_MESSAGE );
        if (res == JOptionPane.NO_OPTION) return -1;
        if (res == JOptionPane.CANCEL_OPTION) return -1;

        // If the dialog is closed without a choice, none of the three options match and the method
        // returns 0, the initial value of p, not -1.
        if (res == JOptionPane.YES_OPTION) p=TimeseriesProperties.nrOfPeriods;
        return p;
    }

    public static final double interestRateNotValid(String in){
        double  i = 0.0;
        int res = JOptionPane.showConfirmDialog ( null, "Interest rate"+in+ " not valid. Assume "+TimeseriesProperties.interestRate+"?", "Invalid interest rate", JOptionPane.YES_NO_CANCEL_OPTION,  JOptionPane.QUESTION_MESSAGE );
        if (res == JOptionPane.NO_OPTION) return -1;
        if (res == JOptionPane.CANCEL_OPTION) return -1;

        // Same rule as for periods: closing the dialog yields 0.0.
        if (res == JOptionPane.YES_OPTION) i=TimeseriesProperties.interestRate;
        return i;
    }
}
