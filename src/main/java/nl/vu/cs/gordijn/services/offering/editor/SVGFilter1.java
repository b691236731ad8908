package nl.vu.cs.gordijn.services.offering.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for SVG (read/write) files. ServiceDiagram compares the description by
 * identity with the literal, so it is returned as that literal.
 */
public final class SVGFilter1 extends FileFilter {

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".xsvg");
    }

    public String getDescription() {
        return "SVG XML read/write (*.xsvg)";
    }
}
