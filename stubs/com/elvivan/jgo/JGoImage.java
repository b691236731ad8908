// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * An image loaded from a URL and drawn scaled to the bounding rectangle.
 */
public class JGoImage extends JGoObject {

  // image URL changed: prevVal = the previous URL
  static final int ChangedImage = 601;

  public JGoImage() {}

  public JGoImage(Rectangle bounds) {
    setBoundingRect(bounds);
  }

  /**
   * Loads the image at url. With now, waits until it is read. Empty bounds
   * take the image's size. Returns whether the image could be read.
   */
  public boolean loadImage(URL url, boolean now) {
    if (url == null) return false;
    URL old = myURL;
    myURL = url;
    myImage = readImage(url, now);
    if (myImage != null) {
      Rectangle r = getBoundingRect();
      if (r.width <= 0 || r.height <= 0) {
        int w = myImage.getWidth(null);
        int h = myImage.getHeight(null);
        if (w > 0 && h > 0) setSize(w, h);
      }
    }
    if (old == null ? true : !old.equals(url)) update(ChangedImage, 0, old);
    return myImage != null;
  }

  private static Image readImage(URL url, boolean now) {
    try {
      Image img = ImageIO.read(url);
      if (img != null) return img;
    } catch (Exception e) {
      // not a format ImageIO reads: leave it to the toolkit
    }
    try {
      Image img = Toolkit.getDefaultToolkit().getImage(url);
      if (now && img != null) {
        MediaTracker tracker = new MediaTracker(new java.awt.Canvas());
        tracker.addImage(img, 0);
        tracker.waitForID(0);
        if (tracker.isErrorID(0)) return null;
      }
      return img;
    } catch (Exception e) {
      return null;
    }
  }

  /** The base for relative image names (an applet's code base). */
  public static void setDefaultBase(URL base) { ourDefaultBase = base; }

  static URL getDefaultBase() { return ourDefaultBase; }

  public void paint(Graphics2D g, JGoView view) {
    Image img = getImage();
    if (img == null) return;
    Rectangle r = getBoundingRect();
    g.drawImage(img, r.x, r.y, r.width, r.height, null);
  }

  // the image, read again from its URL after deserialisation
  Image getImage() {
    if (myImage == null && myURL != null && !myTriedReload) {
      myTriedReload = true;
      myImage = readImage(myURL, true);
    }
    return myImage;
  }

  URL getURL() { return myURL; }

  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoImage copy = (JGoImage)super.copyObject(env);
    if (copy != null) {
      copy.myURL = myURL;
      copy.myImage = myImage;
    }
    return copy;
  }

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    if (e.getFlags() == ChangedImage) e.setNewValue(myURL);
    else super.copyNewValueForRedo(e);
  }

  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    if (e.getFlags() == ChangedImage) {
      URL url = (URL)e.getValue(undo);
      myURL = url;
      myImage = (url != null ? readImage(url, true) : null);
      update(ChangedImage, 0, null);
    } else {
      super.changeValue(e, undo);
    }
  }

  //----(XML)-------------------------------------------------------------------------------------

  /** Writes the URL the image was loaded from. */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoImage", jGoElementGroup);
      if (myURL != null) element.setAttribute("href", myURL.toString());
    }
    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      String s = jGoChildElement.getAttribute("href");
      if (s.length() > 0) {
        try {
          loadImage(new URL(s), false);
        } catch (java.net.MalformedURLException e) {
          System.out.println("JGoImage.SVGReadObject " + e);
        }
      }
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    }
    else {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, null);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }

  private URL myURL = null;
  private transient Image myImage = null;
  private transient boolean myTriedReload = false;
  private static URL ourDefaultBase = null;
}
