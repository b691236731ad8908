package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoBrush;
import com.elvivan.jgo.JGoGlobal;

import java.awt.Color;
import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import nl.vu.cs.gordijn.services.offering.model.E3tor_e3value_object;

/**
 * Static Global variables to the editor (constants).
 */
public final class Globals {

    public static final String Version = "0.1.3";

    public static final String Date = "02 -07 -2004";

    public final static String JGoVersion = "" + JGoGlobal.getJGoVersion();

    /**
     * The first part of the URL naming the actual namespace of the ontologies.
     */
    public final static String NAMESPACE_ONTO = "http://offering.example/service/offering#";

    /**
     * The first part of the URL naming the Domains namespace of the ontologies.
     */
    public final static String NAMESPACE_DOMAIN = "http://offering.example/service/offering/domain/";

    /**
     * The first part of the URL naming the Requirements namespace of the
     * ontologies.
     */
    public final static String NAMESPACE_REQS = "http://offering.example/service/offering/requirements/";

    /**
     * The java package where the ontology classes are located.
     */
    public final static String SERV_ONTOLOGY_PACKAGE = "nl.vu.cs.gordijn.services.offering.ontology";

    /**
     * Prefix with a UID number to make unique names.
     */
    public static final String UID_PREFIX = "UID";

    /**
     * Function No Function name.
     */
    public static final String FUNCTION_FULLNAME_NONE = "no function";

    /**
     * Function No Function abbreviation.
     */
    public static final String FUNCTION_SHORT_NONE = "-";

    /**
     * Function Core/Supporting name;
     */
    public static final String FUNCTION_FULLNAME_CS = "Core/Supporting";

    /**
     * Function Core/Supporting abbreviation.
     */
    public static final String FUNCTION_SHORT_CS = "CS";

    /**
     * Function Core/Enhancing name;
     */
    public static final String FUNCTION_FULLNAME_CE = "Core/Enhancing";

    /**
     * Function Core/Enhancing abbreviation.
     */
    public static final String FUNCTION_SHORT_CE = "CE";

    /**
     * Function BUndled name;
     */
    public static final String FUNCTION_FULLNAME_BU = "BUndled";

    /**
     * Function BUndled abbreviation.
     */
    public static final String FUNCTION_SHORT_BU = "BU";

    /**
     * Function Optional Bundle name;
     */
    public static final String FUNCTION_FULLNAME_OB = "Optional Bundle";

    /**
     * Function Optional Bundle abbreviation.
     */
    public static final String FUNCTION_SHORT_OB = "OB";

    /**
     * Function Excluding name;
     */
    public static final String FUNCTION_FULLNAME_EX = "EXcluding";

    /**
     * Function Excluding abbreviation.
     */
    public static final String FUNCTION_SHORT_EX = "EX";

    /**
     * Function Substituting name;
     */
    public static final String FUNCTION_FULLNAME_SU = "SUbstituting";

    /**
     * Function Substituting abbreviation.
     */
    public static final String FUNCTION_SHORT_SU = "SU";

    public static final String SERVICE_PROPERTY1 = "Process quality";

    public static final String SERVICE_PROPERTY2 = "Product quality";

    public static final String SERVICE_PROPERTY3 = "Productivity";

    public static final String SERVICE_PROPERTY4 = "Price";

    public static final String RESOURCE_PROPERTY1 = "Quality";

    public static final String RESOURCE_PROPERTY2 = "Productivity";

    public static final String RESOURCE_PROPERTY3 = "State";

    public static final String RESOURCE_PROPERTY4 = "Sharability";

    public static final String RESOURCE_PROPERTY5 = "Composing formula";

    public static final String RESOURCE_TYPE_PHYSICAL = "Physical Good";

    public static final String RESOURCE_TYPE_HUMAN = "Human Resource";
    
    public static final String RESOURCE_TYPE_MONETARY = "Monetary Resource";
    
    public static final String RESOURCE_TYPE_INFO = "Information Resource";
    
    public static final String RESOURCE_TYPE_CAPABILITY = "Capability Resource";
    
    public static final String RESOURCE_TYPE_EXPERIENCE = "Experience Resource";
    
    public static final String RESOURCE_TYPE_STATE = "State-change Resource";

    /** This is the intial name for the bundle in the view. */
    public final static String INITIAL_BUNDLE_NAME = "bundle";

    public final static String EMPTY_STRING = "";

    // Constants for requirements
    public final static String REQ_EMPTY = "";
    public final static String REQ_MIN = "MINIMUM";
    public final static String REQ_MAX = "MAXIMUM";
    public final static String REQ_EQUAL = "EQUAL";
    public final static String TRUE = "TRUE";
    public final static String FALSE = "FALSE";
    public final static String BOOLEAN = "BOOLEAN";
    public final static String INTEGER = "INTEGER";
    public final static String NUMERIC = "NUMERIC";
    public final static String STRING = "STRING";
    /**
     * Upper bound accepted by IntensityVerifier; larger values are rejected there.
     */
    public final static int INFINITE = 9999999;


