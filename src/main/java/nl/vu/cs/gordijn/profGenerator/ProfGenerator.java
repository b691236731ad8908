package nl.vu.cs.gordijn.profGenerator;

import de.dfki.rdf.util.RDFImport;

import goldengine.java.ParserException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.composite_actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.connection_element;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.dependency_element;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.e3value_AND;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.e3value_OR;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.e3value_object;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.elementary_actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.end_stimulus;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.market_segment;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.model;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.start_stimulus;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_activity;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_exchange;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_interface;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_object;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_offering;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_port;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_transaction;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Generates the profitability sheets of an e3value model read from the RDF that RDFGenerator
 * writes.
 *
 * Every formula of the model becomes a row of the sheet "Formulasheet": the object (its e3{}
 * reference), the formula name, the value (an Excel formula translated by FormulaTranslator) and
 * the expression as written. The profitability sheets refer to those cells, so the workbook
 * recalculates when a value on the Formulasheet is changed. Per value interface a sheet lists its
 * occurrences (the OCCURRENCES of the start stimuli times the fractions along the scenario paths),
 * per port its EXPENSES times the occurrences, and per exchange of the port its occurrences (times
 * the FRACTION of its value transactions and the CARDINALITY of the port), its valuation (the
 * VALUATION of the port, else that of the exchange) and its value: positive for an inward port,
 * negative for an outward one, under "Value" for MONEY and under "Economic value" otherwise. The
 * net value flow is the money value minus the expenses of the ports and the INVESTMENT and
 * EXPENSES of the actor. An empty formula holds its default on the Formulasheet: 1 for
 * OCCURRENCES, FRACTION, CARDINALITY and COUNT, 0 otherwise.
 */
public class ProfGenerator {

	public static final String FORMULASHEET = "Formulasheet";

	public static final String NET_VALUE_FLOW = "Net value flow";

	/** column of the net value flow on a profitability sheet */
	private static final int VALUE_COL = 5;

	/** the objects of the RDF file, in file order */
	private List objects = null;

	/** object to (formula name to the cell of its value) */
	private Map objectCells = null;

	/** the cells of the formulas that are not empty */
	private Set givenCells = null;

	public ProfGenerator() {
	}

