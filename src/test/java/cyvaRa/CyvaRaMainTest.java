/*
 * Starts the desktop program through main and checks the game in the frame it shows.
 */
package cyvaRa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyvaRa.game.CyvaRaGame;

import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * The desktop program opens the game over a shipped level.
 */
class CyvaRaMainTest {

	@Test
	void mainOpensTheGameOverAShippedLevel( ) throws Exception {
		TestHelper.onEdt( ( ) -> CyvaRaMain.main( new String[0] ) );
		JFrame frame = null;
		// Of all frames, the showing one with the game's title is kept; if none matches, frame
		// stays null and the assertion below fails.
		for ( Frame f : Frame.getFrames( ) ) {
			if ( f.isShowing( ) && f.getTitle( ).equals( "=== CyvaRa ===" ) ) {
				frame = (JFrame)f;
			}
		}
		assertNotNull( frame );
		try {
			CyvaRaGame game = (CyvaRaGame)frame.getContentPane( ).getComponent( 0 );
			assertEquals( 640, game.getWidth( ) );
			assertEquals( 480, game.getHeight( ) );
			assertTrue( ( game.getCurMap( ) >= 1 ) && ( game.getCurMap( ) <= 10 ) );
			// Grid points sit every 16 pixels, counting both edges, so a 640-pixel-wide picture
			// gives 41 columns.
			assertEquals( game.getILevel( ).getWidth( ) / 16 + 1, game.getALevel( ).length );
			assertTrue( game.getCurPlayers( ) >= 2 );
		} finally {
			frame.dispose( );
		}
	}

}
