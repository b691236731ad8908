package nl.vu.cs.gordijn.e3value.editor;

import com.elvivan.jgo.JGoDocument;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a diagram as an .xsvg file (JGo's SVG/XML). The work is done by the services
 * editor's E3DefaultDocument, which instantiates the class named by each JGoClass element and
 * skips unknown ones; its renamings of old services class names do not touch e3value names.
 */
public final class E3DefaultDocument {

	private final nl.vu.cs.gordijn.services.offering.editor.E3DefaultDocument myDomDoc =
			new nl.vu.cs.gordijn.services.offering.editor.E3DefaultDocument();

	public final void SVGReadDoc(InputStream ins, JGoDocument doc) {
		myDomDoc.SVGReadDoc(ins, doc);
	}

	public final void SVGWriteDoc(OutputStream outs, JGoDocument doc) {
		myDomDoc.SVGWriteDoc(outs, doc);
	}
}
