package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;

/**
 * Tools > SVG File: exports the diagram as plain SVG (export only) through the diagram's export
 * chooser, with the SVG filter chosen.
 */
public class SVG {

	public SVG(Editor editor, E3tor_diagram doc) {
		doc.export(".svg");
	}
}
