package cyvaRa.game;

import cyvaRa.CyvaRaConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The little map in the HUD: the whole level, the racing players as dots and a frame round the
 * part of the level that the screen shows.
 */
public class CyvaRaLittleMap {

	private final CyvaRaGame game;

	private final int width, height;

	/** the level picture scaled into width x height */
	private final BufferedImage iLevel;

	public CyvaRaLittleMap( CyvaRaGame game, int width, int height ) {
		this.game = game;
		this.width = width;
		this.height = height;
		this.iLevel = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = this.iLevel.createGraphics( );
		g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
		// Scaled once here into a copy, so a later change to the level picture shows only in a new
		// little map.
		g.drawImage( game.getILevel( ), 0, 0, width, height, null );
		g.dispose( );
	}

	public int getWidth( ) {
		return this.width;
	}

	public int getHeight( ) {
		return this.height;
	}

	/**
	 * draws the little map at (x, y)
	 * @param doubling how much the level is enlarged on the screen
	 */
	public void render( Graphics2D g, int x, int y, int doubling ) {
		g.drawImage( this.iLevel, x, y, null );
		// Car and view positions are screen pixels at the given doubling, so the level size is
		// multiplied by it: a 640 wide level at doubling 2 into a 160 wide map gives 160 / 1280 =
		// 0.125.
		float scaleX = (float)this.width / ( this.game.getILevel( ).getWidth( ) * doubling );
		float scaleY = (float)this.height / ( this.game.getILevel( ).getHeight( ) * doubling );
		for ( int i = 0; i < this.game.getCurPlayers( ); i++ ) {
			g.setColor( CyvaRaConstants.PLAYER_COLORS[i] );
			// The -2 centres the 4 pixel dot on the car's position.
			g.fillOval( x + (int)( this.game.getPlayers( ).get( i ).getX( ) * scaleX ) - 2, y + (int)( this.game.getPlayers( ).get( i ).getY( ) * scaleY ) - 2, 4, 4 );
		}
		g.setColor( Color.black );
		// The -1 keeps the frame inside the view, since drawRect covers width + 1 pixels.
		g.drawRect( x + (int)( this.game.getCurX( ) * scaleX ), y + (int)( this.game.getCurY( ) * scaleY ), (int)( this.game.getCurWidth( ) * scaleX ) - 1, (int)( this.game.getCurHeight( ) * scaleY ) - 1 );
	}

}
