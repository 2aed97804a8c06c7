/*
 * Level editor screen: init builds a fixed array of 19 buttons along the bottom, and
 * setButtonFunction reacts to their function strings by switching among walkable, checkpoint and
 * player modes or editing the checkpoint and player lists kept in the superclass. At most one of
 * the three mode flags is true, and it decides both what render overlays on the level and what a
 * left click in the level area changes. Mouse handlers add the scroll offset curX/curY to window
 * coordinates and snap them to grid points every 16 px, accepting a hit within 4 px on each axis.
 * curCheckpoint and curPlayer index the selected list entries and are kept in step with every add,
 * delete, load and image change. init must run before setButtonFunction, because the mode switches
 * address buttons by array index.
 */
package cyvaRa.editor;

import cyvaRa.CyvaRaCheckpoint;
import cyvaRa.CyvaRaComponent;
import cyvaRa.CyvaRaConstants;
import cyvaRa.CyvaRaMain;
import cyvaRa.player.CyvaRaPlayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

import org.apogames.ApoButton;
import org.apogames.ApoConstants;
import org.apogames.ApoFileFilter;
import org.apogames.ApoImage;

/**
 * Editor screen built on CyvaRaComponent; the level grid, view size, scroll position, checkpoints
 * and players all live in the superclass and are reached through its getters and setters.
 */
public class CyvaRaEditor extends CyvaRaComponent {
	
	private static final long serialVersionUID = 1L;
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// Variablen
	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Ordnerinhalte, die Anzeige finden sollen
	 */
	private final String[] NAME_END = {"png", "gif", "jpg", "jpeg"};
	
	/**
	 * Hintergrundbild
	 */
	private BufferedImage iBackground;
	
	/**
	 * At most one of these is true at a time: every mode branch in setButtonFunction sets all
	 * three together, and init turns bWalkable back on.
	 */
	private boolean bWalkable;
	private boolean bCheckPoint;
	private boolean bPlayer;
	
	/**
	 * Selected index into the superclass checkpoint or player list, or -1 for none; add, delete,
	 * load and loadImage all set it to size()-1, so it then points at the last entry.
	 */
	private int curCheckpoint;
	private int curPlayer;
	
	private JFileChooser fileChooserImage;
	private ApoFileFilter fileFilterImage;
	
	/**
	 * bDrag is set by mousePressed only when a grid point was hit in walkable mode; mouseReleased
	 * clears it but keeps dragValue, which the click handling then compares against.
	 */
	private boolean bDrag;
	private int dragValue;
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// public Methode
    //////////////////////////////////////////////////////////////////////////////////////////
    public CyvaRaEditor( CyvaRaMain main ) {
    	super( main, true );
    	
    	// The file chooser exists only outside an applet. Without it, loadImage(null) changes
    	// nothing.
    	if (!ApoConstants.B_APPLET) {
    		this.fileChooserImage = new JFileChooser();
    		this.fileFilterImage = new ApoFileFilter( this.NAME_END );
    		this.fileChooserImage.setCurrentDirectory( new File( System.getProperty( "user.dir" ) + File.separator ));
    		this.fileChooserImage.setFileFilter(fileFilterImage);
    	}
    }
    
    /**
     * Can run more than once: the background and buttons are built only while missing, so later
     * calls keep them, but bWalkable is forced back on each time.
     */
    @Override public void init() {
    	super.init();
    	
    	super.setBStart(true);
    	
    	if ( this.iBackground == null ) {
    		this.iBackground = super.getImage().getEditorBackground( super.getWidth(), super.getHeight() );
    	}
    	
    	this.bWalkable = true;
    	
    	// curCheckpoint and curPlayer are reset only while their lists are empty. Once a level has
    	// been loaded, the current selection is kept.
    	if ( super.getCheckpoints().isEmpty() ) {
    		this.curCheckpoint = -1;
    	}
    	
    	if ( super.getPlayers().isEmpty() ) {
    		this.curPlayer = -1;
    	}
    	
    	// Buttons sit in two rows 5 px apart inside the bottom 80 px: the lower row at y =
    	// height-30, the upper at height-60; with a height of 600 that is 570 and 540.
    	if ( super.getButtons() == null ) {
	    	// Indices are fixed, because setButtonFunction shows and hides 5/6, 11/12 and 17/18 by
	    	// position; reordering here breaks the mode switch.
	    	super.setButtons( new ApoButton[19] );
	    	String text = "quit";
	    	int width = 60;
	    	int height = 25;
	    	int x = super.getWidth() - width - 5;
	    	int y = super.getHeight() - height - 5;
	    	super.getButtons()[0] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text );
	    	
	    	text = "game";
	    	width = 60;
	    	height = 25;
	    	x = super.getWidth() - width - 5;
	    	y = super.getHeight() - height - 5 - height - 5;
	    	super.getButtons()[1] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text );
	    	
