/*
 * Tests the week menu of a loaded client: adding and removing recipes per meal and the day totals
 * this gives, the summed detail table, saving and loading menu variants, and the Excel export.
 * Each test starts from two foods and two recipes built from them. The client Petraitis,Jonas has
 * 3 meals and 2 snacks and is opened through loadClient.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Pagrindinis langas su iskeltu klientu: darbai 12-16. */
class SavaitesMeniuTest extends LangoTestas {

	static final String KLIENTAS = "Petraitis,Jonas";

	@BeforeEach
	void receptaiIrKlientas() {
		food("Obuolys", OBUOLYS);
		food("Jogurtas", JOGURTAS);
		// Salotos is 200 g of Obuolys. Jogurtas su obuoliu is 100 g of Jogurtas and 50 g of
		// Obuolys, so its kcal is 97 + 26 = 123.
		recipe("Salotos", "Obuolys kiekis 200.0 g//", "104.0", 1, 1);
		recipe("Jogurtas su obuoliu", "Jogurtas kiekis 100.0 g//Obuolys kiekis 50.0 g//", "123.0", 1, 1);
		client(KLIENTAS, "", 3, 2);
	}

	private static WeekDaysPanel day(MainWindow langas, String diena) {
		return field(langas, diena);
	}

	private static void add(ValgymasUzkandisPanel valgymas, String receptas) {
		ui(() -> valgymas.comboBoxReceptai.setSelectedItem(receptas));
		click(valgymas.btnPridet);
	}

	/** Dienos laukai: kcal|angliavandeniai|cukrus|riebalai|sociosios|baltymai|skaidulos. */
	private static String totals(WeekDaysPanel diena) {
		return ui(() -> {
			String visi = "";
			for (String laukas : new String[] { "tfDienosKalorijos", "tfDienosAngliavandeniai", "tfDienosCukrus",
					"tfDienosRiebalai", "tfDienosRiebaluRugstis", "tfDienosBaltymai", "tfDienosSkaidulos" }) {
				visi += LangoTestas.<JTextField>field(diena, laukas).getText() + "|";
			}
			return visi;
		});
	}

	private static String meniu(String stulpelis, int variantas) {
		// The column name is pasted into the SQL, and only the values are bound.
		return value("SELECT " + stulpelis + " FROM meniu WHERE name=? AND variantas=?", KLIENTAS, variantas);
	}

	@Test
	void pliusasPridedaIrMinusasAtimaReceptoMedziagas() {
		WeekDaysPanel pirmadienis = day(loadClient(KLIENTAS), "pirmadienis");
		add(pirmadienis.panelPusryciai, "Salotos");
		// 200 g of Obuolys doubles its per-100 g values: carbs 14 * 2 = 28, sugar 20, fat 0.4,
		// saturated 0.2, protein 0.6, fibre 4.8.
		assertEquals("104.0|28.0|20.0|0.4|0.2|0.6|4.8|", totals(pirmadienis));
		add(pirmadienis.panelPietus, "Jogurtas su obuoliu");
		// The second recipe adds 123 kcal, 4 + 7 = 11 carbs, 9 sugar, 5.1 fat, 3.25 saturated,
		// 9.15 protein and 1.2 fibre.
		assertEquals("227.0|39.0|29.0|5.5|3.45|9.75|6.0|", totals(pirmadienis));
		// Run directly inside ui, so an exception from these clicks would fail the test, and the
		// totals must stay the same.
		ui(() -> pirmadienis.panelPusryciai.btnAtimt.doClick()); // niekas nepasirinkta
		ui(() -> pirmadienis.panelVakariene.btnAtimt.doClick()); // sarasas tuscias
		assertEquals("227.0|39.0|29.0|5.5|3.45|9.75|6.0|", totals(pirmadienis));
		assertArrayEquals(new String[] { "Salotos" }, pirmadienis.panelPusryciai.JlistArray);
		assertEquals("Obuolys kiekis 200.0 g ", ui(() -> pirmadienis.panelPusryciai.getTextPaneIngridient().getText()));

		ui(() -> pirmadienis.panelPusryciai.Jlist.setSelectedIndex(0));
		click(pirmadienis.panelPusryciai.btnAtimt);
		// Removing Salotos leaves only the second recipe's values.
		assertEquals("123.0|11.0|9.0|5.1|3.25|9.15|1.2|", totals(pirmadienis));
		assertArrayEquals(new String[0], pirmadienis.panelPusryciai.JlistArray);
	}

