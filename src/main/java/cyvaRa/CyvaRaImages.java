/*
 * Builds every image the game draws at run time, either by painting shapes and text with Java2D or
 * by loading image files or delegating to the shared button and background helpers. Each painting
 * method creates a fresh screen-compatible image, draws into it through its own Graphics2D,
 * disposes that context and returns the image, so callers can cache the result. Many methods share
 * a light blue grid with 16-pixel spacing, the same spacing the walkability map uses for its
 * cells. getWalkable builds the walkability map once, and updateImage can then repaint a single
 * cell of that same image in place.
 */
package cyvaRa;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import org.apogames.ApoHelp;
import org.apogames.ApoImage;
import org.apogames.ApoImageFromValue;

public class CyvaRaImages {
	
	public CyvaRaImages() {
		
	}
	
	/**
	 * Draws a red arrow pointing right: a 3-pixel line across the middle plus two lines from the
	 * top and bottom centre that meet at (width-2, height/2). With BITMASK transparency, pixels
	 * left unpainted stay transparent, so only the arrow shows.
	 */
	public BufferedImage getLogo( int width, int height ) {
		BufferedImage iLogo = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( width, height, Transparency.BITMASK );
		Graphics2D g = (Graphics2D) iLogo.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		
		g.setColor( Color.red );
		g.setStroke(new BasicStroke(3));
		g.drawLine(0, height/2, width, height/2);
		g.drawLine( width/2,0, width-2, height/2);
		g.drawLine( width/2,height, width-2, height/2);
		
		g.dispose();
		return iLogo;
	}
	
	/**
	 * The picture from getAndMakeIBackground is drawn first, then three section labels go along
	 * the bottom strip, split by vertical dividers at x 152 and 297 that run from height-75 to
	 * height-5.
	 */
	public BufferedImage getEditorBackground( int width, int height ) {
		BufferedImage iBackground = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( width, height, Transparency.BITMASK );
		Graphics2D g = (Graphics2D) iBackground.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		
		g.drawImage( this.image.getAndMakeIBackground( width, height ), 0, 0, null );
		
		g.setColor( Color.white );
		
		String s = "general";
		g.drawString(s, 5, height-65);
		g.drawLine(152, height-75, 152, height-5);
		
		s = "Checkpoints";
		g.drawString(s, 155, height-65);
		g.drawLine(297, height-75, 297, height-5);
		s = "Player";
		g.drawString(s, 300, height-65);

		g.dispose();
		return iBackground;
	}
	
