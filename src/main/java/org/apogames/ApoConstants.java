package org.apogames;

/**
 * Settings shared by the whole program.
 */
public class ApoConstants {

	/** true while the program runs as an applet; ApoApplet sets it */
	public static boolean B_APPLET = false;

}