	@Test
	void detaliIsklotineSumuojaVisusDienosStulpelius() {
		WeekDaysPanel treciadienis = day(loadClient(KLIENTAS), "treciadienis");
		add(treciadienis.panelPusryciai, "Salotos");
		add(treciadienis.panelUzkandis2, "Jogurtas su obuoliu");
		click(button(treciadienis, "DETALI I\u0160KLOTIN\u0116"));
		Object[] suma = table("Dienos suma");
		assertEquals(9, suma.length);
		assertEquals("I\u0161 viso=Dienos suma", suma[0]);
		for (int i = 0; i < 8; i++) {
			// Salotos plus the 50 g in the other recipe make 2.5 times Obuolys, plus 1 time
			// Jogurtas; e.g. water is 85 * 2.5 + 81 = 293.5.
			double tiketina = Math.round((OBUOLYS[i] * 2.5 + JOGURTAS[i]) * 100) / 100.0;
			assertEquals(STULPELIAI[i] + "=" + tiketina, suma[i + 1]);
		}
	}

	@Test
	void saveSukuriaNaujusVariantusArbaPerrasoPasirinkta() {
		MainWindow langas = loadClient(KLIENTAS);
		add(day(langas, "pirmadienis").panelPusryciai, "Salotos");
		add(day(langas, "pirmadienis").panelPusryciai, "Jogurtas su obuoliu");
		add(day(langas, "sekmadienis").panelUzkandis1, "Salotos");
		JFrame langasRemas = window(JFrame.class, "Mitybos plano skai\u010diuokl\u0117");
		// The first SAVE, with no variant chosen, stores variant 1. Only meals that hold recipes
		// get a value, and the rest stay null.
		click(button(langasRemas, "SAVE"));
		message("Duomenys i\u0161saugoti");
		assertEquals("Salotos//Jogurtas su obuoliu//", meniu("pirmadienisPusryciai", 1));
		assertEquals("Salotos//", meniu("sekmadienisUzkandis1", 1));
		assertEquals(null, meniu("pirmadienisPietus", 1));

		add(day(langas, "antradienis").panelVakariene, "Salotos");
		click(button(langasRemas, "SAVE"));
		// The second SAVE adds variant 2, holding only what was added after the first save.
		assertEquals("Salotos//", meniu("antradienisVakariene", 2));
		assertEquals(null, meniu("pirmadienisPusryciai", 2));

		// With variant 1 selected, SAVE overwrites it with the current panels. There are still two
		// rows, the new lunch is stored and the old breakfast is cleared.
		ui(() -> LangoTestas.<JComboBox<?>>field(langas, "cbxVariantas").setSelectedItem("1"));
		add(day(langas, "pirmadienis").panelPietus, "Jogurtas su obuoliu");
		click(button(langasRemas, "SAVE"));
		assertEquals("2", value("SELECT COUNT(*) FROM meniu"));
		assertEquals("Jogurtas su obuoliu//", meniu("pirmadienisPietus", 1));
		assertEquals(null, meniu("pirmadienisPusryciai", 1));
	}

