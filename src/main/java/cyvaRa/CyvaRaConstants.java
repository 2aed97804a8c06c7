/*
 * Shared values for the whole game: screen size, frame wait time, entity sizes, the byte codes for
 * grid cells, penalty times and messages, the level file extension, and colors chosen by index for
 * checkpoint groups and players.
 */
package cyvaRa;

import java.awt.Color;

public class CyvaRaConstants {

	/** gamewidth */
	public static final int GAME_WIDTH = 640;
	
	/** gameheight */
	public static final int GAME_HEIGHT = 480;
	
	/**
	 * Passed as the wait time to the ApoComponent constructor.
	 */
	public static final int WAIT_TIME = 25;
	
	public static final int VECTOR_WIDTH = 16;
	
	public static final int VECTOR_HEIGHT = 16;
	
	public static final int PLAYER_WIDTH = 12;
	
	public static final int PLAYER_HEIGHT = 12;
	
	public static final int WAYPOINT_WIDTH = 4;
	
	public static final int WAYPOINT_HEIGHT = 4;
	
	/**
	 * Cell size handed to the walkability image builder when a level loads.
	 */
	public static final int WALKABLE_WIDTH = 5;
	
	public static final int WALKABLE_HEIGHT = 5;
	
	public static final int MINIMAP_WIDTH = 120;
	
	public static final int MINIMAP_HEIGHT = 75;
	
	public static final int PUNISHMENT_TIME = 3500;		// time for real punishment
	
	public static final float PLAYER_VEC_X = 0.076f;		// speed for real player
	
	public static final float PLAYER_VEC_Y = 0.076f;		// speed for real player
	
	/**
	 * EMPTY is an int, while the cell codes below are bytes because the grid is stored byte by
	 * byte.
	 */
	public static final int EMPTY = -1;
	
	/**
	 * Grid cell codes as written to and read from the level file.
	 */
	public static final byte WALL = 0;
	
	public static final byte DRIVEABLE = 1;
	
	public static final byte SAND = 2;
	
	public static final int WALL_EXTRA_TIME = 3;
	
	public static final int SAND_EXTRA_TIME = 2;
	
	public static final int ACCIDENT_EXTRA_TIME = 1;
	
	public static final String WALL_EXTRA_STRING = "Collision with wall";
	
	public static final String SAND_EXTRA_STRING = "Collision with sand";
	
	public static final String ACCIDENT_EXTRA_STRING = "Collision with other player";
	
	/** name of the level type */
	public static final String NAME_LEVEL = "vec";
	
	/**
	 * The fourth Color argument is alpha 130 of 255, so checkpoints draw translucent. A group
	 * takes the color at its index, which is why the reader rejects more groups than colors.
	 */
	public static final Color [] CHECKPOINT_COLORS = { new Color( 0, 254, 0, 130 ), new Color( 254, 0, 0, 130 ), new Color( 0, 0, 254, 130 ), new Color( 128, 128, 0, 130 ),
		new Color( 0, 128, 128, 130 ), new Color( 128, 0, 128, 130 ), new Color( 128, 128, 128, 130 ), new Color( 254, 128, 128, 130 ),
		new Color( 128, 254, 128, 130 ), new Color( 128, 128, 254, 130 ) };

	/**
	 * Opaque colors for players, with ten entries.
	 */
	public static final Color [] PLAYER_COLORS = { new Color( 0, 254, 0 ), new Color( 254, 0, 0 ), new Color( 0, 0, 254 ), new Color( 128, 128, 0 ),
		new Color( 0, 128, 128 ), new Color( 128, 0, 128 ), new Color( 128, 128, 128 ), new Color( 254, 128, 128 ),
		new Color( 128, 254, 128 ), new Color( 128, 254, 254 ) };

	/** how many players can be in the level */
	public static final int MAX_PLAYERS = 9;
	
	/** how levels are included in this game */
	public static final int MAX_LEVELS = 10;
	
	/** how many checkpoints can be in a level */
	public static final int MAX_CHECKPOINTS = CHECKPOINT_COLORS.length;
	
}