	    	text = "loadImage";
	    	width = 80;
	    	height = 25;
	    	x = 0 * width + 5;
	    	y = super.getHeight() - height - 5;
	    	super.getButtons()[2] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text );
	    	
	    	text = "load";
	    	width = 60;
	    	height = 25;
	    	x = 90;
	    	y = super.getHeight() - height - 5 - height - 5;
	    	super.getButtons()[3] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text );
	    	
	    	text = "save";
	    	width = 60;
	    	height = 25;
	    	x = 90;
	    	y = super.getHeight() - height - 5;
	    	super.getButtons()[4] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text );
    	
	    	text = "on";
	    	width = 60;
	    	height = 25;
	    	x = 15;
	    	y = super.getHeight() - height - 5 - height - 5;
	    	// The last constructor argument is the function string handed to setButtonFunction.
	    	// Each on/off pair shares one position, and only one button of a pair is visible at a
	    	// time.
	    	super.getButtons()[5] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, "onGeneral" );
	    	super.getButtons()[5].setBVisible( false );
	    	
	    	text = "off";
	    	width = 60;
	    	height = 25;
	    	x = 15;
	    	y = super.getHeight() - height - 5 - height - 5;
	    	super.getButtons()[6] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, "offGeneral" );
	    	
	    	text = "add";
	    	width = 40;
	    	height = 25;
	    	x = 155;
	    	y = super.getHeight() - height - 5 - height - 5;
	    	// Function strings are built as label plus target, so "add" + "Checkpoint" gives
	    	// "addCheckpoint".
	    	super.getButtons()[7] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text + "Checkpoint" );
	    	
	    	text = "del";
	    	width = 40;
	    	height = 25;
	    	x = 155;
	    	y = super.getHeight() - height - 5;
	    	super.getButtons()[8] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text + "Checkpoint" );
	    	
	    	text = "next";
	    	width = 50;
	    	height = 25;
	    	x = 200;
	    	y = super.getHeight() - height - 5 - height - 5;
	    	super.getButtons()[9] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text + "Checkpoint" );
	    	
	    	text = "prev";
	    	width = 50;
	    	height = 25;
	    	x = 200;
	    	y = super.getHeight() - height - 5;
	    	super.getButtons()[10] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text + "Checkpoint" );
	    	
	    	text = "on";
	    	width = 40;
	    	height = 25;
	    	x = 255;
	    	y = super.getHeight() - height - 5;
	    	super.getButtons()[11] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, "onCheckpoint" );
	    	
	    	text = "off";
	    	width = 40;
	    	height = 25;
	    	x = 255;
	    	y = super.getHeight() - height - 5;
	    	super.getButtons()[12] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, "offCheckpoint" );
	    	super.getButtons()[12].setBVisible( false );
	    	
	    	text = "add";
	    	width = 40;
	    	height = 25;
	    	x = 300;
	    	y = super.getHeight() - height - 5 - height - 5;
	    	super.getButtons()[13] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text + "Player" );
	    	
	    	text = "del";
	    	width = 40;
	    	height = 25;
	    	x = 300;
	    	y = super.getHeight() - height - 5;
	    	super.getButtons()[14] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text + "Player" );
	    	
	    	text = "next";
	    	width = 50;
	    	height = 25;
	    	x = 345;
	    	y = super.getHeight() - height - 5 - height - 5;
	    	super.getButtons()[15] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text + "Player" );
	    	
	    	text = "prev";
	    	width = 50;
	    	height = 25;
	    	x = 345;
	    	y = super.getHeight() - height - 5;
	    	super.getButtons()[16] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, text + "Player" );
	    	
	    	text = "on";
	    	width = 40;
	    	height = 25;
	    	x = 400;
	    	y = super.getHeight() - height - 5;
	    	super.getButtons()[17] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, "onPlayer" );
	    	
	    	text = "off";
	    	width = 40;
	    	height = 25;
	    	x = 400;
	    	y = super.getHeight() - height - 5;
	    	super.getButtons()[18] = new ApoButton( super.getImage().getButtonImage( width * 3, height, text ), x, y, width, height, "offPlayer" );
	    	super.getButtons()[18].setBVisible( false );
    	}
    	
    	super.setBRepaint( false );
    }
    
    /**
     * Diese function wird ausgefuehrt, wenn ein button gedrueckt wird, der function entspricht der eingestellten
     * @param str function des Buttons
     */
    @Override public void setButtonFunction( String str ) {
    	super.setBThink( false );
    	if ( str.equals( "quit" ) ) {
    		System.exit( 0 );
    	} else if ( str.equals( "game" ) ) {
    		super.getMain().setGame(); 
    	} else if ( str.equals( "loadImage" ) ) {
    		this.loadImage( null );
    	} else if ( str.equals( "load" ) ) {
    		this.loadLevel( null );
    	} else if ( str.equals( "save" ) ) {
    		// Saving needs both a checkpoint list and a player selected; otherwise the button does
    		// nothing.
    		if ( (this.curPlayer >= 0) && (this.curCheckpoint >= 0) ) {
    			this.saveLevel();
    		}
    	} else if ( str.equals( "onGeneral" ) ) {
    		// Each mode branch shows the opposite button of the pair it toggled, resets the other
    		// pairs to their "on" button, and sets the flags so that at most one mode stays
    		// active.
    		super.getButtons()[5].setBVisible( false );
	    	super.getButtons()[6].setBVisible( true );
	    	super.getButtons()[11].setBVisible( true );
	    	super.getButtons()[12].setBVisible( false );
	    	super.getButtons()[17].setBVisible( true );
	    	super.getButtons()[18].setBVisible( false );
	    	
	    	this.bWalkable = true;
	    	this.bCheckPoint = false;
	    	this.bPlayer = false;
    	} else if ( str.equals( "offGeneral" ) ) {
    		super.getButtons()[5].setBVisible( true );
	    	super.getButtons()[6].setBVisible( false );
	    	super.getButtons()[11].setBVisible( true );
	    	super.getButtons()[12].setBVisible( false );
	    	super.getButtons()[17].setBVisible( true );
	    	super.getButtons()[18].setBVisible( false );
	    	
	    	// After "offGeneral" no mode is active, and clicks in the level area only repaint.
	    	this.bWalkable = false;
	    	this.bCheckPoint = false;
	    	this.bPlayer = false;
    	} else if ( str.equals( "onCheckpoint" ) ) {
    		super.getButtons()[5].setBVisible( true );
	    	super.getButtons()[6].setBVisible( false );
	    	super.getButtons()[11].setBVisible( false );
	    	super.getButtons()[12].setBVisible( true );
	    	super.getButtons()[17].setBVisible( true );
	    	super.getButtons()[18].setBVisible( false );
	    	
	    	this.bWalkable = false;
	    	this.bCheckPoint = true;
	    	this.bPlayer = false;
    	} else if ( str.equals( "offCheckpoint" ) ) {
    		super.getButtons()[5].setBVisible( true );
	    	super.getButtons()[6].setBVisible( false );
	    	super.getButtons()[11].setBVisible( true );
	    	super.getButtons()[12].setBVisible( false );
	    	super.getButtons()[17].setBVisible( true );
	    	super.getButtons()[18].setBVisible( false );
	    	
	    	this.bWalkable = false;
	    	this.bCheckPoint = false;
	    	this.bPlayer = false;
    	} else if ( str.equals( "onPlayer" ) ) {
    		super.getButtons()[5].setBVisible( true );
	    	super.getButtons()[6].setBVisible( false );
	    	super.getButtons()[11].setBVisible( true );
	    	super.getButtons()[12].setBVisible( false );
	    	super.getButtons()[17].setBVisible( false );
	    	super.getButtons()[18].setBVisible( true );
	    	
	    	this.bWalkable = false;
	    	this.bCheckPoint = false;
	    	this.bPlayer = true;
    	} else if ( str.equals( "offPlayer" ) ) {
    		super.getButtons()[5].setBVisible( true );
	    	super.getButtons()[6].setBVisible( false );
	    	super.getButtons()[11].setBVisible( true );
	    	super.getButtons()[12].setBVisible( false );
	    	super.getButtons()[17].setBVisible( true );
	    	super.getButtons()[18].setBVisible( false );
	    	
	    	this.bWalkable = false;
	    	this.bCheckPoint = false;
	    	this.bPlayer = false;
    	} else if ( str.equals( "addCheckpoint" ) ) {
    		// The count is capped at MAX_CHECKPOINTS, and the new, empty entry becomes the
    		// selection; with a cap of 4, sizes 0 to 3 accept and size 4 rejects.
    		if ( (super.getCheckpoints().size()+1) <= CyvaRaConstants.MAX_CHECKPOINTS ) {
    			super.getCheckpoints().add( new CyvaRaCheckpoint() );
    			this.curCheckpoint = super.getCheckpoints().size()-1;
    		}
    	} else if ( str.equals( "delCheckpoint" ) ) {
    		if ( this.curCheckpoint >= 0 ) {
    			// The selection then jumps to the last remaining entry, not the neighbour, or to
    			// -1 when the list is now empty.
    			super.getCheckpoints().remove( this.curCheckpoint );
    			this.curCheckpoint = super.getCheckpoints().size()-1;
    		}
    	} else if ( str.equals( "nextCheckpoint" ) ) {
    		if ( this.curCheckpoint >= 0 ) {
    			// next and prev wrap around: with 3 entries, next from 2 gives 0 and prev from 0
    			// gives 2; nothing happens while the index is -1.
    			this.curCheckpoint++;
    			if ( this.curCheckpoint >= super.getCheckpoints().size() ) {
    				this.curCheckpoint = 0;
    			}
    		}
    	} else if ( str.equals( "prevCheckpoint" ) ) {
    		if ( this.curCheckpoint >= 0 ) {
    			this.curCheckpoint--;
    			if ( this.curCheckpoint < 0 ) {
    				this.curCheckpoint = super.getCheckpoints().size()-1;
    			}
    		}
    	} else if ( str.equals( "addPlayer" ) ) {
    		// A new player gets curPlayer+1 as its first argument, and the count is capped at MAX_PLAYERS.
    		if ( (super.getPlayers().size()+1) <= CyvaRaConstants.MAX_PLAYERS ) {
    			// With players [a, b] and curPlayer 0, the new player gets 1, not 2. It starts at
    			// -1, -1 until a click in player mode places it.
    			super.getPlayers().add( new CyvaRaPlayer( this.curPlayer+1, -1, -1, CyvaRaConstants.PLAYER_WIDTH, CyvaRaConstants.PLAYER_HEIGHT ) );
    			this.curPlayer = super.getPlayers().size()-1;
    		}
    	} else if ( str.equals( "delPlayer" ) ) {
    		if ( this.curPlayer >= 0 ) {
    			// Same selection rule as deleting a checkpoint list: the last remaining player, or
    			// -1 when none remain.
    			super.getPlayers().remove( this.curPlayer );
    			this.curPlayer = super.getPlayers().size()-1;
    		}
    	} else if ( str.equals( "nextPlayer" ) ) {
    		if ( this.curPlayer >= 0 ) {
    			this.curPlayer++;
    			if ( this.curPlayer >= super.getPlayers().size() ) {
    				this.curPlayer = 0;
    			}
    		}
    	} else if ( str.equals( "prevPlayer" ) ) {
    		if ( this.curPlayer >= 0 ) {
    			this.curPlayer--;
    			if ( this.curPlayer < 0 ) {
    				this.curPlayer = super.getPlayers().size()-1;
    			}
    		}
    	}
    	super.requestFocus();
    	super.setBThink( true );
    }
    
    /**
     * Laedt ein neues Hintergrundbild
     * @param strPic Dateiname des Bildes
     * @return Bild wurde geladen
     */
    public boolean loadImage( String strPic ) {
    	String res = strPic;
    	if ( (strPic == null) && (this.fileChooserImage != null) && (this.fileChooserImage.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION) ) {
	    	res = this.fileChooserImage.getSelectedFile().getPath();
    	}
    	if ( res != null ) {
    		// A new image resets the scroll position to the top left corner.
    		super.setCurX( 0 );
        	super.setCurY( 0 );
        	// The original picture is kept, and the image shown in the editor is derived from it
        	// by getLevelImage.
        	super.setILevelOrg( new ApoImage().getPic( res, true ) );
        	super.setILevel( super.getImage().getLevelImage( super.getILevelOrg() ) );
        	// The view is clamped to the component: width at most getWidth(), height at most
        	// getHeight()-80 so the button rows stay free; a 1000x700 image in an 800x600
        	// component gives an 800x520 view.
        	super.setCurWidth( super.getILevel().getWidth() );
        	if ( super.getCurWidth() > super.getWidth() ) {
        		super.setCurWidth( super.getWidth() );
        	}
        	super.setCurHeight( super.getILevel().getHeight() );
        	if ( super.getCurHeight() > super.getHeight()-80 ) {
        		super.setCurHeight( super.getHeight()-80 );
        	}
        	// One cell per 16 px plus one, because grid points lie on multiples of 16 up to the
        	// far edge: a 320x240 image gives 21x16 cells, all starting at 0 as new byte arrays
        	// do.
        	super.setALevel( new byte[this.getILevel().getWidth()/16+1][this.getILevel().getHeight()/16+1] );
        	super.setIWalkable( super.getImage().getWalkable( super.getALevel(), CyvaRaConstants.WALKABLE_WIDTH, CyvaRaConstants.WALKABLE_HEIGHT ) );
        	// A new image discards all checkpoints and players, so both selections become -1.
        	super.setCheckpoints( new ArrayList<CyvaRaCheckpoint>() );
        	super.setPlayers( new ArrayList<CyvaRaPlayer>() );
        	this.curCheckpoint = super.getCheckpoints().size()-1;
        	this.curPlayer = super.getPlayers().size()-1;
        	super.repaint();
        } 
    	return true;
    }
    
    /**
     * Laedt ein neues Level
     * @param strLevel Dateiname des Levels
     * @return Level wurde geladen
     */
    @Override public boolean loadLevel( String strLevel ) {
    	// The superclass does the loading and its result is not passed on; afterwards the last
    	// checkpoint list and the last player are selected, or -1 where the level has none.
    	super.loadLevel( strLevel );
    	this.curCheckpoint = super.getCheckpoints().size()-1;
    	this.curPlayer = super.getPlayers().size()-1;
    	return true;
    }
    
    /**
     * Mauscommando
     * Nimmt die mousePressed function entgegen und startet im Begehbar-Modus das Ziehen,
     * wenn ein Rasterpunkt getroffen wurde.
     * @param e object von dem das Event ausgeloest wurde
     */
    @Override public void mousePressed( MouseEvent e ) {
    	super.mousePressed( e );
    	if ( (this.bWalkable) && (e.getButton() == MouseEvent.BUTTON1) ) {
    		// dragValue is fixed at the press, so a drag writes the same value into every point it
    		// crosses instead of cycling each one.
    		this.dragValue = this.getDragValue( e.getX(), e.getY() );
    		if ( this.dragValue != -1 ) {
    			this.bDrag = true;
    		}
    	}
    }
    
    /**
     * Liefert den naechsten Wert des angeklickten Rasterpunkts oder -1, wenn keiner getroffen wurde
     */
    private int getDragValue( int x, int y ) {
    	x += super.getCurX();
    	y += super.getCurY();
    	if ((x <= super.getCurWidth()+super.getCurX()) 
    			&& (y <= super.getCurHeight()+super.getCurY())) {
    		int clickX = ((x+4)/16)*16;
    		int clickY = ((y+4)/16)*16;
    		if ( (clickX-4 <= x) && 
					(clickX+4 >= x) &&
					(clickY-4 <= y) &&
					(clickY+4 >= y) ) {
    			int value = super.getALevel()[clickX/16][clickY/16]+1;
    			if (value > CyvaRaConstants.SAND) {
    				value = CyvaRaConstants.WALL;
    			}
    			return value;
    		}
    	}
    	return -1;
    }
    
    /**
     * While a drag is active, each grid point the pointer comes near gets dragValue, and only that
     * cell of the walkable overlay is redrawn; without a drag the superclass handles the event.
     */
    @Override public void mouseDragged( MouseEvent e ) {
    	if ( this.bDrag ) {
    		if ( this.getDragValue( e.getX(), e.getY() ) != -1 ) {
    			// Same snapping as getDragValue, but keeping the cell index instead of the pixel
    			// position.
    			int clickX = (e.getX()+super.getCurX()+4)/16;
    			int clickY = (e.getY()+super.getCurY()+4)/16;
    			
    			super.getALevel()[clickX][clickY] = (byte)this.dragValue;
    			super.setIWalkable( super.getImage().updateImage( super.getIWalkable(), clickX, clickY, super.getALevel()[clickX][clickY], CyvaRaConstants.WALKABLE_WIDTH, CyvaRaConstants.WALKABLE_HEIGHT ) );
    			this.repaint();
    		}
    	} else {
    		super.mouseDragged( e );
    	}
    }
    
    /**
     * Berechnet functionen die durch das Klicken der Maustasten ausgeloest werden
     * Nimmt die mouseReleased function entgegen und ueberprueft, welche Buttons/Tasten angeklickt wurden
     * @param e object von dem das Event ausgeloest wurde
     */
    @Override public void mouseReleased( MouseEvent e ) {
    	int x = e.getX();
    	int y = e.getY();
    	
    	// The drag ends here, but dragValue stays set for the comparison below.
    	this.bDrag = false;
    	super.setBRightMouse( false );
    	
    	// Releases in the bottom 80 px, where the buttons are, go to the superclass; releases
    	// above edit the level.
    	if (y > super.getHeight()-80) {
    		super.mouseReleased( e );
		} else {
	    	x += super.getCurX();
			y += super.getCurY();
			 
			if ((e.getButton() == MouseEvent.BUTTON1) && (x <= super.getCurWidth()+super.getCurX()) 
					  && (y <= super.getCurHeight()+super.getCurY())) {
				int clickX = ((x+4)/16)*16;
				int clickY = ((y+4)/16)*16;
				if ( (clickX-4 <= x) && 
					(clickX+4 >= x) &&
					(clickY-4 <= y) &&
					(clickY+4 >= y) ) {
					if ( this.bWalkable ) {
						// A single click cycles the cell 0, 1, 2 and back to 0. This matches the
						// values that getDragValue predicts. A cell that the drag has already
						// painted keeps the drag's value.
						if ( super.getALevel()[clickX/16][clickY/16] != this.dragValue ) {
							super.getALevel()[clickX/16][clickY/16]++;
							if (super.getALevel()[clickX/16][clickY/16] > CyvaRaConstants.SAND) {
								super.getALevel()[clickX/16][clickY/16] = CyvaRaConstants.WALL;
							}
						}
						// The overlay cell is redrawn even when its value was left unchanged.
						super.setIWalkable( super.getImage().updateImage( super.getIWalkable(), clickX/16, clickY/16, super.getALevel()[clickX/16][clickY/16], CyvaRaConstants.WALKABLE_WIDTH, CyvaRaConstants.WALKABLE_HEIGHT ) );
					} else if ( this.bCheckPoint ) {
						if ( this.curCheckpoint >= 0 ) {
							// isIn returns the index of a square of the selected list at the
							// clicked point, or -1; a hit removes that square, a miss adds one
							// there in the colour that CHECKPOINT_COLORS holds for the list's
							// index.
							int square = super.getCheckpoints().get( this.curCheckpoint ).isIn( clickX, clickY );
							if ( square != -1 ) {
								super.getCheckpoints().get( this.curCheckpoint ).getCheckpoints().remove( square );
							} else {
								super.getCheckpoints().get( this.curCheckpoint ).addCheckpoint( clickX, clickY, CyvaRaConstants.VECTOR_WIDTH, CyvaRaConstants.VECTOR_HEIGHT, CyvaRaConstants.CHECKPOINT_COLORS[this.curCheckpoint] );
							}
						}
					} else if ( (this.bPlayer) && (this.curPlayer >= 0) ) {
						// The selected player moves to the snapped grid point.
						super.getPlayers().get( this.curPlayer ).setX( clickX );
						super.getPlayers().get( this.curPlayer ).setY( clickY );
					}
					this.repaint();
				}
			}
		}
    }
    
    /**
     * Draws in layers: editor background, superclass rendering, the overlay of the active mode,
     * all buttons, then the selection numbers and previews beside the on/off buttons.
     */
    @Override public void render( Graphics2D g ) {
    	if ( this.iBackground != null ) {
    		g.drawImage( this.iBackground, 0, 0, null );
    	}
    	super.render( g );
    	if ( (super.getIWalkable() != null) && (this.bWalkable) ) {
    		// getSubimage cuts the visible view out of the walkable overlay at the scroll
    		// position, so drawing it at 0,0 lines it up with the level.
    		g.drawImage( super.getIWalkable().getSubimage( super.getCurX(), super.getCurY(), super.getCurWidth(), super.getCurHeight() ), 0, 0, null );
    	}
    	if ( this.bCheckPoint ) {
    		g.setColor( Color.black );
    		for ( int i = 0; i < super.getCheckpoints().size(); i++ ) {
    			super.getCheckpoints().get( i ).render( g, -super.getCurX(), -super.getCurY() );
    		}
    	}
    	
    	if ( this.bPlayer ) {
    		g.setColor( Color.black );
    		for ( int i = 0; i < super.getPlayers().size(); i++ ) {
    			super.getPlayers().get( i ).render( g, super.getCurX(), super.getCurY() );
    		}
    	}
    	if ( super.getButtons() != null )
    		for ( int i = 0; i < super.getButtons().length; i++ ) {
    			super.getButtons()[i].render( g );
    		}
    	g.setColor( Color.white );
    	// Previews the first square of the selected checkpoint list next to the checkpoint on/off
    	// buttons.
    	if ( (this.bCheckPoint) && (this.curCheckpoint >= 0) && (super.getCheckpoints().get( this.curCheckpoint ).getCheckpoints().size() > 0) ) {
    		g.drawImage( super.getCheckpoints().get( this.curCheckpoint ).getCheckpoints().get( 0 ).getIBackground(), 265, super.getHeight()-58, null );
    	}
    	// Selections are shown 1-based, so "0" means nothing is selected.
    	g.drawString( String.valueOf( this.curCheckpoint + 1 ), 270, super.getHeight()-45 );
    	
    	if ( (this.bPlayer) && (this.curPlayer >= 0) && (super.getPlayers().size() > 0) ) {
    		// Previews the image of the selected player next to the player on/off buttons.
    		g.drawImage( super.getPlayers().get( this.curPlayer ).getIBackground(), 418, super.getHeight()-58, null );
    	}
    	g.drawString( String.valueOf( this.curPlayer + 1 ), 420, super.getHeight()-45 );
    }
}