	@Test
	void rastiIskeliaVariantaSuVisuValgymuMedziagomis() {
		sql("INSERT INTO meniu (name, variantas, pirmadienisPusryciai, pirmadienisPietus, penktadienisPietus) "
				+ "VALUES (?, 1, 'Salotos//', 'Salotos//Jogurtas su obuoliu//', 'Salotos//')", KLIENTAS);
		MainWindow langas = loadClient(KLIENTAS);
		JFrame remas = window(JFrame.class, "Mitybos plano skai\u010diuokl\u0117");
		click(button(remas, "Rasti"));
		// Rasti with no variant selected gives KLAIDA 112.
		message("KLAIDA 112");

		ui(() -> LangoTestas.<JComboBox<?>>field(langas, "cbxVariantas").setSelectedItem("1"));
		click(button(remas, "Rasti"));
		WeekDaysPanel pirmadienis = day(langas, "pirmadienis");
		assertArrayEquals(new String[] { "Salotos" }, pirmadienis.panelPusryciai.JlistArray);
		assertArrayEquals(new String[] { "Salotos", "Jogurtas su obuoliu" }, pirmadienis.panelPietus.JlistArray);
		// Salotos twice and Jogurtas su obuoliu once: 104 * 2 + 123 = 331.0 kcal, and fibre 4.8 *
		// 2 + 1.2 = 10.8.
		assertEquals("331.0|67.0|49.0|5.9|3.65|10.35|10.8|", totals(pirmadienis));
		assertEquals("104.0", ui(() -> LangoTestas.<JTextField>field(day(langas, "penktadienis"), "tfDienosKalorijos").getText()));
	}

	@Test
	void spausdintiIrasoKiekvienosDienosLapa() throws Exception {
		MainWindow langas = loadClient(KLIENTAS);
		add(day(langas, "pirmadienis").panelPusryciai, "Salotos");
		add(day(langas, "pirmadienis").panelUzkandis2, "Jogurtas su obuoliu");
		// The file is written under the working directory, not the temp directory, so it is
		// deleted in finally.
		File failas = new File("valgiarasciai/" + KLIENTAS + ".xlsx");
		try {
			click(button(window(JFrame.class, "Mitybos plano skai\u010diuokl\u0117"), "SPAUSDINTI"));
			message("Excel failas suformuotas");
			try (XSSFWorkbook knyga = new XSSFWorkbook(new FileInputStream(failas))) {
				String[] dienos = { "Pirmadienis", "Antradienis", "Treciadienis", "Ketvirtadienis", "Penktadienis",
						"Sestadienis", "Sekmadienis" };
				assertEquals(7, knyga.getNumberOfSheets());
				for (int i = 0; i < 7; i++) {
					assertEquals(dienos[i], knyga.getSheetName(i));
				}
				Sheet lapas = knyga.getSheet("Pirmadienis");
				// Row 0 holds surname and first name in separate cells. Each filled meal then
				// takes a label row and a row of recipe list, ingredients and preparation text.
				// The empty lunch and dinner add no rows between breakfast and the second snack.
				assertEquals("Petraitis|Jonas", row(lapas.getRow(0), 2));
				assertEquals("Pusryciai", row(lapas.getRow(1), 1));
				assertEquals("Salotos, |Obuolys kiekis 200.0 g |Salotos: Salotos gaminimas ", row(lapas.getRow(2), 3));
				assertEquals("2 Uzkandis", row(lapas.getRow(3), 1));
				assertEquals("Jogurtas su obuoliu, |Jogurtas kiekis 100.0 g Obuolys kiekis 50.0 g "
						+ "|Jogurtas su obuoliu: Jogurtas su obuoliu gaminimas ", row(lapas.getRow(4), 3));
			}
		} finally {
			failas.delete();
		}
	}

	private static String row(Row eilute, int langeliai) {
		// Joins the text of the first langeliai cells with |, e.g. 2 cells give Petraitis|Jonas.
		String tekstas = eilute.getCell(0).getStringCellValue();
		for (int i = 1; i < langeliai; i++) {
			tekstas += "|" + eilute.getCell(i).getStringCellValue();
		}
		return tekstas;
	}
}
