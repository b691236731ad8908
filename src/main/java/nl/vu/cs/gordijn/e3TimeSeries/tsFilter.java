package nl.vu.cs.gordijn.e3TimeSeries;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for the time series files, .ets.
 */
public class tsFilter extends FileFilter {

    /**
     * Directories are always accepted so the user can browse; files only with the .ets extension,
     * in any case.
     */
    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        return f.getName().toLowerCase().endsWith(".ets");
    }

    public String getDescription() {
        return "Time Series (*.ets)";
    }
}
