package nl.vu.cs.gordijn.e3value.editor.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for the editor's own read/write format, .xsvg.
 */
public class SVGFilter1 extends FileFilter {

    /**
     * Directories are always accepted so the user can browse; files only with the .xsvg extension,
     * in any case.
     */
    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        return f.getName().toLowerCase().endsWith(".xsvg");
    }

    /**
     * Callers compare this description by identity, so it is returned as a literal.
     */
    public String getDescription() {
        return "SVG XML read/write (*.xsvg)";
    }
}
