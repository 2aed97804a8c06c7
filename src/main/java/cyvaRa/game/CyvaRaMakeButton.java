package cyvaRa.game;

import cyvaRa.CyvaRaConstants;

import org.apogames.ApoButton;

/**
 * Makes the buttons of the game screen. Their indices are fixed: CyvaRaGame refers to them by
 * number.
 */
public class CyvaRaMakeButton {

	private final CyvaRaGame game;

	public CyvaRaMakeButton( CyvaRaGame game ) {
		this.game = game;
	}

	/**
	 * gives the game its 26 buttons
	 */
	public void init( ) {
		// The player rows take indices 4 to 3 + MAX_PLAYERS; the fixed buttons from 13 on assume
		// that ends at 12 at most.
		ApoButton[] buttons = new ApoButton[26];
		int width = this.game.getWidth( );
		int height = this.game.getHeight( );
		// the numbers that drawMenu writes: rounds and map at a quarter, players at three
		// quarters of the menu
		int menuX = width / 2 - this.game.getIMenu( ).getWidth( ) / 2;
		int quarter = menuX + this.game.getIMenu( ).getWidth( ) / 4;
		int threeQuarters = menuX + this.game.getIMenu( ).getWidth( ) * 3 / 4;
		// the strip at the bottom, right of the little map
		int upper = height - 60;
		int lower = height - 30;

		buttons[0] = this.makeButton( "quit", width - 65, lower, 60, 25, "quit" );
		buttons[1] = this.makeButton( "editor", width - 130, lower, 60, 25, "editor" );
		buttons[2] = this.makeButton( "load", width - 195, lower, 60, 25, "load" );
		buttons[3] = this.makeButton( "start", width - 195, upper, 60, 25, "start" );
		// one per player row of the menu, drawMenu spaces the rows by their height
		for ( int i = 0; i < CyvaRaConstants.MAX_PLAYERS; i++ ) {
			// Row i + 1 lies at y 60 + 25 * (i + 1); the -7 lifts the 20 high button against that
			// y.
			buttons[4 + i] = this.makeButton( "human", width / 2 + 120, 60 + 25 * ( i + 1 ) - 7, 60, 20, "human" );
		}
		buttons[13] = this.makeButton( "<", quarter - 35, 51, 20, 20, "decreaseRounds" );
		buttons[14] = this.makeButton( ">", quarter + 15, 51, 20, 20, "increaseRounds" );
		// Shares its place with double (20); when both are visible, a release goes to the later
		// index in the array.
		buttons[15] = this.makeButton( "stop", width - 65, upper, 60, 25, "stop" );
		buttons[16] = this.makeButton( "<", quarter - 35, 90, 20, 20, "decreaseMap" );
		buttons[17] = this.makeButton( ">", quarter + 15, 90, 20, 20, "increaseMap" );
		buttons[18] = this.makeButton( "help", width - 130, upper, 60, 25, "help" );
		buttons[19] = this.makeButton( "menu", width / 2 - 30, this.game.getIAnalysis( ).getHeight( ) - 28, 60, 25, "menu" );
		buttons[20] = this.makeButton( "double", width - 65, upper, 60, 25, "double" );
		buttons[21] = this.makeButton( "back", width / 2 - 30, height - 120, 60, 25, "back" );
		buttons[22] = this.makeButton( "<", threeQuarters - 35, 51, 20, 20, "decreasePlayer" );
		buttons[23] = this.makeButton( ">", threeQuarters + 15, 51, 20, 20, "increasePlayer" );
		// On and off share one place, so a release on it goes to off when both are visible.
		buttons[24] = this.makeButton( "on", width - 110, upper, 40, 25, "waypointsOn" );
		buttons[25] = this.makeButton( "off", width - 110, upper, 40, 25, "waypointsOff" );
		this.game.setButtons( buttons );
	}

	private ApoButton makeButton( String text, int x, int y, int width, int height, String function ) {
		// The picture is three times the width, one state per third, as ApoButton.render cuts it.
		return new ApoButton( this.game.getImage( ).getButtonImage( width * 3, height, text ), x, y, width, height, function );
	}

}
