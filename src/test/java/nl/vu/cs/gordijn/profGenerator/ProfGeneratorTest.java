/*
 * Builds e3value diagrams, turns them into Net Value Flow workbooks and reads them back with POI,
 * evaluating the formula in each sheet's "Net value flow" row. Some tests call the diagram's
 * StoreXLS directly; others go through load, which exports RDF with merging and loads it into a
 * ProfGenerator. Together they check OR fractions, valuations that refer to diagram formulas
 * through the Formulasheet, the formula log beside the workbook, and discounting over two periods.
 * They also check that model errors, unparsable formulas and references to missing actors leave no
 * workbook. The diagram helpers are imported from RDFGeneratorTest.
 */
package nl.vu.cs.gordijn.profGenerator;

import static nl.vu.cs.gordijn.e3value.editor.export.RDFGeneratorTest.actor;
import static nl.vu.cs.gordijn.e3value.editor.export.RDFGeneratorTest.exchange;
import static nl.vu.cs.gordijn.e3value.editor.export.RDFGeneratorTest.valueInterface;
import static nl.vu.cs.gordijn.e3value.editor.export.RDFGeneratorTest.valueObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import goldengine.java.ParserException;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Vector;

import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;
import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_OR;
import nl.vu.cs.gordijn.e3value.model.E3tor_end_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_start_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;
import nl.vu.cs.gordijn.e3value.model.ScenarioPort;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testing.FormulaParser;
import testing.LogParser;
import testing.Part;

/**
 * Net Value Flow (E3tor_diagram.StoreXLS through ProfGenerator) of a customer that buys goods
 * from a shop three times, for a price given as a formula of the diagram.
 */
public class ProfGeneratorTest {
	/**
	 * A fresh folder per test; tests reuse names such as purchase.xls and purchase.rdf.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs once before the class's tests and sets a static global flag.
	 */
	@BeforeClass
	public static void noDialogs() {
		Globals.BATCHMODE = true;
	}

	/**
	 * The goods are worth goodsValue to the customer; the money exchange is valued at the
	 * diagram's PRICE=10, the shop has EXPENSES=4, the start stimulus OCCURRENCES=3.
	 */
	private static E3tor_diagram purchase(String goodsValue) {
		// PRICE lives on the diagram and the payment's valuation refers to it, so changing it in
		// the Formulasheet changes the shop's flow.
		E3tor_diagram d = new E3tor_diagram();
		d.addFormula("PRICE=10");
		E3tor_actor shop = actor(d, "shop");
		shop.addFormula("EXPENSES=4");
		E3tor_actor customer = actor(d, "customer");
		E3tor_value_interface viShop = valueInterface(shop);
		E3tor_value_interface viCustomer = valueInterface(customer);
		E3tor_value_object goods = valueObject(d, "goods");
		E3tor_value_object money = valueObject(d, "MONEY");
		E3tor_value_port goodsIn = viCustomer.addPort(true);
		exchange(d, viShop.addPort(false), goodsIn, goods);
		// The customer's valuation of the goods; the log test reads this expression back.
		goodsIn.setValuation(goodsValue);
		E3tor_value_exchange payment = exchange(d, viCustomer.addPort(false), viShop.addPort(true),
				money);
		payment.setE3Name("payment");
		// Refers to the PRICE formula of the shop's diagram rather than a literal 10.
		payment.setValuation("e3{ElementaryActor(\"shop\").Diagram.PRICE}");

		E3tor_start_stimulus start = new E3tor_start_stimulus();
		start.initialize(4, Color.RED);
		customer.addDependencyElement(start);
		start.setE3Name("need");
		// With 3 occurrences the shop gets 3 times 10 = 30 and loses EXPENSES 4, giving 26.
		start.setOccurrences(3);
		E3tor_end_stimulus end = new E3tor_end_stimulus();
		end.initialize(4, Color.RED);
		shop.addDependencyElement(end);
		d.newLink(start.getScenarioPort(), viCustomer.getScenarioPort());
		d.newLink(viShop.getScenarioPort(), end.getScenarioPort());
		return d;
	}

