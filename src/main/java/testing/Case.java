/*
 * Runs one regression case. An e3value diagram file is loaded and exported to RDF, then
 * ProfGenerator turns it into a spreadsheet, and the fp-log written beside that spreadsheet is
 * compared with a stored reference log through LogDiffer. run drives both steps and records the
 * outcome in success and unequalPairs, so wasSuccesfull and getFaults only mean something after
 * run has been called.
 */
package testing;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;

import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.profGenerator.ProfGenerator;

/**
 * Represents a case. Can run itself to check for consistency.
 */
public class Case {
    private String originalLog;
    private String outputLog;
    private String xsvgFile;
    private LogDiffer differ;
    /**
     * Null while nothing has failed; after a failed run it holds the differ's mismatches or a
     * GenerationError.
     */
    private Collection unequalPairs;
    private File tempDir;
    

    private boolean success = true;

    public boolean wasSuccesfull() {
        return success;
    }

    public Case(String xsvgFile, String originalLog, File tempDir) {
        this.xsvgFile = xsvgFile;
        this.originalLog = originalLog;
        this.tempDir = tempDir;
    }

    public void run() {
        try {
            outputLog = createOutputFile();

            if (!logsEqual()) {
                success = false;
                unequalPairs = differ.getUnequalPairs();
            }
        } catch (Exception e) {
            success = false;
            // When generation or log parsing threw, no differ result was stored, so a new list is
            // made to hold the error.
            if (unequalPairs == null)
                unequalPairs = new ArrayList();
            unequalPairs.add(new GenerationError(e));
        }

    }

    private String createOutputFile() throws Exception {
        FileInputStream input = new FileInputStream(xsvgFile);
        E3tor_diagram diagram;
        try {
            diagram = 
                E3tor_diagram.loadSVG1(input);
        } finally {
            input.close();
        }
        String name = Globals.getNameOnly(xsvgFile);
        
        RDFGenerator r = new RDFGenerator(diagram);
        // The millisecond timestamp names both the RDF namespace and the intermediate file, which
        // is written relative to the working directory, not tempDir.
        String tempfilename = System.currentTimeMillis() + "";
        r.setInstances_namespace("http://www.university.example/~modeller/"
                + tempfilename + "#");
        r.init(true);
        tempfilename = tempfilename + ".tmp";
        r.storeRDF(tempfilename);
        ProfGenerator p = new ProfGenerator();
        p.loadRDFFile(tempfilename);
        // The RDF file is only needed until ProfGenerator has loaded it.
        File aFile = new File(tempfilename);
        aFile.delete();
        p.storeXLS(tempDir.getAbsolutePath() + File.separator + name + ".xls",
                true, true, true, true, true,
                    true, true, true, true, true);
        
        File logFile = new File(tempDir.getAbsolutePath() + File.separator + name
                + ".xls.fplog");
        // The comparison needs the log written next to the workbook as <name>.xls.fplog; if it is
        // absent, that counts as a generation failure.
        if (!logFile.exists())
            throw new IllegalArgumentException("No generated logfile found!");
            
        return logFile.getAbsolutePath();
    }
    
    private boolean logsEqual() throws Exception {
        differ = 
            new LogDiffer(new File(originalLog), new File(outputLog));
        return differ.logsAreEqual();
    }
    
    public Collection getFaults() {
        return unequalPairs;
    }

    public String toString() {
        return Globals.getNameOnly(xsvgFile);
    }
}
