package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoView;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * A JGoView that can write its whole document as SVG.
 */
public final class SVGGoView extends JGoView {
	public final void generateSVG(OutputStream output) {

		// Get a DOMImplementation.
		DOMImplementation domImpl = GenericDOMImplementation
				.getDOMImplementation();

		// Create an instance of org.w3c.dom.Document.
		Document document = domImpl.createDocument(null, "svg", null);

		// Create a SVGGraphics2D.
		SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

		Point pt = getDocumentTopLeft();
		Dimension dim = getDocumentSize();

		// The rectangle spans the entire document from its top-left corner, not only the visible
		// area, so off-screen objects are included.
		Rectangle rect = new Rectangle(0, 0, 0, 0);
		rect.setLocation(pt);
		rect.setSize(dim);

		// Let a Swing object draw into the Graphics2D.
		paintView(svgGenerator, rect);

		// Finally, stream out SVG to the given output stream.
		boolean useCSS = true; // we want to use CSS style attributes
		try {
			// Output is UTF-8. Any failure while streaming is reported to the caller as an
			// unchecked exception.
			Writer out = new OutputStreamWriter(output, "UTF-8");
			svgGenerator.stream(out, useCSS);
		} catch (Throwable ex) {
			throw new RuntimeException("Failed to write SVG output", ex);
		}

	}
}