	/**
	 * The customer's need (OCCURRENCES=4) goes through an OR with fractions 1 and 3 to two
	 * interfaces; the shop sells for 10 through the first and for 20 through the second.
	 */
	@Test
	public void orSplitsTheOccurrencesByItsFractions() throws Exception {
		// No formulas here; the payment valuations are the constants 10 and 20.
		E3tor_diagram d = new E3tor_diagram();
		E3tor_actor shop = actor(d, "shop");
		E3tor_actor customer = actor(d, "customer");
		E3tor_value_object goods = valueObject(d, "goods");
		E3tor_value_object money = valueObject(d, "MONEY");
		E3tor_start_stimulus start = new E3tor_start_stimulus();
		start.initialize(4, Color.RED);
		customer.addDependencyElement(start);
		start.setE3Name("need");
		start.setOccurrences(4);
		// An OR made with getDefaultObject(2, true); the start stimulus feeds its primary port and
		// every other scenario port is a branch.
		E3tor_e3value_OR or = (E3tor_e3value_OR) E3tor_e3value_OR.getDefaultObject(2, true);
		customer.addDependencyElement(or);
		d.newLink(start.getScenarioPort(), or.getPrimaryScenarioPort());
		int fraction = 1;
		JGoObject obj = null;
		// Walks only the OR's top-level children; each non-primary scenario port gets its own pair
		// of interfaces and exchanges.
		for (JGoListPosition pos = or.getFirstObjectPos(); (obj = or.getObjectAtPos(pos)) != null;
				pos = or.getNextObjectPosAtTop(pos)) {
			if (obj instanceof ScenarioPort && obj != or.getPrimaryScenarioPort()) {
				E3tor_value_interface viShop = valueInterface(shop);
				E3tor_value_interface viCustomer = valueInterface(customer);
				exchange(d, viShop.addPort(false), viCustomer.addPort(true), goods);
				exchange(d, viCustomer.addPort(false), viShop.addPort(true), money)
						.setValuation(fraction == 1 ? "10" : "20");
				((ScenarioPort) obj).setFraction(fraction);
				d.newLink((ScenarioPort) obj, viCustomer.getScenarioPort());
				fraction = 3;
			}
		}
		File xls = new File(tmp.getRoot(), "or.xls");
		// The ten flags are passed as given; the test only reads the net value flow of the shop.
		load(d).storeXLS(xls.getPath(), true, true, true, true, true, true, true, true, false,
				false);
		// once for 10 and three times for 20
		assertEquals(70, netValueFlow(read(xls), "shop"), 1e-9);
	}

