/*
 * Runs a turn-based race game on top of the shared component: a menu where button callbacks choose
 * the player count, laps and map, then a race in which the current player picks a grid point near
 * where its vector leads, drives there, and the turn passes to the next unfinished player. When
 * every active player has finished, the lowest total time wins, with ties broken by punishment,
 * and a result panel is shown. The fields curThinkPlayer, bDrive and mouseX/mouseY, together with
 * the inherited start and win flags, decide what think, render and the mouse handlers do at any
 * moment. init must run before anything else, because it builds the images, the waypoint grid and
 * the button array that the other methods index. The doubling value (1 or 2) scales every pixel
 * calculation, so grid spacing is 16 times doubling.
 */
package cyvaRa.game;

import cyvaRa.CyvaRaCheckpoint;
import cyvaRa.CyvaRaComponent;
import cyvaRa.CyvaRaConstants;
import cyvaRa.CyvaRaMain;
import cyvaRa.CyvaRaWaypoint;
import cyvaRa.player.CyvaRaPlayer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.apogames.ApoConstants;
import org.apogames.ApoEntity;

/**
 * Button visibility is set through fixed indices into the inherited button array (0 to 2, 4 to 12,
 * 15, 19, 21, 24, 25), so the layout built by CyvaRaMakeButton must keep those positions.
 * curThinkPlayer indexes the player whose turn it is, and bDrive is true while that player moves
 * toward its chosen point.
 */
public class CyvaRaGame extends CyvaRaComponent {
	
	/**
	 * Serial
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Max round
	 */
	private final int MAX_ROUNDS = 5;
	
	/**
	 * HUD
	 */
	private BufferedImage iHud;
	
	/**
	 * menu
	 */
	private BufferedImage iMenu;
	/**
	 * If you clicked on the screen you get this image for the next position
	 */
	private BufferedImage iNextPosition;
	/**
	 * The analysis
	 */
	private BufferedImage iAnalysis;
	/**
	 * help dialog
	 */
	private BufferedImage iHelp;
	
	/**
	 * Minimap drawn in the bottom-left corner; it is replaced on every successful level load so it
	 * matches the new level.
	 */
	private CyvaRaLittleMap littleMap;
	
	/**
	 * number of players
	 */
	private int curPlayers;
	/**
	 * the player who has to think
	 */
	private int curThinkPlayer;
	/**
	 * is the player moving
	 */
	private boolean bDrive;
	
	/**
	 * x koordinate for clicking in a game
	 */
	private int mouseX;
	/**
	 * y koordinate for clicking in a game
	 */
	private int mouseY;
	/**
	 * max rounds
	 */
	private int maxRounds;
	/**
	 * winner
	 */
	private int winner;
	/**
	 * time or the winner
	 */
	private float winnerTime;
	/**
	 * an 2-dimensional array which knows all waypoints
	 */
	private CyvaRaWaypoint [][] apoWaypoints;
	/**
	 * a help information is visible
	 */
	private boolean bHelp;
	/**
	 * show the level with waypoint images
	 */
	private boolean bShowWaypoint;
	/**
	 * if true the per-player buttons in the menu stay hidden
	 */
	private final boolean bOnlyHuman = true;
	
	/**
	 * constructor
	 */
	public CyvaRaGame() {
		this( null );
	}
	
	/**
	 * constructor
	 * @param main the main application
	 */
	public CyvaRaGame( CyvaRaMain main ) {
		super( main, false );
	}
	
	/**
	 * init the menu
	 */
	public void init() {
		// load image
		super.init();
		// Each image is built only while its field is still null, so a second call to init keeps
		// the existing images. 90 is the HUD strip height taken off the panel heights, and the
		// menu, help and analysis panels are 400 or 600 pixels wide and centred later.
		if ( this.iHud == null ) {
			this.iHud = super.getImage().getGameHudBackground( super.getWidth(), 90);
		}
		if ( this.iMenu == null ) {
			this.iMenu = super.getImage().getGameMenuBackground( 400, super.getHeight()-90);
		}
		if ( this.iHelp == null ) {
			this.iHelp = super.getImage().getGameHelpBackground( 600, super.getHeight()-90);
		}
		if ( this.iAnalysis == null ) {
			this.iAnalysis = super.getImage().getGameAnalysisBackground( 400, super.getHeight()-90);
		}
		// update number of players
		if ( super.getPlayers() != null ) {
			// The active player count defaults to every loaded player; the player buttons and
			// level loads change it later.
			this.curPlayers = super.getPlayers().size();
		}
		if ( this.iNextPosition == null ) {
			// Black marker drawn at the candidate grid point while a move is being chosen; the
			// double button rebuilds it at the new scale.
			this.iNextPosition = super.getImage().getIPlayerLittle( CyvaRaConstants.PLAYER_WIDTH, CyvaRaConstants.PLAYER_HEIGHT, Color.black );
		}
		// maxRounds is 0 only before the first init, so this block sets the first-run defaults
		// once: help hidden, waypoint overlay off, one lap.
		if ( this.maxRounds == 0 ) {
			this.bHelp = false;
			this.bShowWaypoint = false;
			this.maxRounds = 1;
		}
		if ( this.littleMap == null ) {
			this.littleMap = new CyvaRaLittleMap( this, CyvaRaConstants.MINIMAP_WIDTH, CyvaRaConstants.MINIMAP_HEIGHT );
		}
		// The waypoint grid is built from the level array of the superclass, so it is created
		// after super.init and rebuilt whenever the level or the scale changes.
		if ( this.apoWaypoints == null ) {
			this.fillAWaypoint();
		}
		// CyvaRaMakeButton fills the inherited button array; setButtonsForGame below indexes it,
		// so the array must exist first.
		if ( (super.getButtons() == null) ) {
			new CyvaRaMakeButton( this ).init();
		}
		// init always ends on the menu layout. setBRepaint is switched on only by startGame.
		this.setButtonsForGame(true);
		super.setBRepaint( false );
    }
	
