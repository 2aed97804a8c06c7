/*
 * Holds one group of checkpoint entities that share one color, each placed centred on a given
 * point. isIn finds the first entity that contains a point. setDouble rescales every entity and
 * rebuilds its image. render draws all of them with a scroll offset.
 */
package cyvaRa;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.apogames.ApoEntity;

public class CyvaRaCheckpoint {

	private ArrayList<ApoEntity> checkpoints;
		
	private Color c;
	
	public CyvaRaCheckpoint( ) {
		this.checkpoints = new ArrayList<ApoEntity>( );
	}

	public ArrayList<ApoEntity> getCheckpoints( ) {
		return this.checkpoints;
	}
	
	public void setCheckpoints( ArrayList<ApoEntity> checkpoints ) {
		this.checkpoints = checkpoints;
	}
		
	public boolean addCheckpoint( int x, int y, int width, int height, Color c ) {
		// x and y are the centre, so the top-left is shifted by half the size; for example x=100
		// with width 16 gives a left edge of 92.
		this.checkpoints.add( new ApoEntity( new CyvaRaImages( ).getICheckpoint( width, height, c ), x - width/2, y - height/2, width, height ) );
		// Only the last color is kept, and setDouble uses it to rebuild every image.
		this.c = c;
		return true;
	}
	
	public int isIn( int x, int y ) {
		for ( int i = 0; i < this.getCheckpoints( ).size( ); i++ ) {
			if ( this.getCheckpoints( ).get( i ).intersects( x, y ) ) {
				return i; 
			}
		}
		// Returns -1 when no entity contains the point; otherwise it returns the index within this
		// group.
		return -1;
	}
	
	public void setDouble( float doubling ) {
		for ( int i = 0; i < this.getCheckpoints( ).size( ); i++ ) {
			ApoEntity e = this.getCheckpoints( ).get( i );
			e.setX( e.getX( )*doubling );
			e.setY( e.getY( )*doubling );
			e.setWidth( e.getWidth( )*doubling );
			e.setHeight( e.getHeight( )*doubling );
			e.setIBackground( new CyvaRaImages( ).getICheckpoint( (int)e.getWidth( ), (int)e.getHeight( ), this.c ) );
		}
	}
	
	public void render( Graphics2D g, int changeX, int changeY ) {
		for ( int i = 0; i < this.getCheckpoints( ).size( ); i++ ) {
			this.getCheckpoints( ).get( i ).render( g, changeX, changeY );
		}
	}
	
}
