package nl.vu.cs.gordijn.e3value.editor;

import java.io.File;

import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;

/**
 * Opens, saves and exports diagrams for the editor, and remembers the last file opened and the
 * last file exported (the editor stores both in the properties on exit).
 */
public class IOHandler {

    private File lastOpened = null;
    private File lastExported = null;

    /**
     * Either path may be null or empty, meaning none.
     */
    public IOHandler(String lastOpenPath, String lastExportPath) {
        if (lastOpenPath != null && !lastOpenPath.equals(""))
            lastOpened = new File(lastOpenPath);
        if (lastExportPath != null && !lastExportPath.equals(""))
            lastExported = new File(lastExportPath);
    }

    /**
     * With null, asks the user for an .xsvg file (starting at the last opened one) and returns
     * null on cancel. With a file name, loads that file; null when it does not exist or cannot be
     * opened.
     */
    public E3tor_diagram open(String fileName) {
        E3tor_diagram doc = null;
        if (fileName == null) {
            String defaultLocation = (lastOpened == null) ? null : lastOpened.getAbsolutePath();
            doc = E3tor_diagram.open(null, defaultLocation);
            if (doc != null)
                lastOpened = new File(doc.getLocation());
        }
        else {
            File f = new File(fileName);
            if (!f.isFile())
                return null;
            doc = E3tor_diagram.open(fileName);
            if (doc != null)
                lastOpened = f.getAbsoluteFile();
        }
        return doc;
    }

    /**
     * Saves the diagram at its location (asking for one when it has none), or always asks with
     * saveAs. Returns whether it was stored.
     */
    public boolean save(E3tor_diagram doc, boolean saveAs) {
        return saveAs ? doc.saveAs() : doc.save();
    }

    /**
     * Exports the diagram through the export chooser, offering the type exported to last.
     * Returns whether it was stored.
     */
    public boolean export(E3tor_diagram doc) {
        String fileType = GlobalProperties.lastExtentensionExportedTo;
        if (fileType == null || fileType.equals(""))
            fileType = ".rdf";
        boolean stored = doc.export(fileType);
        if (stored && doc.returnFileName() != null)
            lastExported = new File(doc.returnFileName());
        return stored;
    }

    public File getLastOpened() {
        return lastOpened;
    }

    public File getLastExported() {
        return lastExported;
    }
}