	/**
	 * Reads the objects of the e3value ontology from the file. A file without a model is a model
	 * error.
	 */
	public void loadRDFFile(String rdfFile) throws E3ParseException {
		Map mapNamespace2Package = new HashMap();
		mapNamespace2Package.put(RDFGenerator.ONTOLOGY_NAMESPACE,
				"nl.vu.cs.gordijn.e3value.editor.export.ontology");
		Map imported = null;
		try {
			imported = new RDFImport(mapNamespace2Package).importObjects(rdfFile);
		} catch (Exception e) {
			throw new E3ParseException("Error: cannot read RDF file " + rdfFile + ": "
					+ e.getMessage(), e);
		}
		objects = new ArrayList();
		boolean hasModel = false;
		for (Iterator it = imported.values().iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof e3value_object) {
				objects.add(obj);
				hasModel = hasModel || obj instanceof model;
			}
		}
		if (!hasModel) {
			objects = null;
			throw new E3ParseException("Error: no model found in " + rdfFile);
		}
	}

	/**
	 * Writes the workbook and, beside it, xlsFile + ".fplog" with per formula its object, name,
	 * expression and Excel translation (formulas with an empty expression are left out), ending
	 * with "formulas are parsed succesfully". Nothing is written when a formula does not parse
	 * (ParserException) or refers to what the model lacks (E3ParseException).
	 * The vi, vp and vt flags choose what labels the value interfaces, ports and exchanges; genActor
	 * makes a sheet per elementary actor and market segment, genValueActivity one per value
	 * activity and genPerConstruct one per composite actor.
	 */
	public void storeXLS(String xlsFile, boolean viValueObjects, boolean viName,
			boolean vpValueObject, boolean vpDirection, boolean vpName, boolean vtName,
			boolean vtValueObject, boolean genActor, boolean genValueActivity,
			boolean genPerConstruct) throws E3ParseException, ParserException, ParseException,
			IOException {
		if (objects == null) {
			throw new E3ParseException("Error: no model loaded");
		}
		HSSFWorkbook wb = new HSSFWorkbook();
		List owners = new ArrayList();
		for (Iterator it = objects.iterator(); it.hasNext();) {
			Object obj = it.next();
			if ((genActor && (obj instanceof elementary_actor || obj instanceof market_segment))
					|| (genValueActivity && obj instanceof value_activity)
					|| (genPerConstruct && obj instanceof composite_actor)) {
				owners.add(obj);
				wb.createSheet(sheetName(wb, (e3value_object) obj));
			}
		}
		HSSFSheet formulasheet = wb.createSheet(FORMULASHEET);
		StringBuffer log = fillFormulasheet(formulasheet);
		for (int i = 0; i < owners.size(); i++) {
			fillProfitabilitySheet(wb.getSheetAt(i), (e3value_object) owners.get(i),
					viValueObjects, viName, vpValueObject, vpDirection, vpName, vtName,
					vtValueObject);
		}
		HSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
		wb.setForceFormulaRecalculation(true);
		FileOutputStream out = new FileOutputStream(xlsFile);
		try {
			wb.write(out);
		} finally {
			out.close();
		}
		PrintWriter logWriter = new PrintWriter(new OutputStreamWriter(
				new FileOutputStream(xlsFile + ".fplog"), "UTF-8"));
		logWriter.print(log);
		logWriter.println("formulas are parsed succesfully");
		logWriter.close();
	}

	/**
	 * One row per formula; returns the fplog entries.
	 */
	private StringBuffer fillFormulasheet(HSSFSheet sheet) throws E3ParseException,
			ParserException {
		cellTracker ct = new cellTracker(0, 0, sheet.getSheetName());
		HSSFRow header = sheet.createRow(ct.getRij());
		header.createCell(0).setCellValue("Object");
		header.createCell(1).setCellValue("Formula");
		header.createCell(2).setCellValue("Value");
		header.createCell(3).setCellValue("Expression");

		// first the cells of all formulas, so that the formulas can refer to each other
		List rows = new ArrayList();
		Map cells = new HashMap();
		objectCells = new HashMap();
		givenCells = new HashSet();
		for (Iterator it = objects.iterator(); it.hasNext();) {
			e3value_object obj = (e3value_object) it.next();
			List references = references(obj);
			if (references.isEmpty()) {
				continue;
			}
			Map heads = new HashMap();
			objectCells.put(obj, heads);
			for (Iterator f = obj.getE3_has_formula().iterator(); f.hasNext();) {
				String formula = (String) f.next();
				int eq = formula.indexOf('=');
				if (eq < 0) {
					throw new E3ParseException("Error: formula '" + formula + "' of "
							+ references.get(0) + " has no '='");
				}
				String head = formula.substring(0, eq).trim();
				String expression = formula.substring(eq + 1).trim();
				ct.setRij(ct.getRij() + 1);
				String cell = FORMULASHEET + "!C" + ct.getXLSRij();
				for (Iterator r = references.iterator(); r.hasNext();) {
					String key = FormulaTranslator.key((String) r.next(), head);
					if (!cells.containsKey(key)) {
						cells.put(key, cell);
					}
				}
				if (!heads.containsKey(head)) {
					heads.put(head, cell);
				}
				if (!expression.equals("")) {
					givenCells.add(cell);
				}
				rows.add(new String[] { (String) references.get(0), head, expression });
			}
		}

		StringBuffer log = new StringBuffer();
		FormulaTranslator translator = new FormulaTranslator(cells);
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			HSSFRow r = sheet.createRow(i + 1);
			r.createCell(0).setCellValue(row[0]);
			r.createCell(1).setCellValue(row[1]);
			r.createCell(3).setCellValue(row[2]);
			Cell value = r.createCell(2);
			if (row[2].equals("")) {
				boolean one = row[1].equals("OCCURRENCES") || row[1].equals("FRACTION")
						|| row[1].equals("CARDINALITY") || row[1].equals("COUNT");
				value.setCellValue(one ? 1 : 0);
				continue;
			}
			String result = row[2];
			if (row[1].equals("MS_TYPE")) {
				value.setCellValue(result);
			} else {
				result = translator.translate(row[2]);
				setFormula(value, result);
			}
			log.append(row[0] + " LeftHandSide : " + row[1] + "\n");
			log.append(row[0] + " RightHandSide : " + row[2] + "\n");
			log.append(row[0] + " ParseResult = " + result + "\n\n");
		}
		return log;
	}

	private void fillProfitabilitySheet(HSSFSheet sheet, e3value_object owner,
			boolean viValueObjects, boolean viName, boolean vpValueObject, boolean vpDirection,
			boolean vpName, boolean vtName, boolean vtValueObject) throws E3ParseException {
		cellTracker ct = new cellTracker(0, 0, sheet.getSheetName());
		HSSFRow row = sheet.createRow(ct.getRij());
		row.createCell(0).setCellValue(kind(owner));
		row.createCell(1).setCellValue(name(owner));
		ct.setRij(2);
		row = sheet.createRow(ct.getRij());
		String[] headers = { "Value Interface", "Value Port", "Value Exchange", "Occurrences",
				"Valuation", "Value", "Economic value", "Expenses" };
		for (int i = 0; i < headers.length; i++) {
			row.createCell(i).setCellValue(headers[i]);
		}
		int firstRow = ct.getRij() + 1;

		for (Iterator it = interfaces(owner).iterator(); it.hasNext();) {
			value_interface vi = (value_interface) it.next();
			List ports = ports(vi);
			ct.setRij(ct.getRij() + 1);
			row = sheet.createRow(ct.getRij());
			row.createCell(0).setCellValue(label(viName ? name(vi) : null,
					viValueObjects ? valueObjects(ports) : null, null));
			setFormula(row.createCell(3), occurrences(vi, new HashSet()));
			String viOccurrences = "D" + ct.getXLSRij();

			for (Iterator p = ports.iterator(); p.hasNext();) {
				value_port vp = (value_port) p.next();
				boolean inward = "in".equalsIgnoreCase(name(vp.GetVp_in_vo()));
				ct.setRij(ct.getRij() + 1);
				row = sheet.createRow(ct.getRij());
				row.createCell(1).setCellValue(label(vpName ? name(vp) : null,
						vpValueObject ? name(vp.GetVp_requests_offers_vo()) : null,
						vpDirection ? (inward ? "in" : "out") : null));
				String expenses = cell(vp, "EXPENSES");
				if (expenses != null) {
					setFormula(row.createCell(7), viOccurrences + "*" + expenses);
				}

				for (Iterator e = exchanges(vp).iterator(); e.hasNext();) {
					value_exchange ve = (value_exchange) e.next();
					ct.setRij(ct.getRij() + 1);
					row = sheet.createRow(ct.getRij());
					row.createCell(2).setCellValue(label(vtName ? name(ve) : null,
							vtValueObject ? name(vp.GetVp_requests_offers_vo()) : null, null));
					String occurrences = viOccurrences;
					for (Iterator t = objects.iterator(); t.hasNext();) {
						Object obj = t.next();
						if (obj instanceof value_transaction
								&& ((value_transaction) obj).getVt_consists_of_ve().contains(ve)
								&& cell((value_transaction) obj, "FRACTION") != null) {
							occurrences += "*" + cell((value_transaction) obj, "FRACTION");
						}
					}
					if (cell(vp, "CARDINALITY") != null) {
						occurrences += "*" + cell(vp, "CARDINALITY");
					}
					setFormula(row.createCell(3), occurrences);
					String valuation = cell(vp, "VALUATION");
					if (!givenCells.contains(valuation) && cell(ve, "VALUATION") != null) {
						valuation = cell(ve, "VALUATION");
					}
					setFormula(row.createCell(4), valuation == null ? "0" : valuation);
					setFormula(row.createCell(vp.hasMoneyObject() ? VALUE_COL : VALUE_COL + 1),
							(inward ? "" : "-") + "D" + ct.getXLSRij() + "*E" + ct.getXLSRij());
				}
			}
		}

		int lastRow = ct.getRij();
		ct.setRij(ct.getRij() + 2);
		int totalRow = ct.getRij();
		row = sheet.createRow(totalRow);
		row.createCell(0).setCellValue("Total");
		for (int col = VALUE_COL; col <= VALUE_COL + 2; col++) {
			String column = convertToXLSCol(col);
			setFormula(row.createCell(col), "SUM(" + column + convertToXLSRow(firstRow) + ":"
					+ column + convertToXLSRow(Math.max(firstRow, lastRow)) + ")");
		}
		String[] fixed = { "INVESTMENT", "EXPENSES" };
		String net = "F" + convertToXLSRow(totalRow) + "-H" + convertToXLSRow(totalRow);
		for (int i = 0; i < fixed.length; i++) {
			ct.setRij(ct.getRij() + 1);
			row = sheet.createRow(ct.getRij());
			row.createCell(0).setCellValue(fixed[i].charAt(0) + fixed[i].substring(1).toLowerCase());
			String c = cell(owner, fixed[i]);
			setFormula(row.createCell(7), c == null ? "0" : c);
			net += "-H" + ct.getXLSRij();
		}
		ct.setRij(ct.getRij() + 1);
		row = sheet.createRow(ct.getRij());
		row.createCell(0).setCellValue(NET_VALUE_FLOW);
		setFormula(row.createCell(VALUE_COL), net);
	}

	/**
	 * The occurrences of a dependency element as an Excel formula: those of the elements above it
	 * on the scenario paths, added (an AND takes the smallest), and for a value interface that no
	 * path enters, those of an interface it exchanges with. stack holds the elements being
	 * computed, so that a loop adds nothing.
	 */
	private String occurrences(dependency_element de, Set stack) {
		if (de == null || stack.contains(de)) {
			return "0";
		}
		stack.add(de);
		String result = "0";
		Collection ups = de.getDe_up_ce();
		if (de instanceof start_stimulus) {
			String occurrences = cell(de, "OCCURRENCES");
			result = occurrences == null ? "1" : occurrences;
		} else if (!ups.isEmpty()) {
			List parts = new ArrayList();
			for (Iterator it = ups.iterator(); it.hasNext();) {
				parts.add(occurrences((connection_element) it.next(), stack));
			}
			result = join(parts, de instanceof e3value_AND ? "," : "+");
			if (parts.size() > 1) {
				result = de instanceof e3value_AND ? "MIN(" + result + ")" : "(" + result + ")";
			}
		} else if (de instanceof value_interface) {
			for (Iterator p = ports((value_interface) de).iterator(); p.hasNext()
					&& result.equals("0");) {
				value_port vp = (value_port) p.next();
				for (Iterator e = exchanges(vp).iterator(); e.hasNext() && result.equals("0");) {
					value_exchange ve = (value_exchange) e.next();
					value_port other = ve.GetVe_has_in_po() == vp ? ve.GetVe_has_out_po()
							: ve.GetVe_has_out_po() == vp ? ve.GetVe_has_in_po()
							: ve.GetVe_has_first_vp() == vp ? ve.GetVe_has_second_vp()
							: ve.GetVe_has_first_vp();
					if (other != null && other.GetVp_in_vo() != null) {
						result = occurrences(other.GetVp_in_vo().GetVo_in_vi(), stack);
					}
				}
			}
		}
		stack.remove(de);
		return result;
	}

	/**
	 * The occurrences of the element above the connection; below an OR with more connections
	 * down, the share of its fraction in the fractions of all of them.
	 */
	private String occurrences(connection_element ce, Set stack) {
		dependency_element up = ce.GetCe_with_up_de();
		String result = occurrences(up, stack);
		if (up instanceof e3value_OR && up.getDe_down_ce().size() > 1) {
			int total = 0;
			for (Iterator it = up.getDe_down_ce().iterator(); it.hasNext();) {
				total += fraction((connection_element) it.next());
			}
			result = result + "*" + fraction(ce) + "/" + total;
		}
		return result;
	}

	private static int fraction(connection_element ce) {
		try {
			return Integer.parseInt(ce.getUp_fraction().trim());
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * The cell of a formula of the object, or null if it has none.
	 */
	private String cell(e3value_object obj, String head) {
		Map heads = (Map) objectCells.get(obj);
		return heads == null ? null : (String) heads.get(head);
	}

	/**
	 * The e3{} references of the object, as the editor writes them; more than one where the
	 * editor's reference goes through one of several exchanges or interfaces. None for an object
	 * that cannot be referred to.
	 */
	private List references(e3value_object obj) throws E3ParseException {
		List refs = new ArrayList();
		String quoted = "(\"" + name(obj) + "\")";
		if (obj instanceof model) {
			refs.add("Diagram");
		} else if (obj instanceof composite_actor) {
			refs.add("CompositeActor" + quoted);
		} else if (obj instanceof actor) {
			refs.add("ElementaryActor" + quoted);
		} else if (obj instanceof market_segment) {
			refs.add("MarketSegment" + quoted);
		} else if (obj instanceof value_object) {
			refs.add("ValueObject" + quoted);
		} else if (obj instanceof value_exchange) {
			refs.add("ValueTransfer" + quoted);
		} else if (obj instanceof value_interface) {
			refs.add("ValueInterface" + quoted);
		} else if (obj instanceof start_stimulus || obj instanceof end_stimulus
				|| obj instanceof e3value_OR || obj instanceof e3value_AND) {
			refs.add("DependencyElement" + quoted);
		} else if (obj instanceof connection_element) {
			refs.add("ConnectionElement" + quoted);
		} else if (obj instanceof value_port) {
			value_offering of = ((value_port) obj).GetVp_in_vo();
			if (of == null || of.GetVo_in_vi() == null) {
				throw new E3ParseException("Error: value port '" + name(obj)
						+ "' is not in a value interface");
			}
			refs.add(references(of.GetVo_in_vi()).get(0) + ".ValueInterfaceConsistsOfOffering(\""
					+ name(of) + "\").ValueOfferingConsistsOfValuePort" + quoted);
		} else if (obj instanceof value_transaction) {
			for (Iterator it = ((value_transaction) obj).getVt_consists_of_ve().iterator(); it
					.hasNext();) {
				refs.add(references((value_exchange) it.next()).get(0)
						+ ".ValueTransferInValueTransaction" + quoted);
			}
		} else if (obj instanceof value_activity) {
			for (Iterator it = ((value_activity) obj).getVa_has_vi().iterator(); it.hasNext();) {
				refs.add(references((value_interface) it.next()).get(0)
						+ ".ValueInterfaceAssignedToValueActivity" + quoted);
			}
		}
		return refs;
	}

	private List interfaces(e3value_object owner) {
		if (owner instanceof actor) {
			return new ArrayList(((actor) owner).getAc_has_vi());
		}
		if (owner instanceof value_activity) {
			return new ArrayList(((value_activity) owner).getVa_has_vi());
		}
		List vis = new ArrayList();
		for (Iterator it = objects.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof value_interface
					&& ((value_interface) obj).GetVi_assigned_to_ms() == owner) {
				vis.add(obj);
			}
		}
		return vis;
	}

	private static List ports(value_interface vi) {
		List ports = new ArrayList();
		for (Iterator it = vi.getVi_consists_of_of().iterator(); it.hasNext();) {
			ports.addAll(((value_offering) it.next()).getVo_consists_of_vp());
		}
		return ports;
	}

	private List exchanges(value_port vp) {
		List exchanges = new ArrayList();
		for (Iterator it = objects.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof value_exchange) {
				value_exchange ve = (value_exchange) obj;
				if (ve.GetVe_has_in_po() == vp || ve.GetVe_has_out_po() == vp
						|| ve.GetVe_has_first_vp() == vp || ve.GetVe_has_second_vp() == vp) {
					exchanges.add(ve);
				}
			}
		}
		return exchanges;
	}

	/**
	 * The names of the value objects of the ports, each once: "[goods, MONEY]".
	 */
	private static String valueObjects(List ports) {
		List names = new ArrayList();
		for (Iterator it = ports.iterator(); it.hasNext();) {
			String name = name(((value_port) it.next()).GetVp_requests_offers_vo());
			if (!name.equals("") && !names.contains(name)) {
				names.add(name);
			}
		}
		return names.toString();
	}

	private static String label(String a, String b, String c) {
		String label = "";
		String[] parts = { a, b, c };
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null && !parts[i].equals("")) {
				label += (label.equals("") ? "" : " ") + parts[i];
			}
		}
		return label;
	}

	private static String name(e3value_object obj) {
		if (obj == null || obj.getE3_has_name() == null) {
			return "";
		}
		return obj.getE3_has_name().trim();
	}

	private static String kind(e3value_object owner) {
		if (owner instanceof composite_actor) return "Composite actor";
		if (owner instanceof actor) return "Elementary actor";
		if (owner instanceof market_segment) return "Market segment";
		return "Value activity";
	}

	/**
	 * A sheet name for the object that Excel accepts and the workbook does not have yet.
	 */
	private static String sheetName(HSSFWorkbook wb, e3value_object obj) {
		String base = name(obj).equals("") ? kind(obj) + " " + obj.getE3_has_uid() : name(obj);
		base = WorkbookUtil.createSafeSheetName(base.replace('\'', '_'));
		String name = base;
		for (int i = 2; wb.getSheet(name) != null || name.equalsIgnoreCase(FORMULASHEET); i++) {
			String suffix = " (" + i + ")";
			name = base.substring(0, Math.min(base.length(), 31 - suffix.length())) + suffix;
		}
		return name;
	}

	private static String join(List parts, String separator) {
		String s = "";
		for (int i = 0; i < parts.size(); i++) {
			s += (i > 0 ? separator : "") + parts.get(i);
		}
		return s;
	}

	/**
	 * A plain number is stored as a value, anything else as a formula.
	 */
	private static void setFormula(Cell cell, String formula) {
		try {
			cell.setCellValue(Double.parseDouble(formula));
		} catch (NumberFormatException e) {
			cell.setCellFormula(formula);
		}
	}

	/**
	 * Merges the workbooks of the periods, in order, into targetXls: per period a sheet with the
	 * net value flow of every actor, and the sheet "Discounted value flow" with per actor the net
	 * value flow of each period discounted by the interest rate (in percent, in cell B1 there) over
	 * the number of the period, and their sum.
	 */
	public void mergeSheet(Vector xlsFiles, String targetXls, double interestRate)
			throws Exception {
		List actors = new ArrayList();
		List periods = new ArrayList();
		for (int i = 0; i < xlsFiles.size(); i++) {
			Map flows = new LinkedHashMap();
			FileInputStream in = new FileInputStream(xlsFiles.get(i).toString());
			HSSFWorkbook wb;
			try {
				wb = new HSSFWorkbook(in);
			} finally {
				in.close();
			}
			HSSFFormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
			for (int s = 0; s < wb.getNumberOfSheets(); s++) {
				HSSFSheet sheet = wb.getSheetAt(s);
				for (int r = 0; r <= sheet.getLastRowNum(); r++) {
					HSSFRow row = sheet.getRow(r);
					if (row != null && row.getCell(0) != null
							&& row.getCell(0).getCellType() == CellType.STRING
							&& NET_VALUE_FLOW.equals(row.getCell(0).getStringCellValue())) {
						flows.put(sheet.getSheetName(),
								Double.valueOf(evaluator.evaluate(row.getCell(VALUE_COL)).getNumberValue()));
						if (!actors.contains(sheet.getSheetName())) {
							actors.add(sheet.getSheetName());
						}
					}
				}
			}
			periods.add(flows);
		}

		HSSFWorkbook target = new HSSFWorkbook();
		HSSFSheet dvf = target.createSheet("Discounted value flow");
		for (int i = 0; i < periods.size(); i++) {
			HSSFSheet sheet = target.createSheet("Period " + (i + 1));
			HSSFRow row = sheet.createRow(0);
			row.createCell(0).setCellValue("Period " + (i + 1));
			row.createCell(1).setCellValue(xlsFiles.get(i).toString());
			row = sheet.createRow(1);
			row.createCell(0).setCellValue("Actor");
			row.createCell(1).setCellValue(NET_VALUE_FLOW);
			Map flows = (Map) periods.get(i);
			for (int a = 0; a < actors.size(); a++) {
				row = sheet.createRow(a + 2);
				row.createCell(0).setCellValue((String) actors.get(a));
				Double flow = (Double) flows.get(actors.get(a));
				row.createCell(1).setCellValue(flow == null ? 0 : flow.doubleValue());
			}
		}
		HSSFRow row = dvf.createRow(0);
		row.createCell(0).setCellValue("Interest rate (%)");
		row.createCell(1).setCellValue(interestRate);
		row = dvf.createRow(2);
		row.createCell(0).setCellValue("Actor");
		for (int i = 0; i < periods.size(); i++) {
			row.createCell(i + 1).setCellValue("Period " + (i + 1));
		}
		row.createCell(periods.size() + 1).setCellValue("Discounted value flow");
		for (int a = 0; a < actors.size(); a++) {
			row = dvf.createRow(a + 3);
			row.createCell(0).setCellValue((String) actors.get(a));
			for (int i = 0; i < periods.size(); i++) {
				row.createCell(i + 1).setCellFormula("'Period " + (i + 1) + "'!B"
						+ convertToXLSRow(a + 2) + "/(1+$B$1/100)^" + (i + 1));
			}
			row.createCell(periods.size() + 1).setCellFormula("SUM(B" + convertToXLSRow(a + 3)
					+ ":" + convertToXLSCol(Math.max(1, periods.size())) + convertToXLSRow(a + 3)
					+ ")");
		}
		HSSFFormulaEvaluator.evaluateAllFormulaCells(target);
		target.setForceFormulaRecalculation(true);
		FileOutputStream out = new FileOutputStream(targetXls);
		try {
			target.write(out);
		} finally {
			out.close();
		}
	}

	/**
	 * Column index to its letters: 0 gives "A", 25 "Z", 26 "AA".
	 */
	public static String convertToXLSCol(int col) {
		String letters = "";
		for (int c = col + 1; c > 0; c = (c - 1) / 26) {
			letters = (char) ('A' + (c - 1) % 26) + letters;
		}
		return letters;
	}

	/**
	 * Row index to its number: 0 gives "1".
	 */
	public static String convertToXLSRow(int row) {
		return (row + 1) + "";
	}
}
