package org.apogames;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A Swing component that runs the game loop: every waitTime milliseconds think is called and,
 * while wanted, the component is repainted. Both run on the event thread, so they never overlap
 * the mouse handlers and the painting.
 */
public abstract class ApoComponent extends JComponent implements MouseListener, MouseMotionListener, KeyListener {

	/** Serial Version */
	private static final long serialVersionUID = 1L;

	/** the game loop */
	private final Timer timer;

	/** time of the last think in milliseconds */
	private long lastThink;

	private boolean bThink;

	private boolean bRepaint;

	private boolean bWin;

	private ApoButton[] buttons;

	/**
	 * constructor
	 * @param bMouse listen to the mouse
	 * @param bKey listen to the keys
	 * @param waitTime milliseconds between two calls of think
	 */
	public ApoComponent( boolean bMouse, boolean bKey, int waitTime ) {
		if ( bMouse ) {
			super.addMouseListener( this );
			super.addMouseMotionListener( this );
		}
		if ( bKey ) {
			super.setFocusable( true );
			super.addKeyListener( this );
		}
		this.bThink = true;
		// Built but not started; showIn starts it.
		this.timer = new Timer( waitTime, e -> this.loop( ) );
	}

	/** one step of the game loop */
	private void loop( ) {
		long now = System.currentTimeMillis( );
		if ( this.bThink ) {
			this.think( (int)( now - this.lastThink ) );
		}
		// Set even while bThink is false, so the first think after a pause gets one step, not the
		// whole pause.
		this.lastThink = now;
		if ( this.bRepaint ) {
			super.repaint( );
		}
	}

	/**
	 * shows this component alone in the container at its size, calls init, starts the game loop
	 * once and asks for the focus
	 */
	void showIn( Container container ) {
		container.removeAll( );
		// The preferred size is taken from the current size, so the size must be set before
		// showIn.
		super.setPreferredSize( super.getSize( ) );
		container.add( this );
		this.init( );
		// Showing again starts no second timer.
		if ( !this.timer.isRunning( ) ) {
			this.lastThink = System.currentTimeMillis( );
			this.timer.start( );
		}
		container.validate( );
		container.repaint( );
		// Keys only arrive with the focus, which can be had once the component is in the
		// container.
		super.requestFocusInWindow( );
	}

	public abstract void init( );

	public abstract void think( int delta );

	public abstract void render( Graphics2D g );

	public abstract void setButtonFunction( String function );

	@Override
	protected void paintComponent( Graphics g ) {
		super.paintComponent( g );
		this.render( (Graphics2D)g );
	}

	public ApoButton[] getButtons( ) {
		return this.buttons;
	}

	public void setButtons( ApoButton[] buttons ) {
		this.buttons = buttons;
	}

	public void setBRepaint( boolean bRepaint ) {
		this.bRepaint = bRepaint;
	}

	public void setBThink( boolean bThink ) {
		this.bThink = bThink;
	}

	public boolean isBWin( ) {
		return this.bWin;
	}

	public void setBWin( boolean bWin ) {
		this.bWin = bWin;
	}

	/** sets the mouse-over state of the visible buttons and repaints when one changed */
	public void mouseMoved( MouseEvent e ) {
		if ( this.buttons == null ) {
			return;
		}
		boolean bChange = false;
		for ( ApoButton button : this.buttons ) {
			// A hidden button never counts as over.
			boolean bOver = button.isBVisible( ) && button.intersects( e.getX( ), e.getY( ) );
			if ( button.isBOver( ) != bOver ) {
				button.setBOver( bOver );
				bChange = true;
			}
		}
		if ( bChange ) {
			super.repaint( );
		}
	}

	/** the visible button under the mouse is pressed */
	public void mousePressed( MouseEvent e ) {
		if ( this.buttons == null ) {
			return;
		}
		for ( ApoButton button : this.buttons ) {
			if ( button.isBVisible( ) && button.intersects( e.getX( ), e.getY( ) ) ) {
				// Overlapping visible buttons are all pressed.
				button.setBPressed( true );
				super.repaint( );
			}
		}
	}

	/** a release on the pressed visible button hands its function to setButtonFunction */
	public void mouseReleased( MouseEvent e ) {
		if ( this.buttons == null ) {
			return;
		}
		String function = null;
		for ( ApoButton button : this.buttons ) {
			// With overlapping buttons the last in the array wins.
			if ( button.isBVisible( ) && button.isBPressed( ) && button.intersects( e.getX( ), e.getY( ) ) ) {
				function = button.getFunction( );
			}
		}
		// All states are cleared before the function runs, since the function may hide buttons or
		// set a new array.
		for ( ApoButton button : this.buttons ) {
			button.setBPressed( false );
			button.setBOver( false );
		}
		if ( function != null ) {
			this.setButtonFunction( function );
		}
		super.repaint( );
	}

	public void mouseClicked( MouseEvent e ) {
	}

	public void mouseEntered( MouseEvent e ) {
	}

	public void mouseExited( MouseEvent e ) {
	}

	public void mouseDragged( MouseEvent e ) {
	}

	public void keyPressed( KeyEvent e ) {
	}

	public void keyReleased( KeyEvent e ) {
	}

	public void keyTyped( KeyEvent e ) {
	}

}
