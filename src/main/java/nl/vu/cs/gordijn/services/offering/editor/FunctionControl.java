/*
 * JGo control that hosts a Swing combo box of function names and writes the chosen function's
 * abbreviation into an associated JGoText. A static map from display name to abbreviation is built
 * on first construction and shared by all instances. Choosing an item fires a view update and then
 * simulates a mouse click at the control. Painting scales the combo's font with the view and
 * places the component over the control's bounds. Persistence writes a JGoButton class element
 * carrying the font size, plus an SVG rect when SVG output is enabled.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoControl;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDocumentChangedEdit;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoText;
import com.elvivan.jgo.JGoView;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.apache.commons.collections.DoubleOrderedMap;

/**
 * Combo box control for choosing a function; the chosen function's
 * abbreviation is written into the associated text.
 *
 * @see com.elvivan.jgo.JGoControl
 */
public class FunctionControl extends JGoControl {

    public FunctionControl(Rectangle rect, JGoText l) {
        super(rect);
        myText = l;
        init();
    }

    private void init() {
        // Maps the displayed function names to their abbreviations
        if (FUNCTION_VALUES == null) {
            // DoubleOrderedMap keeps its keys in sorted String order, so the combo lists
            // uppercase-initial names first and "no function" last. It also indexes values, so
            // each abbreviation must be distinct as well as each name.
            FUNCTION_VALUES = new DoubleOrderedMap ();
            FUNCTION_VALUES.put ("no function", "-");
            FUNCTION_VALUES.put ("Core/Supporting", "CS");
            FUNCTION_VALUES.put ("Core/Enhancing", "CE");
            FUNCTION_VALUES.put ("BUndled", "BU");
            FUNCTION_VALUES.put ("Optional Bundle", "OB");
            FUNCTION_VALUES.put ("EXcluding", "EX");
            FUNCTION_VALUES.put ("SUbstituting", "SU");
        }
        // Runs for every instance, even though the map is filled only once.
        setAutoRescale(true);
        setResizable(true);
        setWidth(100);
    }

    // Copy, Read and Write methods

    public JGoObject copyObject(JGoCopyEnvironment env) {
        FunctionControl newobj = (FunctionControl) super.copyObject(env);
        if (newobj != null) {
            newobj.myFontSize = this.myFontSize;
        }
        return newobj;
    }

    public JComponent createComponent(JGoView view) {
        // Combo box listing the function names
        JComboBox combo = new JComboBox (FUNCTION_VALUES.keySet ().toArray ());
        Font oldfont = combo.getFont();
        // Records the combo's default font size as the base size that paint scales. This replaces
        // the default of 10 and any size read from a file once a view creates the component.
        myFontSize = oldfont.getSize();
        combo.addActionListener(new JBListener(this, view));
        return combo;
    }

    class JBListener implements ActionListener {

        FunctionControl control;
        JGoView view;

        JBListener(FunctionControl control, JGoView v) {
            this.control = control;
            view = v;
        }

        public void actionPerformed(ActionEvent e) {
            // Notifies the view that this control changed, then passes a click at the control's
            // spot location 0, converted to view coordinates, to the control's own click handling.
            view.fireUpdate(22, 0, control);
            Point dc = control.getSpotLocation(0);
            Point vc = view.docToViewCoords(dc);
            control.doMouseClick(0, dc, vc, view);
        }
    } // end of JBListener

    public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
        if (svgDoc.JGoXMLOutputEnabled()) {
            // Tagged with the JGoButton class name, and stores only the font size besides what the
            // superclass writes.
            DomElement jGoButton = svgDoc.createJGoClassElement(
                    "com.elvivan.jgo.JGoButton", jGoElementGroup);
            jGoButton.setAttribute("fontsize", Integer.toString(myFontSize));
        }

        if (svgDoc.SVGOutputEnabled()) { // Required only if using SVG
            DomElement element = svgDoc.createElement("rect");
            SVGWriteAttributes(element);
            jGoElementGroup.appendChild(element);
        }