    /**
     * The length of the interface (pixels) drawn from a value activity.
     */
    public static final int ValueInterfaceLength = 45;

    /**
     * Size of the ACtor object in the screen, width and length.
     */
    public static final int AActorSize = 90;

    /**
     * The width of the port on the value activities.
     */
    public static final int ValuePortWidth = 8;

    /**
     * The length of the interface between the port and the value interface.
     */
    public static final int ValuePortSegmentLength = 10;

    /** assumed number of handles for adjustment routines */
    public static final int AdjustingStyle = 3;

    /**
     * the length of the '.' in the full name of the object when it is displayed
     * with underscore.
     */
    public static final int lengthOfDotInPackageName = 1;

    /**
     * Number of suppliers of an elementary service.
     */
    public final static int NUMBER_OF_SUPPLIERS_ELEMENTARY_SERVICE = 1;

    /**
     * When true, the label attached to a scenario link is visible by default.
     */
    public static final boolean ExchangeLabelVisible = true;

    /**
     * When true, the label attached to a scenario link is multi-line.
     */
    public static final boolean ExchangeLabelMultiLine = true;

    /**
     * When true, the actor label is multi-line.
     */
    public static final boolean AActorMultiLine = true;

    /**
     * When true, the link connecting value ports is drawn as a cubic link that
     * smoothly curves; and when false, the link is drawn as a orthogonal link that
     * consists of straight line segments.
     */
    private final static boolean cubic = true;

    /**
     * When true, the link connecting scenario ports is drawn as an orthogonal link
     * that consists of straight line segments; and when false, the link is drawn
     * as a straight line segment between scenario ports.
     */
    private final static boolean ortho = false;

    /**
     * When true, the link connecting value ports is drawn as a cubic link that
     * smoothly curves; and when false, the link is drawn as a orthogonal link that
     * consists of straight line segments.
     */
    public static final boolean CubicValueExchange = cubic;

    /**
     * When true, the link connecting scenario ports is drawn as an orthogonal link
     * that consists of straight line segments; and when false, the link is drawn
     * as a straight line segment between scenario ports.
     */
    public static final boolean ExchangeOrthogonal = ortho;

    /** Turn on DEBUGs */
    public static boolean DEBUG = false;
    /** Turn off all SAVEs. */
    public static boolean NoSave = false;
    /** Turn on BATCH mode */
    public static boolean BATCHMODE = false;

    public static final Color InterfacePenColor = Color.BLACK;

    public static final JGoBrush AActorBrush = JGoBrush.lightGray;

    static final Image img = getImage();

    /**
     * Class-name prefix that trunc1 strips when building short names.
     */
    public static final String prefix = "E3tor_";

    /** use XSVG for document */
    public static boolean XSVG = false;

    /**
     * When true, function labels are visible by default.
     */
    public static boolean FunctionLabelVisible = true;

    /**
     * Maps lower-case object type names to their short names.
     */
    private static Map shortName;

    /**
     * strips everything up to and including the last occurrence of c.
     * 
     * @return the part after the last c
     * @param s
     *            the long name
     */
    static public String trunc(final String s, final char c) {
        // lastIndexOf gives -1 when c is absent, so the whole string comes back. "a.b.C" with '.'
        // gives "C", and "C" gives "C".
        return s.substring(s.lastIndexOf(c) + 1);
    }

    /**
     * takes out the given prefix if the name starts with it.
     * 
     * @return the name without the prefix
     * @param s
     *            the name to clean
     */
    static public String trunc0(final String s, final String prefix) {
        // Only a leading prefix is removed, and only once. "E3tor_actor" becomes "actor", while
        // "xE3tor_actor" stays unchanged.
        String result = s;
        if (result.startsWith(prefix))
            result = s.substring(prefix.length());
        return result;
    }

    /**
     * clean name to produce the short name.
     * 
     * @param name
     * @return the cleaned name
     */
    static public String trunc1(String name) {
        // The package is stripped first, then the prefix: "nl.x.E3tor_value_port" becomes
        // "value_port".
        name = trunc(name, '.');
        name = trunc0(name, prefix);
        return name;
    }

    /**
     * The short name is produced by trunc1 and the corresponding connected to the
     * received longName, in the HashMap hash (instantiated in initRenamingMaps).
     * 
     * @param longName
     * @return the short name, or the cleaned name if none is mapped
     */
    static public String shortName(String longName) {
        // The map is built on first use.
        if (shortName == null)
            initRenamingMaps();
        longName = trunc1(longName);
        // Keys are lower case, so the lookup lower-cases the name. "E3tor_value_port" maps to
        // "vp". An unmapped "E3tor_Foo" returns the cleaned name with its case kept, "Foo".
        final Object obj = shortName.get(longName.toLowerCase());
        return (obj == null) ? longName : (String) obj;
    }

