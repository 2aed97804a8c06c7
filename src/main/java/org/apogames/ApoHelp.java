/*
 * Turns a picture about its centre into a new translucent picture of the same size, compatible
 * with the default screen.
 */
package org.apogames;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Helpers for pictures.
 */
public class ApoHelp {

	/**
	 * @return the picture turned by degrees about its centre, at its own size
	 */
	public BufferedImage rotateImage( BufferedImage image, double degrees ) {
		BufferedImage iRotate = GraphicsEnvironment.getLocalGraphicsEnvironment( ).getDefaultScreenDevice( ).getDefaultConfiguration( ).createCompatibleImage( image.getWidth( ), image.getHeight( ), Transparency.TRANSLUCENT );
		Graphics2D g = iRotate.createGraphics( );
		g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
		// The result keeps the old size, so parts turned past the border are cut off: a 100x50
		// picture turned 90 degrees keeps only a 50x50 middle part.
		g.rotate( Math.toRadians( degrees ), image.getWidth( ) / 2.0, image.getHeight( ) / 2.0 );
		g.drawImage( image, 0, 0, null );
		g.dispose( );
		return iRotate;
	}

}
