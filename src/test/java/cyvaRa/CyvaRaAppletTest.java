/*
 * Runs the applet's init against a small HTTP server on port 80 of the loopback address, then
 * checks that the game it shows loaded a level picture, fetched both files of its current map and
 * hid its first three buttons.
 */
package cyvaRa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import cyvaRa.game.CyvaRaGame;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apogames.ApoConstants;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The applet fetches its levels from racer.example, which the tests' hosts file puts on this
 * machine.
 */
class CyvaRaAppletTest {

	@AfterEach
	void leaveTheApplet( ) {
		// B_APPLET is static and shared by every test in the JVM, so it goes back to false after
		// each test, whatever init set it to.
		ApoConstants.B_APPLET = false;
	}

	@Test
	void initLoadsALevelOverHttpAndHidesQuitEditorAndLoad( ) throws Exception {
		// The server's own thread fills this list and the test thread reads it, hence a
		// thread-safe list.
		List<String> asked = new CopyOnWriteArrayList<String>( );
		HttpServer server = HttpServer.create( new InetSocketAddress( InetAddress.getByName( "127.0.0.1" ), 80 ), 0 );
		server.createContext( "/levels/", exchange -> {
			asked.add( exchange.getRequestURI( ).getPath( ) );
			// Paths are read relative to the working directory, so /levels/original3.vec is served
			// from ./levels/original3.vec.
			byte[] body = Files.readAllBytes( Path.of( "." + exchange.getRequestURI( ).getPath( ) ) );
			exchange.sendResponseHeaders( 200, body.length );
			exchange.getResponseBody( ).write( body );
			exchange.close( );
		} );
		server.start( );
		try {
			CyvaRaApplet applet = new CyvaRaApplet( );
			TestHelper.onEdt( applet::init );
			CyvaRaGame game = (CyvaRaGame)applet.getContentPane( ).getComponent( 0 );
			assertNotNull( game.getILevel( ) );
			assertTrue( asked.contains( "/levels/original" + game.getCurMap( ) + ".vec" ) );
			assertTrue( asked.contains( "/levels/original" + game.getCurMap( ) + ".png" ) );
			for ( int i = 0; i < 3; i++ ) {
				assertFalse( game.getButtons( )[i].isBVisible( ) );
			}
		} finally {
			server.stop( 0 );
		}
	}

}
