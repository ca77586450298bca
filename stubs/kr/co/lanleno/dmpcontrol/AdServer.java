/*
 * Stand-in for the carrier's ad server (not rebuilt): an HTTP server on 127.0.0.1 that reads the posted
 * form and answers a request naming a slot with a small solid-colour PNG, and one naming none with no ad
 * (204). The ad code keeps its own URL; the JVM's http.proxyHost and http.proxyPort point it here.
 */
package kr.co.lanleno.dmpcontrol;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {
	public volatile Map<String, String> form;
	private final HttpServer server;

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		form = fields;
		String slotID = fields.get("slotID");
		if (slotID == null || slotID.isEmpty()) {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
			return;
		}
		BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(0xE6007E));
		g.fillRect(0, 0, 320, 50);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		exchange.getResponseBody().write(png.toByteArray());
		exchange.close();
	}
}
