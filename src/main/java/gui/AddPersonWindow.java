/*
 * A dialog that collects a client's personal data, goal, allergies and comment, then inserts a new
 * client row or updates the existing one. The constructor loads every food name to fill the
 * allergy picker, then lays out the widgets. The allergy list is backed by JlistFieldArray, which
 * the add and remove buttons replace with a new array and push back into the JList. OK runs
 * SaveNewPersonData, which computes calories with KalorijuFormule, looks the client up by a
 * "surname,name" key and writes the row. setValues does the reverse, filling the form from a
 * stored row for editing.
 */
package gui;

import databaseConnection.DBConnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

import org.apache.commons.lang.ArrayUtils;

public class AddPersonWindow extends JDialog {
	/**
	 * Holds every input widget; the OK/Cancel bar sits outside it, in the dialog's south region.
	 */
	private final JPanel contentPanel = new JPanel();
	/**
	 * Widgets are fields so SaveNewPersonData, KalorijuFormule and setValues can read and write
	 * them after the constructor returns.
	 */
	private JTextField textFieldVardas;
	private JLabel lblVardas;
	private JTextField textFieldPavarde;
	private JTextField textFieldGimimoData;
	private JTextField textFieldUgis;
	private JTextField textFieldSvoris;
	private JList listAlergijos;
	private JComboBox cbxLytis;
	private JComboBox cbxFizinisAktyvumas;
	private JComboBox cbxValgymaiSk;
	private JComboBox cbxUzkandziai;
	private JComboBox cbxTikslas;
	private JTextPane textPaneKomentarai;
	// JList array, laikanti visas pridetas alergijas
	String[] JlistFieldArray;
	/**
	 * Reference to the Message created after each save attempt, whether it succeeded or failed.
	 */
	private Message apw;

	/**
	 * Kliento duomenu ivedimo langas. Nustatomi kliento parametrai ir
	 * pridedamas arba atnaujinamas klientas.
	 */
	public AddPersonWindow(String title) throws SQLException {
		// iskraunami visi produktu pavadinimai i Arraylist.
		String query = "SELECT (foodName) FROM food ORDER BY foodName ASC";
		// Food names are read once, sorted alphabetically, and become the allergy combo's options;
		// this connection is closed before any widget is built.
		Connection connect = DBConnection.GetConnection();
		ResultSet data = connect.createStatement().executeQuery(query);

		List<String> produktai = new ArrayList<String>();
		while (data.next()) {
			produktai.add(data.getString("foodName"));
		}
		connect.close();

		setTitle(title);
		// The window is 770 by 442 pixels, placed 100 pixels from the screen's top-left corner.
		setBounds(100, 100, 770, 442);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Each widget is pinned to a neighbour by SpringLayout constraints, so moving or removing
		// one also moves every widget anchored to it.
		SpringLayout sl_contentPanel = new SpringLayout();
		contentPanel.setLayout(sl_contentPanel);

		// vardas lablis
		lblVardas = new JLabel("Vardas");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblVardas, 10, SpringLayout.NORTH, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblVardas, 10, SpringLayout.WEST, contentPanel);
		contentPanel.add(lblVardas);

		// vardas teksto laukelis
		textFieldVardas = new JTextField();
		sl_contentPanel.putConstraint(SpringLayout.NORTH, textFieldVardas, 0, SpringLayout.NORTH, lblVardas);
		sl_contentPanel.putConstraint(SpringLayout.WEST, textFieldVardas, 10, SpringLayout.EAST, lblVardas);
		contentPanel.add(textFieldVardas);
		textFieldVardas.setColumns(13);

