package nl.vu.cs.gordijn.e3value.editor;

import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoGlobal;
import com.elvivan.jgo.JGoLinkLabel;
import com.elvivan.jgo.JGoObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import nl.vu.cs.gordijn.e3value.model.ComplexScenarioElement;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_object;
import nl.vu.cs.gordijn.e3value.model.ScenarioPort;

/**
 * Static Global variables to the editor (constants) and small utilities shared by the editor,
 * the model and the batch tools.
 */
public final class Globals {

    private static final String Version = "1.0";

    private static final String Date = "17 -12 -2026";

    public final static String JGoVersion = "" + JGoGlobal.getJGoVersion();

    /** Turn on DEBUGs */
    public static boolean DEBUG = false;
    /** Turn on BATCH mode: no dialogs */
    public static boolean BATCHMODE = false;
    /** use XSVG for document */
    public static boolean XSVG = false;

    public static final Color InterfacePenColor = Color.BLACK;

    public static final JGoBrush AActorBrush = JGoBrush.lightGray;

    /**
     * Class-name prefix that trunc1 strips when building short names.
     */
    public static final String prefix = "E3tor_";

    /**
     * Maps lower-case object type names to their short names. Built on first use, so batch code
     * that never starts the editor can use shortName too.
     */
    private static Map shortName;

    /**
     * Maps lower-case object type names to their medium (readable) names.
     */
    private static Map mediumName;

    /** ICONS; null when the image is absent */
    public final static ImageIcon logo = getImage(Globals.class, "images/e3valuelogo.gif");

    public final static ImageIcon check_logo = getImage(Globals.class, "images/check.gif");

    public final static ImageIcon empty_logo = getImage(Globals.class, "images/empty.gif");

    public static String getVersion() {
        return Version;
    }

    public static String getDate() {
        return Date;
    }

    /**
     * strips everything up to and including the last occurrence of c.
     *
     * @return the part after the last c
     */
    static public String trunc(final String s, final char c) {
        return s.substring(s.lastIndexOf(c) + 1);
    }

    /**
     * takes out the given prefix if the name starts with it.
     *
     * @return the name without the prefix
     */
    static public String trunc0(final String s, final String prefix) {
        String result = s;
        if (result.startsWith(prefix))
            result = s.substring(prefix.length());
        return result;
    }

    /**
     * clean name: strips the package, then the E3tor_ prefix ("nl.x.E3tor_value_port" becomes
     * "value_port").
     */
    static public String trunc1(String name) {
        name = trunc(name, '.');
        name = trunc0(name, prefix);
        return name;
    }

    /**
     * The short name of a class name, looked up (case insensitive) in the short name map; the
     * cleaned name if none is mapped.
     */
    static public String shortName(String longName) {
        if (shortName == null)
            initShortNameMaps();
        longName = trunc1(longName);
        final Object obj = shortName.get(longName.toLowerCase());
        return (obj == null) ? longName : (String) obj;
    }

    /**
     * The default name given to an object is the shortname plus its UID number, e.g. "vp12".
     */
    static public String defaultName(final E3tor_e3value_object vo) {
        return shortName(vo.getClass().getName()) + vo.getE3UID();
    }

    /**
     * Initializes the hashmap mapping java classes of objects to abbreviation names.
     */
    static public void initShortNameMaps() {
        Map map = new HashMap();

        // map type of objects to short names; note, case insensitive
        map.put("actor", "ac");
        map.put("composite_actor", "ca");
        map.put("connection_element", "ce");
        map.put("dependency_element", "de");
        map.put("diagram", "di");
        map.put("elementary_actor", "ea");
        map.put("end_stimulus", "es");
        map.put("e3value_or", "or");
        map.put("e3value_and", "and");
        map.put("e3value_object", "e3vo");
        map.put("market_segment", "ms");
        map.put("model_concept", "mc");
        map.put("start_stimulus", "ss");
        map.put("value_activity", "va");
        map.put("value_exchange", "ve");
        map.put("value_interface", "vi");
        map.put("value_object", "ob");
        map.put("value_offering", "of");
        map.put("value_port", "vp");
        map.put("value_transaction", "vt");
        shortName = map;
    }

