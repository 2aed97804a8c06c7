/*
 * Starts the program: main opens the ApoMain window with a splash image, init builds an editor
 * panel and a game panel of the same size and shows the game first, and setEditor and setGame swap
 * the panel the window displays.
 */
package cyvaRa;

import cyvaRa.editor.CyvaRaEditor;
import cyvaRa.game.CyvaRaGame;

import org.apogames.ApoMain;

public class CyvaRaMain extends ApoMain {
	
	private static final long serialVersionUID = 1L;
	
	private CyvaRaEditor editor;
	
	private CyvaRaGame game;
	
	public CyvaRaMain( String splashUrl ) {
		super( splashUrl );
	}
	
	public static void main( String[] args ) {
		new CyvaRaMain( "images/logo.png" );
	}
	
	@Override
	public void init() {
		super.setTitle("=== CyvaRa ===");
		this.editor = new CyvaRaEditor(this);
		this.editor.setSize(CyvaRaConstants.GAME_WIDTH,CyvaRaConstants.GAME_HEIGHT);
		this.game = new CyvaRaGame(this);
		this.game.setSize(CyvaRaConstants.GAME_WIDTH,CyvaRaConstants.GAME_HEIGHT);
		
		super.setComponent( this.game );
		// The window icon is the red arrow logo, drawn at 16×16.
		super.setIconImage( new CyvaRaImages().getLogo(16, 16));
		
	}
	
	public void setEditor() {
		super.setComponent( this.editor );
	}
	
	public void setGame() {
		super.setComponent( this.game );
	}

}