		// pavardes lablis
		JLabel lblPavarde = new JLabel("Pavardė");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblPavarde, 0, SpringLayout.NORTH, textFieldVardas);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblPavarde, 10, SpringLayout.EAST, textFieldVardas);
		contentPanel.add(lblPavarde);

		// Pavardes teksto laukelis
		textFieldPavarde = new JTextField();
		sl_contentPanel.putConstraint(SpringLayout.NORTH, textFieldPavarde, 0, SpringLayout.NORTH, lblPavarde);
		sl_contentPanel.putConstraint(SpringLayout.WEST, textFieldPavarde, 10, SpringLayout.EAST, lblPavarde);
		contentPanel.add(textFieldPavarde);
		textFieldPavarde.setColumns(18);

		// Gimimo datos lablis
		JLabel lblGimimoData = new JLabel("Gimimo data");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblGimimoData, 0, SpringLayout.NORTH, textFieldPavarde);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblGimimoData, 10, SpringLayout.EAST, textFieldPavarde);
		contentPanel.add(lblGimimoData);

		// Gimimo datos teksto laukelis
		textFieldGimimoData = new JTextField();
		// The default text uses the yyyy-MM-dd pattern that KalorijuFormule parses, so any edited
		// date must keep that shape.
		textFieldGimimoData.setText("2000-01-01");
		textFieldGimimoData.setName("");
		textFieldGimimoData.setToolTipText("");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, textFieldGimimoData, 0, SpringLayout.NORTH, lblGimimoData);
		sl_contentPanel.putConstraint(SpringLayout.WEST, textFieldGimimoData, 10, SpringLayout.EAST, lblGimimoData);
		contentPanel.add(textFieldGimimoData);
		textFieldGimimoData.setColumns(7);

		// Lyties lablis
		JLabel lbllytis = new JLabel("Lytis");
		// The gender label is aligned with the name field's top, so it finishes the first row
		// after the birth date field.
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lbllytis, 0, SpringLayout.NORTH, textFieldVardas);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lbllytis, 10, SpringLayout.EAST, textFieldGimimoData);
		contentPanel.add(lbllytis);

		// lyties drop down sarasas
		cbxLytis = new JComboBox();
		sl_contentPanel.putConstraint(SpringLayout.EAST, cbxLytis, 80, SpringLayout.EAST, lbllytis);
		// Option order matters: index 0 picks the male formula in KalorijuFormule, and the index
		// itself is what gets stored and restored.
		cbxLytis.setModel(new DefaultComboBoxModel(new String[] { "Vyras", "Moteris" }));
		cbxLytis.setMaximumRowCount(2);
		sl_contentPanel.putConstraint(SpringLayout.NORTH, cbxLytis, 0, SpringLayout.NORTH, lbllytis);
		sl_contentPanel.putConstraint(SpringLayout.WEST, cbxLytis, 10, SpringLayout.EAST, lbllytis);
		contentPanel.add(cbxLytis);

		// Ugis lablis
		JLabel lblUgis = new JLabel("Ūgis (cm)");
		// The second row starts 15 pixels below the name field and is anchored to the panel's left
		// edge again.
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblUgis, 15, SpringLayout.SOUTH, textFieldVardas);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblUgis, 10, SpringLayout.WEST, contentPanel);
		contentPanel.add(lblUgis);

		// Ugio tekejimo laukelis
		textFieldUgis = new JTextField();
		sl_contentPanel.putConstraint(SpringLayout.NORTH, textFieldUgis, 0, SpringLayout.NORTH, lblUgis);
		sl_contentPanel.putConstraint(SpringLayout.WEST, textFieldUgis, 5, SpringLayout.EAST, lblUgis);
		contentPanel.add(textFieldUgis);
		textFieldUgis.setColumns(3);

		// Svorio lablis
		JLabel lblSvoris = new JLabel("Svoris (kg)");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblSvoris, 0, SpringLayout.NORTH, lblUgis);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblSvoris, 15, SpringLayout.EAST, textFieldUgis);
		contentPanel.add(lblSvoris);

		// Svorio tekejimo laukelis
		textFieldSvoris = new JTextField();
		sl_contentPanel.putConstraint(SpringLayout.NORTH, textFieldSvoris, 0, SpringLayout.NORTH, lblUgis);
		sl_contentPanel.putConstraint(SpringLayout.WEST, textFieldSvoris, 5, SpringLayout.EAST, lblSvoris);
		contentPanel.add(textFieldSvoris);
		textFieldSvoris.setColumns(3);

		// Fizinio aktyvumo lablis
		JLabel lblFizinisAktyvumas = new JLabel("Fizinis aktyvumas balais");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblFizinisAktyvumas, 0, SpringLayout.NORTH, lblUgis);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblFizinisAktyvumas, 10, SpringLayout.EAST, textFieldSvoris);
		contentPanel.add(lblFizinisAktyvumas);

		// Fizinio aktyvumo dropdown sarasas
		cbxFizinisAktyvumas = new JComboBox();
		sl_contentPanel.putConstraint(SpringLayout.NORTH, cbxFizinisAktyvumas, 0, SpringLayout.NORTH, lblUgis);
		// These activity factors multiply the base calories in KalorijuFormule and are parsed with
		// Double.parseDouble, so every option must stay numeric text.
		cbxFizinisAktyvumas.setModel(
				new DefaultComboBoxModel(new String[] { "1.2", "1.4", "1.6", "1.8", "2.0", "2.2" }));
		cbxFizinisAktyvumas.setMaximumRowCount(10);
		sl_contentPanel.putConstraint(SpringLayout.WEST, cbxFizinisAktyvumas, 10, SpringLayout.EAST,
				lblFizinisAktyvumas);
		contentPanel.add(cbxFizinisAktyvumas);

		// Valgymu dienoje skaiciaus lablis
		JLabel lblValgymuSk = new JLabel("Dienos valgymai");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblValgymuSk, 0, SpringLayout.NORTH, lblUgis);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblValgymuSk, 15, SpringLayout.EAST, cbxFizinisAktyvumas);
		contentPanel.add(lblValgymuSk);

		// Valgymu dienoje skaiciaus dropdown sarasas
		cbxValgymaiSk = new JComboBox();
		sl_contentPanel.putConstraint(SpringLayout.NORTH, cbxValgymaiSk, 0, SpringLayout.NORTH, lblUgis);
		cbxValgymaiSk.setMaximumRowCount(3);
		sl_contentPanel.putConstraint(SpringLayout.WEST, cbxValgymaiSk, 5, SpringLayout.EAST, lblValgymuSk);
		// Meal and snack counts are saved as the selected text and restored with setSelectedItem,
		// so stored values must match these strings.
		cbxValgymaiSk.setModel(new DefaultComboBoxModel(new String[] { "1", "2", "3" }));
		contentPanel.add(cbxValgymaiSk);

		// Uzkandziu dienoje skaiciaus lablis
		JLabel lblUzkandziai = new JLabel("Dienos užkandžiai");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblUzkandziai, 0, SpringLayout.NORTH, lblUgis);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblUzkandziai, 15, SpringLayout.EAST, cbxValgymaiSk);
		contentPanel.add(lblUzkandziai);

		// Uzkandziu dienoje skaiciaus dropdown sarasas
		cbxUzkandziai = new JComboBox();
		sl_contentPanel.putConstraint(SpringLayout.NORTH, cbxUzkandziai, 0, SpringLayout.NORTH, lblUgis);
		cbxUzkandziai.setModel(new DefaultComboBoxModel(new String[] { "0", "1", "2" }));
		cbxUzkandziai.setMaximumRowCount(3);
		sl_contentPanel.putConstraint(SpringLayout.WEST, cbxUzkandziai, 5, SpringLayout.EAST, lblUzkandziai);
		contentPanel.add(cbxUzkandziai);

		// Tikslo panele
		JPanel panelTikslas = new JPanel();
		// The goal panel spans from 10 to 100 pixels below the height field and ends 20 pixels
		// past that field's right edge.
		sl_contentPanel.putConstraint(SpringLayout.SOUTH, panelTikslas, 100, SpringLayout.SOUTH, textFieldUgis);
		sl_contentPanel.putConstraint(SpringLayout.EAST, panelTikslas, 20, SpringLayout.EAST, textFieldUgis);
		panelTikslas.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		sl_contentPanel.putConstraint(SpringLayout.NORTH, panelTikslas, 10, SpringLayout.SOUTH, textFieldUgis);
		sl_contentPanel.putConstraint(SpringLayout.WEST, panelTikslas, 10, SpringLayout.WEST, contentPanel);
		contentPanel.add(panelTikslas);
		SpringLayout sl_panelTikslas = new SpringLayout();
		panelTikslas.setLayout(sl_panelTikslas);

		// Tikslo lablis
		JLabel lblTikslas = new JLabel("Tikslas");
		sl_panelTikslas.putConstraint(SpringLayout.NORTH, lblTikslas, 10, SpringLayout.NORTH, panelTikslas);
		sl_panelTikslas.putConstraint(SpringLayout.WEST, lblTikslas, 20, SpringLayout.WEST, panelTikslas);
		panelTikslas.add(lblTikslas);

		// Tikslo dropdowno sarasas
		cbxTikslas = new JComboBox();
		// The goal is saved as its display text; when restoring, a stored text that is not one of
		// these options leaves the current selection unchanged.
		cbxTikslas.setModel(new DefaultComboBoxModel(new String[] { "Numesti", "Priaugti", "Išlaikyti" }));
		sl_panelTikslas.putConstraint(SpringLayout.NORTH, cbxTikslas, 10, SpringLayout.SOUTH, lblTikslas);
		sl_panelTikslas.putConstraint(SpringLayout.WEST, cbxTikslas, 10, SpringLayout.WEST, panelTikslas);
		sl_panelTikslas.putConstraint(SpringLayout.EAST, cbxTikslas, -10, SpringLayout.EAST, panelTikslas);
		panelTikslas.add(cbxTikslas);

		// Alergiju produktu dropdowno sarasas
		JComboBox cbxAlergijos = new JComboBox();
		// The allergy combo stretches 200 pixels past the goal panel's right edge.
		sl_contentPanel.putConstraint(SpringLayout.EAST, cbxAlergijos, 200, SpringLayout.EAST, panelTikslas);
		cbxAlergijos.setMaximumRowCount(10);
		String[] array = produktai.toArray(new String[0]);
		cbxAlergijos.setModel(new DefaultComboBoxModel(array));
		sl_contentPanel.putConstraint(SpringLayout.NORTH, cbxAlergijos, 0, SpringLayout.NORTH, panelTikslas);
		sl_contentPanel.putConstraint(SpringLayout.WEST, cbxAlergijos, 10, SpringLayout.EAST, panelTikslas);
		contentPanel.add(cbxAlergijos);

		// Alergijos pridejimo mygtukas
		JButton btnAlergijosPridet = new JButton("+");
		btnAlergijosPridet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Adds the food currently shown in the combo; nothing checks for duplicates, so
				// the same food can be listed twice.
				AddToJlistAlergijos(cbxAlergijos.getSelectedItem().toString());
			}
		});
		sl_contentPanel.putConstraint(SpringLayout.NORTH, btnAlergijosPridet, 0, SpringLayout.NORTH, cbxAlergijos);
		sl_contentPanel.putConstraint(SpringLayout.WEST, btnAlergijosPridet, 5, SpringLayout.EAST, cbxAlergijos);
		sl_contentPanel.putConstraint(SpringLayout.EAST, btnAlergijosPridet, 50, SpringLayout.EAST, cbxAlergijos);
		contentPanel.add(btnAlergijosPridet);

		// Alergijos atimimo mygtukas
		JButton btnAlergijosAtimt = new JButton("-");
		btnAlergijosAtimt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes the food selected in the allergy list, not the one shown in the combo.
				RemoveItemJlistAlergijos();
			}
		});
		sl_contentPanel.putConstraint(SpringLayout.NORTH, btnAlergijosAtimt, 5, SpringLayout.SOUTH, btnAlergijosPridet);
		sl_contentPanel.putConstraint(SpringLayout.WEST, btnAlergijosAtimt, 5, SpringLayout.EAST, cbxAlergijos);
		sl_contentPanel.putConstraint(SpringLayout.EAST, btnAlergijosAtimt, 50, SpringLayout.EAST, cbxAlergijos);
		contentPanel.add(btnAlergijosAtimt);

		// Alergijos sarasas rodantis pasirinktas alergijas
		JlistFieldArray = new String[0];
		listAlergijos = new JList();
		listAlergijos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listAlergijos.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		listAlergijos.setListData(JlistFieldArray);
		sl_contentPanel.putConstraint(SpringLayout.NORTH, listAlergijos, 0, SpringLayout.NORTH, cbxAlergijos);
		sl_contentPanel.putConstraint(SpringLayout.WEST, listAlergijos, 10, SpringLayout.EAST, btnAlergijosPridet);
		sl_contentPanel.putConstraint(SpringLayout.SOUTH, listAlergijos, 0, SpringLayout.SOUTH, panelTikslas);
		// The list's right edge is tied to the gender combo's right edge, so it reaches the end of
		// the first row; the comment pane below copies that edge.
		sl_contentPanel.putConstraint(SpringLayout.EAST, listAlergijos, 0, SpringLayout.EAST, cbxLytis);
		contentPanel.add(listAlergijos);

		// Komentaru lablis
		JLabel lblKomentaras = new JLabel("Komentaras / nemėgstami produktai");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblKomentaras, 5, SpringLayout.SOUTH, panelTikslas);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblKomentaras, 10, SpringLayout.WEST, contentPanel);
		contentPanel.add(lblKomentaras);

		// Komentaru tekejimo laukas (area)
		textPaneKomentarai = new JTextPane();
		textPaneKomentarai.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		sl_contentPanel.putConstraint(SpringLayout.NORTH, textPaneKomentarai, 5, SpringLayout.SOUTH, lblKomentaras);
		sl_contentPanel.putConstraint(SpringLayout.WEST, textPaneKomentarai, 10, SpringLayout.WEST, contentPanel);
		// The comment pane is fixed at 150 pixels below its label, not stretched to the dialog's
		// bottom.
		sl_contentPanel.putConstraint(SpringLayout.SOUTH, textPaneKomentarai, 150, SpringLayout.SOUTH, lblKomentaras);
		sl_contentPanel.putConstraint(SpringLayout.EAST, textPaneKomentarai, 0, SpringLayout.EAST, listAlergijos);
		contentPanel.add(textPaneKomentarai);

		// Apacia esancios mygtukai
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, null, null));
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						SaveNewPersonData();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// As the default button, OK also fires when Enter is pressed in the dialog.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Closes the dialog without writing anything.
						AddPersonWindow.this.dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}

	// pagal paminetus parametrus atnaujina klienta arba jei tokio nera - prideda
	protected void SaveNewPersonData() {
		// Calories are computed before any query, so an unparseable date, height or weight throws
		// before the database is touched and nothing is written.
		try (Connection connect = DBConnection.GetConnection()) {
			double kalorijos = KalorijuFormule();

			// duomenu bazes insert uzklausa
			String queryInsert = "INSERT INTO client ('pavardeVardas','gimimoData','lytis','ugisCm','svorisKg','fizinisAktyvumas','dienosValgymai','dienosUzkandziai','tikslas','alergijos','komentaras','kalorijos')";
			String exsist = "SELECT EXISTS(SELECT 1 FROM client WHERE pavardeVardas=?)";
			// The client key joins surname and first name with a comma, e.g. surname "Jonaitis"
			// and name "Jonas" give "Jonaitis,Jonas"; setValues splits on that comma.
			String name = textFieldPavarde.getText() + "," + textFieldVardas.getText();

			PreparedStatement existsStatement = connect.prepareStatement(exsist);
			existsStatement.setString(1, textFieldPavarde.getText() + "," + textFieldVardas.getText());
			// SELECT EXISTS yields a single column that is 1 when a row with this key exists and 0
			// otherwise.
			ResultSet exists = existsStatement.executeQuery();
			String alergijos = "";
			// Each allergy is followed by "//", e.g. {"Pienas","Riešutai"} becomes
			// "Pienas//Riešutai//", and no allergies gives an empty string.
			for (int i = 0; i < JlistFieldArray.length; i++) {
				alergijos = alergijos + JlistFieldArray[i] + "//";
			}
			// jei klientas egzistuoja duomenu bazeje, tada sis atnaujinamas
			if (exists.getInt(1) == 1) {
				// Every column is overwritten with the current form values, including the freshly
				// computed calories.
				String queryReplace = "UPDATE client SET pavardeVardas=?, gimimoData=?, lytis=?, ugisCm=?, svorisKg=?, "
						+ "fizinisAktyvumas=?, dienosValgymai=?, dienosUzkandziai=?, tikslas=?, alergijos=?, "
						+ "komentaras=?, kalorijos=?  WHERE pavardeVardas=?";
				PreparedStatement replaceStatement = connect.prepareStatement(queryReplace);
				replaceStatement.setString(1, name);
				replaceStatement.setString(2, textFieldGimimoData.getText());
				replaceStatement.setString(3, String.valueOf(cbxLytis.getSelectedIndex()));
				replaceStatement.setString(4, textFieldUgis.getText());
				replaceStatement.setString(5, textFieldSvoris.getText());
				replaceStatement.setString(6, String.valueOf(cbxFizinisAktyvumas.getSelectedItem()));
				replaceStatement.setString(7, String.valueOf(cbxValgymaiSk.getSelectedItem()));
				replaceStatement.setString(8, String.valueOf(cbxUzkandziai.getSelectedItem()));
				replaceStatement.setString(9, String.valueOf(cbxTikslas.getSelectedItem()));
				replaceStatement.setString(10, alergijos);
				replaceStatement.setString(11, textPaneKomentarai.getText());
				replaceStatement.setDouble(12, kalorijos);
				// The WHERE key is built from the same fields as parameter 1, so the name column
				// is rewritten with the value it already has.
				replaceStatement.setString(13, textFieldPavarde.getText() + "," + textFieldVardas.getText());
				replaceStatement.executeUpdate();
			}
			// jei kliento nera duomenu bazeje, tada jis pridedamas
			else {
				// Twelve placeholders, one per listed column, in the same order as the setters
				// below.
				String values = " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
				PreparedStatement insertStatement = connect.prepareStatement(queryInsert + values);
				insertStatement.setString(1, name);
				insertStatement.setString(2, textFieldGimimoData.getText());
				// Gender is stored as the combo index, 0 or 1, which setValues reads back with
				// getInt.
				insertStatement.setString(3, String.valueOf(cbxLytis.getSelectedIndex()));
				insertStatement.setString(4, textFieldUgis.getText());
				insertStatement.setString(5, textFieldSvoris.getText());
				// fizinis aktyvumas saugomas kaip skaicius
				insertStatement.setDouble(6, Double.parseDouble(String.valueOf(cbxFizinisAktyvumas.getSelectedItem())));
				insertStatement.setString(7, String.valueOf(cbxValgymaiSk.getSelectedItem()));
				insertStatement.setString(8, String.valueOf(cbxUzkandziai.getSelectedItem()));
				insertStatement.setString(9, String.valueOf(cbxTikslas.getSelectedItem()));
				insertStatement.setString(10, alergijos);
				insertStatement.setString(11, textPaneKomentarai.getText());
				insertStatement.setDouble(12, kalorijos);
				insertStatement.executeUpdate();
			}
			// isveda pranesima i ekrana ir uzdaro dialogini langa
			dispose();
			apw = new Message(name, "Duomenys išsaugoti");

		} catch (SQLException e) {
			// isveda pranesima i ekrana ir uzdaro dialogini langa
			dispose();
			// Database failures are reported with code 201 and the driver's message text.
			apw = new Message("Klaida 201", e.getMessage());
		} catch (ParseException | NumberFormatException e) {
			// isveda pranesima i ekrana ir uzdaro dialogini langa
			dispose();
			// Bad date text or non-numeric height or weight are reported with code 202.
			apw = new Message("Klaida 202", e.getMessage());
		}
	}

	// grazina amziu pilnais metais
	private int calculateAge(LocalDate gimimoData, LocalDate today) {
		// Period.between counts only completed years, so someone one day short of their 30th
		// birthday gets 29.
		return Period.between(gimimoData, today).getYears();
	}

	// grazina kalorijas pagal nurodytus vartotojo duomenis
	// naudojama Harriso-Benedikto formule
	private double KalorijuFormule() throws ParseException {
		// The birth date must match yyyy-MM-dd; text that cannot be parsed raises ParseException,
		// which SaveNewPersonData reports as error 202.
		SimpleDateFormat datosFormatas = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		java.util.Date gimimo = datosFormatas.parse(textFieldGimimoData.getText());
		java.util.Date dabar = cal.getTime();

		// Both dates go through the system time zone, so the age is measured in local calendar
		// days.
		LocalDate today = dabar.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		LocalDate gimimoData = gimimo.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

		// Empty or non-numeric weight or height throws NumberFormatException here, which is
		// reported as error 202.
		double kg = Double.parseDouble(textFieldSvoris.getText());
		double ugis = Double.parseDouble(textFieldUgis.getText());
		double amzius = calculateAge(gimimoData, today);
		double fak = Double.parseDouble((String) cbxFizinisAktyvumas.getSelectedItem());
		double kal = 0;
		// Male example: 80 kg, 180 cm, age 30 gives 66.47 + 1100 + 900 − 202.8 = 1863.67 base
		// calories.
		if (cbxLytis.getSelectedIndex() == 0) {
			kal = 66.47 + (13.75 * kg) + (5 * ugis) - (6.76 * amzius);
		} else
			kal = 655.1 + (9.56 * kg) + (1.85 * ugis) - (4.67 * amzius);
		// Scaling by the activity factor turns the base into a daily total, e.g. 1863.67 × 1.4 =
		// 2609.138.
		kal *= fak;
		// Rounded to two decimals, so 2609.138 is saved as 2609.14.
		return Round(kal, 2);
	}

	// apvalina nurodyta skaiciu iki nurodyto skaiciaus desetaines
	public double Round(double value, int places) {
		// A negative number of decimal places is rejected with IllegalArgumentException.
		if (places < 0)
			throw new IllegalArgumentException();

		// BigDecimal.valueOf starts from the double's shortest decimal text, so 2.675 rounds
		// half-up to 2.68 and not to 2.67.
		BigDecimal bd = BigDecimal.valueOf(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	// istrina pasirinkta alergija is JList sarasamos
	protected void RemoveItemJlistAlergijos() {
		// getSelectedIndex is -1 when nothing is selected, and then nothing is removed.
		int selectedIndex = listAlergijos.getSelectedIndex();
		if (selectedIndex < 0)
			return;
		String selected = JlistFieldArray[selectedIndex];
		// removeElement drops the first entry equal to the selected text; with duplicates that may
		// be an earlier copy, but the list's contents come out the same.
		JlistFieldArray = (String[]) ArrayUtils.removeElement(JlistFieldArray, selected);
		listAlergijos.setListData(JlistFieldArray);
	}

	// prideda nauja alergija JList sarasamoje
	protected void AddToJlistAlergijos(String item) {
		// ArrayUtils.add returns a new, longer array, so the field is reassigned and the JList is
		// pointed at the new array.
		JlistFieldArray = (String[]) ArrayUtils.add(JlistFieldArray, item);
		listAlergijos.setListData(JlistFieldArray);
	}

	// nustato pasirinkto kliento duomenis zinomiems laukeliams
	public void setValues(String name) throws SQLException {
		// Fills every widget from the stored row whose key equals name, the "surname,name" format
		// SaveNewPersonData writes.
		String query = "SELECT * FROM client WHERE pavardeVardas=?";
		Connection connect = DBConnection.GetConnection();
		PreparedStatement statement = connect.prepareStatement(query);
		statement.setString(1, name);
		ResultSet data = statement.executeQuery();
		String pavardeVardas = data.getString("pavardeVardas");
		// Split at the first comma: "Jonaitis,Jonas" gives surname "Jonaitis" and name "Jonas".
		String pavarde = pavardeVardas.substring(0, pavardeVardas.indexOf(","));
		String vardas = pavardeVardas.substring(pavardeVardas.indexOf(",") + 1, pavardeVardas.length());
		// split drops the trailing empty piece, so "Pienas//Riešutai//" becomes
		// {"Pienas","Riešutai"}; an empty stored string splits to {""}, and removing "" leaves an
		// empty list.
		JlistFieldArray = (String[]) ArrayUtils.removeElement(data.getString("alergijos").split("//"), "");
		listAlergijos.setListData(JlistFieldArray);
		textFieldVardas.setText(vardas);
		textFieldPavarde.setText(pavarde);
		textFieldGimimoData.setText(data.getString("gimimoData"));
		textFieldSvoris.setText(data.getString("svorisKg"));
		textFieldUgis.setText(data.getString("ugisCm"));
		textPaneKomentarai.setText(data.getString("komentaras"));
		// Combo boxes are restored by matching text, so a stored value that matches none of the
		// options leaves that combo's selection unchanged.
		cbxFizinisAktyvumas.setSelectedItem(data.getString("fizinisAktyvumas"));
		// The stored gender index selects the option directly, 0 for Vyras and 1 for Moteris.
		cbxLytis.setSelectedIndex(data.getInt("lytis"));
		cbxTikslas.setSelectedItem(data.getString("tikslas"));
		cbxUzkandziai.setSelectedItem(data.getString("dienosUzkandziai"));
		cbxValgymaiSk.setSelectedItem(data.getString("dienosValgymai"));
		// The connection is released only after every widget has been filled from the result set.
		connect.close();
	}
}
