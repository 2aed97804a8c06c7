package cyvaRa;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The level format refuses what it can't hold.
 */
class CyvaRaIOTest {

	/** a level of one grid point, no players and the given number of empty checkpoint groups */
	private static DataInputStream level( int sizeX, int groups ) throws IOException {
		// Layout: name, sizeX, sizeY, one byte per grid point, the player count, the group count,
		// then each group's square count.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream( );
		DataOutputStream data = new DataOutputStream( bytes );
		data.writeUTF( "level" );
		data.writeInt( sizeX );
		data.writeInt( 1 );
		// sizeY is 1, so sizeX bytes cover the grid.
		for ( int i = 0; i < sizeX; i++ ) {
			data.writeByte( CyvaRaConstants.DRIVEABLE );
		}
		data.writeInt( 0 );
		data.writeInt( groups );
		for ( int i = 0; i < groups; i++ ) {
			data.writeInt( 0 );
		}
		return new DataInputStream( new ByteArrayInputStream( bytes.toByteArray( ) ) );
	}

	@Test
	void sizeZeroAndElevenCheckpointGroupsAreRefused( ) {
		// A width of 0 and 11 groups must each end in an IOException, not in a level.
		assertThrows( IOException.class, ( ) -> new CyvaRaIO( ).readLevel( level( 0, 1 ) ) );
		assertThrows( IOException.class, ( ) -> new CyvaRaIO( ).readLevel( level( 1, 11 ) ) );
	}

}
