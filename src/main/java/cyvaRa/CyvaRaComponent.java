/*
 * Swing game view that loads a level and shows a scrollable window onto it, at normal or doubled
 * scale. loadLevel reads the picture that has the same base name as the data file and derives the
 * display image from it. It then takes the grid, players and checkpoints from CyvaRaIO and builds
 * a walkability image. init must run first so that the image helper, io and the lists exist. curX,
 * curY, curWidth and curHeight define the visible sub-rectangle: render draws it, a right-button
 * drag moves it while the game is started, and setDoubling rescales checkpoints and players.
 */
package cyvaRa;

import cyvaRa.player.CyvaRaPlayer;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

import org.apogames.ApoComponent;
import org.apogames.ApoConstants;
import org.apogames.ApoFileFilter;
import org.apogames.ApoImage;
import org.apogames.ApoImageScale2X;

public class CyvaRaComponent extends ApoComponent{
	
	/** Serial Version */
	private static final long serialVersionUID = 1L;
	
	/** folder for levels on the server */
	private String URL_LEVELS = "http://racer.example/levels/";
	
	/** folder for levels on the local disk */
	private String FILE_LEVELS = "";
	
	/** in this object is saved the scale methods */
	private final ApoImageScale2X scale;

	/** for the images functions */
	private CyvaRaImages image;
	
	/** image of the level */
	private BufferedImage iLevel;
	/** image of the orginal level */
	private BufferedImage iLevelOrg;
	/** image of the walkable method */
	private BufferedImage iWalkable;
	
	/** image of the level */
	private BufferedImage iLevelDouble;
	/** image of the orginal level */
	private BufferedImage iLevelOrgDouble;
	/** image of the walkable method */
	private BufferedImage iWalkableDouble;

	/**
	 * Set when button 3 is pressed and enables drag scrolling in mouseDragged; within this class
	 * only setBRightMouse resets it.
	 */
	private boolean bRightMouse;
	
	/**
	 * Top-left of the visible window in the image of the current scale; render passes it to
	 * getSubimage.
	 */
	private int curX, curY;
	/**
	 * Size of the visible window: the level image size, capped at the component width and at the
	 * component height minus 80.
	 */
	private int curWidth, curHeight;
	
	/**
	 * Last drag position; each drag event scrolls by the difference from it and then updates it.
	 */
	private int oldMouseX, oldMouseY;
	
	private JFileChooser fileChooserLevel;
	private ApoFileFilter fileFilterLevel;
	/** need for io method */
	private CyvaRaIO io;
	private CyvaRaMain main;
	/** walkable array for the level */
	private byte[][] aLevel;
	
	/** every player for this level */
	private ArrayList<CyvaRaPlayer> players;
	/** every checkpoint for this level */
	private ArrayList<CyvaRaCheckpoint> checkpoints;
	
	/**
	 * Drag scrolling and think act only while this is true; init resets it to false.
	 */
	private boolean bStart;
	
	/**
	 * 1 selects the normal images; any other value selects the scaled copies.
	 */
	private int doubling;
	
	/**
	 * Number of the level that init picks at random, from 1 to MAX_LEVELS.
	 */
	private int curMap;
	
	/**
	 * In editor mode, init does not load a random level.
	 */
	private boolean bEditor;
	
	public CyvaRaComponent( CyvaRaMain main, boolean bEditor ) {
		super( true, true, CyvaRaConstants.WAIT_TIME );
		
		this.scale = new ApoImageScale2X( "", false );
		
		// Outside an applet, levels come from a levels folder under the working directory, and a
		// file chooser filtered to the level extension is set up. In an applet the chooser stays
		// unset, so loadLevel(null) returns false.
		if ( !ApoConstants.B_APPLET ) {
			this.FILE_LEVELS = System.getProperty( "user.dir" ) + File.separator + "levels" + File.separator;
			
			this.fileChooserLevel = new JFileChooser( );
			this.fileFilterLevel = new ApoFileFilter( CyvaRaConstants.NAME_LEVEL );
			
			this.fileChooserLevel.setCurrentDirectory( new File( System.getProperty( "user.dir" ) + File.separator ) );
			this.fileChooserLevel.setFileFilter( this.fileFilterLevel );
		}
		
		this.bEditor = bEditor;
		this.main = main;
		this.doubling = 1;
	}

