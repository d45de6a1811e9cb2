/*
 * Shared base for the GUI tests. Each test gets its own SQLite file in a JUnit temp directory
 * through the DBConnection property, and all open windows are disposed afterwards. Helpers drive
 * real Swing windows from the test thread by running each step on the event thread with
 * invokeAndWait. They also poll for windows and messages, read private fields by reflection, and
 * query or fill the database directly. Steps that open modal dialogs are fired with click, so the
 * test thread can go on and answer them.
 */
package gui;

import static org.junit.jupiter.api.Assertions.fail;

import databaseConnection.DBConnection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Testu pagrindas: laikina duomenu baze ir tikru langu valdymas. */
abstract class LangoTestas {

	/** Maistines vertes 100 g ir ju stulpeliai schemos tvarka. */
	static final double[] OBUOLYS = { 85, 52, 0.3, 0.2, 0.1, 14, 10, 2.4 };
	static final double[] JOGURTAS = { 81, 97, 9, 5, 3.2, 4, 4, 0 };
	/**
	 * Nutrient column names in the order that follows the food table's name column; tests build
	 * expected cell strings from them.
	 */
	static final String[] STULPELIAI = { "Vandens g", "Energin\u0117 vert\u0117,kcal kcal", "Baltymai g", "Riebalai g",
			"So\u010di\u0173j\u0173 riebal\u0173 r\u016bg\u0161\u010di\u0173 g", "Angliavandeni\u0173 - i\u0161 viso g",
			"Cukr\u0173 g", "skaidulini\u0173 med\u017eiag\u0173 g" };

	@TempDir
	Path dir;

	@BeforeEach
	void laikinaDuomenuBaze() {
		// The file does not exist yet, so the first connection in each test creates the schema
		// fresh.
		System.setProperty(DBConnection.DB_NUSTATYMAS, dir.resolve("test.db").toString());
	}