	/**
	 * get the image for the menu
	 * @return image for the menu
	 */
	public BufferedImage getIMenu() {
		return this.iMenu;
	}
	
	/**
	 * get the image of the analysis menu
	 * @return image of the analysis menu
	 */
	public BufferedImage getIAnalysis() {
		return this.iAnalysis;
	}
	
	/**
	 * number of players
	 * @return number of players
	 */
	public int getCurPlayers() {
		return this.curPlayers;
	}
	
	/**
	 * on button presses
	 * @param function which button wants to do something
	 */
	public void setButtonFunction( String function ) {
		// The think flag is off while an action runs. Every branch then reaches requestFocus and
		// setBThink(true) at the end, except quit, which ends the process.
		super.setBThink( false );
		// Dispatch on the button's function string; an unknown string changes nothing but still
		// refocuses and re-enables thinking.
		if ( function.equals( "quit" ) ) {
			System.exit( 0 );
		} else if ( function.equals( "double" ) ) {
			// Doubling toggles between 1 and 2, and the marker and waypoint grid are rebuilt at
			// the new scale. For example, at scale 2 the grid point of cell (3,4) moves from pixel
			// (48,64) to (96,128) before centring.
			if ( super.getDoubling() == 1 ) {
				super.setDoubling( 2 );
			} else {
				super.setDoubling( 1 );
			}
			this.iNextPosition = super.getImage().getIPlayerLittle( CyvaRaConstants.PLAYER_WIDTH*super.getDoubling(), CyvaRaConstants.PLAYER_HEIGHT*super.getDoubling(), Color.black );
			this.fillAWaypoint();
			this.repaint();
		} else if ( function.equals( "editor" ) ) {
			super.getMain().setEditor();
		} else if ( function.equals( "menu" ) ) {
			this.stopGame();
		} else if ( function.equals( "help" ) ) {
			this.setButtonsForHelp();
			this.bHelp = true;
		} else if ( function.equals( "back" ) ) {
			this.setButtonsForGame( true );
			this.bHelp = false;
		} else if ( function.equals( "decreaseRounds" ) ) {
			// Laps wrap around: decreasing from 1 gives MAX_ROUNDS (5), and increasing from 5
			// gives 1.
			this.maxRounds--;
			if ( this.maxRounds < 1 ) {
				this.maxRounds = this.MAX_ROUNDS;
			}
		} else if ( function.equals( "increaseRounds" ) ) {
			this.maxRounds++;
			if ( this.maxRounds > this.MAX_ROUNDS ) {
				this.maxRounds = 1;
			}
		} else if ( function.equals( "waypointsOn" ) ) {
			// Buttons 24 and 25 are the waypoint on/off pair; exactly one of them is visible, so
			// the same spot toggles the overlay.
			this.bShowWaypoint = true;
			super.getButtons()[24].setBVisible( false );
			super.getButtons()[25].setBVisible( true );
		} else if ( function.equals( "waypointsOff" ) ) {
			this.bShowWaypoint = false;
			super.getButtons()[24].setBVisible( true );
			super.getButtons()[25].setBVisible( false );
		} else if ( function.equals( "decreaseMap" ) ) {
			// Maps are numbered 1 to MAX_LEVELS and wrap. The file name is built from the number,
			// so map 3 gives original3.vec, read from the URL base in applet mode and from the
			// file base otherwise.
			super.setCurMap( super.getCurMap()-1);
			if ( super.getCurMap() < 1 ) {
				super.setCurMap( CyvaRaConstants.MAX_LEVELS );
			}
			String szFile = "original"+super.getCurMap()+".vec";
			if ( ApoConstants.B_APPLET ) {
				loadLevelGame( super.getURL_LEVELS()+szFile );
			} else {
				loadLevelGame( super.getFILE_LEVELS()+szFile );
			}
		} else if ( function.equals( "increaseMap" ) ) {
			super.setCurMap( super.getCurMap()+1);
			if ( super.getCurMap() > CyvaRaConstants.MAX_LEVELS ) {
				super.setCurMap( 1 );
			}
			String szFile = "original"+super.getCurMap()+".vec";
			if ( ApoConstants.B_APPLET ) {
				loadLevelGame( super.getURL_LEVELS()+szFile );
			} else {
				loadLevelGame( super.getFILE_LEVELS()+szFile );
			}
		} else if ( function.equals( "stop" ) ) {
			this.stopGame();
		} else if ( function.equals( "load" ) ) {
			this.loadLevelGame( null );
		} else if ( function.equals( "start" ) ) {
			this.startGame();
		} else if ( function.equals( "increasePlayer" ) ) {
			// The player count cycles from 1 up to the number of loaded players and wraps. The
			// menu layout is refreshed because the per-player button visibility depends on
			// curPlayers.
			this.curPlayers++;
			if ( this.curPlayers > super.getPlayers().size() ) {
				this.curPlayers = 1;
			}
			this.setButtonsForGame(true);
		} else if ( function.equals( "decreasePlayer" ) ) {
			this.curPlayers--;
			if ( this.curPlayers < 1 ) {
				this.curPlayers = super.getPlayers().size();
			}
			this.setButtonsForGame(true);
		}
		super.requestFocus();
		super.setBThink( true );
	}
	