	/**
	 * TRANSLUCENT lets this sheet carry partial alpha, unlike the BITMASK images above.
	 */
	public BufferedImage getGameMenuBackground( int width, int height ) {
		BufferedImage iBackground = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( width, height, Transparency.TRANSLUCENT );
		Graphics2D g = (Graphics2D) iBackground.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		
		g.setColor(Color.white);
		g.fillRect(0,0, width-1, height-1);
		
		g.setColor(new Color(195, 210, 240));
		// Using <= adds one more line at the last multiple of 16. For height 100, i runs 0..6 and
		// lines fall at y 0, 16, ..., 96.
		for( int i = 0; i <= height/16; i++ ) {
			g.drawLine(0, i*16, width, i*16);
		}
		for( int i = 0; i <= width/16; i++ ) {
			g.drawLine(i*16, 0, i*16, height);
		}

		g.setColor(Color.black);
		
		g.setFont( new Font("Dialog", Font.BOLD, 25) );
		String s = "Menu";
		int w = g.getFontMetrics().stringWidth(s);
		g.drawString(s, (width - w) / 2, 22);
		// This vertical divider splits the menu into halves, so the labels below are centred on
		// the quarter points of the width: width*1/4 for the left column and width*3/4 for the
		// right.
		g.drawLine(width/2, 30, width/2, height-60);
		
		g.setFont( new Font("Dialog", Font.BOLD, 15) );
		s = "player setup";
		w = g.getFontMetrics().stringWidth(s);
		g.drawString(s, (width*3 / 4) - (w /2) , 42);
		
		s = "rounds";
		w = g.getFontMetrics().stringWidth(s);
		g.drawString(s, (width*1 / 4) - (w /2) , 42);
		
		s = "map";
		w = g.getFontMetrics().stringWidth(s);
		g.drawString(s, (width*1 / 4) - (w /2) , 83);


		g.setFont( new Font("Dialog", Font.BOLD, 12) );
		int y = 140;
		
		// Passing width/2 with x 0 centres each line in the left half of the sheet, beside the
		// divider; the last two lines pass the full width and are centred on the whole sheet.
		drawString(g, "CyvaRa is played on a", 0, y, width/2 );
		drawString(g, "squared sheet of paper.", 0, y+15, width/2 );
		
		drawString(g, "The game simulates a car race.", 0, y+35, width/2 );
		drawString(g, "As the cars have a certain inertia,", 0, y+60, width/2 );
		drawString(g, "one must e.g. slow down before a", 0, y+75, width/2 );
		drawString(g, "dangerous bent in the track. ", 0, y+90, width/2 );
		drawString(g, "Thus, the game requires foresight", 0, y+105, width/2 );
		drawString(g, "and planning for successful play.", 0, y+120, width/2 );
		
		drawString(g, "The rules and the help you will", 0, y+150, width/2 );
		drawString(g, "find by pressing the help-button", 0, y+165, width/2 );
		drawString(g, "in the hud.", 0, y+180, width/2 );

		drawString(g, "You can scroll the map, when the game is started", 0, y+200, width );
		drawString(g, "by pressing the right mouse button and moving the mouse", 0, y+215, width );
		
		g.dispose();
		return iBackground;
	}
	
	public BufferedImage getGameHelpBackground( int width, int height ) {
		BufferedImage iBackground = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( width, height, Transparency.TRANSLUCENT );
		Graphics2D g = (Graphics2D) iBackground.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		
		g.setColor(Color.white);
		g.fillRect(0,0, width-1, height-1);
		
		g.setColor(new Color(195, 210, 240));
		for( int i = 0; i <= height/16; i++ ) {
			g.drawLine(0, i*16, width, i*16);
		}
		for( int i = 0; i <= width/16; i++ ) {
			g.drawLine(i*16, 0, i*16, height);
		}

		g.setColor(Color.black);
		
		g.setFont( new Font("Dialog", Font.BOLD, 25) );
		String s = "Help";
		int w = g.getFontMetrics().stringWidth(s);
		g.drawString(s, (width - w) / 2, 22);
		
		int y = 20;
		g.setFont( new Font("Dialog", Font.BOLD, 12) );
		// Each text line is centred across the full width. The y offsets step by 15 within a block
		// and by 20 between blocks.
		drawString(g, "It is a racing game, so the objective is to cross the finish with the lowest score possible.", 0, y+20, width );
		drawString(g, "Keep in mind that you have to cross every checkpoint in the right order first.", 0, y+35, width );
		drawString(g, "Your score consists of 3 parts:", 0, y+55, width );
		drawString(g, "1. the number of steps you took (excluding the last step)", 0, y+70, width );
		drawString(g, "2. the number of penalties you received (see below)", 0, y+85, width );
		drawString(g, "3. a percentage of the last step you took, depending on where your vector crossed the finish", 0, y+100, width );
		
		drawString(g, "There are several ways to get penalties: when you go off-road through the sand (+2),", 0, y+120, width );
		drawString(g, "when you hit a wall (+3), when you hit another player (+1).", 0, y+135, width );
		drawString(g, "You will have to figure out how you can best tackle the different tracks, ", 0, y+150, width );
		drawString(g, "while keeping your total score as low as possible.", 0, y+165, width );
		
		// The help picture is loaded again on every call. It is placed against the right edge with
		// a 5-pixel margin, starting at y+180.
		BufferedImage iHelpImage = new ApoImage().getPic("images/help.png", false);
		g.drawImage( iHelpImage, width-iHelpImage.getWidth()-5, y+180, null);
		
		// The centring span is reduced by the picture's width, so these lines centre in the area
		// to its left and do not run under it.
		drawString(g, "The idea of vector racing is that you control your vector across the track.", 0, y+190, width - iHelpImage.getWidth());
		drawString(g, "Your vector is basically an arrow with a specific size, as shown here:", 0, y+205, width - iHelpImage.getWidth());
		
		drawString(g, "Every turn you will be able change the size of your vector by -1, 0 or +1", 0, y+225, width - iHelpImage.getWidth());
		drawString(g, "in both directions (right, down).", 0, y+240, width - iHelpImage.getWidth());
		drawString(g, "This means every turn you can choose between 9 different", 0, y+255, width - iHelpImage.getWidth());
		drawString(g, "sizes of your vector. You can select a vector size by using the mouse pointer.", 0, y+270, width - iHelpImage.getWidth());
		
		drawString(g, "To choose a vector, press the the left mouse button.", 0, y+285, width - iHelpImage.getWidth());
		
		drawString(g, "On the basis of the colour you can find out, if the next point is reachable.", 0, y+305, width - iHelpImage.getWidth());
		drawString(g, "Red symbolize a wall, yellow the sand and green the street.", 0, y+320, width - iHelpImage.getWidth());
		
		g.dispose();
		return iBackground;
	}
	
