package testing;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Batch conversion (TestEnvironment.main DIR): an .rdf beside every .xsvg of the directory.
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
		TestEnvironment.main(new String[] {dir.getPath()});
		for (int price = 10; price <= 20; price += 10) {
			File rdf = new File(dir, "p" + price + ".rdf");
			assertTrue(rdf.getName(), rdf.exists());
			assertTrue(new String(Files.readAllBytes(rdf.toPath()), "UTF-8")
					.contains("PRICE=" + price));
		}
	}
}
