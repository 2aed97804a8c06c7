package cyvaRa;

import cyvaRa.player.CyvaRaPlayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apogames.ApoButton;
import org.apogames.ApoComponent;

/**
 * What the tests share: mouse clicks, answers to file choosers and small levels.
 */
public final class TestHelper {

	private TestHelper( ) {
	}

	/** presses and releases the left mouse button on the centre of a button */
	public static void click( ApoComponent component, int button ) {
		ApoButton b = component.getButtons( )[button];
		// The centre of the button.
		mouse( component, (int)( b.getX( ) + b.getWidth( ) / 2 ), (int)( b.getY( ) + b.getHeight( ) / 2 ) );
	}

	/** presses and releases the left mouse button at (x, y), on the event thread */
	public static void mouse( ApoComponent component, int x, int y ) {
		// Press and release run in one task on the event thread, so nothing runs between them.
		onEdt( ( ) -> {
			component.mousePressed( event( component, MouseEvent.MOUSE_PRESSED, x, y ) );
			component.mouseReleased( event( component, MouseEvent.MOUSE_RELEASED, x, y ) );
		} );
	}

	public static MouseEvent event( ApoComponent component, int id, int x, int y ) {
		// One left-button click at time 0 with no modifiers.
		return new MouseEvent( component, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1 );
	}

	public static void onEdt( Runnable runnable ) {
		try {
			SwingUtilities.invokeAndWait( runnable );
		} catch ( InvocationTargetException ex ) {
			// invokeAndWait wraps what the task threw; rethrowing its cause lets a failed
			// assertion on the event thread fail the test.
			throw new AssertionError( ex.getCause( ) );
		} catch ( InterruptedException ex ) {
			throw new AssertionError( ex );
		}
	}

	/** approves the next file chooser that opens with the file */
	public static void answerChooser( File file ) {
		// The click that opens a modal chooser waits until it is closed, so the answer has to come
		// from another thread.
		Thread answer = new Thread( ( ) -> {
			while ( true ) {
				for ( Window window : Window.getWindows( ) ) {
					if ( window.isShowing( ) && ( window instanceof JDialog ) && ( ( (JDialog)window ).getContentPane( ).getComponent( 0 ) instanceof JFileChooser ) ) {
						JFileChooser chooser = (JFileChooser)( (JDialog)window ).getContentPane( ).getComponent( 0 );
						// The selection is made on the event thread; approving it closes the
						// chooser.
						SwingUtilities.invokeLater( ( ) -> {
							chooser.setSelectedFile( file );
							chooser.approveSelection( );
						} );
						// Only one chooser is answered, then the thread ends.
						return;
					}
				}
				try {
					// Polls every 50; there is no time limit, but as a daemon the thread can't
					// keep the JVM alive.
					Thread.sleep( 50 );
				} catch ( InterruptedException ex ) {
					return;
				}
			}
		} );
		answer.setDaemon( true );
		answer.start( );
	}

	/**
	 * writes a level and its plain picture; each row is a row of grid points: # wall, . street,
	 * : sand, 1 to 9 a start on the street, a to j a square of that checkpoint group on the street
	 * @return the .vec file
	 */
	public static File writeLevel( File dir, String name, String... rows ) throws IOException {
		// The grid is indexed [x][y], and its width comes from the first row, so all rows must be
		// as long.
		byte[][] level = new byte[rows[0].length( )][rows.length];
		ArrayList<CyvaRaPlayer> players = new ArrayList<CyvaRaPlayer>( );
		ArrayList<CyvaRaCheckpoint> checkpoints = new ArrayList<CyvaRaCheckpoint>( );
		// Digits are taken in order, so a player's index follows its digit, not its place; indexOf
		// counts only the first of each digit in a row.
		for ( char start = '1'; start <= '9'; start++ ) {
			for ( int y = 0; y < rows.length; y++ ) {
				int x = rows[y].indexOf( start );
				if ( x >= 0 ) {
					// Grid point (x, y) sits at pixel (x * 16, y * 16).
					players.add( new CyvaRaPlayer( players.size( ), x * 16, y * 16, 12, 12 ) );
				}
			}
		}
		for ( int y = 0; y < rows.length; y++ ) {
			for ( int x = 0; x < rows[y].length( ); x++ ) {
				char c = rows[y].charAt( x );
				// Anything but # and : is street, starts and checkpoints included.
				level[x][y] = ( c == '#' ) ? CyvaRaConstants.WALL : ( c == ':' ) ? CyvaRaConstants.SAND : CyvaRaConstants.DRIVEABLE;
				if ( ( c >= 'a' ) && ( c <= 'j' ) ) {
					// Groups are made up to the letter, so a lone c gives three groups, with a and
					// b empty.
					while ( checkpoints.size( ) <= c - 'a' ) {
						checkpoints.add( new CyvaRaCheckpoint( ) );
					}
					checkpoints.get( c - 'a' ).addCheckpoint( x * 16, y * 16, 16, 16, CyvaRaConstants.CHECKPOINT_COLORS[c - 'a'] );
				}
			}
		}
		CyvaRaIO io = new CyvaRaIO( );
		io.setName( name );
		io.setALevel( level );
		io.setPlayers( players );
		io.setCheckpoints( checkpoints );
		File file = new File( dir, name + ".vec" );
		// writeLevel reports failure as false; it is turned into an exception here.
		if ( !io.writeLevel( file.getPath( ) ) ) {
			throw new IOException( "level not written" );
		}
		// The picture is one cell smaller than the grid each way: 16 by 5 grid points give 240 by
		// 64 pixels.
		ImageIO.write( picture( ( level.length - 1 ) * 16, ( rows.length - 1 ) * 16 ), "png", new File( dir, name + ".png" ) );
		return file;
	}

	/** a plain picture */
	public static BufferedImage picture( int width, int height ) {
		BufferedImage picture = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = picture.createGraphics( );
		g.setColor( new Color( 225, 225, 215 ) );
		g.fillRect( 0, 0, width, height );
		g.dispose( );
		return picture;
	}

}