	/**
	 * Centres s horizontally inside the span from x to x+width, at baseline y, using the current
	 * font. For example, with x 0, width 400 and a text 100 pixels wide, it draws at x 150.
	 */
	private void drawString( Graphics2D g, String s, int x, int y, int width ) {
		int w = g.getFontMetrics().stringWidth(s);
		
		g.drawString(s, x + (width*1 / 2) - (w /2) , y);
	}
	
	public BufferedImage getGameAnalysisBackground( int width, int height ) {
		BufferedImage iBackground = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( width, height, Transparency.TRANSLUCENT );
		Graphics2D g = (Graphics2D) iBackground.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		
		// Alpha 200 on both the fill and the grid leaves the analysis sheet slightly see-through,
		// so whatever is drawn beneath it still shows faintly.
		g.setColor(new Color( 254, 254, 254, 200 ));
		g.fillRect(0,0, width-1, height-1);
		
		g.setColor(new Color(195, 210, 240, 200));
		for( int i = 0; i <= height/16; i++ ) {
			g.drawLine(0, i*16, width, i*16);
		}
		for( int i = 0; i <= width/16; i++ ) {
			g.drawLine(i*16, 0, i*16, height);
		}

		g.setColor(Color.black);
		
		g.setFont( new Font("Dialog", Font.BOLD, 25) );
		String s = "Analysis";
		int w = g.getFontMetrics().stringWidth(s);
		g.drawString(s, (width - w) / 2, 22);

		g.dispose();
		return iBackground;
	}
	
	public BufferedImage getGameHudBackground( int width, int height ) {
		BufferedImage iBackground = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( width, height, Transparency.BITMASK );
		Graphics2D g = (Graphics2D) iBackground.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		
		// y is the height of the top band left unpainted. The white panel fills everything below
		// it, and the red line sits one pixel above it.
		int y = 10;
		g.setColor( Color.white );
		g.fillRect( 0, y, width, height-y );
		g.setColor( Color.red );
		g.setStroke(new BasicStroke(3));
		
		g.drawLine(0, y -1, width, y-1);
		// Two lines from (width-30, 0) and (width-30, 20) meet at (width, 10), forming an arrow
		// tip on the red line at the right edge, like the logo.
		g.drawLine( width - 30, 0, width, y );
		g.drawLine( width - 30, 2*y, width, y );
		
		
		g.setFont( new Font("Dialog", Font.BOLD, 25) );
		g.setColor( Color.black );
		String s = "CyvaRa";
		int w = g.getFontMetrics().stringWidth(s);
		// The title baseline sits 20 pixels below the top of the white panel and is centred
		// horizontally.
		g.drawString(s, width/2 - (w / 2), y + 20);
		
		g.dispose();
		return iBackground;
	}
	
