package org.apogames;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Doubles pictures by the Scale2x rule and writes pictures as PNG.
 */
public class ApoImageScale2X {

	/**
	 * constructor; the two values have no meaning here
	 */
	public ApoImageScale2X( String name, boolean bFile ) {
	}

	/**
	 * @return the picture at twice its size: each pixel P becomes four, and a corner takes the
	 * colour of its two neighbours of P when they are equal and the other two differ from them
	 */
	public BufferedImage getScaledImage( BufferedImage image ) {
		// Each pixel P becomes a 2 by 2 block; the comparisons below use P's four direct
		// neighbours only.
		int width = image.getWidth( );
		int height = image.getHeight( );
		int[] src = image.getRGB( 0, 0, width, height, null, 0, width );
		int[] dest = new int[4 * width * height];
		for ( int y = 0; y < height; y++ ) {
			for ( int x = 0; x < width; x++ ) {
				int p = src[y * width + x];
				// A neighbour beyond the edge counts as P itself, so a border pixel never takes a
				// colour from outside the picture.
				int a = ( y > 0 ) ? src[( y - 1 ) * width + x] : p;
				int b = ( x < width - 1 ) ? src[y * width + x + 1] : p;
				int c = ( x > 0 ) ? src[y * width + x - 1] : p;
				int d = ( y < height - 1 ) ? src[( y + 1 ) * width + x] : p;
				// This is the top-left of P's block in rows of 2 * width; for width 3, x 1 and y 1
				// it is 2 * 1 * 2 * 3 + 2 = 14, which is row 2, column 2.
				int i = 2 * y * 2 * width + 2 * x;
				dest[i] = ( c == a && c != d && a != b ) ? a : p;
				dest[i + 1] = ( a == b && a != c && b != d ) ? b : p;
				dest[i + 2 * width] = ( d == c && d != b && c != a ) ? c : p;
				dest[i + 2 * width + 1] = ( b == d && b != a && d != c ) ? d : p;
			}
		}
		BufferedImage iScaled = new BufferedImage( 2 * width, 2 * height, BufferedImage.TYPE_INT_ARGB );
		iScaled.setRGB( 0, 0, 2 * width, 2 * height, dest, 0, 2 * width );
		return iScaled;
	}

	/**
	 * writes the picture as PNG at the path with its ending replaced by .png
	 * @return false if it could not be written
	 */
	public boolean writeScaledImage( BufferedImage image, String path ) {
		int dot = path.lastIndexOf( '.' );
		// Only a dot after the last separator is an ending, so "my.levels/track" becomes
		// "my.levels/track.png".
		String name = ( ( dot > path.lastIndexOf( File.separatorChar ) ) ? path.substring( 0, dot ) : path ) + ".png";
		try {
			return ImageIO.write( image, "png", new File( name ) );
		} catch ( IOException ex ) {
			ex.printStackTrace( );
			return false;
		}
	}

}
