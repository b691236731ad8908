package nl.vu.cs.gordijn.services.offering.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for serialized diagram files (.wfl). ServiceDiagram.saveAs falls back to
 * ".wfl" when no other description matches.
 */
public final class WFLFilter extends FileFilter {

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".wfl");
    }

    public String getDescription() {
        return ".wfl";
    }
}