	public BufferedImage getILevelDouble( ) {
		return iLevelDouble;
	}

	public void setILevelDouble( BufferedImage levelDouble ) {
		iLevelDouble = levelDouble;
	}

	public BufferedImage getILevelOrgDouble( ) {
		return iLevelOrgDouble;
	}

	public void setILevelOrgDouble( BufferedImage levelOrgDouble ) {
		iLevelOrgDouble = levelOrgDouble;
	}

	public BufferedImage getIWalkableDouble( ) {
		return iWalkableDouble;
	}

	public void setIWalkableDouble( BufferedImage walkableDouble ) {
		iWalkableDouble = walkableDouble;
	}

	public int getDoubling( ) {
		return this.doubling;
	}

	public void setDoubling( int doubling ) {
		if ( this.doubling == doubling )
			return;
		// Factor for checkpoints and players: 2 when leaving 1, and 0.5 when returning to 1. For
		// example, going from 1 to 2 moves a checkpoint at x=40 to x=80.
		float d = 2;
		if ( ( this.doubling != doubling ) && ( doubling == 1 ) )
			d = 0.5f;
		// Scrolling restarts at the top-left because the old offsets belong to the other scale.
		this.curX = 0;
		this.curY = 0;
		this.doubling = doubling;
		if ( this.getDoubling( ) != 1 ) {
			// Scaled copies are rebuilt from the current images on each switch away from 1, and
			// the window is capped like in loadLevel.
			this.iLevelOrgDouble = this.scale.getScaledImage( this.iLevelOrg );
			this.iLevelDouble = this.scale.getScaledImage( this.iLevel );
			this.curWidth = this.iLevelDouble.getWidth( );
			if ( this.curWidth > super.getWidth( ) )
				this.curWidth = super.getWidth( );
			this.curHeight = this.iLevelDouble.getHeight( );
			if ( this.curHeight > super.getHeight( ) - 80 )
				this.curHeight = super.getHeight( ) - 80;
			this.iWalkableDouble = this.scale.getScaledImage( this.iWalkable );
		} else {
			this.curWidth = this.iLevel.getWidth( );
			if ( this.curWidth > super.getWidth( ) )
				this.curWidth = super.getWidth( );
			this.curHeight = this.iLevel.getHeight( );
			if ( this.curHeight > super.getHeight( ) - 80 )
				this.curHeight = super.getHeight( ) - 80;
		}
		// Entities are rescaled in place, so calling this twice with the same value is prevented
		// by the early return.
		for ( int i = 0; i < this.getCheckpoints( ).size( ); i++ ) {
			this.getCheckpoints( ).get( i ).setDouble( d );
		}
		for ( int i = 0; i < this.getPlayers( ).size( ); i++ ) {
			this.getPlayers( ).get( i ).setDouble( d );
		}
	}

	public CyvaRaIO getIo( ) {
		return io;
	}

	public CyvaRaMain getMain( ) {
		return this.main;
	}
	
	public int getCurX( ) {
		return curX;
	}

	public void setCurX(int curX) {
		this.curX = curX;
	}

	public int getCurY( ) {
		return curY;
	}

	public void setCurY(int curY) {
		this.curY = curY;
	}

	public int getCurWidth( ) {
		return curWidth;
	}
	
	public int getCurHeight( ) {
		return curHeight;
	}

	public void setILevel( BufferedImage level ) {
		this.iLevel = level;
	}
	
	public void setILevelOrg( BufferedImage levelOrg ) {
		this.iLevelOrg = levelOrg;
	}
	
	public void setCurWidth(int curWidth) {
		this.curWidth = curWidth;
	}

	public void setCurHeight(int curHeight) {
		this.curHeight = curHeight;
	}

