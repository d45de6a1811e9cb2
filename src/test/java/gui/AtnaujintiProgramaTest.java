/*
 * Tests the program download, started both from update.Main and from the main window menu, against
 * a local HttpServer that is rebuilt for each test. The link and the output path are passed
 * through the mityba.update.link and mityba.update.output properties. The output file lives in the
 * per-test temp directory.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Programa - Atnaujinti programa (darbas 8) ir update.Main (darbas 17) pries vietini HTTP serveri. */
class AtnaujintiProgramaTest extends LangoTestas {

	/**
	 * The exact bytes served; the tests compare the downloaded file with them byte for byte.
	 */
	static final byte[] NAUJINYS = { 'v', '2', 0, 1, (byte) 0xff, '\n' };
	HttpServer serveris;
	Path failas;

	@BeforeEach
	void paleistiServeri() throws Exception {
		serveris = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveris.createContext("/", x -> {
			if (x.getRequestURI().getPath().equals("/nutruko.txt")) {
				// Length 0 asks for a chunked body, so throwing after the write leaves the
				// response unfinished and the client's read fails partway.
				x.sendResponseHeaders(200, 0);
				x.getResponseBody().write(NAUJINYS);
				x.getResponseBody().flush();
				throw new IOException("rysys nutruko"); // siuntimas nutraukiamas nebaigus
			}
			boolean yra = x.getRequestURI().getPath().equals("/naujinys.txt");
			// -1 sends the 404 with no body.
			x.sendResponseHeaders(yra ? 200 : 404, yra ? NAUJINYS.length : -1);
			if (yra) {
				x.getResponseBody().write(NAUJINYS);
			}
			x.close();
		});
		serveris.start();
		failas = dir.resolve("atsiustas.txt");
		System.setProperty("mityba.update.output", failas.toString());
		link("/naujinys.txt");
	}

	@AfterEach
	void sustabdytiServeri() {
		serveris.stop(0);
	}

	private void link(String kelias) {
		System.setProperty("mityba.update.link", "http://127.0.0.1:" + serveris.getAddress().getPort() + kelias);
	}

	private void waitForFile() {
		waitFor("atsiusto failo", () -> {
			try {
				// Read errors count as not ready yet, and polling continues.
				return Files.exists(failas) && Arrays.equals(NAUJINYS, Files.readAllBytes(failas));
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	void mainAtsiuncia() {
		update.Main.main(new String[0]);
		waitForFile();
	}

	@Test
	void meniuAtnaujintiProgramaAtsiuncia() {
		mainWindow();
		menu("Atnaujinti program\u0105");
		waitForFile();
	}

	@Test
	void nerandamaNuorodaFailoNepalieka() {
		link("/nera.txt");
		update.Main.main(new String[0]);
		message("KLAIDA 901");
		// A failed download must not create the output file.
		assertFalse(Files.exists(failas));
	}

	@Test
	void nutrukesSiuntimasPaliekaEsamaFaila() throws Exception {
		// Earlier content that the broken download must leave untouched.
		Files.write(failas, new byte[] { 's', 'e', 'n', 'a' });
		link("/nutruko.txt");
		update.Main.main(new String[0]);
		message("KLAIDA 901");
		assertArrayEquals(new byte[] { 's', 'e', 'n', 'a' }, Files.readAllBytes(failas));
	}
}