        super.SVGWriteObject(svgDoc, jGoElementGroup);

    }

    public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc,
            DomElement svgElement, DomElement jGoChildElement) {
        if (jGoChildElement != null) {
            // Expects the fontsize attribute from SVGWriteObject. The next JGo class element is
            // handed to the superclass, following the order in which they were written.
            myFontSize = Integer.parseInt(jGoChildElement.getAttribute("fontsize"));
            super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
        }

        return svgElement.getNextSibling();
    }

    public void SVGWriteAttributes(DomElement svgElement) {
        super.SVGWriteAttributes(svgElement);
        svgElement.setAttribute("x", Integer.toString(getTopLeft().x));
        svgElement.setAttribute("y", Integer.toString(getTopLeft().y));
        svgElement.setAttribute("width", Integer.toString(getWidth()));
        svgElement.setAttribute("height", Integer.toString(getHeight()));
        // Replaces any style the superclass set, so the rect is always an unfilled black outline.
        svgElement.setAttribute("style", "stroke:black;stroke-width:1;fill:none");
    }

    public void SVGReadAttributes(DomElement svgElement) {
        super.SVGReadAttributes(svgElement);
        String nX = svgElement.getAttribute("x");
        String nY = svgElement.getAttribute("y");
        setTopLeft(new Point(Integer.parseInt(nX), Integer.parseInt(nY)));
        String nWidth = svgElement.getAttribute("width");
        String nHeight = svgElement.getAttribute("height");
        setWidth(Integer.parseInt(nWidth));
        setHeight(Integer.parseInt(nHeight));
    }

    /**
     * Override to adjust the font scale
     */
    public void paint(Graphics2D g, JGoView view) {
        JComponent comp = getComponent(view);
        if (comp instanceof JComboBox) {
            JComboBox combo = (JComboBox) comp;

            // Scale the font with the view whenever its size no longer matches the view's scale
            Font oldfont = combo.getFont();
            // The base size times the view scale, truncated: 12 at scale 0.75 gives 9. A new font
            // is created only when the size differs from the current one.
            int newsize = (int) (myFontSize * view.getScale());
            if (oldfont.getSize() != newsize) {
                Font newfont = new Font(oldfont.getFontName(), oldfont.getStyle(), newsize);
                comp.setFont(newfont);
            }

            // A copy is converted, so the rectangle returned by getBoundingRect stays in document
            // coordinates.
            Rectangle viewRect = new Rectangle();
            Rectangle b = getBoundingRect();
            viewRect.x = b.x;
            viewRect.y = b.y;
            viewRect.width = b.width;
            viewRect.height = b.height;
            view.convertDocToView(viewRect);
            comp.setBounds(viewRect);
            comp.repaint();
        }
    }

    public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
        switch (e.getFlags()) {
            // Edits tagged ChangedLabel are ignored for both redo and undo; all other codes go to
            // the superclass.
            case ChangedLabel:
                return;
        }
        super.copyNewValueForRedo(e);
    }

    public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
        switch (e.getFlags()) {
            case ChangedLabel:
                return;
        }
        super.changeValue(e, undo);
    }

    public JGoText getMyText() {
        return myText;
    }
    private JGoText myText;

    private int myFontSize = 10;
    public static DoubleOrderedMap FUNCTION_VALUES;
    public static final int ChangedLabel = 1001;

    /**
     * Puts the abbreviation of the selected function into the associated text, then ends that
     * text's edit.
     */
    public void doEndEdit() {
        getMyText().setText(getSelection());
        getMyText().doEndEdit();
    }

    private String getSelection() {
        // Uses the component created for the current view, which createComponent makes as a
        // JComboBox; the displayed name is mapped back to its abbreviation.
        JComboBox box = (JComboBox) getComponent(getView());
        return (String) FUNCTION_VALUES.get(box.getSelectedItem());
    }
}
