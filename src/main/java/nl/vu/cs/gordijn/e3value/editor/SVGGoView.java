package nl.vu.cs.gordijn.e3value.editor;

import com.elvivan.jgo.JGoView;

import java.io.OutputStream;

/**
 * A JGoView that can write its whole document as SVG. The writing is the services editor's
 * SVGGoView, which has the same job.
 */
public final class SVGGoView extends JGoView {
	public final void generateSVG(OutputStream output) {
		nl.vu.cs.gordijn.services.offering.editor.SVGGoView view =
				new nl.vu.cs.gordijn.services.offering.editor.SVGGoView();
		view.setDocument(getDocument());
		view.generateSVG(output);
	}
}
