package org.apogames;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The window of the desktop program. It shows a splash picture while init builds the screens,
 * then shows itself with the component that init chose.
 */
public abstract class ApoMain extends JFrame {

	/** Serial Version */
	private static final long serialVersionUID = 1L;

	/**
	 * constructor
	 * @param splashUrl classpath resource of the splash picture
	 */
	public ApoMain( String splashUrl ) {
		JWindow splash = new JWindow( );
		BufferedImage iSplash = new ApoImage( ).getPic( splashUrl, false );
		// Without a picture no splash shows, but init still runs and the frame still opens.
		if ( iSplash != null ) {
			splash.getContentPane( ).add( new JLabel( new ImageIcon( iSplash ) ) );
			splash.pack( );
			splash.setLocationRelativeTo( null );
			splash.setVisible( true );
		}
		// init runs while the splash shows and before the frame is visible.
		this.init( );
		splash.dispose( );
		super.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		super.setResizable( false );
		// This centres after init, so the size packed by setComponent is the one centred.
		super.setLocationRelativeTo( null );
		super.setVisible( true );
	}

	/** builds the screens and chooses the first with setComponent */
	public abstract void init( );

	/**
	 * shows the component alone at its size, calls its init, starts its loop and gives it the focus
	 */
	public void setComponent( ApoComponent component ) {
		component.showIn( super.getContentPane( ) );
		super.pack( );
	}

}