	/**
	 * load a level
	 * @param szFile file to load
	 * @return true if everything works fine
	 */
	private boolean loadLevelGame( final String szFile ) {
		// Only a successful load resets the minimap, scale, waypoint grid, player count and
		// buttons; the method returns true either way.
		if ( super.loadLevel( szFile ) ) {
			this.littleMap = new CyvaRaLittleMap( this, CyvaRaConstants.MINIMAP_WIDTH, CyvaRaConstants.MINIMAP_HEIGHT );
			// In doubled mode every loaded checkpoint and player gets a factor of 2, so they match
			// the doubled level images used for drawing and hit tests.
			if ( super.getDoubling() != 1 ) {
				for ( int i = 0; i < super.getCheckpoints().size(); i++ ) {
					super.getCheckpoints().get( i ).setDouble( 2.0f );
				}
				for ( int i = 0; i < super.getPlayers().size(); i++ ) {
					super.getPlayers().get( i ).setDouble( 2.0f );
				}
			}
			this.fillAWaypoint();
			// The active count goes back to all players of the new level, so a count chosen for an
			// earlier level cannot exceed the new player list.
			this.curPlayers = super.getPlayers().size();
			this.setButtonsForGame( true );
		}
		return true;
	}
	
	/**
	 * create a 2-dimensional array for all waypoints
	 * @return true if everything work fine
	 */
	private boolean fillAWaypoint() {
		// There is one waypoint per level cell, indexed [x][y]. Grid points are 16 times scale
		// pixels apart and each waypoint box is centred on its point; at scale 1, cell (2,5) with
		// box size w by h sits at (32-w/2, 80-h/2). Each waypoint receives its cell's level value.
		this.apoWaypoints = new CyvaRaWaypoint[super.getALevel().length][super.getALevel()[0].length];
		for ( int x = 0; x < super.getALevel().length; x++ ) {
			for (int y = 0; y < super.getALevel()[0].length; y++) {
				int width = CyvaRaConstants.WAYPOINT_WIDTH*super.getDoubling();
				int height = CyvaRaConstants.WAYPOINT_HEIGHT*super.getDoubling();
				int tempX = (x*16*super.getDoubling())-width/2;
				int tempY = (y*16*super.getDoubling())-height/2;
				this.apoWaypoints[x][y] = new CyvaRaWaypoint( tempX, tempY, width, height, super.getALevel()[x][y] );
			}
		}
		return true;
	}
	
	public CyvaRaWaypoint[][] getApoWaypoints() {
		return this.apoWaypoints;
	}
	
	/**
	 * start game
	 * @return true if everything works fine
	 */
	private boolean startGame() {
		// Starting resets the turn order to player 0 and clears the drive and win flags. Every
		// player is then reset at the current scale, and the view is centred on the first player.
		super.setBStart( true );
		this.setButtonsForGame( false );
		this.curThinkPlayer = 0;
		this.bDrive = false;
		super.setBWin( false );
		for ( int i = 0; i < super.getPlayers().size(); i++ ) {
			super.getPlayers().get( i ).startGame( super.getDoubling() );
		}
		this.setCurXAndCurY( 0 );
		super.setBRepaint( true );
		return true;
	}
	
	/**
	 * stops the game and set the menu
	 * @return true if everything works fine
	 */
	private boolean stopGame() {
		// Stopping also turns the waypoint overlay off and restores the menu layout; the players
		// are not touched here and are reset by the next startGame.
		this.bShowWaypoint = false;
		super.setBStart( false );
		super.setBRepaint( false );
		this.setButtonsForGame( true );
		super.setBWin( false );
		super.repaint();
		return true;
	}
	
	/**
	 * set the frame modul
	 * @param player the player who thinks
	 */
	public boolean setCurXAndCurY( int player ) {
		// The parameter is a player index. The view is centred on that player and clamped to the
		// level image of the current scale: a player at x=100 with a view width of 640 gives -220,
		// which is clamped to 0, and near the far edge the offset becomes image width minus view
		// width.
		super.setCurX( (int)(super.getPlayers().get( player ).getX()-super.getCurWidth()/2) );
		if ( super.getCurX() < 0 ) {
			super.setCurX( 0 );
		} else if ( (super.getDoubling() == 1) && (super.getCurX()+super.getCurWidth()>=super.getILevel().getWidth()) ) {
			super.setCurX( super.getILevel().getWidth()-super.getCurWidth() );
		} else if ( (super.getDoubling() != 1) && (super.getCurX()+super.getCurWidth()>=super.getILevelDouble().getWidth()) ) {
			super.setCurX( super.getILevelDouble().getWidth()-super.getCurWidth() );
		}
		super.setCurY( (int)(super.getPlayers().get( player ).getY()-super.getCurHeight()/2) );
		if ( super.getCurY() < 0 ) {
			super.setCurY( 0 );
		} else if ( (super.getDoubling() == 1) 	&& (super.getCurY()+super.getCurHeight()>=super.getILevel().getHeight()) ) {
			super.setCurY( super.getILevel().getHeight()-super.getCurHeight() );
		} else if ( (super.getDoubling() != 1) && (super.getCurY()+super.getCurHeight()>=super.getILevelDouble().getHeight()) ) {
			super.setCurY( super.getILevelDouble().getHeight()-super.getCurHeight() );
		}
		return true;
	}
	
