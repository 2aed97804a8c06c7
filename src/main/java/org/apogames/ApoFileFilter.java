/*
 * Filters a Swing file chooser: folders always pass, and a file passes when its lower-cased name
 * ends in a dot plus one of the given endings, also lower-cased.
 */
package org.apogames;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter showing folders and the files with the given endings.
 */
public class ApoFileFilter extends FileFilter {

	private final String[] endings;

	public ApoFileFilter( String ending ) {
		this( new String[] { ending } );
	}

	public ApoFileFilter( String[] endings ) {
		this.endings = endings;
	}

	@Override
	public boolean accept( File file ) {
		if ( file.isDirectory( ) ) {
			return true;
		}
		String name = file.getName( ).toLowerCase( );
		for ( String ending : this.endings ) {
			// For ending "txt", "Notes.TXT" passes but "notxt" does not, because the dot is
			// required.
			if ( name.endsWith( "." + ending.toLowerCase( ) ) ) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription( ) {
		return "*." + String.join( ", *.", this.endings );
	}

}