	/**
	 * Button Image
	 * @param width 		width of the button
	 * @param height 		height of the button
	 * @param text 			text of the button
	 */
	public BufferedImage getButtonImage( int width, int height, String text ) {
		// Pure delegation to the shared ApoImageFromValue instance; this class adds nothing to the
		// result.
		return image.getButtonImage(width, height,  text );
	}
	
	/**
	 * Button Image
	 * @param width 			width of the button
	 * @param height 			height of the button
	 * @param text 				text of the button
	 */
	public BufferedImage getButtonImage( int width, int height, String text, Color textColor, Color highlightColor, Color standardColor ) {
		return image.getButtonImage(width, height, text, textColor, highlightColor, standardColor  );
	}
	
	/**
	 * Button Image
	 * @param width 			width of the button
	 * @param height 			height of the button
	 * @param text 				text of the button
	 * @param degrees			The angle the button-image has to be rotated
	 * @return					the button image, rotated by the given angle
	 */
	public BufferedImage getButtonImage( int width, int height, String text, Color textColor, Color highlightColor, Color standardColor, double degrees ) {
		// An exact 0.0 skips the rotation helper and returns the unrotated button directly.
		if( degrees == 0.0 ) {
			return this.image.getButtonImage( width, height, text, textColor, highlightColor, standardColor );
		} else {
			// For angles other than 0 and 180, the rotated image is returned as it is.
			BufferedImage iRotate = help.rotateImage( this.image.getButtonImage( width, height, text, textColor, highlightColor, standardColor ), degrees );
			if( degrees == 180.0 ) {
				// upside down: the three parts of the image are swapped back into their original order
				BufferedImage iRotateTemp = help.rotateImage( this.image.getButtonImage( width, height, text, textColor, highlightColor, standardColor ), degrees );
				Graphics2D g = (Graphics2D) iRotate.getGraphics();
				for( int i = 0; i < 3; i++ ) {
					// Strip i, one third of the rotated width, is redrawn at x = width*(2-i)/3 -
					// 1, so the strips land in reverse order. For width 90, strip 0 (x 0..29) goes
					// to x 59 and strip 2 (x 60..89) goes to x -1. The result is drawn over
					// iRotate, not into a new image.
					g.drawImage( iRotateTemp.getSubimage( iRotateTemp.getWidth() * i / 3, 0, iRotateTemp.getWidth() / 3, iRotateTemp.getHeight() ), (iRotateTemp.getWidth() * (2-i) / 3) -1, 0, null );
				}
				g.dispose();
				return iRotate;
			} else {
				return iRotate;
			}
		}
	}
	
	/**
	 * Erstellt das Level-Bild mit dem Gitter darüber
	 */
	public BufferedImage getLevelImage( BufferedImage iLevel ) {
		// Copies the level into a new image of the same size, then overlays the 16-pixel grid at
		// alpha 100 so the level stays visible through it.
		BufferedImage iLevelNew = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( iLevel.getWidth(), iLevel.getHeight(), Transparency.BITMASK );
		Graphics2D g = (Graphics2D) iLevelNew.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		
		g.drawImage( iLevel, 0, 0, null );
		g.setColor(new Color(195, 210, 240, 100));
		for( int i = 0; i <= iLevel.getHeight()/16; i++ ) {
			g.drawLine(0, i*16, iLevel.getWidth(), i*16);
		}
		for( int i = 0; i <= iLevel.getWidth()/16; i++ ) {
			g.drawLine(i*16, 0, i*16, iLevel.getHeight());
		}
		g.dispose();
		return iLevelNew;
	}
	