	/**
	 * set the buttons for the game setting
	 * @param bGame if true than visible
	 * @return true if everything works fine
	 */
	private boolean setButtonsForGame( boolean bGame ) {
		// Index 0 is skipped, so its visibility is left alone except in applet mode, where buttons
		// 0 to 2 are hidden below.
		for ( int i = 1; i < super.getButtons().length; i++ ) {
			super.getButtons()[i].setBVisible( bGame );
			// Indices 4 to 12 are per-player buttons, with button i belonging to player i-3. A
			// button is hidden when its player is not active, and because bOnlyHuman is true it is
			// also hidden otherwise.
			if ( bGame && i > 3 && i < 13 ) {
				if ( (i-3) > this.curPlayers ) {
					super.getButtons()[i].setBVisible( false );
				} else {
					if ( this.bOnlyHuman ) {
						super.getButtons()[i].setBVisible( false );
					} else {
						super.getButtons()[i].setBVisible( bGame );
					}
				}
			}
		}
		if ( ApoConstants.B_APPLET ) {
			for ( int i = 0; i < 3; i++ ) {
				super.getButtons()[i].setBVisible( false );
			}
		}
		// Button 15 shows only during a race. Buttons 19 and 21, which the winner and help layouts
		// turn on, are hidden here. The waypoint pair appears only in a race, with the visible
		// half chosen from the current overlay state.
		super.getButtons()[15].setBVisible( !bGame );
		super.getButtons()[19].setBVisible( false );
		super.getButtons()[21].setBVisible( false );
		if ( !bGame ) {
			if ( this.bShowWaypoint ) {
				super.getButtons()[24].setBVisible( false );
				super.getButtons()[25].setBVisible( true );
			} else {
				super.getButtons()[24].setBVisible( true );
				super.getButtons()[25].setBVisible( false );
			}
		} else {
			super.getButtons()[24].setBVisible( false );
			super.getButtons()[25].setBVisible( false );
		}
		return true;
	}
	
	/**
	 * set the buttons for the winner screen
	 * @return true if everything works fine
	 */
	private boolean setButtonsForWinner() {
		// Winner layout: every button from index 1 up is hidden and then only button 19 is shown.
		for ( int i = 1; i < super.getButtons().length; i++ ) {
			super.getButtons()[i].setBVisible( false );
		}
		super.getButtons()[19].setBVisible( true );
		return true;
	}
	
	/**
	 * set the buttons for help
	 */
	private boolean setButtonsForHelp() {
		// Help layout: only button 0 and button 21 stay visible, and button 0 is also hidden in
		// applet mode. The "back" function returns to the game layout.
		for ( int i = 0; i < super.getButtons().length; i++ ) {
			if ( i >= 1 ) {
				super.getButtons()[i].setBVisible( false );
			} else {
				super.getButtons()[i].setBVisible( true );
			}
		}
		if ( ApoConstants.B_APPLET ) {
			for ( int i = 0; i < 3; i++ ) {
				super.getButtons()[i].setBVisible( false );
			}
		}
		super.getButtons()[21].setBVisible( true );
		return true;
	}
	
	/**
	 * get maximum rounds
	 * @return maximum rounds
	 */
	public int getMaxRounds() {
		return this.maxRounds;
	}
	
	/**
	 * On mouse moving
	 * @param e Mouse Event
	 */
	public void mouseMoved( MouseEvent e ) {
		// Outside a race the superclass handles movement. During a race, movement over the bottom
		// 80-pixel HUD strip or on the winner screen also goes to the superclass; otherwise the
		// cursor is stored for the move preview unless a move is already being driven.
		if ( !super.isBStart() ) {
			super.mouseMoved(e);
		} else {
			if ( e.getY() > super.getHeight()-80 || super.isBWin() ) {
				super.mouseMoved(e);
			} else if ( !this.bDrive ) {
				this.mouseX = e.getX();
				this.mouseY = e.getY();
			}
		}
	}
	
	/**
	 * On mouse releasing
	 * @param e Mouse Event
	 */
	public void mouseReleased( MouseEvent e ) {
		// The position is stored before anything else because checkMouseReleased reads it from the
		// fields. Right-button releases and releases in the HUD strip or on the winner screen go
		// to the superclass; a left release on the field tries to set the next point.
		super.setBRightMouse( false );
		if ( !super.isBStart() ) {
			super.mouseReleased( e );
		} else {
			this.mouseX = e.getX();
			this.mouseY = e.getY();
			if ( e.getY() > super.getHeight()-80 || super.isBWin() || e.getButton() == MouseEvent.BUTTON3 ) {
				super.mouseReleased( e );
			} else if ( !this.bDrive ) {
				this.checkMouseReleased();
			}
		}
	}
	
