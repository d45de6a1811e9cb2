/*
 * Runs the product update against a food site served locally. The full update uses a separate Java
 * process started from stubs/FoodSite.java, and one test serves a small page set from an
 * in-process HttpServer. The expected products come from the P rows of stubs/foodsite.tsv, and
 * checkFood compares each saved food row with them value by value. The code under test gets the
 * site address only through the mityba.foodsite system property.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import update.DownloadFoodData;

/** Programa - Atnaujinti produktus (darbas 9) pries maisto svetaines pakaitala stubs/FoodSite.java. */
class AtnaujintiProduktusTest extends LangoTestas {

	static Process svetaine;
	static List<String[]> produktai = new ArrayList<>();

	@BeforeAll
	static void paleistiSvetaine() throws Exception {
		int prievadas;
		// Port 0 lets the system pick a free port, and the socket is closed again so the child
		// process can bind it.
		try (ServerSocket laisvas = new ServerSocket(0)) {
			prievadas = laisvas.getLocalPort();
		}
		svetaine = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/FoodSite.java", String.valueOf(prievadas)).redirectErrorStream(true).start();
		// Blocks until the child prints its first line, which is taken as the sign that it is
		// serving before any request is made.
		new BufferedReader(new InputStreamReader(svetaine.getInputStream())).readLine();
		System.setProperty("mityba.foodsite", "http://127.0.0.1:" + prievadas);
		// In rows that start with P, the name is at index 2 and the eight nutrient values follow
		// at 3 to 10, in STULPELIAI order.
		for (String eilute : Files.readAllLines(Path.of("stubs/foodsite.tsv"), StandardCharsets.UTF_8)) {
			if (eilute.startsWith("P\t")) {
				produktai.add(eilute.split("\t"));
			}
		}
	}

	@AfterAll
	static void sustabdytiSvetaine() {
		svetaine.destroy();
	}

	/** Kiekvieno produkto, esancio lenteleje food, vertes turi sutapti su duomenu failo vertemis. */
	private static int checkFood() {
		int rasta = 0;
		for (String[] p : produktai) {
			// Products absent from the table are skipped and not counted, so the caller compares
			// the returned count with the expected size.
			if (value("SELECT foodName FROM food WHERE foodName=?", p[2]) == null) {
				continue;
			}
			rasta++;
			for (int i = 0; i < 8; i++) {
				assertEquals(Double.parseDouble(p[3 + i]), Double.parseDouble(
						value("SELECT \"" + STULPELIAI[i] + "\" FROM food WHERE foodName=?", p[2])), 1e-9, p[2] + " " + STULPELIAI[i]);
			}
		}
		return rasta;
	}

	@Test
	void atnaujintiProduktusUzpildoLenteleIsSvetaines() {
		mainWindow();
		menu("Atnaujinti produktus");
		answer(true);
		message("Duomenys atnaujinti");
		// checkFood proves that every listed product arrived with its values, and the COUNT proves
		// that no other rows were added.
		assertEquals(produktai.size(), checkFood());
		assertEquals(String.valueOf(produktai.size()), value("SELECT COUNT(*) FROM food"));
	}

	@Test
	void trukstamasStulpelisPridedamas() {
		// Drops one nutrient column and then runs the download directly. The test expects message
		// KLAIDA 803 and the column recreated with correct values.
		sql("ALTER TABLE food DROP COLUMN \"Cukr\u0173 g\"");
		ui(() -> new DownloadFoodData());
		message("KLAIDA 803");
		assertEquals("1", value("SELECT COUNT(*) FROM pragma_table_info('food') WHERE name='Cukr\u0173 g'"));
		assertEquals(produktai.size(), checkFood());
	}

	/** Puslapis, kurio lentele be antrastes prasideda vandeniu: pridedamas butent vandens stulpelis. */
	@Test
	void trukstamasVandensStulpelisKaiLenteleBeAntrastes() throws Exception {
		// Four linked pages: alphabet index, category, product list, and a food page whose
		// nutrient table has no header row and starts with the water line. Any other path gets an
		// empty 200 response.
		Map<String, String> puslapiai = Map.of("/Category/Alphabet", "<div class=\"col-sm-1\"><a href=\"/K\">A</a></div>",
				"/K", "<table class=\"table\"><tr><td><a href=\"/P\">Actas Produktai</a></td></tr></table>",
				"/P", "<table class=\"table\"><tr><td><a href=\"/F\">Actas</a></td></tr></table>",
				"/F", "<div class=\"col-md-6\"><h2>Actas</h2></div><table class=\"table\"><tr><td>Vandens</td><td>WATER</td>"
						+ "<td>94.0</td><td>g</td></tr><tr><td>Baltymai</td><td>PROCNT</td><td>0.5</td><td>g</td></tr></table>");
		HttpServer serveris = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveris.createContext("/", x -> {
			byte[] puslapis = puslapiai.getOrDefault(x.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, puslapis.length);
			x.getResponseBody().write(puslapis);
			x.close();
		});
		serveris.start();
		// setProperty returns the previous address, which is restored in finally so the FoodSite
		// address stays set for the other tests.
		String svetaine = System.setProperty("mityba.foodsite", "http://127.0.0.1:" + serveris.getAddress().getPort());
		try {
			sql("ALTER TABLE food DROP COLUMN \"Vandens g\"");
			ui(() -> new DownloadFoodData());
			assertEquals("94.0|0.5", value("SELECT \"Vandens g\"||'|'||\"Baltymai g\" FROM food WHERE foodName='Actas'"));
		} finally {
			System.setProperty("mityba.foodsite", svetaine);
			serveris.stop(0);
		}
	}
}
