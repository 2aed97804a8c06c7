package cyvaRa;

import org.apogames.ApoEntity;

/**
 * The box of one grid point and its level value (CyvaRaConstants.WALL, DRIVEABLE or SAND).
 */
public class CyvaRaWaypoint extends ApoEntity {

	/**
	 * No picture: a waypoint is only a box with a value, so ApoEntity.render draws nothing for it.
	 */
	private final byte value;

	public CyvaRaWaypoint( int x, int y, int width, int height, byte value ) {
		super( null, x, y, width, height );
		this.value = value;
	}

	public byte getValue( ) {
		return this.value;
	}

}