	/**
	 * check where is the clicked position and select the next point on the track
	 * @return true if everything works fine
	 */
	private boolean checkMouseReleased() {
		// The allowed target is the 3x3 block of grid points around the point the current vector
		// leads to. At scale 1, a player at (160,160) with vector (1,0) gets x from 158 to 195 and
		// y from 142 to 179, which covers the points 160 to 192 by 144 to 176 around (176,160);
		// the extra 5 pixels give a margin.
		Point p = super.getPlayers().get( this.curThinkPlayer ).getCurrentVector();
		int startX = (int)((p.x-1)*16*getDoubling()+super.getPlayers().get( this.curThinkPlayer ).getX()-2);
		int startY = (int)((p.y-1)*16*getDoubling()+super.getPlayers().get( this.curThinkPlayer ).getY()-2);
		int endX = startX + 32*getDoubling() + 5*getDoubling();
		int endY = startY + 32*getDoubling() + 5*getDoubling();
		// The box is clamped to the walkable image of the current scale, so it matches the box
		// drawGame cuts from that image; a negative end is set to 4.
		if ( startX < 0 ) {
			startX = 0;
		} else if ( (super.getDoubling() == 1) && (startX>=super.getIWalkable().getWidth()) ) {
			startX = super.getIWalkable().getWidth();
		} else if ( (super.getDoubling() != 1) && (startX>=super.getIWalkableDouble().getWidth()) ) {
			startX = super.getIWalkableDouble().getWidth();
		}
		if ( (super.getDoubling() == 1) && (endX >= super.getIWalkable().getWidth()) ) {
			endX = super.getIWalkable().getWidth();
		} else if ( (super.getDoubling() != 1) && (endX >= super.getIWalkableDouble().getWidth()) ) {
			endX = super.getIWalkableDouble().getWidth();
		} else if ( endX < 0 ) {
			endX = 4;
		}
		if ( startY < 0 ) {
			startY = 0;
		} else if ( (super.getDoubling() == 1) && (startY >= super.getIWalkable().getHeight())) {
			startY = super.getIWalkable().getHeight();
		} else if ( (super.getDoubling() != 1) && (startY >= super.getIWalkableDouble().getHeight())) {
			startY = super.getIWalkableDouble().getHeight();
		}
		if ( (super.getDoubling() == 1) && (endY>= super.getIWalkable().getHeight())) {
			endY = super.getIWalkable().getHeight();
		} else if ( (super.getDoubling() != 1) && (endY>= super.getIWalkableDouble().getHeight())) {
			endY = super.getIWalkableDouble().getHeight();
		} else if ( endY < 0 ) {
			endY = 4;
		}
		int checkWidth = 6;
		// Mouse coordinates are screen-relative, so the view offset is added to get level
		// coordinates. A click counts only within 6 pixels of a grid point on both axes, because
		// adding 6 before the integer division snaps to the nearest grid point. For example, 171
		// becomes (177/16)*16 = 176, which is within 6, while 168 becomes 160, which is 8 away, so
		// it is ignored.
		if ( this.mouseX+super.getCurX() > startX && this.mouseX+super.getCurX() < endX && this.mouseY+super.getCurY() > startY && this.mouseY+super.getCurY() < endY ) {
			int clickX = (this.mouseX+super.getCurX()+checkWidth)/(16*super.getDoubling())*(16*super.getDoubling());
			int clickY = (this.mouseY+super.getCurY()+checkWidth)/(16*super.getDoubling())*(16*super.getDoubling());
			if ( clickX-checkWidth <= this.mouseX+super.getCurX() && clickX+checkWidth >= this.mouseX+super.getCurX()) {
				if ( clickY-checkWidth <= this.mouseY+super.getCurY() && clickY+checkWidth >= this.mouseY+super.getCurY() ) {
					// The player gets the snapped level-space point. bDrive then blocks further
					// clicks and the preview until nextPlayersTurn or endGameCheck clears it.
					super.getPlayers().get( this.curThinkPlayer ).setNextPoint( clickX, clickY, super.getDoubling() );
					this.bDrive = true;
				}
			}
		}
		return true;
	}
	
	/**
	 * set the next player
	 * @param time time which the last player used for his drive
	 * @return true if everything works fine
	 */
	public boolean nextPlayersTurn( int time ) {
		// endGameCheck passes 0 to move the turn on without adding time; any other value is added
		// to the current player's total.
		if ( time != 0 ) {
			super.getPlayers().get( this.curThinkPlayer ).setTime( super.getPlayers().get( this.curThinkPlayer ).getTime()+time );
		}
		this.bDrive = false;
		boolean bNext = false;
		int counter = 0;
		// The turn advances cyclically through the active players, wrapping at curPlayers, and
		// returns at the first one that has not finished. The counter caps the search at size+1
		// steps; once that runs out, endGameCheck decides whether the race is over.
		while ( !bNext && counter <= super.getPlayers().size() ) {
			counter++;
			this.curThinkPlayer++;
			if ( this.curThinkPlayer >= this.curPlayers ) {
				this.curThinkPlayer = 0;
			}
			if ( !super.getPlayers().get( this.curThinkPlayer ).isBFinish() ) {
				return true;
			}
		}
		endGameCheck();
		return true;
	}
	
	/**
	 * check if some player won this game
	 * @return true if everything works fine
	 */
	public boolean endGameCheck() {
		// Scans the active players from last to first. If any has not finished, the turn is handed
		// on and false is returned. Otherwise the lowest time wins, and on equal times a lower or
		// equal punishment takes over, so a full tie goes to the lowest index because it is
		// visited last. A time of -1 marks that no candidate has been taken yet.
		float time = -1.0f;
		int curPlayer = -1;
		for ( int i = this.curPlayers-1; i >= 0; i-- ) {
			if ( !super.getPlayers().get( i ).isBFinish() ) {
				nextPlayersTurn( 0 );
				return false;
			}
			if ( time == -1.0f ) {
				time = super.getPlayers().get( i ).getTime();
				curPlayer = i;
			} else {
				if ( time > super.getPlayers().get( i ).getTime() ) {
					time = super.getPlayers().get( i ).getTime();
					curPlayer = i;
				} else if ( time == super.getPlayers().get( i ).getTime() ) {
					if ( super.getPlayers().get( i ).getPunishment() <= super.getPlayers().get( curPlayer ).getPunishment() ) {
						time = super.getPlayers().get( i ).getTime();
						curPlayer = i;
					}
				}
			}
		}
		// On a win the overlay is turned off and the winner and time are stored for drawAnalysis.
		// The layout switches to the winner screen, and the win flag makes render show the result
		// panel.
		this.bShowWaypoint = false;
		this.winner = curPlayer;
		this.winnerTime = time;
		this.bDrive = false;
		this.setButtonsForWinner();
		super.setBWin( true );
		return true;
	}

