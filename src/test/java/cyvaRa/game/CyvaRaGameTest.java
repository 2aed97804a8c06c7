package cyvaRa.game;

import static cyvaRa.TestHelper.answerChooser;
import static cyvaRa.TestHelper.click;
import static cyvaRa.TestHelper.mouse;
import static cyvaRa.TestHelper.writeLevel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyvaRa.player.CyvaRaPlayer;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The menu and the race, driven through the game's own buttons, mouse and think.
 */
class CyvaRaGameTest {

	/** the two starts left of both checkpoints: a first, then b, the finish */
	private static final String[] TRACK = {
		"################",
		"##.:::b...a....#",
		"#.1...b...a....#",
		"#.2...b...a....#",
		"################" };

	@TempDir
	File dir;

	/** a game showing the menu over the level */
	private CyvaRaGame game( String... rows ) throws Exception {
		CyvaRaGame game = new CyvaRaGame( );
		game.setSize( 640, 480 );
		game.init( );
		// The level written here answers the chooser opened by button 2.
		answerChooser( writeLevel( this.dir, "track", rows ) );
		click( game, 2 );
		return game;
	}

	/** the current player clicks the grid point and drives there */
	private static void move( CyvaRaGame game, int x, int y ) {
		// The click is at the grid point's pixel less the scroll offset.
		mouse( game, x * 16 - game.getCurX( ), y * 16 - game.getCurY( ) );
		// 200 calls of think(25), 5000 in all, let the drive finish.
		for ( int i = 0; i < 200; i++ ) {
			game.think( 25 );
		}
	}

	private static int winner( CyvaRaGame game ) throws Exception {
		// winner is private, so it is read by reflection.
		java.lang.reflect.Field winner = CyvaRaGame.class.getDeclaredField( "winner" );
		winner.setAccessible( true );
		return winner.getInt( game );
	}

	@Test
	void menuButtonsWrapRoundsMapsAndPlayers( ) {
		CyvaRaGame game = new CyvaRaGame( );
		game.setSize( 640, 480 );
		game.init( );
		// From the starting count button 13 reaches 5, and button 14 then wraps to 1.
		click( game, 13 );
		assertEquals( 5, game.getMaxRounds( ) );
		click( game, 14 );
		assertEquals( 1, game.getMaxRounds( ) );

		int first = game.getCurMap( );
		Set<Integer> maps = new HashSet<Integer>( );
		// Ten clicks must visit ten different maps and come back to the first; each new map resets
		// the players and the grid.
		for ( int i = 0; i < 10; i++ ) {
			click( game, 17 );
			maps.add( game.getCurMap( ) );
			assertEquals( game.getPlayers( ).size( ), game.getCurPlayers( ) );
			assertEquals( game.getILevel( ).getWidth( ) / 16 + 1, game.getALevel( ).length );
		}
		assertEquals( 10, maps.size( ) );
		assertEquals( first, game.getCurMap( ) );
		click( game, 16 );
		// Stepping back from map 1 wraps to 10.
		assertEquals( ( first == 1 ) ? 10 : first - 1, game.getCurMap( ) );

		int players = game.getCurPlayers( );
		click( game, 23 );
		assertEquals( 1, game.getCurPlayers( ) );
		click( game, 22 );
		assertEquals( players, game.getCurPlayers( ) );
	}

	@Test
	void theDoubleViewEndsWhenTheGameIsShownAgain( ) {
		CyvaRaGame game = new CyvaRaGame( );
		game.setSize( 640, 480 );
		game.init( );
		// The first square of the first group; the doubled view must double it and init must
		// restore it.
		float x = game.getCheckpoints( ).get( 0 ).getCheckpoints( ).get( 0 ).getX( );
		click( game, 20 );
		assertEquals( 2 * x, game.getCheckpoints( ).get( 0 ).getCheckpoints( ).get( 0 ).getX( ) );
		// back from the editor
		game.init( );
		assertEquals( 1, game.getDoubling( ) );
		assertEquals( x, game.getCheckpoints( ).get( 0 ).getCheckpoints( ).get( 0 ).getX( ) );
	}

