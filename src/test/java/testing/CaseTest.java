/*
 * Builds one small diagram case in a temporary folder and checks that Case compares it with the
 * reference log. makeCase stores a diagram holding the formula PRICE=10 as shop.xsvg and runs the
 * XLS export beside it, and run hands both paths and a fresh folder to a Case. One test expects a
 * match. The other edits the reference first and expects every fault to be an UnequalPairError.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A case of the case test tool: X.xsvg with the reference X.xls.fplog that the Net Value Flow
 * export of the same diagram wrote.
 */
public class CaseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File xsvg;
	private File reference;

	@Before
	public void makeCase() throws Exception {
		Globals.BATCHMODE = true;
		E3tor_diagram d = new E3tor_diagram();
		d.addFormula("PRICE=10");
		xsvg = new File(tmp.getRoot(), "shop.xsvg");
		FileOutputStream out = new FileOutputStream(xsvg);
		d.storeSVG1(out);
		out.close();
		// The export must report success, or there is no reference log to compare against.
		assertTrue(d.StoreXLS(new File(tmp.getRoot(), "shop.xls").getPath(), true, true, true,
				true, true, true, true, true, true, true, false));
		// Only the path is set here; the file is expected next to shop.xls once the export has
		// run.
		reference = new File(tmp.getRoot(), "shop.xls.fplog");
	}

	private Case run() throws Exception {
		// newFolder fails if the folder already exists, so run may be called only once per test.
		Case c = new Case(xsvg.getPath(), reference.getPath(), tmp.newFolder("tempdir"));
		c.run();
		return c;
	}

	@Test
	public void caseMatchingItsReferenceSucceeds() throws Exception {
		Case c = run();
		// The faults become the failure message, so a mismatch shows what differed.
		assertTrue(String.valueOf(c.getFaults()), c.wasSuccesfull());
	}

	@Test
	public void changedReferenceFailsWithTheDifference() throws Exception {
		String log = new String(Files.readAllBytes(reference.toPath()), "UTF-8");
		// Both the ": 10" and "= 10" forms are replaced, which covers the right-hand side and the
		// parse result; "= 10.0" becomes "= 25.0".
		Files.write(reference.toPath(), log.replace(": 10", ": 25").replace("= 10", "= 25")
				.getBytes("UTF-8"));
		Case c = run();
		assertFalse(c.wasSuccesfull());
		assertFalse(c.getFaults().isEmpty());
		for (Iterator it = c.getFaults().iterator(); it.hasNext();) {
			UnequalPairError error = (UnequalPairError) it.next();
			// The original part comes from the edited reference (25), and the current part is
			// recomputed from the unchanged diagram (10).
			assertEquals("25", error.getOriginalPart().getRightHandSide());
			assertEquals("10", error.getCurrentPart().getRightHandSide());
		}
	}
}
