package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows the Color items of a combo box as a swatch. The selected item has a red background, as in
 * the renderers of GridEdit.
 */
public class ColorComboRenderer extends JLabel implements ListCellRenderer {

	private Color color = Color.black;

	public ColorComboRenderer() {
		// A JLabel is not opaque by default, so without this the backgrounds would not paint.
		setOpaque(true);
		setIcon(new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(color);
				g.fillRect(x, y, getIconWidth(), getIconHeight());
				g.setColor(Color.black);
				g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
			}

			public int getIconWidth() {
				return 60;
			}

			public int getIconHeight() {
				return 14;
			}
		});
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// A value that is not a Color keeps the swatch that was last set.
		if (value instanceof Color)
			color = (Color) value;
		setBackground(isSelected ? Color.red : Color.white);
		return this;
	}
}