	@Test
	void aLevelSmallerThanTheScreenStillRendersAfterAScreenSwitch( ) throws Exception {
		CyvaRaGame game = this.game( TRACK );
		// back from the editor
		game.init( );
		BufferedImage picture = new BufferedImage( 640, 480, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = picture.createGraphics( );
		// render must not throw for a level of 240 by 64 pixels on a 640 by 480 screen.
		game.render( g );
		g.dispose( );
	}

	@Test
	void wholeRaceOfTwoRoundsIsWonByTheLowerTime( ) throws Exception {
		CyvaRaGame game = this.game( TRACK );
		click( game, 14 );
		click( game, 3 );
		CyvaRaPlayer one = game.getPlayers( ).get( 0 );
		CyvaRaPlayer two = game.getPlayers( ).get( 1 );
		// x on row 2; the step lengths 1, 2, 3, 2, 1, 0, -1, ... change by at most one from move
		// to move.
		int[] lap = { 3, 5, 8, 10, 11, 11, 10, 8, 5, 3, 2, 2, 3, 5, 8, 10, 11, 11, 10, 8, 5 };
		// i runs one past the lap so the second player still makes its last move after the first
		// has finished.
		for ( int i = 0; i <= lap.length; i++ ) {
			if ( i < lap.length ) {
				move( game, lap[i], 2 );
			}
			// the second player waits one move at the start
			move( game, ( i == 0 ) ? 2 : lap[i - 1], 3 );
			if ( i == 2 ) {
				// b was crossed before a: it doesn't count
				assertEquals( 0, one.getNextCheckpoint( ) );
			} else if ( i == 3 ) {
				assertEquals( 1, one.getNextCheckpoint( ) );
			} else if ( i == 8 ) {
				assertEquals( 1, one.getRound( ) );
				assertEquals( 0, one.getNextCheckpoint( ) );
				assertFalse( one.isBFinish( ) );
				// Nine moves of 1 each.
				assertEquals( 9.0f, one.getTime( ) );
			}
		}
		// the last step counts as the half driven until the finish was touched
		assertTrue( one.isBFinish( ) );
		// the HUD shows round + 1: a finished car reads "2/2"
		assertEquals( 1, one.getRound( ) );
		// 20 whole moves plus half of the 21st; the second player adds its waiting move, 21 + 0.5.
		assertEquals( 20.5f, one.getTime( ) );
		assertEquals( 21.5f, two.getTime( ) );
		assertTrue( game.isBWin( ) );
		// The lower time, 20.5 against 21.5, wins.
		assertEquals( 0, winner( game ) );
		assertTrue( game.getButtons( )[19].isBVisible( ) );
		// Button 19, shown after the win, leaves the race.
		click( game, 19 );
		assertFalse( game.isBStart( ) );
	}

	@Test
	void wallSandAndAnotherCarCostAndStop( ) throws Exception {
		CyvaRaGame game = this.game( TRACK );
		click( game, 3 );
		CyvaRaPlayer one = game.getPlayers( ).get( 0 );
		CyvaRaPlayer two = game.getPlayers( ).get( 1 );
		// a wall: the car stays on its start with its vector reset
		move( game, 1, 1 );
		assertEquals( 32, one.getX( ) );
		assertEquals( 32, one.getY( ) );
		assertEquals( new Point( 0, 0 ), one.getCurrentVector( ) );
		// The wall move counts 1 plus its 3 of punishment.
		assertEquals( 4.0f, one.getTime( ) );
		assertEquals( 3, one.getPunishment( ) );
		// the first player's car: the second stays where it was
		move( game, 2, 2 );
		assertEquals( 48, two.getY( ) );
		// 1 for the move plus 1 of punishment.
		assertEquals( 2.0f, two.getTime( ) );
		assertEquals( 1, two.getPunishment( ) );
		// sand costs 2 once a move and the car drives on
		move( game, 3, 1 );
		move( game, 3, 3 );
		move( game, 5, 1 );
		assertEquals( 80, one.getX( ) );
		assertEquals( 16, one.getY( ) );
		// 4, then 1 + 2 for each of the two moves onto sand, gives 10; punishment is 3 + 2 + 2 =
		// 7.
		assertEquals( 10.0f, one.getTime( ) );
		assertEquals( 7, one.getPunishment( ) );
		// 2 plus one plain move.
		assertEquals( 3.0f, two.getTime( ) );
	}

	@Test
	void fullTieIsWonByTheLowerIndex( ) throws Exception {
		// With one checkpoint group, a is also the finish.
		CyvaRaGame game = this.game(
			"#######",
			"#1.a..#",
			"#2.a..#",
			"#######" );
		click( game, 3 );
		move( game, 2, 1 );
		move( game, 2, 2 );
		move( game, 4, 1 );
		move( game, 4, 2 );
		// the finish is touched after a quarter of the last step
		assertEquals( 1.25f, game.getPlayers( ).get( 0 ).getTime( ) );
		assertEquals( 1.25f, game.getPlayers( ).get( 1 ).getTime( ) );
		assertTrue( game.isBWin( ) );
		assertEquals( 0, winner( game ) );
		assertNotNull( game.getILevel( ) );
	}

}
