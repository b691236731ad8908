package nl.vu.cs.gordijn.e3value.editor;

import com.elvivan.jgo.JGoObject;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's properties, read from the file named by Editor.propertiesFileName (default
 * e3_default_properties.txt in the working directory) on first access and written back by save().
 * A missing file means the defaults; every key read has a non-null default.
 */
public final class GlobalProperties {

    private static final String DEFAULT_FILE_NAME = "e3_default_properties.txt";

    // keys of the properties file
    public static final String LAST_OPEN = "last.open";
    public static final String LAST_EXPORT = "last.export";
    public static final String LAST_OPENED_FILE = "last.opened.file";
    public static final String DEFAULT_SAVE_AS_XSVG_DIRECTORY = "default.save.as.xsvg.directory";

    public static final String PRINT_NOSCALE = "print.noscale";
    public static final String PRINT_CURRENT_SCALE = "print.current.scale";
    public static final String PRINT_BORDERS = "print.borders";
    public static final String PRINT_NUMBER = "print.number";
    public static final String PRINT_NAME = "print.name";
    public static final String PRINT_DATE = "print.date";
    public static final String PRINT_E3VALUE = "print.e3value";

    public static final String msOnMs = "msOnMs";
    public static final String actorOnMs = "actorOnMs";

    public static final String asInEditor = "asInEditor";
    public static final String createTransactions = "createTransactions";
    public static final String viValueObjects = "viValueObjects";
    public static final String viName = "viName";
    public static final String vpValueObject = "vpValueObject";
    public static final String vpDirection = "vpDirection";
    public static final String vpName = "vpName";
    public static final String vtName = "vtName";
    public static final String vtValueObject = "vtValueObject";
    public static final String GenActor = "GenActor";

    public static final String lastTSDir = "lastTSDir";

    /**
     * The grid properties; callers compare these by identity with the literals.
     */
    public static final String[] gridValues = { "grid.style", "grid.snap.move", "grid.snap.resize", "grid.size" };

    /** Last directory exported to during this run (not persisted). */
    public static String lastDirectoryExportedTo = "";

    /** Last extension exported to during this run (not persisted). */
    public static String lastExtentensionExportedTo = ".rdf";

    private static Properties defaults;
    private static Properties properties;

    /**
     * The defaults of every key the code reads.
     */
    private static Properties getDefaults() {
        if (defaults == null) {
            Properties p = new Properties();
            p.setProperty(LAST_OPEN, "");
            p.setProperty(LAST_EXPORT, "");
            p.setProperty(LAST_OPENED_FILE, "");
            p.setProperty(DEFAULT_SAVE_AS_XSVG_DIRECTORY, "");
            // best fit is the default print scale
            p.setProperty(PRINT_NOSCALE, "false");
            p.setProperty(PRINT_CURRENT_SCALE, "false");
            p.setProperty(PRINT_BORDERS, "true");
            p.setProperty(PRINT_NUMBER, "true");
            p.setProperty(PRINT_NAME, "true");
            p.setProperty(PRINT_DATE, "true");
            p.setProperty(PRINT_E3VALUE, "true");
            p.setProperty(msOnMs, "false");
            p.setProperty(actorOnMs, "false");
            p.setProperty(asInEditor, "false");
            p.setProperty(createTransactions, "false");
            // the sheet options default to the set ExcelGenerator uses outside the editor
            p.setProperty(viValueObjects, "true");
            p.setProperty(viName, "true");
            p.setProperty(vpValueObject, "true");
            p.setProperty(vpDirection, "true");
            p.setProperty(vpName, "true");
            p.setProperty(vtName, "true");
            p.setProperty(vtValueObject, "true");
            p.setProperty(GenActor, "true");
            p.setProperty(lastTSDir, "");
            p.setProperty("MarketSegment.3types", "false");
            p.setProperty("tree.active", "true");
            setGridDefaults(p);
            defaults = p;
        }
        return defaults;
    }

    private static void setGridDefaults(Properties p) {
        p.setProperty("grid.active", "true");
        p.setProperty("grid.style", "1");
        p.setProperty("grid.snap.move", "1");
        p.setProperty("grid.snap.resize", "1");
        p.setProperty("grid.size", "10");
    }

    /**
     * The properties file: Editor.propertiesFileName, or the default name when it is not set.
     */
    private static File getFile() {
        String fn = Editor.GetPropertiesFileName();
        if (fn == null || fn.equals(""))
            fn = DEFAULT_FILE_NAME;
        return new File(fn);
    }

    /**
     * Loads the file on first access; a missing or unreadable file means the defaults.
     */
    private static Properties getProperties() {
        if (properties == null) {
            Properties p = new Properties(getDefaults());
            File f = getFile();
            if (f.exists()) {
                InputStream in = null;
                try {
                    in = new FileInputStream(f);
                    p.load(in);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try { if (in != null) in.close(); }
                    catch (IOException e) { }
                }
            }
            properties = p;
        }
        return properties;
    }

    /**
     * The value of a key; "" (the literal) for an empty or unknown key, never null.
     */
    public static String getProperty(String key) {
        String value = getProperties().getProperty(key);
        if (value == null || value.length() == 0)
            return "";
        return value;
    }

    public static void setProperty(String key, String value) {
        getProperties().setProperty(key, (value == null) ? "" : value);
    }

    /**
     * Writes every property to the properties file.
     */
    public static void save() throws IOException {
        OutputStream out = new FileOutputStream(getFile());
        try {
            getProperties().store(out, "e3value editor properties");
        } finally {
            out.close();
        }
    }

    /**
     * Restores the grid defaults and saves them.
     */
    public static void resetGrid() throws IOException {
        setGridDefaults(getProperties());
        save();
    }

    /**
     * Applies the grid settings to every View among comps; showNoGrid switches grid and snapping
     * off.
     */
    public static void applyGridProperties(Component[] comps, boolean showNoGrid) {
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof View)
                ((View) comps[i]).applyGridSetting(showNoGrid);
        }
    }

    /**
     * Applies the global default look properties to an object. The properties file holds no look
     * keys, so objects keep the look their classes give them; other types and null are ignored.
     */
    public static void setProperties(JGoObject obj) {
    }
}
