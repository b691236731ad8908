/*
 * Turns one diagram file of a time series into an Excel sheet and returns the sheet's absolute
 * path. createOutputFile loads the diagram and may generate its transactions. It then writes the
 * diagram as RDF to a temporary file, has ProfGenerator read that file back, and has ProfGenerator
 * store the sheet in the time series directory. generateExcel wraps this so that any failure is
 * printed and becomes an empty string. The resolved diagram path is kept in a static field that
 * every call shares.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import java.io.File;
import java.io.FileInputStream;

import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;
import nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer.API_TransactionAnalyzer;
import nl.vu.cs.gordijn.e3value.editor.transactionAnalyzer.TransactionAnalyzerGUI;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.profGenerator.ProfGenerator;

public class ExcelGenerator {
	/**
	 * Path of the diagram being exported; it is set on each createOutputFile call and, being
	 * static, is shared by every call.
	 */
	private static String xsvgFile;

	//Generates an Excel sheet for a diagram of the time series
	private static String createOutputFile(timeseries ts, String diagramName,int number, boolean asInEditor) throws Exception {
		System.out.println("\n\n\n----> Begin XSVG - EXCEL export\n");
		
		// The diagram name is joined under the time series directory, e.g. directory /d and name
		// model.xsvg give /d/model.xsvg.
		String xsvgPath=ts.getPathName()+ System.getProperty("file.separator")+diagramName;
		if (xsvgPath.lastIndexOf(System.getProperty("file.separator")) == -1) {
			xsvgFile=(ts.getPathName() + System.getProperty("file.separator") + xsvgPath);
		}
		else
			xsvgFile = xsvgPath;
		
		System.out.println("Generating for "+xsvgFile);
		FileInputStream input = new FileInputStream(xsvgFile);
		// Load the diagram
		E3tor_diagram diagram;
		try {
			diagram = E3tor_diagram.loadSVG1(input);
		} finally {
			input.close();
		}

		// Transactions are generated only for editor-style exports and only when the
		// createTransactions property parses as true; a missing property parses as false.
		if (asInEditor && Boolean
				.parseBoolean(GlobalProperties.getProperty(GlobalProperties.createTransactions))) {
			System.out
					.println("\n\n\n----> Begin automated transaction generation\n");
			// Generate transactions
			API_TransactionAnalyzer transactionAnalyzer = new TransactionAnalyzerGUI(diagram);
			transactionAnalyzer.calculateAndCreateCorrectTransactions();

			System.out.println("\n\n\n----> End automated transaction generation\n");
		}
		
		
		// Generate RDF
		RDFGenerator r = new RDFGenerator(diagram);
		// Name the temporary file after the current time
		String tempfilename = System.currentTimeMillis() + "";
		// The namespace uses the bare millisecond value, since the .tmp suffix is added only
		// afterwards; init runs after the namespace has been set.
		r.setInstances_namespace("http://models.example/ns/" + tempfilename + "#");
		r.init(true);
		tempfilename += ".tmp";
		// The temporary file name is relative, so it is written in the working directory;
		// ProfGenerator loads it and it is deleted right after loading.
		r.storeRDF(tempfilename);

		ProfGenerator p = new ProfGenerator();
		p.loadRDFFile(tempfilename);
		File aFile = new File(tempfilename);
		aFile.delete();

		diagram.doFormulaCheck();
		String location;
		// The sheet is named from the time series name, the number and the diagram file's last
		// path segment, e.g. name ts.ets, number 3 and diagram model.xsvg give
		// /d/ts.ets_3_model.xsvg.xls.
		if (xsvgPath.lastIndexOf(System.getProperty("file.separator")) == -1)
			location = ts.getPathName() + System.getProperty("file.separator") + ts.getE3_has_name()+"_"+number+"_"+xsvgPath + ".xls";
		else
			location = ts.getPathName() + System.getProperty("file.separator") + ts.getE3_has_name()+"_"+number+"_"+xsvgPath.substring(xsvgPath.lastIndexOf(System.getProperty("file.separator"))+1) + ".xls";
		// Outside the editor the first eight content flags are all true; in the editor each one
		// comes from its GlobalProperties entry. The last two flags are false in both cases.
		if (!asInEditor) 
			p.storeXLS(location, true, true, true, true, true,
				true, true, true, false, false);
		else 
		p.storeXLS(location,
				Boolean.parseBoolean(GlobalProperties.getProperty(GlobalProperties.viValueObjects)),
				Boolean.parseBoolean(GlobalProperties.getProperty(GlobalProperties.viName)),
				Boolean.parseBoolean(GlobalProperties.getProperty(GlobalProperties.vpValueObject)),
				Boolean.parseBoolean(GlobalProperties.getProperty(GlobalProperties.vpDirection)),
				Boolean.parseBoolean(GlobalProperties.getProperty(GlobalProperties.vpName)),
				Boolean.parseBoolean(GlobalProperties.getProperty(GlobalProperties.vtName)),
				Boolean.parseBoolean(GlobalProperties.getProperty(GlobalProperties.vtValueObject)),
				Boolean.parseBoolean(GlobalProperties.getProperty(GlobalProperties.GenActor)),
				false, false);

		File outputFile = new File(location);

		// If no sheet exists after storing, an exception is thrown, and generateExcel turns it
		// into an empty result.
		if (!outputFile.exists())
			throw new IllegalArgumentException("No generated logfile found!");
		System.out.println("\n\n\n----> End XSVG - EXCEL export\n");
		return outputFile.getAbsolutePath();

	}

	//Returns the path of the generated Excel sheet, or an empty string on failure
	static String generateExcel(timeseries ts, String diagramName,int number,boolean asInEditor) {
		// s keeps its empty value when createOutputFile throws, because the assignment never
		// completes, so callers must treat an empty string as failure.
		String s = "";
		try {
			s = createOutputFile(ts, diagramName,number,asInEditor);
			return s;
		} catch (Exception e1) {
			e1.printStackTrace();
			return s;
		}
	}

}
