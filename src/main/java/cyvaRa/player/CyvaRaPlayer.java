package cyvaRa.player;

import cyvaRa.CyvaRaConstants;
import cyvaRa.CyvaRaImages;
import cyvaRa.CyvaRaWaypoint;
import cyvaRa.game.CyvaRaGame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.apogames.ApoEntity;

/**
 * A car: its position is its centre on a grid point, it moves by its vector and collects time,
 * penalties, checkpoints and rounds.
 */
public class CyvaRaPlayer extends ApoEntity {

	/** index into CyvaRaConstants.PLAYER_COLORS */
	private final int player;
	/** the start point at doubling 1 */
	private final float startX, startY;
	/** the last move in grid cells */
	private final Point vector;

	private int round;
	private int nextCheckpoint;
	private float time;
	private int punishment;
	private boolean bFinish;

	/** the points reached in this race, at doubling 1 */
	private final ArrayList<Point> replay;

	/** the move: its start and target in screen pixels */
	private float moveX, moveY, targetX, targetY;
	/** grid points on the way, the number passed and the part of the move driven (0 to 1) */
	private int steps, passed;
	private float driven;
	/** the last grid point passed */
	private float lastX, lastY;
	private int movePenalty;
	private boolean bMoveSand;
	/** the part of the finishing move driven until the finish was touched */
	private float finishPart;

	/** the text of the last penalty and how long it is shown yet */
	private String message;
	private int messageTime;
	private final BufferedImage iMessage;

	public CyvaRaPlayer( int player, int x, int y, int width, int height ) {
		super( new CyvaRaImages( ).getIPlayerLittle( width, height, CyvaRaConstants.PLAYER_COLORS[player] ), x, y, width, height );
		this.player = player;
		this.startX = x;
		this.startY = y;
		this.vector = new Point( );
		this.replay = new ArrayList<Point>( );
		this.iMessage = new CyvaRaImages( ).getIPlayerPunishment( 180, 20, new Color( 255, 255, 255, 220 ), CyvaRaConstants.PLAYER_COLORS[player] );
	}

	public String getName( ) {
		return "Player " + ( this.player + 1 );
	}

	/** every player is steered by a human */
	public String getAuthor( ) {
		return "human";
	}

	/** there is no AI: nothing hands a player one */
	public Object getAi( ) {
		return null;
	}

	/** the AI's think, with no AI nothing to do */
	public void think( CyvaRaGame game, int delta ) {
	}

	public int getRound( ) {
		return this.round;
	}

	public float getTime( ) {
		return this.time;
	}

	public void setTime( float time ) {
		this.time = time;
	}

	public int getPunishment( ) {
		return this.punishment;
	}

	public int getNextCheckpoint( ) {
		return this.nextCheckpoint;
	}

	public boolean isBFinish( ) {
		return this.bFinish;
	}

	public Point getCurrentVector( ) {
		return this.vector;
	}

	/**
	 * position and size times d, the picture remade
	 */
	public void setDouble( float d ) {
		// Multiplies the current values, so two calls with 2 give four times the size; startGame
		// instead builds the position anew from startX * doubling.
		super.setX( super.getX( ) * d );
		super.setY( super.getY( ) * d );
		super.setWidth( super.getWidth( ) * d );
		super.setHeight( super.getHeight( ) * d );
		super.setIBackground( new CyvaRaImages( ).getIPlayerLittle( (int)super.getWidth( ), (int)super.getHeight( ), CyvaRaConstants.PLAYER_COLORS[this.player] ) );
	}

	/**
	 * puts the car back on its start point for a new race
	 */
	public void startGame( int doubling ) {
		super.setX( this.startX * doubling );
		super.setY( this.startY * doubling );
		this.vector.setLocation( 0, 0 );
		this.round = 0;
		this.nextCheckpoint = 0;
		this.time = 0;
		this.punishment = 0;
		this.bFinish = false;
		this.messageTime = 0;
		this.replay.clear( );
		// The replay is kept at doubling 1, so it stays right when the doubling changes.
		this.replay.add( new Point( (int)this.startX, (int)this.startY ) );
	}

	/**
	 * the clicked grid point becomes the target of the next move
	 * @param x screen pixels at that doubling
	 * @param y screen pixels at that doubling
	 */
	public void setNextPoint( int x, int y, int doubling ) {
		// A grid cell is 16 pixels at doubling 1.
		int cell = 16 * doubling;
		this.moveX = super.getX( );
		this.moveY = super.getY( );
		this.targetX = x;
		this.targetY = y;
		// Rounded to whole cells: a click 40 pixels to the right at doubling 1 gives 40 / 16 =
		// 2.5, so 3.
		this.vector.setLocation( Math.round( ( x - this.moveX ) / cell ), Math.round( ( y - this.moveY ) / cell ) );
		// The points passed follow the longer axis: vector (3, -1) passes 3 points, the last being
		// the target.
		this.steps = Math.max( Math.abs( this.vector.x ), Math.abs( this.vector.y ) );
		this.passed = 0;
		this.driven = 0;
		this.lastX = this.moveX;
		this.lastY = this.moveY;
		this.movePenalty = 0;
		this.bMoveSand = false;
	}

