/*
 * Tests the client menu through real windows: adding a client and checking the stored daily
 * calories, rejecting bad input, loading a client into the main window, editing, and deleting.
 * Clients are entered through fill or inserted directly with LangoTestas.client. Results are read
 * back from the database with value.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Meniu Klientas: darbai 1-4. */
class KlientasTest extends LangoTestas {

	/**
	 * Fills every field with fixed surname Jonaitis, height 170 and activity 1.6. It then clicks
	 * OK without waiting, since OK opens a modal message.
	 */
	private static void fill(AddPersonWindow langas, String vardas, String gimimoData, int lytis, String svoris) {
		ui(() -> {
			LangoTestas.<JTextField>field(langas, "textFieldVardas").setText(vardas);
			LangoTestas.<JTextField>field(langas, "textFieldPavarde").setText("Jonaitis");
			LangoTestas.<JTextField>field(langas, "textFieldGimimoData").setText(gimimoData);
			LangoTestas.<JTextField>field(langas, "textFieldUgis").setText("170");
			LangoTestas.<JTextField>field(langas, "textFieldSvoris").setText(svoris);
			LangoTestas.<JComboBox<?>>field(langas, "cbxLytis").setSelectedIndex(lytis);
			LangoTestas.<JComboBox<?>>field(langas, "cbxFizinisAktyvumas").setSelectedItem("1.6");
		});
		click(button(langas, "OK"));
	}

	@Test
	void naujasKlientasGaunaHarrisBenedictKalorijasPagalLyti() {
		mainWindow();
		// Age in whole years as of today, so the expected value changes as time passes.
		double amzius = Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears();
		// Expected calories per lytis index: index 0 uses the first formula and index 1 the
		// second, both multiplied by 1.6. For example, at age 35 index 0 gives (66.47 + 962.5 +
		// 850 - 236.6) * 1.6 = 2627.79.
		double[] tiketina = { (66.47 + 13.75 * 70 + 5 * 170 - 6.76 * amzius) * 1.6,
				(655.1 + 9.56 * 70 + 1.85 * 170 - 4.67 * amzius) * 1.6 };
		String[] vardai = { "Jonas", "Ona" };
		for (int lytis = 0; lytis < 2; lytis++) {
			menu("Naujas klientas");
			fill(window(AddPersonWindow.class, "Naujas klientas"), vardai[lytis], "1990-05-20", lytis, "70");
			message("Duomenys i\u0161saugoti");
			// The saved key is surname, a comma, then first name.
			String vardas = "Jonaitis," + vardai[lytis];
			// A tolerance of 0.01 allows for rounding in the stored value.
			assertEquals(tiketina[lytis], Double.parseDouble(value("SELECT kalorijos FROM client WHERE pavardeVardas=?", vardas)), 0.01);
			assertEquals(String.valueOf(lytis), value("SELECT lytis FROM client WHERE pavardeVardas=?", vardas));
		}
	}

	@Test
	void blogaGimimoDataNiekoNeissaugo() {
		mainWindow();
		menu("Naujas klientas");
		// A free-text date must give Klaida 202. A non-numeric weight must then produce a message
		// containing that text, and neither attempt may save a row.
		fill(window(AddPersonWindow.class, "Naujas klientas"), "Jonas", "20 gegu\u017e\u0117s", 0, "70");
		message("Klaida 202");
		menu("Naujas klientas");
		fill(window(AddPersonWindow.class, "Naujas klientas"), "Jonas", "1990-05-20", 0, "septyniasde\u0161imt");
		message("septyniasde\u0161imt");
		assertEquals("0", value("SELECT COUNT(*) FROM client"));
		menu("Naujas klientas");
		fill(window(AddPersonWindow.class, "Naujas klientas"), "Jonas", "1990-05-20", 0, "70");
		message("Duomenys i\u0161saugoti");
		// Only the third, valid entry is saved, and its calories are filled in.
		assertEquals("1", value("SELECT COUNT(*) FROM client WHERE kalorijos > 0"));
	}

