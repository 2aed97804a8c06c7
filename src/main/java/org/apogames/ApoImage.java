package org.apogames;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads pictures.
 */
public class ApoImage {

	/**
	 * @param name classpath resource, or with bFile a file path (in an applet a URL)
	 * @param bFile true for a file or URL, false for a classpath resource
	 * @return the picture, or null if it can't be read
	 */
	public BufferedImage getPic( String name, boolean bFile ) {
		try {
			if ( ApoConstants.B_APPLET ) {
				// an applet may not write the cache file that ImageIO keeps for a stream
				ImageIO.setUseCache( false );
			}
			if ( !bFile ) {
				// The class loader takes names without a leading slash.
				URL resource = ApoImage.class.getClassLoader( ).getResource( name );
				// Checked, since ImageIO.read throws on a null URL.
				return ( resource == null ) ? null : ImageIO.read( resource );
			} else if ( ApoConstants.B_APPLET ) {
				return ImageIO.read( new URL( name ) );
			} else {
				return ImageIO.read( new File( name ) );
			}
		} catch ( IOException ex ) {
			ex.printStackTrace( );
			return null;
		}
	}

}
