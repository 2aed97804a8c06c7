/*
 * Reads and writes the binary level format with Java data streams. The order is: the name as UTF,
 * then the grid width and height as ints, then one run of height bytes for each x, then the player
 * count with each start x and y, then each checkpoint group with its count and centre points.
 * Loaded data stays in the fields for the caller to fetch. Before writing, the caller must set the
 * grid, name, players and checkpoints.
 */
package cyvaRa;

import cyvaRa.player.CyvaRaPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apogames.ApoEntity;
import org.apogames.ApoIO;

public class CyvaRaIO extends ApoIO {
	
	private byte [][] aLevel;
	
	private ArrayList<CyvaRaPlayer> players;
	
	private ArrayList<CyvaRaCheckpoint> checkpoints;

	private String name;
	
	public byte [][] getALevel( ) {
		return this.aLevel;
	}
	
	public void setALevel( byte [][] level ) {
		this.aLevel = level;
	}
	
	public String getName( ) {
		return this.name;
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	public ArrayList<CyvaRaPlayer> getPlayers( ) {
		return this.players;
	}
	
	public void setPlayers( ArrayList<CyvaRaPlayer> players ) {
		this.players = players;
	}
	
	public ArrayList<CyvaRaCheckpoint> getCheckpoints( ) {
		return this.checkpoints;
	}
	
	public void setCheckpoints( ArrayList<CyvaRaCheckpoint> checkpoints ) {
		this.checkpoints = checkpoints;
	}
	
	/**
	 * Reads out a level.
	 * @return true if all was okay
	 * 			false if a failure happen
	 */
	public boolean readLevel( DataInputStream data ) throws EOFException, IOException {
		int size;
		this.setName( data.readUTF( ) );
		int sizeX = data.readInt( );
		int sizeY = data.readInt( );
		// Non-positive sizes are rejected before any grid is allocated.
		if ( ( sizeX <= 0 ) || ( sizeY <= 0 ) ) {
			throw new IOException( "invalid level size: " + sizeX + "x" + sizeY );
		}
		ArrayList<byte[]> rows = new ArrayList<byte[]>( );
		// Each x column is read through readBytes, so allocation grows with the bytes actually
		// read instead of relying on sizeY up front.
		for ( int x = 0; x < sizeX; x++ ) {
			rows.add( readBytes( data, sizeY ) );
		}
		this.setALevel( rows.toArray( new byte[rows.size( )][] ) );
		size = data.readInt( );
		this.players = new ArrayList<CyvaRaPlayer>( );
		for ( int i = 0; i < size; i++ ) {
			int x = data.readInt( );
			int y = data.readInt( );
			// Players are created with their loop index and the fixed player size.
			this.players.add( new CyvaRaPlayer( i, x, y, CyvaRaConstants.PLAYER_WIDTH, CyvaRaConstants.PLAYER_HEIGHT ) );
		}
		size = data.readInt( );
		// More groups than colors would index past CHECKPOINT_COLORS, so such a count is rejected.
		if ( size > CyvaRaConstants.CHECKPOINT_COLORS.length ) {
			throw new IOException( "invalid checkpoint count: " + size );
		}
		checkpoints = new ArrayList<CyvaRaCheckpoint>( );
		for ( int i = 0; i < size; i++ ) {
			checkpoints.add( new CyvaRaCheckpoint( ) );
			int sizeCheckpoint = data.readInt( );
			for ( int j = 0; j < sizeCheckpoint; j++ ) {
				int x = data.readInt( );
				int y = data.readInt( );
				// Stored points are centres, which addCheckpoint turns into top-left corners; the
				// group's color is its index.
				checkpoints.get( i ).addCheckpoint( x, y, CyvaRaConstants.VECTOR_WIDTH, CyvaRaConstants.VECTOR_HEIGHT, CyvaRaConstants.CHECKPOINT_COLORS[i] );
			}
		}
		return true;
	}
	
	private static byte[] readBytes( DataInputStream data, int length ) throws IOException {
		// Starts with at most 8192 bytes and doubles the buffer, capped at length, each time it
		// fills. readFully fills the rest of the buffer or throws EOFException; for example,
		// length 20000 grows 8192, then 16384, then 20000.
		byte[] bytes = new byte[Math.min( length, 8192 )];
		int read = 0;
		while ( read < length ) {
			if ( read == bytes.length ) {
				bytes = Arrays.copyOf( bytes, (int)Math.min( length, 2L * bytes.length ) );
			}
			data.readFully( bytes, read, bytes.length - read );
			read = bytes.length;
		}
		return bytes;
	}
	
	/**
	 * writes out a level
	 * @return	true - if all was okay
	 * 			false - if a failure happen 
	 */
	public boolean writeLevel( DataOutputStream data ) throws IOException {
		// Returns false without writing anything when the grid or the name is missing.
		if ( ( this.getALevel( ) != null ) && ( this.getName( ) != null ) ) {
			data.writeUTF( this.getName( ) );
			data.writeInt( this.getALevel( ).length );
			// Every column is written with the first column's length.
			data.writeInt( this.getALevel( )[0].length );
			for ( int x = 0; x < this.getALevel( ).length; x++ ) {
				for ( int y = 0; y < this.getALevel( )[0].length; y++ ) {
					data.writeByte( this.getALevel( )[x][y] );
				}
			}
			// writing of players position of starting
			data.writeInt( this.getPlayers( ).size( ) );
			for ( int i = 0; i < this.getPlayers( ).size( ); i++ ) {
				// Positions are truncated to int.
				data.writeInt( (int)this.getPlayers( ).get( i ).getX( ) );
				data.writeInt( (int)this.getPlayers( ).get( i ).getY( ) );
			}
			// writing of checkpoint
			data.writeInt( this.getCheckpoints( ).size( ) );
			for ( int i = 0; i < this.getCheckpoints( ).size( ); i++ ) {
				data.writeInt( this.getCheckpoints( ).get( i ).getCheckpoints( ).size( ) );
				for ( int j = 0; j < this.getCheckpoints( ).get( i ).getCheckpoints( ).size( ); j++ ) {
					// Checkpoints are saved as centre points, reversing the shift in
					// addCheckpoint; for example, a left edge of 92 plus 16/2 gives back 100.
					data.writeInt( (int)( this.getCheckpoints( ).get( i ).getCheckpoints( ).get( j ).getX( )+this.getCheckpoints( ).get( i ).getCheckpoints( ).get( j ).getWidth( )/2 ) );
					data.writeInt( (int)( this.getCheckpoints( ).get( i ).getCheckpoints( ).get( j ).getY( )+this.getCheckpoints( ).get( i ).getCheckpoints( ).get( j ).getHeight( )/2 ) );
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
}