	/**
	 * Finds the first row whose first cell reads "Net value flow" and evaluates the formula in
	 * column 5, so the result follows the current values of the cells it refers to. If the sheet
	 * or the row is missing the test fails, and fail throws before the return below.
	 */
	private static double netValueFlow(HSSFWorkbook wb, String sheetName) {
		HSSFSheet sheet = wb.getSheet(sheetName);
		assertNotNull(sheetName, sheet);
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			HSSFRow row = sheet.getRow(r);
			if (row != null && row.getCell(0) != null
					&& "Net value flow".equals(row.getCell(0).toString())) {
				return new HSSFFormulaEvaluator(wb).evaluate(row.getCell(5)).getNumberValue();
			}
		}
		fail("no net value flow on " + sheetName);
		return 0;
	}

	/**
	 * The stream is closed even when POI cannot parse the file.
	 */
	private static HSSFWorkbook read(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
			return new HSSFWorkbook(in);
		} finally {
			in.close();
		}
	}

	@Test
	public void netValueFlowFollowsTheFormulasOfTheModel() throws Exception {
		File xls = new File(tmp.getRoot(), "purchase.xls");
		// StoreXLS returns true when the workbook was written.
		assertTrue(purchase("15").StoreXLS(xls.getPath(), true, true, true, true, true, true,
				true, true, true, true, false));

		HSSFWorkbook wb = read(xls);
		// shop: 3 times 10 in, 4 expenses; customer: 3 times 10 out
		assertEquals(26, netValueFlow(wb, "shop"), 1e-9);
		assertEquals(-30, netValueFlow(wb, "customer"), 1e-9);

		// the price is a cell of the Formulasheet that the sheets refer to
		HSSFSheet formulas = wb.getSheet("Formulasheet");
		// Row 0 is skipped; column 0 names the owner, column 1 the formula and column 2 holds its
		// value.
		for (int r = 1; r <= formulas.getLastRowNum(); r++) {
			HSSFRow row = formulas.getRow(r);
			if (row.getCell(0).toString().equals("Diagram")
					&& row.getCell(1).toString().equals("PRICE")) {
				row.getCell(2).setCellValue(20);
			}
		}
		// With PRICE at 20: 3 times 20 minus 4 = 56, recomputed through the sheet's reference to
		// the Formulasheet.
		assertEquals(56, netValueFlow(wb, "shop"), 1e-9);
	}

	@Test
	public void modelErrorWritesNoWorkbookAndReportsFailure() throws Exception {
		// A second path from an interface of "other" to an end stimulus that no start stimulus
		// reaches.
		E3tor_diagram d = purchase("15");
		// a scenario path from an interface to an end stimulus that no start stimulus reaches
		E3tor_actor other = actor(d, "other");
		E3tor_end_stimulus end = new E3tor_end_stimulus();
		end.initialize(4, Color.RED);
		other.addDependencyElement(end);
		d.newLink(valueInterface(other).getScenarioPort(), end.getScenarioPort());
		File xls = new File(tmp.getRoot(), "error.xls");

		// StoreXLS reports the model error by returning false and leaves no workbook behind.
		assertFalse(d.StoreXLS(xls.getPath(), true, true, true, true, true, true, true, true,
				true, true, false));
		assertFalse(xls.exists());
	}

	@Test
	public void formulaLogReadsBackWithTheCellsOfTheWorkbook() throws Exception {
		File xls = new File(tmp.getRoot(), "purchase.xls");
		// The customer's goods valuation refers to PRICE, 10 plus 5 = 15.
		String goodsValue = "e3{ElementaryActor(\"shop\").Diagram.PRICE} + 5";
		assertTrue(purchase(goodsValue).StoreXLS(xls.getPath(), true, true, true, true, true,
				true, true, true, true, true, false));

		// The formula log is written next to the workbook, with .fplog added to its name.
		LogParser parser = new LogParser(new File(xls.getPath() + ".fplog"));
		// Parts are keyed by owner and formula name joined with a space.
		Part price = (Part) parser.getPartsMap().get("Diagram PRICE");
		assertNotNull(parser.getPartsMap().toString(), price);
		assertEquals("10", price.getRightHandSide());
		Part valuation = null;
		for (Iterator it = parser.getPartsMap().values().iterator(); it.hasNext();) {
			Part part = (Part) it.next();
			if (part.getRightHandSide().equals(goodsValue)) {
				valuation = part;
			}
		}
		assertNotNull(parser.getPartsMap().toString(), valuation);
		assertEquals("VALUATION", valuation.getLeftHandSide());
		// Evaluates the logged valuation against the workbook's cells: 10 + 5 = 15.
		assertEquals(15, FormulaParser.parse(valuation.getParseResult(), read(xls)), 1e-9);
	}

	@Test
	public void formulaThatDoesNotParseWritesNothing() throws Exception {
		// load succeeds with this valuation; only storeXLS fails to parse it.
		ProfGenerator p = load(purchase("15 +* 2"));
		File xls = new File(tmp.getRoot(), "bad.xls");
		try {
			p.storeXLS(xls.getPath(), true, true, true, true, true, true, true, true, true, true);
			fail("a formula that does not parse was exported");
		} catch (ParserException e) {
			// The parser's message must quote the bad formula; neither the workbook nor its log
			// may exist afterwards.
			assertTrue(e.getMessage(), e.getMessage().contains("15 +* 2"));
		}
		assertFalse(xls.exists());
		assertFalse(new File(xls.getPath() + ".fplog").exists());
	}

	@Test
	public void referenceToAMissingObjectIsAModelError() throws Exception {
		// No actor "bank" exists, so storeXLS must raise a model error that names it.
		ProfGenerator p = load(purchase("e3{ElementaryActor(\"bank\").INVESTMENT}"));
		try {
			p.storeXLS(new File(tmp.getRoot(), "bad.xls").getPath(), true, true, true, true,
					true, true, true, true, true, true);
			fail("a reference to a missing actor was exported");
		} catch (E3ParseException e) {
			assertTrue(e.getE3Message(), e.getE3Message().contains("bank"));
		}
	}

	/**
	 * Exports with merging to purchase.rdf in the temporary folder, overwriting it on each call,
	 * then loads that file into a new ProfGenerator.
	 */
	private ProfGenerator load(E3tor_diagram d) throws Exception {
		RDFGenerator r = new RDFGenerator(d);
		r.setInstances_namespace("http://www.lab.example/~modeler/purchase#");
		r.init(true);
		File rdf = new File(tmp.getRoot(), "purchase.rdf");
		r.storeRDF(rdf.getPath());
		ProfGenerator p = new ProfGenerator();
		p.loadRDFFile(rdf.getPath());
		return p;
	}

	@Test
	public void discountedValueFlowOverTwoPeriods() throws Exception {
		Vector files = new Vector();
		// Two identical period workbooks, each with a shop flow of 26.
		for (int i = 1; i <= 2; i++) {
			File xls = new File(tmp.getRoot(), "period" + i + ".xls");
			load(purchase("15")).storeXLS(xls.getPath(), true, true, true, true, true, true,
					true, true, false, false);
			files.add(xls.getPath());
		}
		File dvf = new File(tmp.getRoot(), "plan_DVF.xls");
		// The assertion below treats 10 as a percentage: period 1 is divided by 1.1 and period 2
		// by 1.21, so 23.64 + 21.49 = 45.12.
		new ProfGenerator().mergeSheet(files, dvf.getPath(), 10);

		HSSFWorkbook wb = read(dvf);
		HSSFSheet sheet = wb.getSheet("Discounted value flow");
		HSSFFormulaEvaluator evaluator = new HSSFFormulaEvaluator(wb);
		for (Iterator it = sheet.rowIterator(); it.hasNext();) {
			HSSFRow row = (HSSFRow) it.next();
			// The first row labeled "shop"; column 3 holds its discounted total, and the return
			// ends the test there.
			if (row.getCell(0).toString().equals("shop")) {
				assertEquals(26 / 1.1 + 26 / 1.21, evaluator.evaluate(row.getCell(3))
						.getNumberValue(), 1e-9);
				return;
			}
		}
		fail("no shop on the discounted value flow");
	}
}