	/**
	 * aLevel is indexed [x][y] and must have at least one column, because its height is read from
	 * aLevel[0]. The image has 16 pixels per cell plus a 4-pixel margin. For a 40×30 level, it is
	 * 644×484.
	 */
	public BufferedImage getWalkable( byte[][] aLevel, int width, int height ) {
		BufferedImage iWalkable = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( aLevel.length * 16 + 4, aLevel[0].length * 16 + 4, Transparency.TRANSLUCENT );
		Graphics2D g = (Graphics2D) iWalkable.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 

		for( int x = 0; x < aLevel.length; x++ ) {
			for( int y = 0; y < aLevel[0].length; y++ ) {
				// Each cell is painted by updateImage, which opens and disposes its own Graphics
				// for that single cell.
				this.updateImage( iWalkable, x, y, aLevel[x][y], width, height );
			}
		}
		g.dispose();
		
		return iWalkable;
	}
	
	/**
	 * Paints one marker of size width×height centred on the grid point (x*16, y*16), not on a
	 * cell's top-left corner. For x 3 and width 8, the rectangle spans x 44..51 around 48. Markers
	 * for index 0 are partly clipped at the image edge.
	 */
	public BufferedImage updateImage( BufferedImage iWalkable, int x, int y, byte value, int width, int height ) {
		Graphics2D g = (Graphics2D) iWalkable.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		// Red is the default, so any value other than DRIVEABLE or SAND is shown as a wall.
		g.setColor(Color.red);
		if( value == CyvaRaConstants.DRIVEABLE ) {
			g.setColor(Color.green);
		} else if( value == CyvaRaConstants.SAND ) {
			g.setColor(Color.yellow);
		}
		g.fillRect( x*16 - (width / 2), y*16 - (height / 2), width, height );
		g.dispose();
		
		// The same image that was passed in is returned, modified in place.
		return iWalkable;
	}
	
	public BufferedImage getICheckpoint( int width, int height, Color c ) {
		BufferedImage iCheckpoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( width, height, Transparency.TRANSLUCENT );
		Graphics2D g = (Graphics2D) iCheckpoint.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		g.setColor( c );
		// A plain rectangle in the given colour, for checkpoint markers.
		g.fillRect( 0, 0, width, height );
		
		g.dispose();
		return iCheckpoint;
	}
	
	public BufferedImage getIPlayerLittle( int width, int height, Color c ) {
		// With no colour given, the car picture is loaded from file instead, and width and height
		// are ignored.
		if( c == null ) {
			return new ApoImage().getPic("images/car.png", false);
		}
		BufferedImage iPlayerLittle = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( width, height, Transparency.TRANSLUCENT );
		Graphics2D g = (Graphics2D) iPlayerLittle.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		
		g.setColor( c );
		g.setStroke( new BasicStroke(2) );
		// The oval is inset by 1 pixel so the 2-pixel stroke is not cut off at the image border.
		g.drawOval( 1, 1, width-2, height-2 );
		
		g.dispose();
		return iPlayerLittle;
	}
	
	public BufferedImage getIPlayerPunishment( int width, int height, Color c, Color c2 ) {
		BufferedImage iPlayerPunishment = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage( width, height, Transparency.TRANSLUCENT );
		Graphics2D g = (Graphics2D) iPlayerPunishment.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		
		g.setColor( c );
		// The fill and the outline use the same rounded bounds, so c2 draws a 1-pixel border
		// around the c-coloured body.
		g.fillRoundRect( 0, 0, width-1, height-1,3,3 );
		g.setColor( c2 );
		g.drawRoundRect( 0, 0, width-1, height-1,3,3 );
		
		g.dispose();
		return iPlayerPunishment;
	}
	
	/**
	 * Shared helpers that are created with each CyvaRaImages instance and used for buttons, the
	 * editor background and image rotation.
	 */
	private ApoImageFromValue image = new ApoImageFromValue();
	
	private ApoHelp help = new ApoHelp();

}