    /**
     * Initializes the hashmap mapping java classes of objects to readable names.
     */
    static public void initMediumNameMaps() {
        Map map = new HashMap();

        map.put("actor", "actor");
        map.put("connection_element", "connection");
        map.put("end_stimulus", "end stimulus");
        map.put("e3value_or", "or fork");
        map.put("e3value_and", "and fork");
        map.put("market_segment", "market segment");
        map.put("start_stimulus", "start stimulus");
        map.put("value_activity", "value activity");
        map.put("value_exchange", "value exchange");
        map.put("value_interface", "value interface");
        map.put("value_object", "value object");
        map.put("value_port", "value port");
        map.put("value_transaction", "value transaction");
        mediumName = map;
    }

    /**
     * The e3value object the user means by a picked or selected JGo part: a label, a shape or a
     * link label leads to its owner. Walks up the parents (a link label to its link) until an
     * e3value object or a Comment; without one the object itself is returned, and null gives null.
     * A port of an AND/OR element stays itself (its fraction is set through the popup).
     */
    public static JGoObject getRelevantObject(JGoObject obj) {
        JGoObject o = obj;
        while (o != null) {
            if (o instanceof E3tor_e3value_object || o instanceof Comment
                    || (o instanceof ScenarioPort && o.getParent() instanceof ComplexScenarioElement))
                return o;
            if (o instanceof JGoLinkLabel && ((JGoLinkLabel) o).getPartner() != null)
                o = ((JGoLinkLabel) o).getPartner();
            else
                o = o.getParent();
        }
        return obj;
    }

    /**
     * Centres a window (after setSize or pack) on the screen.
     */
    public static void center(Component c) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = c.getSize();
        c.setLocation(Math.max(0, (screen.width - size.width) / 2),
                      Math.max(0, (screen.height - size.height) / 2));
    }

    /**
     * Whether a class can be found on the class path (optional modules).
     */
    public static boolean classExists(String className) {
        try {
            Class.forName(className, false, Globals.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The name part of a formula "NAME=expression", trimmed; the whole formula when it has no '='.
     */
    public static String fHead(String formula) {
        if (formula == null)
            return null;
        int i = formula.indexOf('=');
        if (i < 0)
            return formula.trim();
        return formula.substring(0, i).trim();
    }

    /**
     * The expression part of a formula "NAME=expression", trimmed; null when there is no '='.
     */
    public static String fTail(String formula) {
        if (formula == null)
            return null;
        int i = formula.indexOf('=');
        if (i < 0)
            return null;
        return formula.substring(i + 1).trim();
    }

    /**
     * Part 0 (the name) or part 1 (the expression) of a formula "NAME=expression".
     */
    public static String trimFormula(String formula, int part) {
        String s = (part == 0) ? fHead(formula) : fTail(formula);
        return (s == null) ? "" : s;
    }

    /**
     * Loads an image resource relative to a class; null when it is absent.
     */
    public static ImageIcon getImage(Class c, String resourceName) {
        URL url = c.getResource(resourceName);
        if (url == null)
            return null;
        return new ImageIcon(url);
    }

    /**
     * The path of the Excel executable, or null when it cannot be found.
     */
    public static String findExcel() {
        String[] roots = { System.getenv("ProgramFiles"), System.getenv("ProgramFiles(x86)") };
        String[] dirs = { "Microsoft Office\\root\\Office16", "Microsoft Office\\Office16",
                          "Microsoft Office\\Office15", "Microsoft Office\\Office14",
                          "Microsoft Office\\Office12", "Microsoft Office\\Office11" };
        for (int i = 0; i < roots.length; i++) {
            if (roots[i] == null)
                continue;
            for (int j = 0; j < dirs.length; j++) {
                File f = new File(roots[i] + File.separator + dirs[j] + File.separator + "EXCEL.EXE");
                if (f.exists())
                    return "\"" + f.getAbsolutePath() + "\"";
            }
        }
        return null;
    }
}