	/**
	 * drives the car on towards its target and handles each grid point it passes
	 */
	public void drive( CyvaRaGame game, int delta ) {
		// Time for the whole move in the unit of delta: the longer axis over its speed, divided by
		// doubling because the pixels grow with it.
		float duration = Math.max( Math.abs( this.targetX - this.moveX ) / CyvaRaConstants.PLAYER_VEC_X, Math.abs( this.targetY - this.moveY ) / CyvaRaConstants.PLAYER_VEC_Y ) / game.getDoubling( );
		// A move of length zero is driven completely at once.
		this.driven = ( duration <= 0 ) ? 1 : Math.min( 1, this.driven + delta / duration );
		// Each grid point is handled once, in order, when driven reaches its share: with 3 steps,
		// point 1 at 1/3 and point 2 at 2/3. When passPoint ends the move, the car already stands,
		// so nothing more may move it.
		while ( ( this.passed < this.steps ) && ( this.passed + 1 <= this.driven * this.steps ) ) {
			this.passed++;
			if ( !this.passPoint( game ) ) {
				return;
			}
		}
		// By now every point has been passed, since driven 1 lets passed reach steps.
		if ( this.driven >= 1 ) {
			this.endMove( game, this.targetX, this.targetY );
		} else {
			super.setX( this.moveX + ( this.targetX - this.moveX ) * this.driven );
			super.setY( this.moveY + ( this.targetY - this.moveY ) * this.driven );
			// Keeps the view on the moving car.
			game.setCurXAndCurY( game.getPlayers( ).indexOf( this ) );
		}
	}

	/**
	 * the car reaches grid point number passed of its move
	 * @return false if the move ended there
	 */
	private boolean passPoint( CyvaRaGame game ) {
		int cell = 16 * game.getDoubling( );
		// The share of the move at this point; the position there is rounded to the nearest grid
		// point.
		float t = (float)this.passed / this.steps;
		int gridX = Math.round( ( this.moveX + ( this.targetX - this.moveX ) * t ) / cell );
		int gridY = Math.round( ( this.moveY + ( this.targetY - this.moveY ) * t ) / cell );
		CyvaRaWaypoint[][] waypoints = game.getApoWaypoints( );
		// A point outside the level counts as wall.
		byte value = CyvaRaConstants.WALL;
		if ( ( gridX >= 0 ) && ( gridY >= 0 ) && ( gridX < waypoints.length ) && ( gridY < waypoints[0].length ) ) {
			value = waypoints[gridX][gridY].getValue( );
		}
		if ( value == CyvaRaConstants.WALL ) {
			this.stop( game, CyvaRaConstants.WALL_EXTRA_TIME, CyvaRaConstants.WALL_EXTRA_STRING );
			return false;
		}
		for ( int i = 0; i < game.getCurPlayers( ); i++ ) {
			CyvaRaPlayer other = game.getPlayers( ).get( i );
			// Another car blocks only if it stands exactly on this grid point; its float position
			// is rounded first.
			if ( ( other != this ) && ( Math.round( other.getX( ) ) == gridX * cell ) && ( Math.round( other.getY( ) ) == gridY * cell ) ) {
				this.stop( game, CyvaRaConstants.ACCIDENT_EXTRA_TIME, CyvaRaConstants.ACCIDENT_EXTRA_STRING );
				return false;
			}
		}
		// Sand costs once per move, however many sand points are passed; setNextPoint resets the
		// flag.
		if ( ( value == CyvaRaConstants.SAND ) && ( !this.bMoveSand ) ) {
			this.bMoveSand = true;
			this.setPenalty( CyvaRaConstants.SAND_EXTRA_TIME, CyvaRaConstants.SAND_EXTRA_STRING );
		}
		// Checks the stretch from the previous point to this one, so a checkpoint crossed between
		// grid points counts too.
		this.checkCheckpoints( game, (float)( this.passed - 1 ) / this.steps, t );
		// A stop on a later point puts the car back here.
		this.lastX = gridX * cell;
		this.lastY = gridY * cell;
		// The finish ends the move on this point; the rest of the move is not driven.
		if ( this.bFinish ) {
			this.endMove( game, this.lastX, this.lastY );
			return false;
		}
		return true;
	}

	/**
	 * counts the checkpoints touched, in list order, on the part of the move from one to another
	 */
	private void checkCheckpoints( CyvaRaGame game, float from, float to ) {
		float touched = this.touch( game, from, to );
		// Several checkpoints can be touched on one stretch; each search starts after the last
		// touch, so one square never counts twice, and nothing counts after the finish.
		while ( ( touched >= 0 ) && ( !this.bFinish ) ) {
			this.nextCheckpoint++;
			if ( this.nextCheckpoint >= game.getCheckpoints( ).size( ) ) {
				this.nextCheckpoint = 0;
				// With maxRounds 3 the finish comes on the last checkpoint of the list while round
				// is 2; with 1 or less already in round 0.
				if ( this.round + 1 >= game.getMaxRounds( ) ) {
					this.bFinish = true;
					this.finishPart = touched;
				} else {
					this.round++;
				}
			}
			touched = this.touch( game, touched, to );
		}
	}

