package org.apogames;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A picture with a position and a size.
 */
public class ApoEntity {

	/** picture of the entity */
	private BufferedImage iBackground;

	/**
	 * Upper left corner here; CyvaRaPlayer takes it as the centre.
	 */
	private float x, y;

	private float width, height;

	/**
	 * constructor
	 * @param iBackground picture of the entity, may be null
	 * @param x left border
	 * @param y upper border
	 * @param width width
	 * @param height height
	 */
	public ApoEntity( BufferedImage iBackground, float x, float y, float width, float height ) {
		this.iBackground = iBackground;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public BufferedImage getIBackground( ) {
		return this.iBackground;
	}

	public void setIBackground( BufferedImage iBackground ) {
		this.iBackground = iBackground;
	}

	public float getX( ) {
		return this.x;
	}

	public void setX( float x ) {
		this.x = x;
	}

	public float getY( ) {
		return this.y;
	}

	public void setY( float y ) {
		this.y = y;
	}

	public float getWidth( ) {
		return this.width;
	}

	public void setWidth( float width ) {
		this.width = width;
	}

	public float getHeight( ) {
		return this.height;
	}

	public void setHeight( float height ) {
		this.height = height;
	}

	/**
	 * @return true if the point lies in the rectangle of the entity
	 */
	public boolean intersects( float x, float y ) {
		// Right and lower borders are outside: a 60 wide button at x 10 takes x 10 to 69.
		return ( x >= this.x ) && ( x < this.x + this.width ) && ( y >= this.y ) && ( y < this.y + this.height );
	}

	/**
	 * draws the picture at (x + changeX, y + changeY)
	 */
	public void render( Graphics2D g, int changeX, int changeY ) {
		if ( this.iBackground != null ) {
			// The offsets are added, so a view offset must be passed negated.
			g.drawImage( this.iBackground, (int)( this.x + changeX ), (int)( this.y + changeY ), null );
		}
	}

}
