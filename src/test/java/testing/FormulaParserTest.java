/*
 * Checks FormulaParser.parse: operator priority, brackets and left associativity, reading cells of
 * the Formulasheet sheet from a workbook, and -1 for malformed input.
 */
package testing;

import static org.junit.Assert.assertEquals;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class FormulaParserTest {

    @Test
    public void evaluatesWithPriorityBracketsAndLeftAssociativity() {
        assertEquals(14.0, FormulaParser.parse("2+3*4", null), 1e-9);
        assertEquals(20.0, FormulaParser.parse("(2+3)*4", null), 1e-9);
        // Left associativity: (10-2)-3 = 5, whereas 10-(2-3) would be 11.
        assertEquals(5.0, FormulaParser.parse("10-2-3", null), 1e-9);
    }

    @Test
    public void readsFormulasheetReferencesFromTheWorkbook() {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("Formulasheet");
        // Row 4, cell 2 is zero-based, so it is C5; 7.5*2 = 15.
        sheet.createRow(4).createCell(2).setCellValue(7.5);
        assertEquals(15.0, FormulaParser.parse("Formulasheet!C5*2", wb), 1e-9);
        // Cell 0 of the same row is A5: 3*2 = 6.
        sheet.getRow(4).createCell(0).setCellValue(3.0);
        assertEquals(6.0, FormulaParser.parse("Formulasheet!A5*2", wb), 1e-9);
    }

    @Test
    public void badFormulaGivesMinusOne() {
        assertEquals(-1.0, FormulaParser.parse("-1/783nggf0", null), 1e-9);
    }
}
