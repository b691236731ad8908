/*
 * Holds constants shared by the time-series code: the default interest rate and period count that
 * Verification offers when input is rejected, file naming defaults, menu and item numbers, and
 * namespace and package strings. The JGo version is turned into a String through string
 * concatenation.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import com.elvivan.jgo.JGoGlobal;

// application wide constants
final public class TimeseriesProperties{
 // jgo version
 final static public String JGoVersion = ""+JGoGlobal.getJGoVersion();

 // interest rate
 final static public double interestRate = 7.0;

 // number of periods
 final static public int nrOfPeriods = 4;

  // file
 final static public String defaultFileName = "Untitled";
 final static public String extTS = ".ets";
 /**
  * Menu numbers FILE, TOOLS and HELP count from 0, and items inside each menu count again from 0,
  * so equal values such as NEWTS and FILE are told apart only by their menu.
  */
 final static public int FILE = 0;
 final static public int NEWTS = 0;
 final static public int OPENTS = 1;
 final static public int SAVETS = 2;
 final static public int CLOSETS = 3;
 final static public int PROPTS = 4;
 final static public int PRINT = 5;
 final static public int EXIT = 6;

 // Tools
 final static public int TOOLS = 1;
 final static public int DISCVF = 0;



 // help
 final static public int HELP = 2;
 final static public int HELPHELP = 0;
 final static public int ABOUT = 1;

// diagram Menu
 final static public int NEW = 0;
 final static public int OPEN = 1;
 final static public int ATTACH = 2;
 final static public int DETACH = 3;
 final static public int DELETE = 4;





 public static final String NAMESPACE_TS      = "http://e3value.example/e3value/";
 public static final String PACKAGE_TS        = "nl.vu.cs.gordijn.e3TimeSeries";
 public static final String PACKAGE_TS_I = "http://e3value.example/";
 
}
