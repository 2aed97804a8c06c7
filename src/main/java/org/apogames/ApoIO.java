package org.apogames;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads and writes a level; the subclass knows its format.
 */
public abstract class ApoIO {

	public abstract boolean readLevel( DataInputStream data ) throws EOFException, IOException;

	public abstract boolean writeLevel( DataOutputStream data ) throws IOException;

	/**
	 * reads a level from a file, or in an applet from a URL
	 * @return false if it could not be read
	 */
	public boolean readLevel( String fileName ) {
		// Both streams are closed by the try, also when readLevel throws.
		try ( InputStream in = ApoConstants.B_APPLET ? new URL( fileName ).openStream( ) : new FileInputStream( fileName );
				DataInputStream data = new DataInputStream( new BufferedInputStream( in ) ) ) {
			return this.readLevel( data );
		} catch ( IOException ex ) {
			ex.printStackTrace( );
			return false;
		}
	}

	/**
	 * writes a level to a file
	 * @return false if it could not be written
	 */
	public boolean writeLevel( String fileName ) {
		// An existing file is overwritten.
		try ( DataOutputStream data = new DataOutputStream( new BufferedOutputStream( new FileOutputStream( fileName ) ) ) ) {
			return this.writeLevel( data );
		} catch ( IOException ex ) {
			ex.printStackTrace( );
			return false;
		}
	}

}
