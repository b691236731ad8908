/*
 * Checks LogDiffer on temporary log files made from entry blocks. Each block has a name, a
 * left-hand side, a right-hand side and a parse result, and is followed by a blank line. Text
 * after the end marker is ignored, and changed or missing entries are reported as unequal pairs.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class LogDifferTest {

    private File log(String content) throws Exception {
        File f = File.createTempFile("case", ".fplog");
        // deleteOnExit removes the file when the JVM exits, not at the end of the test.
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(content);
        w.close();
        return f;
    }

    private String entry(String name, String lhs, String rhs, String result) {
        return name + " LeftHandSide : " + lhs + "\nRightHandSide : " + rhs
                + "\nParseResult = " + result + "\n\n";
    }

    @Test
    public void equalLogsAndTextAfterTheEndMarkerIsIgnored() throws Exception {
        String body = entry("buyer", "VALUATION", "3*4", "12.0");
        // Only the text after the marker differs, and the logs still count as equal.
        File a = log(body + "formulas are parsed succesfully\nnoise\n");
        File b = log(body + "formulas are parsed succesfully\n");
        assertTrue(new LogDiffer(a, b).logsAreEqual());
    }

    @Test
    public void changedAndMissingPartsAreReported() throws Exception {
        File original = log(entry("buyer", "VALUATION", "3*4", "12.0")
                + entry("seller", "OCCURRENCES", "10", "10.0"));
        // The buyer's right-hand side changes from 3*4 to 3*5, and the seller entry is missing.
        File generated = log(entry("buyer", "VALUATION", "3*5", "15.0"));
        LogDiffer differ = new LogDiffer(original, generated);
        assertFalse(differ.logsAreEqual());
        // the changed part is found from both sides, the missing part once
        assertEquals(3, differ.getUnequalPairs().size());
    }
}