	@Test
	void rastiKlientaUzpildoLangaIrSavaitesDienasBeAlergiju() {
		// Two foods and two recipes, one containing Riešutai and one without. The client is
		// allergic to Riešutai and has 2 meals and 1 snack.
		food("Obuolys", 85, 52, 0.3, 0.2, 0, 14, 10, 2.4);
		food("Rie\u0161utai", 4, 650, 15, 60, 6, 14, 4, 7);
		recipe("Salotos", "Obuolys kiekis 100.0 g//", "52.0", 1, 1);
		recipe("Rie\u0161ut\u0173 mi\u0161inys", "Rie\u0161utai kiekis 50.0 g//Obuolys kiekis 50.0 g//", "351.0", 1, 1);
		client("Petraitis,Jonas", "Rie\u0161utai//", 2, 1);
		// One saved menu variant, which makes the variant box hold 2 items.
		sql("INSERT INTO meniu (name, sudarymoData, variantas) VALUES ('Petraitis,Jonas', '2026-01-01', 1)");
		MainWindow langas = loadClient("Petraitis,Jonas");
		assertEquals("Jonas", text(langas, "tfPersonName"));
		assertEquals("Petraitis", text(langas, "tfPersonLastName"));
		assertEquals("80", text(langas, "tfSvoris"));
		assertEquals("2000.0", text(langas, "tfKalorijuNorma"));
		assertEquals("Numesti", text(langas, "tfTikslas"));
		// Allergies stored as Riešutai// are expected back as Riešutai followed by a space.
		assertEquals("Rie\u0161utai ", text(langas, "textPaneAlergijos"));
		assertEquals("be cukraus", text(langas, "textPaneKomentarai"));
		assertEquals(2, ui(() -> LangoTestas.<JComboBox<?>>field(langas, "cbxVariantas").getItemCount()));
		WeekDaysPanel sekmadienis = field(langas, "sekmadienis");
		// With 2 meals and 1 snack, Sunday has no dinner or second snack panel. Each remaining
		// panel offers only the recipe without the allergen.
		assertNull(sekmadienis.panelVakariene);
		assertNull(sekmadienis.panelUzkandis2);
		for (ValgymasUzkandisPanel valgymas : new ValgymasUzkandisPanel[] { sekmadienis.panelPusryciai,
				sekmadienis.panelPietus, sekmadienis.panelUzkandis1 }) {
			assertEquals(List.of("Salotos"), ui(() -> items(valgymas.comboBoxReceptai)));
		}
	}

	@Test
	void redaguotiKlientaAtnaujinaTaPatiIrasa() {
		client("Petraitis,Jonas", "", 3, 2);
		mainWindow();
		menu("Redaguoti klient\u0105");
		choose("Redaguoti klient\u0105", "Petraitis,Jonas", "OK");
		AddPersonWindow langas = window(AddPersonWindow.class, "Redaguoti klient\u0105");
		assertEquals("80", text(langas, "textFieldSvoris"));
		assertEquals("1990-05-20", text(langas, "textFieldGimimoData"));
		// Only the weight changes. The single row and the unchanged dienosValgymai show that the
		// same row was updated and no new one inserted.
		ui(() -> LangoTestas.<JTextField>field(langas, "textFieldSvoris").setText("75"));
		click(button(langas, "OK"));
		message("Duomenys i\u0161saugoti");
		assertEquals("1", value("SELECT COUNT(*) FROM client"));
		assertEquals("75", value("SELECT svorisKg FROM client WHERE pavardeVardas='Petraitis,Jonas'"));
		assertEquals("3", value("SELECT dienosValgymai FROM client"));
	}

	@Test
	void istrintiKlientaSuMeniuTikAtsakiusTaip() {
		client("Petraitis,Jonas", "", 3, 2);
		sql("INSERT INTO meniu (name, variantas) VALUES ('Petraitis,Jonas', 1)");
		mainWindow();
		// No first, then Yes: the client and its menu row must survive the refusal, and both go
		// once it is confirmed.
		for (boolean taip : new boolean[] { false, true }) {
			menu("I\u0161trinti klient\u0105");
			choose("I\u0161trinti klient\u0105", "Petraitis,Jonas", "DELETE");
			answer(taip);
			assertEquals(taip ? "0" : "1", value("SELECT COUNT(*) FROM client"));
			assertEquals(taip ? "0" : "1", value("SELECT COUNT(*) FROM meniu"));
		}
	}
}