	public CyvaRaImages getImage( ) {
		return image;
	}

	public BufferedImage getILevel( ) {
		return iLevel;
	}
	
	public BufferedImage getILevelOrg( ) {
		return iLevelOrg;
	}

	public JFileChooser getFileChooserLevel( ) {
		return fileChooserLevel;
	}

	public void setBRightMouse( boolean rightMouse ) {
		this.bRightMouse = rightMouse;
	}

	public byte[][] getALevel( ) {
		return this.aLevel;
	}
	
	public void setALevel( byte[][] level ) {
		this.aLevel = level;
	}
	
	public ArrayList<CyvaRaCheckpoint> getCheckpoints( ) {
		return this.checkpoints;
	}
	
	public void setCheckpoints( ArrayList<CyvaRaCheckpoint> checkpoints ) {
		this.checkpoints = checkpoints;
	}
	
	public ArrayList<CyvaRaPlayer> getPlayers( ) {
		return this.players;
	}
	
	public void setPlayers( ArrayList<CyvaRaPlayer> players ) {
		this.players = players;
	}
	
	public boolean isBStart( ) {
		return bStart;
	}

	public void setBStart( boolean start ) {
		this.bStart = start;
	}

	public BufferedImage getIWalkable( ) {
		return iWalkable;
	}
	
	public void setIWalkable( BufferedImage walkable ) {
		this.iWalkable = walkable;
	}

	public int getCurMap( ) {
		return curMap;
	}
	
	public void setCurMap( int curMap ) {
		this.curMap = curMap;
	}
	
	/** for the basial init operations */
	public void init( ) {
		this.curX = 0;
		this.curY = 0;
		this.curWidth = super.getWidth( );
		this.curHeight = super.getHeight( ) - 80;
		// Returns the view to normal scale; when it is already 1 this does nothing, so the sizes
		// set just above stay.
		this.setDoubling( 1 );
		// When a level is already loaded, the window is capped to that image.
		if ( ( this.iLevel != null ) && ( this.curWidth > this.iLevel.getWidth( ) ) )
			this.curWidth = this.iLevel.getWidth( );
		if ( ( this.iLevel != null ) && ( this.curHeight > this.iLevel.getHeight( ) ) )
			this.curHeight = this.iLevel.getHeight( );
		this.setBStart( false );
		// The helpers and lists are created only once, so repeated init calls keep the loaded
		// level's players and checkpoints.
		if ( this.image == null ) {
			this.image = new CyvaRaImages( );
		}
		if ( this.checkpoints == null ) {
			this.checkpoints = new ArrayList<CyvaRaCheckpoint>( );
		}
		if ( this.players == null ) {
			this.players = new ArrayList<CyvaRaPlayer>( );
		}
		if ( this.io == null ) {
			this.io = new CyvaRaIO( );
		}
		if ( ( this.iLevel == null ) && ( !this.bEditor ) ) {
			// Math.random() is below 1, so this gives 1 to MAX_LEVELS; for example, 0.95 times 10
			// is 9, plus 1 is 10. The check below resets any higher value to 1.
			this.curMap = (int)( Math.random( )*CyvaRaConstants.MAX_LEVELS ) + 1;
			if ( this.curMap > CyvaRaConstants.MAX_LEVELS ) {
				this.curMap = 1;
			}
			// An applet loads from the server folder and otherwise from the local folder; the name
			// is "original" plus the number plus the level extension.
			if ( ApoConstants.B_APPLET ) {
				loadLevel( this.URL_LEVELS + "original" + this.curMap + "." + CyvaRaConstants.NAME_LEVEL );
			} else {
				loadLevel( this.FILE_LEVELS + "original" + this.curMap + "." + CyvaRaConstants.NAME_LEVEL );
			}
		}
	}
	
	public String getURL_LEVELS( ) {
		return this.URL_LEVELS;
	}
	
	public String getFILE_LEVELS( ) {
		return this.FILE_LEVELS;
	}
	
