package nl.vu.cs.gordijn.profGenerator;

import goldengine.java.ParserException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Recursive descent parser for the right hand side of a model formula, translated into the text
 * of an Excel formula. The language:
 *
 * <pre>
 * expression := term (('+' | '-') term)*
 * term       := factor (('*' | '/') factor)*
 * factor     := unary ('^' factor)?
 * unary      := ('-' | '+') unary | primary
 * primary    := number | '(' expression ')' | 'e3{' reference '}'
 * reference  := step ('.' step)* '.' formulaname      step := Name ( '("' name '")' )?
 * </pre>
 *
 * A reference such as e3{ElementaryActor("shop").INVESTMENT} becomes the cell that holds that
 * formula, looked up in the map given to the constructor under key(object, formula name).
 */
public class FormulaTranslator {

	/** key(object reference, formula name) to a cell reference such as Formulasheet!C5 */
	private final Map cells;

	private String text;
	private int pos;

	public FormulaTranslator(Map cells) {
		this.cells = cells;
	}

	/**
	 * The Excel formula text of the expression. A syntax error is a ParserException; a reference
	 * to an object or formula the model does not have is an E3ParseException.
	 */
	public String translate(String expression) throws ParserException, E3ParseException {
		text = expression;
		pos = 0;
		String result = expression();
		skipBlanks();
		if (pos < text.length()) {
			throw error("unexpected '" + text.charAt(pos) + "'");
		}
		return result;
	}

	private String expression() throws ParserException, E3ParseException {
		String result = term();
		while (peek('+') || peek('-')) {
			char op = text.charAt(pos++);
			result = result + op + term();
		}
		return result;
	}

	private String term() throws ParserException, E3ParseException {
		String result = factor();
		while (peek('*') || peek('/')) {
			char op = text.charAt(pos++);
			result = result + op + factor();
		}
		return result;
	}

	private String factor() throws ParserException, E3ParseException {
		String result = unary();
		if (peek('^')) {
			pos++;
			result = result + "^" + factor();
		}
		return result;
	}

	private String unary() throws ParserException, E3ParseException {
		if (peek('-') || peek('+')) {
			char op = text.charAt(pos++);
			return op + unary();
		}
		return primary();
	}

	private String primary() throws ParserException, E3ParseException {
		skipBlanks();
		if (pos >= text.length()) {
			throw error("unexpected end of formula");
		}
		char c = text.charAt(pos);
		if (c == '(') {
			pos++;
			String inner = expression();
			if (!peek(')')) {
				throw error("')' expected");
			}
			pos++;
			return "(" + inner + ")";
		}
		if (Character.isDigit(c) || c == '.') {
			return number();
		}
		if (text.startsWith("e3{", pos)) {
			return reference();
		}
		throw error("unexpected '" + c + "'");
	}

	private String number() throws ParserException {
		int start = pos;
		while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
		if (pos < text.length() && text.charAt(pos) == '.') {
			pos++;
			while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
		}
		if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')
				&& !text.startsWith("e3{", pos)) {
			pos++;
			if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) pos++;
			int digits = pos;
			while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
			if (digits == pos) {
				throw error("exponent expected");
			}
		}
		String number = text.substring(start, pos);
		if (number.equals(".")) {
			throw error("number expected");
		}
		return number;
	}

	/**
	 * e3{...}: the part after the last dot is the formula name, the rest names the object.
	 */
	private String reference() throws ParserException, E3ParseException {
		int start = pos;
		pos += "e3{".length();
		boolean quoted = false;
		int end = -1;
		for (int i = pos; i < text.length() && end < 0; i++) {
			char c = text.charAt(i);
			if (c == '"') quoted = !quoted;
			else if (c == '}' && !quoted) end = i;
		}
		if (end < 0) {
			throw error("'}' expected");
		}
		List steps = steps(text.substring(pos, end));
		if (steps.size() < 2) {
			throw error("reference without object or formula name");
		}
		String head = (String) steps.remove(steps.size() - 1);
		String object = "";
		for (int i = 0; i < steps.size(); i++) {
			object = object + (i > 0 ? "." : "") + steps.get(i);
		}
		pos = end + 1;
		String cell = (String) cells.get(key(object, head));
		if (cell == null) {
			throw new E3ParseException("Error: " + text.substring(start, pos)
					+ " refers to no formula of the model");
		}
		return cell;
	}

	/**
	 * The dot separated steps of a reference, split outside quotes.
	 */
	private static List steps(String reference) {
		List steps = new ArrayList();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < reference.length(); i++) {
			char c = reference.charAt(i);
			if (c == '"') quoted = !quoted;
			else if (c == '.' && !quoted) {
				steps.add(reference.substring(start, i));
				start = i + 1;
			}
		}
		steps.add(reference.substring(start));
		return steps;
	}

	/**
	 * The lookup key of formula head of the object with the given reference: blanks outside quotes
	 * and around quoted names do not count, nor does case. A reference passing through Diagram
	 * names the model itself.
	 */
	public static String key(String object, String head) {
		List steps = steps(object);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < steps.size(); i++) {
			String step = normalize((String) steps.get(i));
			if (step.equals("diagram")) {
				sb = new StringBuffer("diagram");
			} else {
				sb.append(sb.length() > 0 ? "." : "").append(step);
			}
		}
		return sb + "." + normalize(head);
	}

	private static String normalize(String s) {
		StringBuffer sb = new StringBuffer();
		boolean quoted = false;
		int nameStart = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				if (quoted) {
					String name = sb.substring(nameStart).trim();
					sb.setLength(nameStart);
					sb.append(name);
				}
				quoted = !quoted;
				sb.append(c);
				nameStart = sb.length();
			} else if (quoted || !Character.isWhitespace(c)) {
				sb.append(c);
			}
		}
		return sb.toString().toLowerCase();
	}

	private boolean peek(char c) {
		skipBlanks();
		return pos < text.length() && text.charAt(pos) == c;
	}

	private void skipBlanks() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
	}

	private ParserException error(String message) {
		return new ParserException("Formula '" + text + "' does not parse at position "
				+ (pos + 1) + ": " + message);
	}
}
