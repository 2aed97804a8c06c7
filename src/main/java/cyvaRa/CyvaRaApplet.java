/*
 * Applet entry point: the constructor sets the fixed game size, and init builds the game component
 * at that size and installs it as the applet's only component.
 */
package cyvaRa;

import cyvaRa.game.CyvaRaGame;

import org.apogames.ApoApplet;

public class CyvaRaApplet extends ApoApplet {
	
	/** Serial Version */
	private static final long serialVersionUID = 1L;
	
	/** game component */
	private CyvaRaGame game;

	/** constructor for applet */
	public CyvaRaApplet () {
		super( CyvaRaConstants.GAME_WIDTH, CyvaRaConstants.GAME_HEIGHT );
	}
	
	/** init method */
	public void init() {
		super.init();
		
		this.game = new CyvaRaGame( );
		this.game.setSize( CyvaRaConstants.GAME_WIDTH, CyvaRaConstants.GAME_HEIGHT );
		
		super.setComponent( this.game );
	}
	
}
