/*
 * Opens the program's SQLite database at a file path taken from a system property, or mityba.db in
 * the working directory. When the file does not exist yet, the first open builds the tables from
 * the schema.sql resource. Any failure is shown as message KLAIDA 1001.
 */
package databaseConnection;

import gui.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class DBConnection {

	// duomenu bazes failo kelias nustatomas -Dmityba.db=..., numatytasis - darbo kataloge
	public static final String DB_NUSTATYMAS = "mityba.db";

	// atidaro SQLite duomenu baze; jei failo dar nera, sukuria lenteles is schema.sql
	public static Connection GetConnection() {
		File failas = new File(System.getProperty(DB_NUSTATYMAS, "mityba.db"));
		try {
			// Checked before connecting, because the SQLite driver creates an empty file on
			// connect and the check would then always be false.
			boolean naujas = !failas.exists();
			Connection connection = DriverManager.getConnection("jdbc:sqlite:" + failas.getPath());
			if (naujas) {
				try (InputStream schema = DBConnection.class.getResourceAsStream("/schema.sql");
						Statement lenteles = connection.createStatement()) {
					// Statements are split on semicolons, and blank pieces, such as the one after
					// the last semicolon, are skipped.
					for (String lentele : new String(schema.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
						if (!lentele.isBlank()) {
							lenteles.executeUpdate(lentele);
						}
					}
				} catch (SQLException | IOException e) {
					connection.close();
					throw e;
				}
			}
			return connection;
		} catch (SQLException | IOException e) {
			new Message("KLAIDA 1001", e.getMessage());
			return null;
		}
	}
}
