package org.apogames;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A button whose picture holds three states side by side, each width wide:
 * normal, mouse over and pressed.
 */
public class ApoButton extends ApoEntity {

	/** what the button does, handed to ApoComponent.setButtonFunction */
	private final String function;

	private boolean bVisible;

	private boolean bOver;

	private boolean bPressed;

	public ApoButton( BufferedImage image, int x, int y, int width, int height, String function ) {
		super( image, x, y, width, height );
		this.function = function;
		// Hidden buttons are never over or pressed, so they take no clicks.
		this.bVisible = true;
	}

	public String getFunction( ) {
		return this.function;
	}

	public boolean isBVisible( ) {
		return this.bVisible;
	}

	public void setBVisible( boolean bVisible ) {
		this.bVisible = bVisible;
	}

	public boolean isBOver( ) {
		return this.bOver;
	}

	public void setBOver( boolean bOver ) {
		this.bOver = bOver;
	}

	public boolean isBPressed( ) {
		return this.bPressed;
	}

	public void setBPressed( boolean bPressed ) {
		this.bPressed = bPressed;
	}

	/**
	 * draws the third of the picture that belongs to the current state, while visible
	 */
	public void render( Graphics2D g ) {
		if ( this.bVisible ) {
			// Pressed wins over mouse over.
			int state = 0;
			if ( this.bPressed ) {
				state = 2;
			} else if ( this.bOver ) {
				state = 1;
			}
			int width = (int)super.getWidth( );
			// Cuts out the state's third: state 1 of a 60 wide button starts at x 60 in its 180
			// wide picture.
			g.drawImage( super.getIBackground( ).getSubimage( state * width, 0, width, (int)super.getHeight( ) ), (int)super.getX( ), (int)super.getY( ), null );
		}
	}

}
