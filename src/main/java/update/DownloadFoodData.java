package update;

import databaseConnection.DBConnection;

import gui.Message;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Walks the food site from its alphabet index and stores each product's table as one row of the
 * food table. Each failure shows a coded Message and the walk continues.
 */
public class DownloadFoodData {

	public final String WEBSITE = System.getProperty("mityba.foodsite", "http://foodbase.azurewebsites.net");
	private Message dfd;

	public DownloadFoodData() {
		try {
			// Every page link is appended to WEBSITE, so hrefs must be site-relative paths.
			final Document alpha = Jsoup.connect(WEBSITE + "/Category/Alphabet").get();

			final Elements elements = alpha.getElementsByClass("col-sm-1");
			for (final Element element : elements) {
				final String link = element.getElementsByTag("a").attr("href");
				System.out.println(WEBSITE + link + " procentai");

				Kategorijos(link);
			}

		} catch (IOException e) {
			dfd = new Message("KLAIDA 801", e.getMessage());
		}
	}

	private void Kategorijos(String link) {
		try {
			final Document document = Jsoup.connect(WEBSITE + link).get();

			final Elements elements = document.getElementsByClass("table");
			final Elements elementas = elements.select("a");
			// Both lists come from the same anchors, so index i pairs a label with its href.
			final List<String> sarasas = elementas.eachText();
			final List<String> linkas = elementas.eachAttr("href");

			for (int i = 0; i < linkas.size(); i++) {
				if (sarasas.get(i).contains("Kategorijos")) {
					System.out.println(sarasas.get(i));
					Kategorijos(linkas.get(i));
				} else if (sarasas.get(i).contains("Produktai")) {
					System.out.println(sarasas.get(i));
					Produktai(linkas.get(i));

				}
			}

		} catch (IOException e) {
			dfd = new Message("KLAIDA 802", e.getMessage());
		}
	}

	private void CollectData(String link) {
		try {
			final Document foodData = Jsoup.connect(WEBSITE + link).get();

			final String pavadinimas = foodData.getElementsByClass("col-md-6").select("h2")
					.html();
			final Elements elements = foodData.getElementsByClass("table");
			final Elements elementas = elements.select("td");
			final List<String> data = elementas.eachText();

			if (!(data.size() > 0)) {
				return;
			}
			int start = 0;
			int plius = 3;

			// Rows begin at cell 3 only when cell 0 is not Vandens and cell 2 holds a dot;
			// otherwise at cell 0.
			if (data.get(0).equals("Vandens")) {
				start = 0;
			} else if (data.get(2).contains(".")) {
				start = 3;
			} else if (data.get(3).contains("g")) {
				start = 0;
			}

			String queryInsert = "INSERT INTO food ('foodName',";
			// single quotes are doubled so scraped text stays inside the SQL literals
			String values = "VALUES ('" + pavadinimas.replace("'", "''") + "',";

			// Each row is four cells (name, unread, amount, unit), so i steps by plius plus one.
			// With start 3 the rows read cells 3, 5, 6, then 7, 9, 10.
			for (int i = start; i < data.size(); i += plius, i++) {

				final String stulpelis = data.get(i);
				final String matVnt = data.get(i + 3);
				final double kiekis = Double.parseDouble(data.get(i + 2));

				queryInsert = queryInsert + "'" + (stulpelis + " " + matVnt).replace("'", "''") + "',";
				values = values + kiekis + ",";
			}

			// Drops the trailing comma before closing the list.
			values = values.substring(0, values.length() - 1);
			values = values + ")";

			queryInsert = queryInsert.substring(0, queryInsert.length() - 1);
			queryInsert += ")";

			final Connection connection = DBConnection.GetConnection();
			try {
				connection.createStatement().executeUpdate(queryInsert + values);
				connection.close();
			} catch (SQLException ex) {
				dfd = new Message("KLAIDA 803", ex.getMessage());

				// A failed insert is taken as missing columns; after adding them the insert is
				// retried and try-with-resources closes the connection.
				CreateNewColumns(data, start);
				// pridejus trukstamus stulpelius produktas irasomas dar karta
				try (connection) {
					connection.createStatement().executeUpdate(queryInsert + values);
				} catch (SQLException ex2) {
					dfd = new Message("KLAIDA 807", ex2.getMessage());
				}
			}
		} catch (IOException e) {
			dfd = new Message("KLAIDA 804", e.getMessage());
		}
	}

	// start - pirmo stulpelio vieta duomenyse, ta pati kaip produkto irasyme
	private void CreateNewColumns(List<String> data, int start) {
		Connection connection = DBConnection.GetConnection();
		String queryCreateColumn = "ALTER TABLE food ADD '";

		try (connection) {

			String query;
			String stulpelis;
			String matVnt;

			for (int i = start; i < data.size(); i++) {
				stulpelis = data.get(i);
				matVnt = data.get(i + 3);

				// single quotes are doubled so scraped text stays inside the SQL literals
				query = (stulpelis + " " + matVnt).replace("'", "''");

				// With the loop's i++ this steps four cells, matching CollectData so column names
				// agree.
				i += 3;

				ResultSet doesExsist = connection.createStatement().executeQuery(
						"SELECT COUNT(*) AS CNTREC FROM pragma_table_info('food') WHERE name='" + query + "'");
				System.out.println(doesExsist.getString("CNTREC"));

				if (doesExsist.getString("CNTREC").equals("0")) {
					connection.createStatement().executeUpdate(queryCreateColumn + query + "'");
				}
			}
		} catch (SQLException e) {
			dfd = new Message("KLAIDA 805", e.getMessage());
		}
	}

	private void Produktai(String produktuLink) {
		try {
			final Document doc = Jsoup.connect(WEBSITE + produktuLink).get();

			final Elements elements = doc.getElementsByClass("table");
			final Elements elementas = elements.select("a");
			final List<String> linkas = elementas.eachAttr("href");

			for (int i = 0; i < linkas.size(); i++) {

				final String link = linkas.get(i);
				System.out.println(WEBSITE + link);

				CollectData(link);
				// A product link is also scanned as a category page.
				Kategorijos(link);
			}

		} catch (IOException e) {
			dfd = new Message("KLAIDA 806", e.getMessage());
		}
	}

}
