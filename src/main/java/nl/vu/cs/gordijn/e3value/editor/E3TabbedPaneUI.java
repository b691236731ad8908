package nl.vu.cs.gordijn.e3value.editor;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The look of the editor's diagram tabs: the basic tabs, whatever look and feel the system gives
 * the rest of the editor.
 */
public class E3TabbedPaneUI extends BasicTabbedPaneUI {

    public E3TabbedPaneUI() {
        super();
    }
}
