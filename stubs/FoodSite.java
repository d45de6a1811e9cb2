/*
 * STAND-IN for the food site that update.DownloadFoodData reads (its WEBSITE), which cannot be
 * reached here. It is not that site: it builds, on each request, only the pages DownloadFoodData
 * reads, from the data file stubs/foodsite.tsv.
 *
 * Run from the repository root, with no build:  java stubs/FoodSite.java PORT [DATA_FILE]
 * and start the program with -Dmityba.foodsite=http://127.0.0.1:PORT
 *
 *   /Category/Alphabet         a <div class="col-sm-1"> per first letter of the top categories
 *   /Category/Letter/N         the top categories of letter N  } links "<name> Kategorijos" to the
 *   /Category/Sub/ID           the subcategories of ID         } subcategories, "<name> Produktai" to the products
 *   /Category/Products/ID      links to the products of category ID
 *   /Food/N                    product N: its name and a table of its nutrients per 100 g
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class FoodSite {

	private static final List<String[]> medziagos = new ArrayList<>();
	private static final List<String[]> kategorijos = new ArrayList<>();
	private static final List<String[]> produktai = new ArrayList<>();
	private static final List<String> raides = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		Path duomenys = Path.of(args.length > 1 ? args[1] : "stubs/foodsite.tsv");
		for (String eilute : Files.readAllLines(duomenys, StandardCharsets.UTF_8)) {
			String[] laukai = eilute.split("\t");
			if (laukai[0].equals("M")) {
				for (int i = 1; i < laukai.length; i++) {
					medziagos.add(laukai[i].split("\\|"));
				}
			} else if (laukai[0].equals("K")) {
				kategorijos.add(laukai);
			} else if (laukai[0].equals("P")) {
				produktai.add(laukai);
			}
		}
		TreeSet<String> pirmos = new TreeSet<>();
		for (String[] k : kategorijos) {
			if (k[2].equals("-")) {
				pirmos.add(k[3].substring(0, 1));
			}
		}
		raides.addAll(pirmos);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", FoodSite::atsakyti);
		server.start();
		System.out.println("FoodSite listening on port " + args[0]);
	}

	private static void atsakyti(HttpExchange exchange) throws IOException {
		String[] kelias = exchange.getRequestURI().getPath().split("/");
		String puslapis = null;
		try {
			if (kelias.length == 3 && kelias[2].equals("Alphabet")) {
				puslapis = "";
				for (int i = 0; i < raides.size(); i++) {
					puslapis += "<div class=\"col-sm-1\"><a href=\"/Category/Letter/" + i + "\">" + raides.get(i) + "</a></div>\n";
				}
			} else if (kelias.length == 4 && kelias[2].equals("Letter")) {
				puslapis = kategorijuLentele("-", raides.get(Integer.parseInt(kelias[3])));
			} else if (kelias.length == 4 && kelias[2].equals("Sub")) {
				puslapis = kategorijuLentele(kelias[3], "");
			} else if (kelias.length == 4 && kelias[2].equals("Products")) {
				puslapis = "<table class=\"table\">\n";
				for (int i = 0; i < produktai.size(); i++) {
					if (produktai.get(i)[1].equals(kelias[3])) {
						puslapis += "<tr><td><a href=\"/Food/" + i + "\">" + produktai.get(i)[2] + "</a></td></tr>\n";
					}
				}
				puslapis += "</table>";
			} else if (kelias.length == 3 && kelias[1].equals("Food")) {
				String[] p = produktai.get(Integer.parseInt(kelias[2]));
				puslapis = "<div class=\"col-md-6\"><h2>" + p[2] + "</h2></div>\n<table class=\"table\">\n"
						+ "<tr><td>Komponentas</td><td>Kodas</td><td>100 g.</td></tr>\n";
				for (int i = 0; i < medziagos.size(); i++) {
					String[] m = medziagos.get(i);
					puslapis += "<tr><td>" + m[0] + "</td><td>" + m[1] + "</td><td>" + p[3 + i] + "</td><td>" + m[2] + "</td></tr>\n";
				}
				puslapis += "</table>";
			}
		} catch (RuntimeException e) {
			puslapis = null;
		}
		byte[] turinys = ("<html><head><meta charset=\"UTF-8\"></head><body>\n" + (puslapis == null ? "Not found" : puslapis)
				+ "\n</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(puslapis == null ? 404 : 200, turinys.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(turinys);
		}
	}

	// the categories under a parent (- for the top), starting with a letter: links to their subcategories and products
	private static String kategorijuLentele(String tevas, String raide) {
		String lentele = "<table class=\"table\">\n";
		for (String[] k : kategorijos) {
			if (!k[2].equals(tevas) || !k[3].startsWith(raide)) {
				continue;
			}
			lentele += "<tr><td>" + k[3] + "</td>";
			for (String[] vaikas : kategorijos) {
				if (vaikas[2].equals(k[1])) {
					lentele += "<td><a href=\"/Category/Sub/" + k[1] + "\">" + k[3] + " Kategorijos</a></td>";
					break;
				}
			}
			for (String[] p : produktai) {
				if (p[1].equals(k[1])) {
					lentele += "<td><a href=\"/Category/Products/" + k[1] + "\">" + k[3] + " Produktai</a></td>";
					break;
				}
			}
			lentele += "</tr>\n";
		}
		return lentele + "</table>";
	}
}