    /**
     * The default name given to an object is the shortname plus a UID number.
     * 
     * @param vo
     * @return the default name
     */
    static public String defaultName(final E3tor_e3value_object vo) {
        // The short name is followed directly by the UID. For example, a value port with UID 12
        // gives "vp12".
        return shortName(vo.getClass().getName()) + vo.getE3UID();
    }

    /**
     * Initializes the hashmap mapping java classes of objects to abbreviation
     * names.
     */
    static public void initRenamingMaps() {
        // Each call replaces the whole map with a fresh one.
        shortName = new HashMap();

        // map type of objects to short names; note, case insensitive
        shortName.put("actor", "ac");
        shortName.put("business_case", "bc");
        shortName.put("composite_actor", "ca");
        shortName.put("connection_element", "ce");
        shortName.put("dependency_element", "de");
        shortName.put("diagram", "di");
        shortName.put("elementary_actor", "ea");
        shortName.put("end_stimulus", "es");
        shortName.put("e3value_or", "or");
        shortName.put("e3value_and", "and");
        shortName.put("e3value_object", "e3vo");

        shortName.put("market_segment", "ms");
        shortName.put("model_concept", "mc");
        shortName.put("scenarioport", "ScPrt");

        shortName.put("start_stimulus", "ss");
        shortName.put("value_activity", "va");
        shortName.put("value_exchange", "ve");
        shortName.put("value_interface", "vi");
        shortName.put("value_object", "ob");
        shortName.put("value_offering", "of");
        shortName.put("value_port", "vp");
        shortName.put("value_transaction", "vt");
    }

    /** Logo URL */
    final static URL logoUrl = Globals.class.getResource("images/obelixlogo.gif");

    /** Logo URL. */
    private final static URL logoUrl2 = Globals.class.getResource("images/ftp_CHECK_IN.gif");

    /** Logo URL. */
    private final static URL logoUrl3 = Globals.class.getResource("images/empty.gif");
    /** ICON **/
    final static ImageIcon logo = logoUrl != null ? new ImageIcon(logoUrl) : null;

    final static ImageIcon check_logo = logoUrl2 != null ? new ImageIcon(logoUrl2) : null;
    
    final static ImageIcon empty_logo = logoUrl3 != null ? new ImageIcon(logoUrl3) : null;

    /** Loads the logo image; null if it cannot be read */
    private final static Image getImage() {
        // ImageIO.read throws when the URL is null or the image cannot be read. Any exception is
        // swallowed, leaving the result null.
        Image img = null;
        try {
            img = ImageIO.read(Globals.class.getResource("images/obelixlogo.gif"));
        } catch (final Exception ex) {
        }
        return img;
    }

    /**
     * returns the short form of a given function
     * 
     * @return the abbreviation, or an empty string if unknown
     * @param longFunction
     */
    static public String shortFunction(String longFunction) {
        // Matching is exact and case-sensitive, and an unknown name yields an empty string.
        // longFunction must not be null, since equals is called on it.
        String shortFunction = new String();

        if (longFunction.equals(Globals.FUNCTION_FULLNAME_NONE))
            shortFunction = Globals.FUNCTION_SHORT_NONE;

        else if (longFunction.equals(Globals.FUNCTION_FULLNAME_CS))
            shortFunction = Globals.FUNCTION_SHORT_CS;
        
        else if (longFunction.equals(Globals.FUNCTION_FULLNAME_CE))
            shortFunction = Globals.FUNCTION_SHORT_CE;

        else if (longFunction.equals(Globals.FUNCTION_FULLNAME_BU))
            shortFunction = Globals.FUNCTION_SHORT_BU;
        else if (longFunction.equals(Globals.FUNCTION_FULLNAME_OB))
            shortFunction = Globals.FUNCTION_SHORT_OB;
        else if (longFunction.equals(Globals.FUNCTION_FULLNAME_EX))
            shortFunction = Globals.FUNCTION_SHORT_EX;
        else if (longFunction.equals(Globals.FUNCTION_FULLNAME_SU))
            shortFunction = Globals.FUNCTION_SHORT_SU;
        else if (longFunction.equals(Globals.EMPTY_STRING))
            shortFunction = Globals.EMPTY_STRING;
        
        return shortFunction;

    }
    
    static public String removeSpacesEoln(String s){
        // Newlines become spaces, then each pair of spaces becomes one in a single pass. Two
        // newlines in a row end up as one space, but a run of four spaces only shrinks to two.
        return s.replace('\n',' ').replaceAll("  "," ");
    }

}
