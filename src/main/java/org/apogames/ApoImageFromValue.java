package org.apogames;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Pictures made in code: buttons and a plain background.
 */
public class ApoImageFromValue {

	/**
	 * a button picture with the default colours
	 * @param width width of all three states together
	 */
	public BufferedImage getButtonImage( int width, int height, String text ) {
		return this.getButtonImage( width, height, text, Color.black, new Color( 195, 210, 240 ), Color.white );
	}

	/**
	 * a button picture: normal, mouse over and pressed side by side, the text centred in each
	 * @param width width of all three states together
	 */
	public BufferedImage getButtonImage( int width, int height, String text, Color textColor, Color highlightColor, Color standardColor ) {
		BufferedImage iButton = this.createImage( width, height );
		Graphics2D g = iButton.createGraphics( );
		g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g.setFont( new Font( Font.DIALOG, Font.BOLD, 12 ) );
		FontMetrics metrics = g.getFontMetrics( );
		// Pressed is the highlight colour made darker.
		Color[] colors = { standardColor, highlightColor, highlightColor.darker( ) };
		// Integer division: a width of 181 gives three 60 wide states and one unused column.
		int stateWidth = width / 3;
		for ( int i = 0; i < 3; i++ ) {
			int x = i * stateWidth;
			g.setColor( colors[i] );
			// The -1 keeps the outline inside the state, since drawRoundRect covers width + 1
			// pixels.
			g.fillRoundRect( x, 0, stateWidth - 1, height - 1, 8, 8 );
			g.setColor( textColor );
			g.drawRoundRect( x, 0, stateWidth - 1, height - 1, 8, 8 );
			// Centred: the baseline is the free height halved plus the ascent.
			g.drawString( text, x + ( stateWidth - metrics.stringWidth( text ) ) / 2, ( height - metrics.getHeight( ) ) / 2 + metrics.getAscent( ) );
		}
		g.dispose( );
		return iButton;
	}

	/**
	 * @return a plain dark background
	 */
	public BufferedImage getAndMakeIBackground( int width, int height ) {
		BufferedImage iBackground = this.createImage( width, height );
		Graphics2D g = iBackground.createGraphics( );
		g.setColor( new Color( 40, 40, 50 ) );
		g.fillRect( 0, 0, width, height );
		g.dispose( );
		return iBackground;
	}

	private BufferedImage createImage( int width, int height ) {
		// Translucent, so the round corners stay transparent.
		return GraphicsEnvironment.getLocalGraphicsEnvironment( ).getDefaultScreenDevice( ).getDefaultConfiguration( ).createCompatibleImage( width, height, Transparency.TRANSLUCENT );
	}

}
