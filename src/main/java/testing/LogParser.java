/*
 * Reads an fp-log into a map of Part objects, each built from three consecutive lines and keyed by
 * part name plus left-hand side; parsing runs once in the constructor.
 */
package testing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses an fp-log and extracts parts and formulas.
 */
public class LogParser {
    private Map partsMap = new HashMap();
    
    public LogParser(File log) throws Exception {
        parseFile(log);
    }

    public Map getPartsMap() {
        return partsMap;
    }
    
    /**
     * Parses a file looking for parts and formulas. Stops parsing after
     * finding "formulas are parsed succesfully"
     * @param log
     */
    private void parseFile(File log) throws Exception {
        FileReader reader = new FileReader(log);
        BufferedReader br = new BufferedReader(reader);
        String line = "";
        try {
        while ((line = br.readLine()) != null) {
            if (line.equals(""))
                continue;

            if (line.equals("formulas are parsed succesfully"))
                break;
            // Entry layout: "<name> LeftHandSide : <lhs>", then a line whose text after the first
            // ':' is the right-hand side, then a line whose text after '=' is the parse result. A
            // first line without "LeftHandSide" makes substring throw, and a file ending mid-entry
            // leaves line null.
            Part part = new Part();

            String[] split = null;
            System.out.println("log" + log);
            split = line.split(":");
            String name = split[0].substring(0, split[0]
                    .indexOf("LeftHandSide"));
            name=name.trim();
            part.setName(name);
            part.setLeftHandSide(split[1].trim());
            line = br.readLine();

            split = line.split(":");
            part.setRightHandSide(split[1].trim());
            line = br.readLine();

            split = line.split("=");
            part.setParseResult(split[1].trim());
            // A repeated name and left-hand side replaces the earlier part.
            partsMap.put(part.getName() + " " + part.getLeftHandSide(), part);
        }
        } finally {
            br.close();
        }
    }
}