	/**
	 * loads a level 
	 * @param s - URL or path to file, if null a fileChooser occurs
	 * @return 	true - if all was ok
	 * 			false - if there is a failure 
	 */
	public boolean loadLevel( String s ) {
		String res = s;
		// With null, the chooser is shown if it exists; cancelling leaves res null and the method
		// returns false.
		if ( ( res == null ) && ( this.fileChooserLevel != null ) && ( this.fileChooserLevel.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION ) ) {
			res = this.fileChooserLevel.getSelectedFile( ).getPath( );
		}
		// if file is selected
		if ( res != null ) {
			// The extension is replaced with .png only if the last dot comes after the last
			// separator, so a dot in a folder name is kept; for example, levels/original3.vec
			// gives levels/original3.png.
			String picName = ( ( res.lastIndexOf( "." ) > res.lastIndexOf( File.separator ) ) ? res.substring( 0, res.lastIndexOf( "." ) ) : res ) + ".png";
			this.iLevelOrg = new ApoImage( ).getPic( picName, true );
			// The display image is derived from the original, and the original is kept for saving
			// and for later rescaling.
			this.iLevel = this.image.getLevelImage( this.iLevelOrg );
			if ( this.getDoubling( ) != 1 ) {
				this.iLevelOrgDouble = this.scale.getScaledImage( this.iLevelOrg );
				this.iLevelDouble = this.scale.getScaledImage( this.iLevel );
			}
			this.curX = 0;
			this.curY = 0;
			// The window size follows the image at the current scale, capped at the component
			// width and at the height minus 80.
			this.curWidth = this.iLevel.getWidth( );
			if ( this.getDoubling( ) != 1 )
				this.curWidth = this.iLevelDouble.getWidth( );
			if ( this.curWidth > super.getWidth( ) )
				this.curWidth = super.getWidth( );
			this.curHeight = this.iLevel.getHeight( );
			if ( this.getDoubling( ) != 1 )
				this.curHeight = this.iLevelDouble.getHeight( );
			if ( this.curHeight > super.getHeight( ) - 80 )
				this.curHeight = super.getHeight( ) - 80;
			// Level data is read from the given path with its own extension, not from the png. The
			// grid and lists then replace the current ones.
			this.io.readLevel( res );
			this.aLevel = this.getIo( ).getALevel( );
			this.players = this.getIo( ).getPlayers( );
			this.checkpoints= this.getIo( ).getCheckpoints( );
			// The walkability image is built from the grid using the walkable cell size constants.
			this.iWalkable = this.getImage( ).getWalkable( this.getALevel( ), CyvaRaConstants.WALKABLE_WIDTH, CyvaRaConstants.WALKABLE_HEIGHT );
			if ( this.getDoubling( ) != 1 )
				this.iWalkableDouble = this.scale.getScaledImage( this.iWalkable );
			super.repaint( );
			return true;
		} else {
			return false;
		}
	}
	
	public boolean saveLevel( ) {
		// There is nothing to save without a grid. Otherwise the method returns true, even when
		// the dialog is cancelled.
		if ( this.getALevel( ) == null ) {
			return false;
		}
		if ( this.getFileChooserLevel( ).showSaveDialog( this ) == JFileChooser.APPROVE_OPTION ) {
			String res = this.getFileChooserLevel( ).getSelectedFile( ).getPath( );
			// name is the file name without its folder and, if present, without its extension. res
			// loses its extension and gets the level one; for example, /tmp/track.txt gives the
			// name track and the path /tmp/track.vec.
			String name = res.substring( res.lastIndexOf( File.separator ) + 1 );
			if ( res.lastIndexOf( "." ) > res.lastIndexOf( File.separator ) ) {
				name = res.substring( res.lastIndexOf( File.separator) + 1, res.lastIndexOf( "." ) );
				res = res.substring( 0, res.lastIndexOf( "." ) );
			}
			res = res + "." + CyvaRaConstants.NAME_LEVEL;
			// The io object is filled with the current state before anything is written.
			this.getIo( ).setALevel( this.getALevel( ) );
			this.getIo( ).setCheckpoints( checkpoints );
			this.getIo( ).setPlayers( players );
			this.getIo( ).setName( name );
			// The original level image is handed to the scaler's writer under the same base path
			// as the data file.
			this.scale.writeScaledImage( this.getILevelOrg( ), res );
			this.getIo( ).writeLevel( res );
		}
		return true;
	}
	