	@AfterEach
	void uzdarytiLangus() {
		// Disposing every window keeps frames and dialogs from one test out of the next test's
		// window lookups.
		ui(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	static void ui(Runnable r) {
		ui(() -> {
			r.run();
			return null;
		});
	}

	/**
	 * Runs the callable on the event thread and waits for it. Checked exceptions, from the
	 * callable or from the wait, come back as RuntimeException.
	 */
	static <T> T ui(Callable<T> c) {
		AtomicReference<T> rezultatas = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					rezultatas.set(c.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return rezultatas.get();
	}

	static void waitFor(String kas, BooleanSupplier salyga) {
		// 200 tries 50 ms apart, about 10 seconds in all, with the condition itself evaluated on
		// the event thread.
		for (int i = 0; i < 200; i++) {
			if (ui(() -> salyga.getAsBoolean())) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("nesulaukta: " + kas);
	}

	/** Paspaudzia mygtuka nelaukdamas, kol uzsidarys jo atidarytas modalinis langas. */
	static void click(AbstractButton mygtukas) {
		// doClick is queued rather than run inside ui, because a click that opens a modal dialog
		// would block until the dialog closes. The empty ui call then waits until the click has
		// been dispatched; it still returns, since a modal dialog keeps dispatching events.
		SwingUtilities.invokeLater(mygtukas::doClick);
		ui(() -> {
		});
	}

	/**
	 * Depth-first search that returns the first component of the type that passes the test, or
	 * null.
	 */
	static <T extends Component> T find(Container c, Class<T> tipas, Predicate<T> kuris) {
		// A JMenu keeps its items in a popup, so getComponents alone would not reach them.
		Component[] vaikai = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component vaikas : vaikai) {
			if (tipas.isInstance(vaikas) && kuris.test(tipas.cast(vaikas))) {
				return tipas.cast(vaikas);
			}
			if (vaikas instanceof Container) {
				T rastas = find((Container) vaikas, tipas, kuris);
				if (rastas != null) {
					return rastas;
				}
			}
		}
		return null;
	}

	static AbstractButton button(Container c, String tekstas) {
		return find(c, AbstractButton.class, b -> tekstas.equals(b.getText()));
	}

	static <T extends Window> T window(Class<T> tipas, String pavadinimas) {
		AtomicReference<T> rastas = new AtomicReference<>();
		waitFor("lango " + pavadinimas, () -> {
			for (Window w : Window.getWindows()) {
				// Title is read from dialogs and frames.
				String title = w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : ((java.awt.Frame) w).getTitle();
				// A null title matches any showing window of the type.
				if (tipas.isInstance(w) && w.isShowing() && (pavadinimas == null || pavadinimas.equals(title))) {
					rastas.set(tipas.cast(w));
					return true;
				}
			}
			return false;
		});
		return rastas.get();
	}

	/** Pagrindinio lango meniu punktas. */
	static void menu(String punktas) {
		click(button(window(JFrame.class, "Mitybos plano skai\u010diuokl\u0117"), punktas));
	}

	/** Atsako i SelectDialog: pasirenka irasa ir paspaudzia mygtuka. */
	static void choose(String pavadinimas, String irasas, String mygtukas) {
		SelectDialog dialogas = window(SelectDialog.class, pavadinimas);
		ui(() -> find(dialogas, JComboBox.class, x -> true).setSelectedItem(irasas));
		click(button(dialogas, mygtukas));
	}

	/** Atsako i MessageYesNo. */
	static void answer(boolean taip) {
		// Matches any showing MessageYesNo, whatever its title.
		click(button(window(MessageYesNo.class, null), taip ? "Taip" : "Ne"));
	}

	/** Laukia rodomo pranesimo, kurio eiluteje yra tekstas. */
	static void message(String tekstas) {
		waitFor("pranesimo " + tekstas, () -> {
			for (Window w : Window.getWindows()) {
				// Matches by substring, so a label holding a longer message text still counts.
				if (w instanceof Message && w.isShowing()
						&& find((Container) w, JLabel.class, l -> l.getText().contains(tekstas)) != null) {
					return true;
				}
			}
			return false;
		});
	}

	static java.util.List<Object> items(JComboBox<?> sarasas) {
		java.util.List<Object> irasai = new java.util.ArrayList<>();
		for (int i = 0; i < sarasas.getItemCount(); i++) {
			irasai.add(sarasas.getItemAt(i));
		}
		return irasai;
	}

	/** Atidarytos DetailedFoodTable lenteles eilute: "stulpelis=reiksme". */
	static Object[] table(String pavadinimas) {
		// Takes the first JTable in the frame and reads only its first row.
		JTable lentele = find(window(JFrame.class, pavadinimas), JTable.class, t -> true);
		return ui(() -> {
			Object[] eilute = new Object[lentele.getColumnCount()];
			for (int i = 0; i < eilute.length; i++) {
				eilute[i] = lentele.getColumnName(i) + "=" + lentele.getValueAt(0, i);
			}
			return eilute;
		});
	}

	/** Lango teksto lauko (rasto pagal vardą) tekstas. */
	static String text(Object langas, String laukas) {
		return ui(() -> LangoTestas.<javax.swing.text.JTextComponent>field(langas, laukas).getText());
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String vardas) {
		try {
			// Only fields declared on the object's own class are found, not inherited ones.
			Field f = o.getClass().getDeclaredField(vardas);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void sql(String uzklausa, Object... reiksmes) {
		value(uzklausa, reiksmes);
	}

	/** Pirmos eilutes pirmas stulpelis kaip tekstas (null, jei eiluciu nera). */
	static String value(String uzklausa, Object... reiksmes) {
		// Each call opens and closes its own connection, so its writes are committed before the UI
		// code reads them.
		try (Connection c = DBConnection.GetConnection()) {
			PreparedStatement s = c.prepareStatement(uzklausa);
			for (int i = 0; i < reiksmes.length; i++) {
				// JDBC parameters are numbered from 1.
				s.setObject(i + 1, reiksmes[i]);
			}
			// execute returns false for updates and DDL, which then give null.
			if (!s.execute()) {
				return null;
			}
			ResultSet r = s.getResultSet();
			return r.next() ? r.getString(1) : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Produktas su 8 maistinemis vertemis 100 g, schemos stulpeliu tvarka. */
	static void food(String pavadinimas, double... vertes) {
		sql("INSERT INTO food VALUES (?,?,?,?,?,?,?,?,?)", pavadinimas, vertes[0], vertes[1], vertes[2], vertes[3],
				vertes[4], vertes[5], vertes[6], vertes[7]);
	}

	static void recipe(String pavadinimas, String produktai, String kcal, int pusryciai, int pietus) {
		// Eight columns; the two literal 1 values are the same for every test recipe, and the
		// preparation text is the name plus gaminimas.
		sql("INSERT INTO recepies VALUES (?,?,?,?,1,?,?,1)", pavadinimas, produktai, kcal, pavadinimas + " gaminimas",
				pusryciai, pietus);
	}

	static void client(String pavardeVardas, String alergijos, int valgymai, int uzkandziai) {
		// Fixed values the tests rely on: birth date 1990-05-20, lytis 0, weight 80, goal Numesti,
		// comment be cukraus and daily calories 2000.0.
		sql("INSERT INTO client VALUES (?,'1990-05-20',0,'180','80','1.4',?,?,'Numesti',?,'be cukraus','2000.0')",
				pavardeVardas, valgymai, uzkandziai, alergijos);
	}

	static MainWindow mainWindow() {
		return ui(MainWindow::new);
	}

	/** Atidaro pagrindini langa ir iskelia klienta kaip "Rasti klienta". */
	static MainWindow loadClient(String pavardeVardas) {
		MainWindow langas = mainWindow();
		menu("Rasti klient\u0105");
		choose("Rasti klient\u0105", pavardeVardas, "OK");
		// The client counts as loaded once seven day tabs exist.
		waitFor("savaites dienu", () -> LangoTestas.<JTabbedPane>field(langas, "tabbedPane").getTabCount() == 7);
		return langas;
	}
}
