/*
 * Tests the recipe and product windows, with Obuolys and Jogurtas graikiškas inserted before each
 * test. Products are added to a recipe through add. The tests check the running calorie total, the
 * nutrient sums shown in DetailedFoodTable windows, saved recipe rows, editing, deleting, and
 * adding a product to a table with an extra column.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Meniu Receptas ir produktu darbai: 5-7, 10, 11. */
class ReceptasIrProduktasTest extends LangoTestas {

	@BeforeEach
	void produktai() {
		food("Obuolys", OBUOLYS);
		food("Jogurtas graiki\u0161kas", JOGURTAS);
	}

	/** Pasirenka produkta, iveda gramus ir prideda + mygtuku arba Enter klavisu. */
	private static void add(AddRecept langas, String produktas, String gramai, boolean enter) {
		JTextField kiekis = field(langas, "tfKiekisg");
		ui(() -> {
			LangoTestas.<JComboBox<?>>field(langas, "cbxProduktas").setSelectedItem(produktas);
			kiekis.setText(gramai);
			// The Enter path sends a key event straight to the amount field instead of pressing +,
			// so both ways of adding are covered.
			if (enter) {
				kiekis.dispatchEvent(new KeyEvent(kiekis, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
		if (!enter) {
			click(button(langas, "+"));
		}
	}

	@Test
	void naujasReceptasSumuojaKalorijasIrIssaugo() {
		mainWindow();
		menu("Naujas receptas");
		AddRecept langas = window(AddRecept.class, "Naujas receptas");
		click(button(langas, "OK"));
		// OK with an empty name marks the name field red; the final count of 1 shows that this
		// click saved nothing.
		assertEquals(Color.RED, ui(() -> LangoTestas.<JTextField>field(langas, "tfPavadinimas").getBackground()));

		add(langas, "Obuolys", "150", false);
		// 150 g of Obuolys at 52 kcal per 100 g gives 52 * 1.5 = 78.0.
		assertEquals("78.0", text(langas, "tfKalorijos"));
		add(langas, "Obuolys", "daug", false);
		// A non-numeric amount is refused with a red field, and the next total of 272 shows that
		// it added nothing.
		assertEquals(Color.RED, ui(() -> LangoTestas.<JTextField>field(langas, "tfKiekisg").getBackground()));
		add(langas, "Jogurtas graiki\u0161kas", "200", true);
		// 200 g of yogurt at 97 kcal per 100 g adds 194, so 78 + 194 = 272.0. Removing that second
		// entry brings the total back to 78.0.
		assertEquals("272.0", text(langas, "tfKalorijos"));
		ui(() -> LangoTestas.<JList<?>>field(langas, "listProduktai").setSelectedIndex(1));
		click(button(langas, "-"));
		assertEquals("78.0", text(langas, "tfKalorijos"));

		ui(() -> {
			LangoTestas.<JTextField>field(langas, "tfPavadinimas").setText("Obuoliu dubenelis");
			LangoTestas.<JTextComponent>field(langas, "textPaneReceptas").setText("Sumai\u0161yti");
		});
		click(button(langas, "Pusry\u010diai"));
		// The trigger makes every insert into recepies fail. Saving must then show KLAIDA 306 and
		// keep the window open for a retry after the trigger is dropped.
		sql("CREATE TRIGGER pilna BEFORE INSERT ON recepies BEGIN SELECT RAISE(ABORT, 'duomenu baze pilna'); END");
		click(button(langas, "OK"));
		message("KLAIDA 306");
		assertTrue(ui(langas::isShowing));
		sql("DROP TRIGGER pilna");
		click(button(langas, "OK"));
		message("Duomenys i\u0161saugoti");
		assertEquals("1", value("SELECT COUNT(*) FROM recepies"));
		// Expected row: the product list with //, kcal, the preparation text, then four meal flags
		// where only pusryciai is 1, because only its button was clicked.
		assertEquals("Obuolys kiekis 150.0 g//|78.0|Sumai\u0161yti|0|1|0|0", value(
				"SELECT product||'|'||kcal||'|'||recepie||'|'||uzkandis||'|'||pusryciai||'|'||pietus||'|'||vakariene FROM recepies WHERE name='Obuoliu dubenelis'"));
	}

	@Test
	void kitosMedziagosSumuojaPagalGramusIrApziuretiRodoProdukta() {
		mainWindow();
		menu("Naujas receptas");
		AddRecept langas = window(AddRecept.class, "Naujas receptas");
		add(langas, "Obuolys", "150", false);
		add(langas, "Jogurtas graiki\u0161kas", "200", false);

		click(button(langas, "Kitos med\u017eiagos"));
		Object[] suma = table("Kitos med\u017eiagos");
		// Nine cells: a label column followed by the eight nutrients.
		assertEquals(9, suma.length);
		for (int i = 0; i < 8; i++) {
			// Each nutrient is 1.5 times Obuolys plus 2 times the yogurt, rounded to 2 decimals;
			// e.g. water is 85 * 1.5 + 81 * 2 = 289.5.
			double tiketina = Math.round((OBUOLYS[i] * 1.5 + JOGURTAS[i] * 2) * 100) / 100.0;
			assertEquals(STULPELIAI[i] + "=" + tiketina, suma[i + 1]);
		}

		ui(() -> LangoTestas.<JList<?>>field(langas, "listProduktai").setSelectedIndex(1));
		click(button(langas, "Ap\u017ei\u016br\u0117ti pasirinkt\u0105"));
		// The detail window for the selected product shows its name first, then its stored per-100
		// g values unscaled.
		Object[] produktas = table("Jogurtas graiki\u0161kas detaliai");
		assertEquals("pavadinimas=Jogurtas graiki\u0161kas", produktas[0]);
		for (int i = 0; i < 8; i++) {
			assertEquals(STULPELIAI[i] + "=" + JOGURTAS[i], produktas[i + 1]);
		}
	}

	@Test
	void redaguotiReceptaAtnaujinaTaPatiIrasa() {
		recipe("Salotos", "Obuolys kiekis 100.0 g//", "52.0", 1, 0);
		mainWindow();
		menu("Redaguoti recept\u0105");
		choose("Redaguoti recept\u0105", "Salotos", "OK");
		AddRecept langas = window(AddRecept.class, "Redaguoti recept\u0105");
		assertEquals("Salotos", text(langas, "tfPavadinimas"));
		assertEquals("52.0", text(langas, "tfKalorijos"));
		assertEquals("Salotos gaminimas", text(langas, "textPaneReceptas"));
		add(langas, "Jogurtas graiki\u0161kas", "100", false);
		click(button(langas, "OK"));
		message("Duomenys i\u0161saugoti");
		assertEquals("1", value("SELECT COUNT(*) FROM recepies"));
		// Adding 100 g of yogurt to the loaded 52.0 recipe gives 52 + 97 = 149.0, and the row is
		// updated, not duplicated.
		assertEquals("Obuolys kiekis 100.0 g//Jogurtas graiki\u0161kas kiekis 100.0 g//|149.0",
				value("SELECT product||'|'||kcal FROM recepies WHERE name='Salotos'"));
	}

	@Test
	void istrintiReceptaTikAtsakiusTaip() {
		recipe("Salotos", "Obuolys kiekis 100.0 g//", "52.0", 1, 0);
		mainWindow();
		for (boolean taip : new boolean[] { false, true }) {
			menu("I\u0161trinti recept\u0105");
			choose("I\u0161trinti recept\u0105", "Salotos", "DELETE");
			answer(taip);
			assertEquals(taip ? "0" : "1", value("SELECT COUNT(*) FROM recepies"));
		}
	}

	@Test
	void pridetiProduktaIssaugoReiksmesSavoStulpeliuose() {
		// The extra column lands at table index 9, after the name and the eight nutrients.
		sql("ALTER TABLE food ADD 'Kalio mg'"); // kaip nauja medziaga prideda Atnaujinti produktus
		mainWindow();
		menu("Prid\u0117ti produkt\u0105");
		JTable lentele = find(window(JFrame.class, "Naujas produktas"), JTable.class, t -> true);
		ui(() -> {
			lentele.setValueAt("Kefyras", 0, 0);
			lentele.setValueAt("41", 0, 2);
			lentele.setValueAt("150", 0, 9);
			// Protein is expected back as 3.4, so SAVE must take the value from the open editor.
			lentele.editCellAt(0, 3); // ivesta, bet nepatvirtinta
			((JTextField) lentele.getEditorComponent()).setText("3.4");
		});
		click(button(window(JFrame.class, "Naujas produktas"), "SAVE"));
		message("Duomenys i\u0161saugoti");
		// Cells left empty are stored as 0.0, while the added column, declared without a type,
		// reads back as the text 150.
		assertEquals("0.0|41.0|3.4|0.0|150", value("SELECT \"Vandens g\"||'|'||\"Energin\u0117 vert\u0117,kcal kcal\"||'|'||"
				+ "\"Baltymai g\"||'|'||\"skaidulini\u0173 med\u017eiag\u0173 g\"||'|'||\"Kalio mg\" FROM food WHERE foodName='Kefyras'"));
	}

	@Test
	void istrintiProduktaPasalinaJiIrPranesa() {
		mainWindow();
		menu("I\u0161trinti produkt\u0105");
		// The dialog title is matched exactly, including its trailing space.
		choose("I\u0161trinti produkt\u0105 ", "Obuolys", "DELETE");
		answer(true);
		message("Produktas Obuolys i\u0161trintas");
		assertEquals(null, value("SELECT foodName FROM food WHERE foodName='Obuolys'"));
		assertEquals("1", value("SELECT COUNT(*) FROM food"));
	}
}
