/*
 * Drives the level editor through its buttons and mouse handlers: a fresh editor adds nothing on a
 * click, a level built over a picture is saved and read back into a second editor, and in applet
 * mode the loading buttons change nothing.
 */
package cyvaRa.editor;

import static cyvaRa.TestHelper.answerChooser;
import static cyvaRa.TestHelper.click;
import static cyvaRa.TestHelper.event;
import static cyvaRa.TestHelper.mouse;
import static cyvaRa.TestHelper.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyvaRa.CyvaRaConstants;
import cyvaRa.TestHelper;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.imageio.ImageIO;

import org.apogames.ApoConstants;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor, driven through its own buttons and mouse calls.
 */
class CyvaRaEditorTest {

	/**
	 * JUnit gives each test a fresh temporary folder, so saved levels never carry over between
	 * tests.
	 */
	@TempDir
	File dir;

	private static CyvaRaEditor editor( ) {
		CyvaRaEditor editor = new CyvaRaEditor( null );
		editor.setSize( 640, 480 );
		editor.init( );
		return editor;
	}

	@Test
	void aFreshEditorSelectsNoCheckpointAndNoPlayer( ) {
		CyvaRaEditor editor = editor( );
		click( editor, 8 );
		click( editor, 14 );
		click( editor, 11 );
		// With no checkpoint or player chosen, this click on grid point (1, 1) adds neither.
		mouse( editor, 16, 16 );
		assertTrue( editor.getCheckpoints( ).isEmpty( ) );
		assertTrue( editor.getPlayers( ).isEmpty( ) );
	}

	@Test
	void aLevelMadeInTheEditorIsSavedAndLoadedBack( ) throws Exception {
		File picture = new File( this.dir, "picture.png" );
		// 64 by 48 pixels give a grid of 5 by 4 points, every 16 pixels including both edges.
		ImageIO.write( TestHelper.picture( 64, 48 ), "png", picture );
		CyvaRaEditor editor = editor( );
		// The answering thread starts before the click, because the click waits on the event
		// thread while the chooser is open.
		answerChooser( picture );
		click( editor, 2 );
		// a click cycles wall, street, sand; a drag paints the value of its first point
		mouse( editor, 16, 16 );
		mouse( editor, 32, 16 );
		mouse( editor, 32, 16 );
		onEdt( ( ) -> {
			editor.mousePressed( event( editor, MouseEvent.MOUSE_PRESSED, 16, 32 ) );
			editor.mouseDragged( event( editor, MouseEvent.MOUSE_DRAGGED, 32, 32 ) );
			editor.mouseDragged( event( editor, MouseEvent.MOUSE_DRAGGED, 48, 32 ) );
			editor.mouseReleased( event( editor, MouseEvent.MOUSE_RELEASED, 48, 32 ) );
		} );
		click( editor, 7 );
		click( editor, 11 );
		mouse( editor, 48, 16 );
		click( editor, 13 );
		click( editor, 17 );
		mouse( editor, 16, 16 );
		answerChooser( new File( this.dir, "track.vec" ) );
		click( editor, 4 );
		assertTrue( new File( this.dir, "track.png" ).isFile( ) );
		// a name without an ending, in a folder with a dot in its name
		File folder = new File( this.dir, "my.levels" );
		folder.mkdir( );
		answerChooser( new File( folder, "track" ) );
		click( editor, 4 );
		// Both files appear, so the dot in my.levels is not taken for an ending.
		assertTrue( new File( folder, "track.vec" ).isFile( ) );
		assertTrue( new File( folder, "track.png" ).isFile( ) );

		CyvaRaEditor loaded = editor( );
		answerChooser( new File( this.dir, "track.vec" ) );
		click( loaded, 3 );
		byte w = CyvaRaConstants.WALL;
		byte s = CyvaRaConstants.DRIVEABLE;
		// Indexed [x][y]: (1,1) is street from one click, (2,1) sand from two clicks, (2,2) and
		// (3,2) street from the drag, and everything else is wall.
		byte[][] expected = { { w, w, w, w }, { w, s, w, w }, { w, CyvaRaConstants.SAND, s, w }, { w, w, s, w }, { w, w, w, w } };
		assertArrayEquals( expected, loaded.getALevel( ) );
		assertEquals( 64, loaded.getILevelOrg( ).getWidth( ) );
		assertEquals( 1, loaded.getPlayers( ).size( ) );
		assertEquals( 16, loaded.getPlayers( ).get( 0 ).getX( ) );
		assertEquals( 16, loaded.getPlayers( ).get( 0 ).getY( ) );
		assertEquals( 1, loaded.getCheckpoints( ).size( ) );
		// Passes only when isIn returns 0 for the checkpoint square at pixel (48, 16).
		assertEquals( 1, loaded.getCheckpoints( ).get( 0 ).isIn( 48, 16 ) + 1 );
	}

	@Test
	void inTheAppletLoadImageAndLoadOpenNoChooserAndChangeNothing( ) {
		ApoConstants.B_APPLET = true;
		try {
			CyvaRaEditor editor = editor( );
			// No chooser is answered here, so a chooser that opened would leave the click waiting.
			click( editor, 2 );
			click( editor, 3 );
			assertNull( editor.getILevel( ) );
		} finally {
			ApoConstants.B_APPLET = false;
		}
	}

}
