// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/** Static settings of the library. */
public class JGoGlobal {
  public JGoGlobal() {}

  // before a view has set its frame, text is measured off-screen
  public static Component getComponent() { return ourComponent != null ? ourComponent : ourOffScreen; }
  public static void setComponent(Component c) { ourComponent = c; }

  public static String getJGoVersion() { return "1.0 (stand-in)"; }

  public static Toolkit getToolkit() {
    if (ourComponent != null && ourComponent.getToolkit() != null) return ourComponent.getToolkit();
    return Toolkit.getDefaultToolkit();
  }

  // font metrics for measuring text: from the component when it is displayable, else off-screen
  static FontMetrics getFontMetrics(Font font) {
    Component c = ourComponent;
    if (c != null && c.isDisplayable()) {
      Graphics g = c.getGraphics();
      if (g != null) {
        try {
          return g.getFontMetrics(font);
        } finally {
          g.dispose();
        }
      }
    }
    if (ourScratch == null) ourScratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    Graphics g = ourScratch.getGraphics();
    try {
      return g.getFontMetrics(font);
    } finally {
      g.dispose();
    }
  }

  private static Component ourComponent = null;
  private static final Component ourOffScreen = new Component() {
    public Graphics getGraphics() { return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics(); }
  };
  private static BufferedImage ourScratch = null;
}
