/*
 * Renders each node of a Swing tree that holds e3value model objects. The base renderer sets up
 * the label first. Model objects then get an icon picked by their model type and show their e3
 * name as text. Any other user object is shown by its string form. Fixed colours replace the
 * default selection and background colours.
 */
package nl.vu.cs.gordijn.e3value.editor.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_connection_element;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_AND;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_OR;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_end_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_market_segment;
import nl.vu.cs.gordijn.e3value.model.E3tor_start_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_activity;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;

public class E3Renderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // Every node must be a DefaultMutableTreeNode, or this cast throws ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

        final Object userObject = node.getUserObject();
        
        // The superclass call sets colours, selection, focus and the default leaf or folder icon,
        // so the icon and text set below override its choices.
        JLabel l = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (userObject instanceof E3tor_e3value_object) {
            E3tor_e3value_object e3obj = (E3tor_e3value_object)node.getUserObject();
            l.setIcon(getIcon(e3obj));
            l.setText(e3obj.getE3Name());
        }
        else {
            // Non-model user objects, such as plain string headings, keep the default icon; a null
            // user object is not handled here.
            l.setText(userObject.toString());
        }
        // The superclass returns this renderer, so this is the same label configured as l.
        return this;
    }


    @Override
    public Color getBackgroundNonSelectionColor() {
        return Color.white;
    }

    /**
     * Shared by all renderer instances; a pale yellow with RGB 240, 240, 200.
     */
    static Color c = new Color(240,240,200);
    
    @Override
    public Color getBackgroundSelectionColor() {
        return c;
    }

    @Override
    public Color getTextSelectionColor() {
        return Color.BLUE;
    }
    
    /**
     * The first matching type test wins, so the order matters for any object that passes more than
     * one test. A type that matches none yields null, and the label then shows no icon.
     */
    public ImageIcon getIcon(E3tor_e3value_object e3obj) {
        if (e3obj instanceof E3tor_market_segment) {
            return TreeConstants.ms_small;
        }
        else if (e3obj instanceof E3tor_actor) {
            return TreeConstants.ac_small;
        }
        else if (e3obj instanceof E3tor_value_activity) {
            return TreeConstants.va_small;
        }
        else if (e3obj instanceof E3tor_value_interface) {
            return TreeConstants.vi_small;
        }
        else if (e3obj instanceof E3tor_value_port) {
            E3tor_value_port port = (E3tor_value_port)e3obj;
            // Ports that are not outward get the inward icon.
            if (!port.isOutward()) {
                return TreeConstants.vp_in_small;
            }
            else {
                return TreeConstants.vp_out_small;
            }
        }
        else if (e3obj instanceof E3tor_e3value_OR) {
            return TreeConstants.or_small;
        }
        else if (e3obj instanceof E3tor_e3value_AND) {
            return TreeConstants.and_small;
        }
        else if (e3obj instanceof E3tor_end_stimulus) {
            return TreeConstants.end_small;
        }
        else if (e3obj instanceof E3tor_start_stimulus) {
            return TreeConstants.start_small;
        }
        else if (e3obj instanceof E3tor_connection_element) {
            return TreeConstants.ce_small;
        }
        else if (e3obj instanceof E3tor_value_exchange) {
            return TreeConstants.ve_small;
        }
        return null;
    }
}
