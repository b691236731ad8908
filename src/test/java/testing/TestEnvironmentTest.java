package testing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGeneratorTest;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_start_stimulus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Batch conversion (TestEnvironment.main DIR): an .rdf beside every .xsvg of the directory that
 * exports; one that does not is not reported as stored.
 */
public class TestEnvironmentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void everyXsvgOfTheDirectoryBecomesAnRdf() throws Exception {
		Globals.BATCHMODE = true;
		// a dot in the directory name must not cut the file names
		File dir = tmp.newFolder("cases.1");
		for (int price = 10; price <= 20; price += 10) {
			E3tor_diagram d = new E3tor_diagram();
			d.addFormula("PRICE=" + price);
			FileOutputStream out = new FileOutputStream(new File(dir, "p" + price + ".xsvg"));
			d.storeSVG1(out);
			out.close();
		}
		// a model error: a start stimulus without connection
		E3tor_diagram bad = new E3tor_diagram();
		E3tor_start_stimulus start = new E3tor_start_stimulus();
		start.initialize(4, Color.RED);
		RDFGeneratorTest.actor(bad, "customer").addDependencyElement(start);
		FileOutputStream out = new FileOutputStream(new File(dir, "bad.xsvg"));
		bad.storeSVG1(out);
		out.close();

		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			TestEnvironment.main(new String[] {dir.getPath()});
		} finally {
			System.setOut(console);
		}
		for (int price = 10; price <= 20; price += 10) {
			File rdf = new File(dir, "p" + price + ".rdf");
			assertTrue(rdf.getName(), rdf.exists());
			assertTrue(new String(Files.readAllBytes(rdf.toPath()), "UTF-8")
					.contains("PRICE=" + price));
		}
		assertFalse(printed.toString().contains("Stored rdf file " + new File(dir, "bad.rdf")));
	}
}