	/**
	 * @return the first part of the move, after from and at most to, at which the car enters a
	 * square of the next checkpoint, or -1; a square the car is already in counts once it is
	 * entered again
	 */
	private float touch( CyvaRaGame game, float from, float to ) {
		float first = -1;
		float dx = this.targetX - this.moveX;
		float dy = this.targetY - this.moveY;
		for ( ApoEntity e : game.getCheckpoints( ).get( this.nextCheckpoint ).getCheckpoints( ) ) {
			// clips the part of the move to the square: the car's distance to each border
			float[] p = { -dx, dx, -dy, dy };
			float[] q = { this.moveX - e.getX( ), e.getX( ) + e.getWidth( ) - this.moveX, this.moveY - e.getY( ), e.getY( ) + e.getHeight( ) - this.moveY };
			float low = from;
			float high = to;
			for ( int i = 0; i < 4; i++ ) {
				// Moving along a border: outside it, the square can't be touched at all.
				if ( p[i] == 0 ) {
					if ( q[i] < 0 ) {
						high = -1;
					}
				} else if ( p[i] < 0 ) {
					low = Math.max( low, q[i] / p[i] );
				} else {
					high = Math.min( high, q[i] / p[i] );
				}
			}
			// low > from drops a square the car is already in at from, where low stays from; of
			// the squares entered, the earliest wins.
			if ( ( low <= high ) && ( low > from ) && ( ( first < 0 ) || ( low < first ) ) ) {
				first = low;
			}
		}
		return first;
	}

	/**
	 * the car stops on the last grid point it passed, with a penalty
	 */
	private void stop( CyvaRaGame game, int penalty, String text ) {
		// The car stands, so its vector is cleared.
		this.vector.setLocation( 0, 0 );
		this.setPenalty( penalty, text );
		this.endMove( game, this.lastX, this.lastY );
	}

	private void setPenalty( int penalty, String text ) {
		// Penalties of one move add up: sand and then a wall cost both.
		this.movePenalty += penalty;
		this.message = text;
		this.messageTime = CyvaRaConstants.PUNISHMENT_TIME;
	}

	/**
	 * the car stands at (x, y); its time and penalties are counted and the turn passes
	 */
	private void endMove( CyvaRaGame game, float x, float y ) {
		super.setX( x );
		super.setY( y );
		// Kept at doubling 1, like the start point.
		this.replay.add( new Point( Math.round( x / game.getDoubling( ) ), Math.round( y / game.getDoubling( ) ) ) );
		this.punishment += this.movePenalty;
		game.setCurXAndCurY( game.getPlayers( ).indexOf( this ) );
		// The finishing move adds only finishPart to time, e.g. 0.4 if the finish was touched at
		// 40 % of the move; every other move hands 1 plus its penalties to nextPlayersTurn.
		if ( this.bFinish ) {
			// the finishing step counts only as the part driven until the finish
			this.time += this.finishPart;
			game.nextPlayersTurn( this.movePenalty );
		} else {
			game.nextPlayersTurn( 1 + this.movePenalty );
		}
	}

	/**
	 * counts down the time the last penalty is shown
	 */
	public void think( int delta ) {
		if ( this.messageTime > 0 ) {
			this.messageTime -= delta;
		}
	}

	/**
	 * draws the picture centred on (x - changeX, y - changeY)
	 */
	@Override
	public void render( Graphics2D g, int changeX, int changeY ) {
		// Unlike ApoEntity.render, x and y are the centre and changeX is taken away.
		g.drawImage( super.getIBackground( ), (int)( super.getX( ) - changeX - super.getWidth( ) / 2 ), (int)( super.getY( ) - changeY - super.getHeight( ) / 2 ), null );
	}

	/**
	 * draws the text of the last penalty beside the car while it is shown
	 */
	public void renderPunishment( Graphics2D g, int curX, int curY, int doubling ) {
		if ( this.messageTime > 0 ) {
			// The message sits right of the car, a little higher.
			int x = (int)( super.getX( ) - curX + super.getWidth( ) );
			int y = (int)( super.getY( ) - curY - 10 );
			g.drawImage( this.iMessage, x, y, null );
			g.setColor( Color.black );
			g.setFont( new Font( Font.DIALOG, Font.BOLD, 12 ) );
			g.drawString( this.message, x + 5, y + 15 );
		}
	}

	/**
	 * draws the path of this race so far
	 */
	public void renderReplay( Graphics2D g, int curX, int curY, int doubling ) {
		g.setColor( CyvaRaConstants.PLAYER_COLORS[this.player] );
		g.setStroke( new BasicStroke( doubling ) );
		for ( int i = 1; i < this.replay.size( ); i++ ) {
			Point from = this.replay.get( i - 1 );
			Point to = this.replay.get( i );
			// Replay points are at doubling 1, so they are scaled to the screen here.
			g.drawLine( from.x * doubling - curX, from.y * doubling - curY, to.x * doubling - curX, to.y * doubling - curY );
		}
	}

}
