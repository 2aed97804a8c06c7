package org.apogames;

import javax.swing.JApplet;

/**
 * The applet form of the program, for a browser's Java plug-in or javaws.
 */
@SuppressWarnings( "removal" )
public class ApoApplet extends JApplet {

	/** Serial Version */
	private static final long serialVersionUID = 1L;

	private final int width, height;

	public ApoApplet( int width, int height ) {
		// Set before any picture or level is read, so ApoImage and ApoIO read URLs instead of
		// files.
		ApoConstants.B_APPLET = true;
		this.width = width;
		this.height = height;
	}

	public void init( ) {
		super.setSize( this.width, this.height );
	}

	/**
	 * shows the component alone at its size, calls its init, starts its loop and gives it the focus
	 */
	public void setComponent( ApoComponent component ) {
		component.showIn( super.getContentPane( ) );
	}

}