	/**
	 * Key Releasing
	 * @param e released Key
	 */
	public void keyReleased(KeyEvent e) {
		// Escape stops a running race and returns to the menu; on the menu it exits the program.
		// Other keys during a race go to the superclass.
		if ( super.isBStart() ) {
			if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
				this.stopGame();
			} else {
                super.keyReleased(e);
			}
		} else {
			if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
				System.exit(0);
			}
		}
	}
	
	/**
	 * the think method
	 * @param delta delay in millisekunden
	 */
	public void think( int delta ) {
		// Ticks do work only during a race. Every active player animates each tick, then the
		// current player either drives toward its chosen point or, if it has an AI, thinks with
		// access to this game.
		if ( super.isBStart() ) {
			super.think( delta );
			if ( super.getPlayers() != null ) {
				if ( super.getPlayers().size() > 0 ) {
					for ( int i = 0; i < this.curPlayers; i++ ) {
						super.getPlayers().get( i ).think( delta );
					}
				}
			}
			if ( this.bDrive ) {
				super.getPlayers().get( this.curThinkPlayer ).drive( this, delta );
			} else if ( super.getPlayers().get( this.curThinkPlayer ).getAi() != null ) {
				super.getPlayers().get( this.curThinkPlayer ).think( this, delta );
			}
		}
    }
	
	/**
	 * method to draw the menu
	 * @param g Graphics2D
	 */
	public void render( Graphics2D g ) {
		// Later layers cover earlier ones: the superclass level, the optional walkable overlay,
		// checkpoints, players and replays, the move preview or result panel, the menu or help,
		// the HUD, punishments, the minimap, and finally the buttons on top.
		super.render( g );
		
		if ( this.bShowWaypoint ) {
			if ( super.getDoubling() == 1 ) {
				// The overlay is the visible window of the walkable image cut at the view offset;
				// setCurXAndCurY's clamping keeps that window inside the image.
				g.drawImage( super.getIWalkable().getSubimage(super.getCurX(), super.getCurY(), super.getCurWidth(), super.getCurHeight()), 0, 0, null );
			} else {
				g.drawImage( super.getIWalkableDouble().getSubimage(super.getCurX(), super.getCurY(), super.getCurWidth(), super.getCurHeight()), 0, 0, null );
			}
		}
		
		
		if ( super.getCheckpoints() != null ) {
			for ( int i = 0; i < super.getCheckpoints().size(); i++ ) {
				// Checkpoints receive the negated view offset while players receive the positive
				// offset, so each render method applies the shift in its own direction.
				super.getCheckpoints().get( i ).render(g, -super.getCurX(), -super.getCurY());
			}
		}
		
		if ( super.getPlayers() != null ) {
			for ( int i = 0; i < this.curPlayers; i++ ) {
				super.getPlayers().get( i ).render( g, super.getCurX(), super.getCurY());
				if ( super.isBStart() ) {
					super.getPlayers().get( i ).renderReplay(g, super.getCurX(), super.getCurY(), super.getDoubling());
				}
			}
		}
		// The move preview shows only while a race is waiting for input; once a winner exists, the
		// analysis panel is drawn instead.
		if ( super.isBStart() && super.getIWalkable() != null && !this.bDrive && !super.isBWin() ) {
			this.drawGame( g );
		} else if ( super.isBStart() && super.isBWin() ) {
			this.drawAnalysis( g );
		}
		g.setColor( Color.black );
		// When no race is running, the help panel replaces the menu panel while bHelp is set.
		if ( this.iMenu != null && !super.isBStart() && !this.bHelp ) {
			this.drawMenu( g );
		} else if ( this.iHelp != null && !super.isBStart() && this.bHelp ) {
			this.drawHelp( g );
		}
		
		
		if ( this.iHud != null ) {
			this.drawHud( g );
		}
		if ( super.getPlayers() != null ) {
			for ( int i = 0; i < this.curPlayers; i++ ) {
				if ( super.isBStart() ) {
					super.getPlayers().get( i ).renderPunishment( g, super.getCurX(), super.getCurY(), super.getDoubling() );
				}
			}
		}
		
		if ( this.littleMap != null ) {
			// Anchored to the bottom-left corner, on top of the HUD strip drawn before it.
			this.littleMap.render( g, 0, super.getHeight()-littleMap.getHeight(), super.getDoubling() );
		}
		
		if ( super.getButtons() != null ) {
			for ( int i = 0; i < super.getButtons().length; i++ ) {
				super.getButtons()[i].render(g);
			}
		}
    }
	
	/**
	 * draw the menu for a game
	 * @param g Graphics2D
	 * @return true if everything works fine
	 */
	private boolean drawMenu( Graphics2D g ) {
		// Player rows start below y=60 and step by button 4's height plus 5. Of the three numbers,
		// the player count is centred at three quarters of the panel width on row 70, and the laps
		// (row 70) and map number (row 108) are centred at one quarter.
		g.drawImage( this.iMenu, super.getWidth()/2-this.iMenu.getWidth()/2, 5, null );
		if ( super.getPlayers() != null ) {
			g.setColor( Color.black );
			g.setFont( new Font( Font.DIALOG, Font.BOLD, 20 ) );
			for ( int i = 0; i < this.curPlayers; i++ ) {
				int y = 60 + (int)(super.getButtons()[i+4].getHeight()+5)*(i+1);
				int x = super.getWidth()/2+10;
				g.drawImage( super.getPlayers().get( i).getIBackground(), x, y+3-super.getPlayers().get( i ).getIBackground().getHeight()/2, null );
				g.drawString( super.getPlayers().get( i).getName(), x+25, y+10 );
			}
			String s = String.valueOf( this.curPlayers );
			int w = g.getFontMetrics().stringWidth( s );
			g.drawString( s, super.getWidth()/2-w/2-this.iMenu.getWidth()/2+this.iMenu.getWidth()*3/4, 70 );
			s = String.valueOf( this.maxRounds );
			w = g.getFontMetrics().stringWidth( s );
			g.drawString( s, super.getWidth()/2-w/2-this.iMenu.getWidth()/2+this.iMenu.getWidth()*1/4, 70 );
			s = String.valueOf( super.getCurMap() );
			w = g.getFontMetrics().stringWidth( s );
			g.drawString( s, super.getWidth()/2-w/2-this.iMenu.getWidth()/2+this.iMenu.getWidth()*1/4, 108 );
			return true;
		}
		return true;
	}
	
	/**
	 * draw the hud for a game
	 * @param g Graphics2D
	 * @return true if everything works fine
	 */
	private boolean drawHud( Graphics2D g ) {
		// Text starts right of the minimap. The left column holds player, time with punishment,
		// and next checkpoint; the right column, 180 pixels further, holds lap, name and author,
		// with all its values offset by the width of "Author: ", measured once.
		g.drawImage( this.iHud, 0, super.getHeight()-iHud.getHeight(), null );
		g.setFont( new Font( Font.DIALOG, Font.BOLD, 15 ) );
		if ( super.isBStart() ) {
			int x = this.littleMap.getWidth()+5;
			int y = super.getHeight()-50;
			int changeX = 180;
			String s = "Author: ";
			g.drawString( s, x+changeX, y+45 );
			int w = g.getFontMetrics().stringWidth( s );
			s = super.getPlayers().get( this.curThinkPlayer).getAuthor();
			g.drawString( s, x+changeX+w, y+45 );
			
			s = "Name: ";
			g.drawString( s, x+changeX, y+25);
			s = super.getPlayers().get( this.curThinkPlayer).getName();
			g.drawString( s, x+changeX+w, y+25 );
			
			s = "Lap: ";
			g.drawString( s, x+changeX, y+5 );
			// Laps are shown as round plus one, so the player's round counter starts at 0.
			s = String.valueOf( super.getPlayers().get( this.curThinkPlayer).getRound()+1 )+"/"+String.valueOf( getMaxRounds() );
			g.drawString( s, x+w+changeX, y+5 );
			
			s = "NextCheck: ";
			g.drawString( s, x, y+45 );
			w = g.getFontMetrics().stringWidth( s );
			s = "Player: ";
			g.drawString( s, x, y+5 );
			g.drawImage( super.getPlayers().get( this.curThinkPlayer ).getIBackground(), x+w, y-super.getPlayers().get( this.curThinkPlayer ).getIBackground().getHeight()/2, null );
			s = "Time: ";
			g.drawString( s, x, y+25 );
			s = String.valueOf( super.getPlayers().get( this.curThinkPlayer).getTime() )+"(+"+super.getPlayers().get( this.curThinkPlayer).getPunishment()+")";
			g.drawString( s, x+w, y+25 );
			// The icon is the first part of the checkpoint the player targets next;
			// getNextCheckpoint is used as an index into the level's checkpoint list.
			g.drawImage( super.getCheckpoints().get( super.getPlayers().get( this.curThinkPlayer ).getNextCheckpoint() ).getCheckpoints().get( 0 ).getIBackground(), x+w, y+30, null );
			
			s = "Waypoints ";
			w = g.getFontMetrics().stringWidth( s );
			// The label is right-aligned against button 25's position.
			g.drawString( s, (int)(super.getButtons()[25].getX()-w), (int)(super.getButtons()[25].getY()+15) );
		}
		return true;
	}
	
	/**
	 * Draw the input for a new point
	 * @param g Graphics2D
	 * @return true if everything works fine
	 */
	private boolean drawGame( Graphics2D g ) {
		// Rebuilds the same target box as checkMouseReleased so the preview and the accepted click
		// agree; a change to one needs the same change to the other.
		g.setStroke( new BasicStroke( 1.0f ) );
		Point p = super.getPlayers().get( this.curThinkPlayer ).getCurrentVector();
		int startX = (int)((p.x-1)*16*getDoubling()+super.getPlayers().get( this.curThinkPlayer ).getX()-2);
		int startY = (int)((p.y-1)*16*getDoubling()+super.getPlayers().get( this.curThinkPlayer ).getY()-2);
		int endX = startX + 32*getDoubling() + 5*getDoubling();
		int endY = startY + 32*getDoubling() + 5*getDoubling();
		
		if ( startX < 0 ) {
			startX = 0;
		} else if ( (super.getDoubling() == 1) && (startX>=super.getIWalkable().getWidth()) ) {
			startX = super.getIWalkable().getWidth();
		} else if ( (super.getDoubling() != 1) && (startX>=super.getIWalkableDouble().getWidth()) ) {
			startX = super.getIWalkableDouble().getWidth();
		}
		if ( (super.getDoubling() == 1) && (endX >= super.getIWalkable().getWidth()) ) {
			endX = super.getIWalkable().getWidth();
		} else if ( (super.getDoubling() != 1) && (endX >= super.getIWalkableDouble().getWidth()) ) {
			endX = super.getIWalkableDouble().getWidth();
		} else if ( endX < 0 ) {
			endX = 4;
		}
		if ( startY < 0 ) {
			startY = 0;
		} else if ( (super.getDoubling() == 1) && (startY >= super.getIWalkable().getHeight())) {
			startY = super.getIWalkable().getHeight();
		} else if ( (super.getDoubling() != 1) && (startY >= super.getIWalkableDouble().getHeight())) {
			startY = super.getIWalkableDouble().getHeight();
		}
		if ( (super.getDoubling() == 1) && (endY>= super.getIWalkable().getHeight())) {
			endY = super.getIWalkable().getHeight();
		} else if ( (super.getDoubling() != 1) && (endY>= super.getIWalkableDouble().getHeight())) {
			endY = super.getIWalkableDouble().getHeight();
		} else if ( endY < 0 ) {
			endY = 4;
		}
		
		int checkWidth = 6;
		// If the hovered point would be accepted, a line from the player to the snapped grid point
		// and the marker are drawn in screen coordinates.
		if ( this.mouseX+super.getCurX() > startX && this.mouseX+super.getCurX() < endX && this.mouseY+super.getCurY() > startY && this.mouseY+super.getCurY() < endY ) {
			int clickX = (this.mouseX+super.getCurX()+checkWidth)/(16*super.getDoubling())*(16*super.getDoubling());
			int clickY = (this.mouseY+super.getCurY()+checkWidth)/(16*super.getDoubling())*(16*super.getDoubling());
			if ( clickX-checkWidth <= this.mouseX+super.getCurX() && clickX+checkWidth >= this.mouseX+super.getCurX()) {
				if ( clickY-checkWidth <= this.mouseY+super.getCurY() && clickY+checkWidth >= this.mouseY+super.getCurY() ) {
					g.setColor( Color.black );
					g.drawLine( (int)(super.getPlayers().get( this.curThinkPlayer ).getX()-super.getCurX()), (int)(super.getPlayers().get( this.curThinkPlayer ).getY()-super.getCurY()), clickX-super.getCurX(), clickY-super.getCurY() );
					g.drawImage( iNextPosition, clickX-super.getCurX() - iNextPosition.getWidth()/2, clickY-super.getCurY() - iNextPosition.getHeight()/2, null );
				}
			}
		}
		// A box of zero width or height would make getSubimage throw, so it is widened to 4 pixels
		// at the near edge or shifted 4 pixels back at the far edge.
		if ( endX-startX == 0 ) {
			if ( startX <= 0 ) {
				endX = 4;
			} else if ( (super.getDoubling() == 1) && (startX>=super.getILevel().getWidth()) ) {
				startX -= 4;
			} else if ( (super.getDoubling() != 1) && (startX>=super.getILevelDouble().getWidth()) ) {
				startX -= 4;
			}
		}
		if ( endY-startY == 0 ) {
			if ( startY <= 0 ) {
				endY = 4;
			} else if ( (super.getDoubling() == 1) && (startY >= super.getILevel().getHeight()) ) {
				startY -= 4;
			} else if ( (super.getDoubling() != 1) && (startY >= super.getILevelDouble().getHeight()) ) {
				startY -= 4;
			}
		}
		// The walkable image cut to the box is drawn over the field to show where a move can land.
		if ( super.getDoubling() == 1 ) {
			g.drawImage( super.getIWalkable().getSubimage( startX, startY, endX-startX, endY-startY ), startX-super.getCurX(), startY-super.getCurY(), null );
		} else {
			g.drawImage( super.getIWalkableDouble().getSubimage( startX, startY, endX-startX, endY-startY ), startX-super.getCurX(), startY-super.getCurY(), null );
		}
		return true;
	}

	private boolean drawHelp( Graphics2D g ) {
		if ( this.iHelp != null ) {
			g.drawImage( this.iHelp, super.getWidth()/2-this.iHelp.getWidth()/2, 5, null );
		}
		return true;
	}
	
	private boolean drawAnalysis( Graphics2D g ) {
		// Lists each active player with icon, name and total time on rows 20 pixels apart from
		// y=60, then centres the winner line near the bottom of the panel, using the winner and
		// winnerTime saved by endGameCheck.
		g.drawImage( this.iAnalysis, super.getWidth()/2-this.iAnalysis.getWidth()/2, 5, null );
		if ( super.getPlayers() != null ) {
			g.setColor( Color.black );
			g.setFont( new Font( Font.DIALOG, Font.BOLD, 15 ) );
			for ( int i = 0; i < this.curPlayers; i++ ) {
				int y = 40 + 20*(i+1);
				int x = super.getWidth()/2-this.iAnalysis.getWidth()/2+5;
				String s = "Player "+(i+1)+": ";
				int w = g.getFontMetrics().stringWidth( s );
				g.drawString( s, x, y );
				g.drawImage( super.getPlayers().get( i).getIBackground(), x+w+5, y-(int)super.getPlayers().get( i).getHeight()/2-7, null );
				g.drawString( super.getPlayers().get( i).getName(), x+w+5+25, y );
				g.drawString( String.valueOf( super.getPlayers().get( i).getTime() ), x+w+5+150, y );
			}
			g.setFont( new Font( Font.DIALOG, Font.BOLD, 20 ) );
			String s = "The winner is";
			int w = g.getFontMetrics().stringWidth( s );
			g.drawString( s, super.getWidth()/2-w/2, this.iAnalysis.getHeight()+5-70 );
			s = super.getPlayers().get( this.winner ).getName()+" by "+super.getPlayers().get( this.winner ).getAuthor()+" in "+String.valueOf( this.winnerTime );
			w = g.getFontMetrics().stringWidth( s );
			g.drawString( s, super.getWidth()/2-w/2, this.iAnalysis.getHeight()+5-40 );
			return true;
		}
		return true;
	}
	
}
