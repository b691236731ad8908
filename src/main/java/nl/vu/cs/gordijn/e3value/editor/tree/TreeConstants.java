/*
 * Holds the shared scope-label objects that group tree nodes by kind, plus small icons loaded from
 * class resources when the class is initialised. E3TreeModel compares scope labels by identity, so
 * these exact instances must be used.
 */
package nl.vu.cs.gordijn.e3value.editor.tree;

import java.awt.Image;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public final class TreeConstants {

	/**
	 * new String gives each label its own instance, because scope nodes are matched with ==, not
	 * equals.
	 */
	public static final Object MARKET_SEGMENT_TYPE = new String("MarketSegments");

	public static final Object ACTOR_TYPE = new String("Actors");

	public static final Object ACTIVITY_TYPE = new String("ValueActivities");

	public static final Object VALUE_INTERFACE_TYPE = new String("ValueInterfaces");

	public static final Object VALUE_PORT_TYPE = new String("ValuePorts");

	public static final Object CONNECTION_ELEMENT_TYPE = new String(
			"ConnectionElements");

	public static final Object VALUE_EXCHANGE_TYPE = new String(
			"ValueExchanges");

	public static final Object DEPENDENCY_ELEMENT_TYPE = new String(
			"Dependencies");

	public static final Object VALUE_TRANSACTION_TYPE = new String(
			"ValueTransactions");

	public static final Object VALUE_OBJECT_TYPE = new String("ValueObjects");
	
	
	/**
	 * Loads an image from a path resolved relative to this class's package and wraps it as an
	 * icon.
	 */
	private static ImageIcon getImage(String imageName){
    	ImageIcon icon = null;
		try {
			URL url = TreeConstants.class.getResource(imageName);
			
			Image image = ImageIO.read(url);
			
			icon = new ImageIcon(image);
			
		} catch (Exception e) {
			// On any failure, including a missing resource, a message is printed and null is
			// returned, so icon fields can be null.
			System.out.println("image " + imageName + " not found" + " " + e); 
		}
		
		return icon;
   	} 
	
	/**
	 * These icons load once, when the class is first initialised, in the order they are declared.
	 */
	public static final ImageIcon ms_small = getImage("treeimage/ms.gif");

	public static final ImageIcon va_small = getImage("treeimage/va.gif");

	public static final ImageIcon ac_small = getImage("treeimage/ac.gif");

	public static final ImageIcon vi_small = getImage("treeimage/vi.gif");

	public static final ImageIcon vp_in_small = getImage("treeimage/vp_in.gif");

	public static final ImageIcon vp_out_small = getImage("treeimage/vp_out.gif");

	public static final ImageIcon or_small = getImage("treeimage/or.gif");

	public static final ImageIcon and_small = getImage("treeimage/and.gif");

	public static final ImageIcon start_small = getImage("treeimage/start.gif");

	public static final ImageIcon end_small = getImage("treeimage/end.gif");

	public static final ImageIcon ve_small = getImage("treeimage/ve.gif");

	public static final ImageIcon ce_small = getImage("treeimage/ce.gif");

}
