/*
 * Renders a JGo document off-screen into an RGB image and writes it as a JPEG to a stream the
 * caller supplies. render paints the area given by the view size onto that image, scaled by the
 * view's scale and shifted by its scroll position. It then encodes the image with the first JPEG
 * writer that ImageIO returns, at full quality. The size starts at 300 by 240 and can be changed
 * with setViewSize before calling render.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoView;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

/**
 * a view used only to render a document to a JPEG stream
 */
public class JPEGView extends JGoView {

    public JPEGView(JGoDocument doc) {
        super(doc);
    }

    public final void render(OutputStream outs) {
        Dimension size = getViewSize();
        BufferedImage image = new BufferedImage(size.width, size.height,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        Rectangle r = new Rectangle(0, 0, size.width, size.height);
        // Turns the pixel rectangle into document coordinates, so paintView is told which part of
        // the document falls inside the image.
        convertViewToDoc(r);
        // If the normal scale is not 1.0, adjust here.
        g2.scale(getScale(), getScale());
        // If the panel is scrolled at all, the following code compensates.
        Point sp = getViewPosition();
        // Shifting by the negative scroll offset puts the view's top-left corner at the image
        // origin.
        g2.translate(-sp.x, -sp.y);
        paintView(g2, r);
        ImageWriter imageWriter = null;
        ImageOutputStream ios = null;
        try {

            Iterator writers = ImageIO.getImageWritersBySuffix("jpeg");
            // If no JPEG writer is registered, next() throws; the catch below wraps that failure
            // like any other.
            imageWriter = (ImageWriter) writers.next();
            ios = ImageIO.createImageOutputStream(outs);
            imageWriter.setOutput(ios);
            ImageWriteParam param = new JPEGImageWriteParam(Locale.getDefault());
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // A quality of 1 asks for the least lossy compression the writer offers.
            param.setCompressionQuality(1f);
            imageWriter.write(null, new IIOImage(image, null, null), param);
            ios.flush();
        } catch (Throwable savebug) {
            // Every failure, checked or not, leaves as an unchecked RuntimeException carrying the
            // cause.
            throw new RuntimeException(savebug);
        } finally {
            // Cleanup runs on success and on failure alike; an IOException from closing the image
            // stream is ignored so the graphics context is still released.
            if (imageWriter != null) {
                imageWriter.dispose();
            }
            if (ios != null) {
                try {
                    ios.close();
                } catch (IOException e) {
                }
            }
            g2.dispose();
        }
    }
    private Dimension getViewSize() {
        return myViewSize;
    }

    public final void setViewSize(Dimension d) {
        // setSize copies the width and height into the view's own Dimension, so later changes to d
        // do not resize the view.
        myViewSize.setSize(d);
    }

    /**
     * Default output size in pixels, used when setViewSize is never called.
     */
    private final Dimension myViewSize = new Dimension(300, 240);
}
