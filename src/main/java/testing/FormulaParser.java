/*
 * Evaluates arithmetic formulas that may reference spreadsheet cells. infix2Postfix rewrites the
 * formula into postfix with an explicit operator stack, and berekenPostfix evaluates that postfix
 * with an operand stack. checkVal turns each operand into a number, reading cells of the
 * workbook's Formulasheet sheet for references, and parse chains the two steps.
 */
package testing;

import java.io.IOException;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Simple formula parser without recursion.
 */
public class FormulaParser {

    /**
     * The workbook is touched only for Formulasheet references, so plain numeric formulas evaluate
     * even with wb null; any throw prints the formula and yields -1.
     */
    public static double parse(String formula, HSSFWorkbook wb) {
        try {
            return berekenPostfix(infix2Postfix(formula), wb);
        } catch (Exception e) {
            System.out.println("Formula " + formula + " is not valid as a number");
            
            return -1;
        }
    }

    /**
     * Get the value associated with a operator
     *
     * @param ch char
     * @return int
     */
    private static int getPriority(char ch) {
        // '(' ranks 0, below every operator, so an open bracket on the stack stops popping; the
        // '~' sentinel falls through to -1 and stops everything.
        if (ch == '(')
            return 0;
        if (ch == '+')
            return 1;
        if (ch == '-')
            return 1;
        if (ch == '/')
            return 2;
        if (ch == '*')
            return 2;

        return -1; // unknown char

    }

    /**
     * This is infix to postfix converter
     * @param dta String
     * @return String
     */
    public static String infix2Postfix(String dta) throws Exception {
        StringTokenizer st = new StringTokenizer(dta, "()+-*/ ,\n\r\t", true);
        Stack stack = new Stack();

        // The sentinel keeps the stack non-empty while popping by priority and is the one element
        // left at the end.
        stack.push(new Character('~'));
        String result = "";
        while (st.hasMoreTokens()) {

            String s = st.nextToken().trim();

            // A closing bracket flushes operators into the result until the matching '(' is popped
            // and dropped.
            if (s.equals(")")) {

                char ch = ((Character) stack.pop()).charValue();
                while (ch != '(') {
                    result = result + ch;
                    ch = ((Character) stack.pop()).charValue();
                }
            } // operator or opening bracket
            else if (
                s.equals("*") || s.equals("/") || s.equals("-") || s.equals("+")
                    || s.equals("(")) {
                char ch = s.charAt(0);
                int prio = getPriority(ch);
                // An opening bracket gets priority 3, above all operators, so it pops nothing
                // before being pushed.
                if (ch == '(')
                    prio = 3;
                ch = ((Character) stack.pop()).charValue();
                // Operators of equal or higher priority are emitted first, which makes same-level
                // operators left-associative; the first lower one popped is pushed back.
                while (getPriority(ch) >= prio) {
                    result = result + ch;
                    ch = ((Character) stack.pop()).charValue();
                }

                stack.push(new Character(ch));
                stack.push(new Character(s.charAt(0)));
                // tokens
            } else {

                // Operands get a trailing space, operators none; separators either trim to the
                // empty string or are found in this list, so they are skipped.
                if (" ,\n\r\t".indexOf(s) == -1)
                    result = result + s + " ";
            }
        }

        // Example: "2+3*4" leaves "2 3 4 " with '+' then '*' stacked; popping down to the sentinel
        // appends "*+", giving "2 3 4 *+".
        while (stack.size() > 1) {
            result = result + "" + ((Character) stack.pop()).charValue();

        }

        return result;
    }

    public static double berekenPostfix(String dta, HSSFWorkbook wb) throws Exception {
        // Parentheses are not delimiters here since the postfix form has none; adjacent operators
        // such as "*+" still split into single tokens.
        StringTokenizer st = new StringTokenizer(dta, "+-*/ ,\n\r\t", true);
        Stack stack = new Stack();
        while (st.hasMoreTokens()) {
            String s = st.nextToken().trim();

            if (s.equals("*") || s.equals("/") || s.equals("-")
                || s.equals("+")) {
                // The right operand is on top and popped first, which matters for '-' and '/'.
                String val2 = (String) stack.pop();
                String val1 = (String) stack.pop();

                double c2 = checkVal(val2, wb);
                double c1 = checkVal(val1, wb);

                double res = 0;
                if (s.equals("+"))
                    res = c1 + c2;
                else if (s.equals("-"))
                    res = c1 - c2;
                else if (s.equals("*"))
                    res = c1 * c2;
                else if (s.equals("/"))
                    res = c1 / c2;

                // Results go back as strings and are parsed again by checkVal. For "2 3 4 *+": 3*4
                // pushes "12.0", then 2+12.0 gives 14.0.
                stack.push(res + "");

            }
            // token
            else {
                if (" ,\n\r\t".indexOf(s) == -1) {
                    stack.push(s);

                }
            }
        }

        return Double.parseDouble((String) stack.pop());
    }

    public static double checkVal(String val, HSSFWorkbook wb) throws Exception {
        // A reference is "Formulasheet!" plus one column letter plus a 1-based row.
        // "Formulasheet!C5" reads row index 4, column index 2. Each letter maps to its 0-based
        // column index, so A maps to 0, B to 1 and C to 2.
        if (val.indexOf("Formulasheet!") != -1) {
            String temp =
                val.substring("Formulasheet!".length(), val.length());
            String col = temp.substring(0, 1);
            int colnr = Character.toUpperCase(col.charAt(0)) - 'A';
            if (col.equalsIgnoreCase("B"))
                colnr = 1;
            else if (col.equalsIgnoreCase("C"))
                colnr = 2;

            int rownr =
                Integer.parseInt(temp.substring(1, temp.length()));
            HSSFSheet sheet = wb.getSheet("Formulasheet");
            HSSFRow row = sheet.getRow(rownr - 1);
            // POI returns null for a missing row or cell, which fails the whole parse.
            HSSFCell cell = row.getCell((short) colnr);
            return cell.getNumericCellValue();
        } else {
            return Double.parseDouble(val);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(parse(
                "-1/783nggf0",null));
    }

}
