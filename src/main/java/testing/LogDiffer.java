/*
 * Compares two fp-logs by parsing each into a map keyed by part name and left-hand side. It
 * records an UnequalPairError for every key whose parts differ or that exists in only one log. All
 * work happens in the constructor, so the getters only report the stored result.
 */
package testing;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Performs a diff analysis of two fp-logs. 
 */

public final class LogDiffer {
    private Map originalParts;
    private Map generatedParts;
    private Collection errors;
    
    public LogDiffer(File originalLog, File generatedLog)
        throws Exception {
        LogParser originalParser = new LogParser(originalLog);
        LogParser generatedParser = new LogParser(generatedLog);
        originalParts = originalParser.getPartsMap();
        generatedParts = generatedParser.getPartsMap();
        
        System.out.println("$$$ " + originalParts.size());
        System.out.println("$$$ " + generatedParts.size());
        
        errors = new HashSet();
        diff();
    }
            
    /**
     * A key missing from the other map yields null, which Part.equals rejects, so the pair is
     * recorded with a null side. The second pass catches keys present only in the generated log,
     * while keys in both logs with different parts are compared from both sides.
     */
    private void diff() throws Exception {
        Iterator iter = originalParts.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry me = (Map.Entry) iter.next();
            Object originalKey = me.getKey();
            Part originalValue = (Part) me.getValue();
            Part generValue = (Part) generatedParts.get(originalKey);
            if (!originalValue.equals(generValue)) { // they're not equal.
                errors.add(new UnequalPairError(originalValue, generValue));
            }
        }
        
        Iterator iter1 = generatedParts.entrySet().iterator();
        while (iter1.hasNext()) {
            Map.Entry me = (Map.Entry) iter1.next();
            Object generatedKey = me.getKey();
            Part generatedValue = (Part) me.getValue();
            Part originalValue = (Part) originalParts.get(generatedKey);
            if (!generatedValue.equals(originalValue)) { // not equal?
                errors.add(new UnequalPairError(originalValue, generatedValue));
            }            
        }
    }
    
    public Collection getUnequalPairs() {
        return errors;
    }
    
    public boolean logsAreEqual() {
        return errors.size() == 0;
    }
}
