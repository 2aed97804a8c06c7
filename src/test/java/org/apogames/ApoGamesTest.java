/*
 * Checks three parts of the base package on their own: a component runs the function of a visible
 * button only, Scale2x turns a two-by-two checkerboard into smoothed diagonals, and reading a
 * level from a missing path gives false.
 */
package org.apogames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The base package: buttons, the Scale2x rule and reading a level.
 */
class ApoGamesTest {

	@Test
	void pressAndReleaseRunTheFunctionOfAVisibleButtonOnly( ) {
		List<String> functions = new ArrayList<String>( );
		ApoComponent component = new ApoComponent( true, false, 25 ) {
			private static final long serialVersionUID = 1L;
			public void init( ) {
			}
			public void think( int delta ) {
			}
			public void render( Graphics2D g ) {
			}
			public void setButtonFunction( String function ) {
				functions.add( function );
			}
		};
		// The shown button covers x 0 to 10 and the hidden one x 20 to 30, and each press lands at
		// height 5.
		BufferedImage image = new BufferedImage( 30, 10, BufferedImage.TYPE_INT_ARGB );
		ApoButton shown = new ApoButton( image, 0, 0, 10, 10, "shown" );
		ApoButton hidden = new ApoButton( image, 20, 0, 10, 10, "hidden" );
		hidden.setBVisible( false );
		component.setButtons( new ApoButton[] { shown, hidden } );
		for ( int x : new int[] { 5, 25 } ) {
			component.mousePressed( new MouseEvent( component, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, false, MouseEvent.BUTTON1 ) );
			component.mouseReleased( new MouseEvent( component, MouseEvent.MOUSE_RELEASED, 0, 0, x, 5, 1, false, MouseEvent.BUTTON1 ) );
		}
		assertEquals( List.of( "shown" ), functions );
	}

	@Test
	void scale2xSmoothsADiagonal( ) {
		int a = 0xff000000;
		int b = 0xffffffff;
		BufferedImage image = new BufferedImage( 2, 2, BufferedImage.TYPE_INT_ARGB );
		image.setRGB( 0, 0, 2, 2, new int[] { a, b, b, a }, 0, 2 );
		BufferedImage scaled = new ApoImageScale2X( "", false ).getScaledImage( image );
		// The top-right source pixel b has a to its left and below it, so the bottom-left corner
		// of its block becomes a; neighbours outside the picture count as the pixel itself.
		int[] expected = {
			a, a, b, b,
			a, b, a, b,
			b, a, b, a,
			b, b, a, a };
		assertEquals( java.util.Arrays.toString( expected ), java.util.Arrays.toString( scaled.getRGB( 0, 0, 4, 4, null, 0, 4 ) ) );
	}

	@Test
	void readingAMissingLevelReturnsFalse( ) {
		ApoIO io = new ApoIO( ) {
			public boolean readLevel( java.io.DataInputStream data ) {
				return true;
			}
			public boolean writeLevel( java.io.DataOutputStream data ) {
				return true;
			}
		};
		// The stream reader would return true, so the false comes from the missing file.
		assertFalse( io.readLevel( "no/such/level.vec" ) );
	}

}