	/** here can be enter functions for button */
	public void setButtonFunction( String function ) {
		
	}
	
	/** mouse is pressed */
	public void mousePressed( MouseEvent e ) {
		// Button 3 starts a drag scroll and records the start point; other buttons go to the base
		// class.
		if ( e.getButton( ) == MouseEvent.BUTTON3 ) {
			this.bRightMouse = true;
			this.oldMouseX = e.getX( );
			this.oldMouseY = e.getY( );
		} else {
			super.mousePressed( e );
		}
	}
	
	public void mouseDragged( MouseEvent e ) {
		if ( this.bRightMouse && ( this.iLevel != null ) && ( this.isBStart( ) ) ) {
			// The change is old minus new, so moving the mouse from 200 to 190 adds 10 to curX and
			// the view moves right.
			int changeX = this.oldMouseX - e.getX( );
			int changeY = this.oldMouseY - e.getY( );
			
			this.oldMouseX = e.getX( );
			this.oldMouseY = e.getY( );
			
			// Horizontal scrolling happens only when the window is narrower than the image at the
			// current scale. curX is then clamped to the range from 0 to the image width minus the
			// window width.
			if ( ( ( (this.getDoubling( ) == 1) && (this.curWidth < this.iLevel.getWidth( )) ) || ( ( this.getDoubling( ) != 1 ) && (this.curWidth < this.iLevelDouble.getWidth( ) ) ) ) ) {
				this.curX += changeX;
				if ( this.getDoubling( ) == 1 ) {
					if ( this.curX + this.curWidth >= this.iLevel.getWidth( ) ) {
						this.curX = this.iLevel.getWidth( ) - this.curWidth;
					}
				} else {
					if ( this.curX + this.curWidth >= this.iLevelDouble.getWidth( ) ) {
						this.curX = this.iLevelDouble.getWidth( ) - this.curWidth;
					}
				}
				if ( this.curX < 0 ) {
					this.curX = 0;
				}
				super.repaint( );
			}
			// Vertical scrolling follows the same rule, using the heights.
			if ( ( ( (this.getDoubling( ) == 1) && (this.curHeight < this.iLevel.getHeight( )) ) || ( ( this.getDoubling( ) != 1 ) && (this.curHeight < this.iLevelDouble.getHeight( ) ) ) ) ) {
				this.curY += changeY;
				if ( this.getDoubling( ) == 1 ) {
					if ( this.curY + this.curHeight >= this.iLevel.getHeight( ) ) {
						this.curY = this.iLevel.getHeight( ) - this.curHeight;
					}
				} else {
					if ( this.curY + this.curHeight >= this.iLevelDouble.getHeight( ) ) {
						this.curY = this.iLevelDouble.getHeight( ) - this.curHeight;
					}
				}
				if ( this.curY < 0 ) {
					this.curY = 0;
				}
				super.repaint( );
			}
		}
	}

	/** computing of animation */
	public void think( int delta ) {
		// Nothing is computed before the game starts.
		if ( !this.isBStart( ) ) {
			return;
		}
		
	}
	
	/** rendering of animation */
	public void render( Graphics2D g ) {
		// Draws only the visible window at the origin, from the image of the current scale;
		// nothing is drawn when that image is absent.
		if ( ( this.iLevel != null ) && ( this.getDoubling( ) == 1 ) ) {
			g.drawImage( this.iLevel.getSubimage( curX, curY, curWidth, curHeight ), 0, 0, null );
		} else if ( ( this.iLevelDouble != null ) && ( this.getDoubling( ) != 1 ) ) {
			g.drawImage( this.iLevelDouble.getSubimage( curX, curY, curWidth, curHeight ), 0, 0, null );
		}
	}
	
}
