/*
 * Builds one day's meal planner panel: a header row of read-only daily nutrient totals with a
 * button for a detailed breakdown, and below it up to three meal panels and up to two snack panels
 * stacked top to bottom. The constructor sorts the given recipe names into breakfast, lunch,
 * dinner and snack lists using flags in the recepies table. It then wires each panel's add and
 * remove buttons to pridetiMedziagas and atimtiMedziagas. Those methods read a recipe's ingredient
 * entries and each ingredient's food row, then add or subtract the scaled nutrient values in the
 * text fields, which hold the running totals. allDayMedziagos instead recomputes a total for every
 * food column from all recipes currently listed in the panels and shows them in a
 * DetailedFoodTable.
 */
package gui;

import databaseConnection.DBConnection;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

public class WeekDaysPanel extends JPanel {

	/**
	 * Day name passed to the constructor; nothing else in this class reads it.
	 */
	public String dienosPavadinimas;

	/**
	 * Recipe names offered in each meal kind's combo box, filled in the constructor from the
	 * matching boolean column; a recipe with several flags set lands in several of these lists.
	 */
	private List<String> cbxPusrytArrayReceptai;
	private List<String> cbxPietusArrayReceptai;
	private List<String> cbxVakarieneReceptai;
	private List<String> cbxUzkandisArrayReceptai;

	/**
	 * Each panel stays null unless the chosen meal or snack count creates it, which is why
	 * allDayMedziagos guards every access and getValgymuPaskutini tests for null.
	 */
	public ValgymasUzkandisPanel panelPusryciai;
	public ValgymasUzkandisPanel panelPietus;
	public ValgymasUzkandisPanel panelVakariene;
	public ValgymasUzkandisPanel panelUzkandis1;
	public ValgymasUzkandisPanel panelUzkandis2;

	private SpringLayout LayoutWeekDaysPanel;

	/**
	 * Running totals for the day, each starting at "0.0" so Double.parseDouble on its text
	 * succeeds at the first add or remove; within this class only the add and remove methods
	 * change them.
	 */
	protected JTextField tfDienosKalorijos;
	private JTextField tfDienosAngliavandeniai;
	private JTextField tfDienosRiebalai;
	private JTextField tfDienosRiebaluRugstis;
	private JTextField tfDienosBaltymai;
	private JTextField tfDienosSkaidulos;
	private JTextField tfDienosCukrus;

	private JButton btnDetaliIsklotine;

	/**
	 * Parallel lists rebuilt by allDayMedziagos: index 0 is the label column, and each later index
	 * pairs a food column name with that column's total, kept as text.
	 */
	private ArrayList<String> detaliaiStulpeliai;
	private ArrayList<String> detaliaiEilute;

	/**
	 * Holds the most recent Message built for an SQL error.
	 */
	private Message wdp;

	/**
	 * valglymuSk chooses one to three meal panels and uzkandziuSk one or two snack panels; other
	 * values create no panel of that kind. aukstis is the height shared out among the panels, and
	 * valglymuSk + uzkandziuSk must be above zero because it is the divisor for that height.
	 */
	public WeekDaysPanel(List<String> receptai, int valglymuSk, int uzkandziuSk, int aukstis, String pavadinimas) {
		
		// The connection closes when the sorting loop ends; on SQLException the error goes to wdp
		// and the panels are still built with the lists as filled so far.
		try (Connection connect = DBConnection.GetConnection()) { // Jungiasi prie Duomenu Bazes
			
			dienosPavadinimas = pavadinimas;
			
			// Sukuria tuscius array listus
			this.cbxPusrytArrayReceptai = new ArrayList<String>();
			this.cbxPietusArrayReceptai = new ArrayList<String>();
			this.cbxVakarieneReceptai = new ArrayList<String>();
			this.cbxUzkandisArrayReceptai = new ArrayList<String>();
			
			// Skirsto recuptus i atitinkamus array listus
			for (int i = 0; i < receptai.size(); i++) {
				// Each name gets its own lookup, and a name repeated in receptai is added to the
				// lists again.
				String query = "SELECT * FROM recepies WHERE name = ?";
				PreparedStatement statement = connect.prepareStatement(query);
				statement.setString(1, receptai.get(i));
				ResultSet data = statement.executeQuery(); // Duomenu bazes uzklausa
				
				if (data.getBoolean("pusryciai")) {
					cbxPusrytArrayReceptai.add(receptai.get(i));
				}
				if (data.getBoolean("uzkandis")) {
					cbxUzkandisArrayReceptai.add(receptai.get(i));
				}
				if (data.getBoolean("pietus")) {
					cbxPietusArrayReceptai.add(receptai.get(i));
				}
				if (data.getBoolean("vakariene")) {
					cbxVakarieneReceptai.add(receptai.get(i));
				}
			}
		} catch (SQLException e) {
			wdp = new Message("KLAIDA 701",e.getMessage());
		}
		// Offset for each panel's bottom edge: the height minus 5 px gaps (one more than the panel
		// count) and 30 px for the header row, split evenly in integer division. For aukstis 700,
		// 3 meals and 2 snacks: (700 - (6 * 5 + 30)) / 5 = 128.
		int aukstisSet = (aukstis - ((valglymuSk + uzkandziuSk + 1) * 5 + 30)) / (valglymuSk + uzkandziuSk);

		LayoutWeekDaysPanel = new SpringLayout();
		setLayout(LayoutWeekDaysPanel);

		// Pirmas TextField ir label su dienos medziagomis
		JLabel lbldienosKalorijos = new JLabel("Dienos Kalorijos");
		// Labels sit 10 px from the top and fields 5 px; each field is placed 5 px after its label
		// and each next label 15 px after the previous field, forming one left-to-right header
		// row.
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, lbldienosKalorijos, 10, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, lbldienosKalorijos, 30, SpringLayout.WEST, this);
		lbldienosKalorijos.setForeground(Color.RED);
		add(lbldienosKalorijos);

		tfDienosKalorijos = new JTextField();
		tfDienosKalorijos.setEditable(false);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, tfDienosKalorijos, 5, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, tfDienosKalorijos, 5, SpringLayout.EAST, lbldienosKalorijos);
		tfDienosKalorijos.setColumns(5);
		tfDienosKalorijos.setText("0.0");
		add(tfDienosKalorijos);

		JLabel lbldienosAngliavandeniai = new JLabel("Angliavandeniai g");
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, lbldienosAngliavandeniai, 10, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, lbldienosAngliavandeniai, 15, SpringLayout.EAST, tfDienosKalorijos);
		add(lbldienosAngliavandeniai);

		tfDienosAngliavandeniai = new JTextField();
		tfDienosAngliavandeniai.setEditable(false);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, tfDienosAngliavandeniai, 5, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, tfDienosAngliavandeniai, 5, SpringLayout.EAST, lbldienosAngliavandeniai);
		tfDienosAngliavandeniai.setColumns(5);
		tfDienosAngliavandeniai.setText("0.0");
		add(tfDienosAngliavandeniai);

		JLabel lbldienosCukrus = new JLabel("Cukrus g");
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, lbldienosCukrus, 10, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, lbldienosCukrus, 15, SpringLayout.EAST, tfDienosAngliavandeniai);
		add(lbldienosCukrus);

		tfDienosCukrus = new JTextField();
		tfDienosCukrus.setEditable(false);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, tfDienosCukrus, 5, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, tfDienosCukrus, 5, SpringLayout.EAST, lbldienosCukrus);
		tfDienosCukrus.setColumns(5);
		tfDienosCukrus.setText("0.0");
		add(tfDienosCukrus);

		JLabel lbldienosRiebalai = new JLabel("Riebalai g");
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, lbldienosRiebalai, 10, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, lbldienosRiebalai, 15, SpringLayout.EAST, tfDienosCukrus);
		add(lbldienosRiebalai);

		tfDienosRiebalai = new JTextField();
		tfDienosRiebalai.setEditable(false);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, tfDienosRiebalai, 5, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, tfDienosRiebalai, 5, SpringLayout.EAST, lbldienosRiebalai);
		tfDienosRiebalai.setColumns(5);
		tfDienosRiebalai.setText("0.0");
		add(tfDienosRiebalai);

		JLabel lbldienosRiebaluRugstis = new JLabel("Sočiųjų riebalų rūgštis g");
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, lbldienosRiebaluRugstis, 10, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, lbldienosRiebaluRugstis, 15, SpringLayout.EAST, tfDienosRiebalai);
		add(lbldienosRiebaluRugstis);

		tfDienosRiebaluRugstis = new JTextField();
		tfDienosRiebaluRugstis.setEditable(false);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, tfDienosRiebaluRugstis, 5, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, tfDienosRiebaluRugstis, 5, SpringLayout.EAST, lbldienosRiebaluRugstis);
		tfDienosRiebaluRugstis.setColumns(5);
		tfDienosRiebaluRugstis.setText("0.0");
		add(tfDienosRiebaluRugstis);

		JLabel lbldienosBaltymai = new JLabel("Baltymai g");
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, lbldienosBaltymai, 10, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, lbldienosBaltymai, 15, SpringLayout.EAST, tfDienosRiebaluRugstis);
		add(lbldienosBaltymai);

		tfDienosBaltymai = new JTextField();
		tfDienosBaltymai.setEditable(false);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, tfDienosBaltymai, 5, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, tfDienosBaltymai, 5, SpringLayout.EAST, lbldienosBaltymai);
		tfDienosBaltymai.setColumns(5);
		tfDienosBaltymai.setText("0.0");
		add(tfDienosBaltymai);

		JLabel lbldienosSkaidulinesMedziagos = new JLabel("Skaidulinės medžiagos g");
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, lbldienosSkaidulinesMedziagos, 10, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, lbldienosSkaidulinesMedziagos, 15, SpringLayout.EAST, tfDienosBaltymai);
		add(lbldienosSkaidulinesMedziagos);

		tfDienosSkaidulos = new JTextField();
		tfDienosSkaidulos.setEditable(false);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, tfDienosSkaidulos, 5, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, tfDienosSkaidulos, 5, SpringLayout.EAST, lbldienosSkaidulinesMedziagos);
		tfDienosSkaidulos.setColumns(5);
		tfDienosSkaidulos.setText("0.0");
		add(tfDienosSkaidulos);

		btnDetaliIsklotine = new JButton("DETALI IŠKLOTINĖ");
		LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, btnDetaliIsklotine, 3, SpringLayout.NORTH, this);
		LayoutWeekDaysPanel.putConstraint(SpringLayout.EAST, btnDetaliIsklotine, -10, SpringLayout.EAST, this);
		// Every click rebuilds the totals from the panels' current contents and opens a new table.
		btnDetaliIsklotine.addActionListener(e -> allDayMedziagos());
		add(btnDetaliIsklotine);

		// Sukuria panelus pusryciams, pietums, vakarienei, priklausomai nuo pasirinkto
		// valgymu skaiciaus
		switch (valglymuSk) {
			case 1:
				panelPusryciai = new ValgymasUzkandisPanel(cbxPusrytArrayReceptai, "Pusryčiai");
				panelPusryciai.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				// A meal panel's bottom is aukstisSet below the previous component's bottom and
				// its top is 5 px below that same bottom, so each meal panel is aukstisSet - 5
				// tall; the first one hangs from the calorie field.
				LayoutWeekDaysPanel.putConstraint(SpringLayout.SOUTH, panelPusryciai, aukstisSet, SpringLayout.SOUTH,
						tfDienosKalorijos);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, panelPusryciai, 5, SpringLayout.SOUTH,
						tfDienosKalorijos);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, panelPusryciai, 5, SpringLayout.WEST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.EAST, panelPusryciai, -5, SpringLayout.EAST, this);
				add(panelPusryciai);
				// Add sends the combo box choice and remove sends the list selection; remove gets
				// null when no item is selected, and atimtiMedziagas ignores that.
				panelPusryciai.btnPridet.addActionListener(
						e -> pridetiMedziagas(panelPusryciai.comboBoxReceptai.getSelectedItem().toString()));
				panelPusryciai.btnAtimt.addActionListener(
						e -> atimtiMedziagas((String) panelPusryciai.Jlist.getSelectedValue()));
				break;
			// Same chaining as the single-meal case, with lunch hung below breakfast.
			case 2:
				panelPusryciai = new ValgymasUzkandisPanel(cbxPusrytArrayReceptai, "Pusryčiai");
				panelPietus = new ValgymasUzkandisPanel(cbxPietusArrayReceptai, "Pietūs");
				panelPusryciai.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				panelPietus.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				LayoutWeekDaysPanel.putConstraint(SpringLayout.SOUTH, panelPusryciai, aukstisSet, SpringLayout.SOUTH,
						tfDienosKalorijos);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, panelPusryciai, 5, SpringLayout.SOUTH,
						tfDienosKalorijos);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, panelPusryciai, 5, SpringLayout.WEST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.EAST, panelPusryciai, -5, SpringLayout.EAST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, panelPietus, 5, SpringLayout.SOUTH,
						panelPusryciai);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.SOUTH, panelPietus, aukstisSet, SpringLayout.SOUTH,
						panelPusryciai);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, panelPietus, 5, SpringLayout.WEST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.EAST, panelPietus, -5, SpringLayout.EAST, this);
				add(panelPusryciai);
				add(panelPietus);
				panelPusryciai.btnPridet.addActionListener(
						e -> pridetiMedziagas(panelPusryciai.comboBoxReceptai.getSelectedItem().toString()));
				panelPietus.btnPridet
						.addActionListener(e -> pridetiMedziagas(panelPietus.comboBoxReceptai.getSelectedItem().toString()));
				panelPusryciai.btnAtimt.addActionListener(
						e -> atimtiMedziagas((String) panelPusryciai.Jlist.getSelectedValue()));
				panelPietus.btnAtimt
						.addActionListener(e -> atimtiMedziagas((String) panelPietus.Jlist.getSelectedValue()));

				break;
			// Dinner hangs below lunch in the same way, so all three share the same height.
			case 3:
				panelPusryciai = new ValgymasUzkandisPanel(cbxPusrytArrayReceptai, "Pusryčiai");
				panelPietus = new ValgymasUzkandisPanel(cbxPietusArrayReceptai, "Pietūs");
				panelVakariene = new ValgymasUzkandisPanel(cbxVakarieneReceptai, "Vakarienė");
				panelPusryciai.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				panelPietus.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				panelVakariene.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				LayoutWeekDaysPanel.putConstraint(SpringLayout.SOUTH, panelPusryciai, aukstisSet, SpringLayout.SOUTH,
						tfDienosKalorijos);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, panelPusryciai, 5, SpringLayout.SOUTH,
						tfDienosKalorijos);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, panelPusryciai, 5, SpringLayout.WEST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.EAST, panelPusryciai, -5, SpringLayout.EAST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, panelPietus, 5, SpringLayout.SOUTH,
						panelPusryciai);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.SOUTH, panelPietus, aukstisSet, SpringLayout.SOUTH,
						panelPusryciai);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, panelPietus, 5, SpringLayout.WEST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.EAST, panelPietus, -5, SpringLayout.EAST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, panelVakariene, 5, SpringLayout.SOUTH, panelPietus);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.SOUTH, panelVakariene, aukstisSet, SpringLayout.SOUTH,
						panelPietus);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, panelVakariene, 5, SpringLayout.WEST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.EAST, panelVakariene, -5, SpringLayout.EAST, this);
				add(panelPusryciai);
				add(panelPietus);
				add(panelVakariene);
				panelPusryciai.btnPridet.addActionListener(
						e -> pridetiMedziagas(panelPusryciai.comboBoxReceptai.getSelectedItem().toString()));
				panelPietus.btnPridet
						.addActionListener(e -> pridetiMedziagas(panelPietus.comboBoxReceptai.getSelectedItem().toString()));
				panelVakariene.btnPridet.addActionListener(
						e -> pridetiMedziagas(panelVakariene.comboBoxReceptai.getSelectedItem().toString()));
				panelPusryciai.btnAtimt.addActionListener(
						e -> atimtiMedziagas((String) panelPusryciai.Jlist.getSelectedValue()));
				panelPietus.btnAtimt
						.addActionListener(e -> atimtiMedziagas((String) panelPietus.Jlist.getSelectedValue()));
				panelVakariene.btnAtimt.addActionListener(
						e -> atimtiMedziagas((String) panelVakariene.Jlist.getSelectedValue()));
				break;
		}

		// Sukuria panelus uzkandziams, priklausomai nuo pasirinkto uzkandziu skaiciaus
		switch (uzkandziuSk) {
			case 1:
				// With one snack, its bottom is pinned 5 px above the panel's bottom, so it takes
				// all the height left below the meals.
				panelUzkandis1 = new ValgymasUzkandisPanel(cbxUzkandisArrayReceptai, "1 Užkandis");
				panelUzkandis1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				// getValgymuPaskutini must run after the meal switch so that it sees the meal
				// panels just created; with no meal panels it returns null.
				LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, panelUzkandis1, 5, SpringLayout.SOUTH,
						getValgymuPaskutini());
				LayoutWeekDaysPanel.putConstraint(SpringLayout.SOUTH, panelUzkandis1, -5, SpringLayout.SOUTH, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, panelUzkandis1, 5, SpringLayout.WEST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.EAST, panelUzkandis1, -5, SpringLayout.EAST, this);
				add(panelUzkandis1);
				panelUzkandis1.btnPridet.addActionListener(
						e -> pridetiMedziagas(panelUzkandis1.comboBoxReceptai.getSelectedItem().toString()));
				panelUzkandis1.btnAtimt.addActionListener(
						e -> atimtiMedziagas((String) panelUzkandis1.Jlist.getSelectedValue()));
				break;
			case 2:
				panelUzkandis1 = new ValgymasUzkandisPanel(cbxUzkandisArrayReceptai, "1 Užkandis");
				// Both snack panels are given the same list object of snack recipes.
				panelUzkandis2 = new ValgymasUzkandisPanel(cbxUzkandisArrayReceptai, "2 Užkandis");
				panelUzkandis1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				panelUzkandis2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, panelUzkandis1, 5, SpringLayout.SOUTH,
						getValgymuPaskutini());
				// The first snack gets the fixed aukstisSet offset like the meals, and the second
				// stretches to 5 px above the bottom edge.
				LayoutWeekDaysPanel.putConstraint(SpringLayout.SOUTH, panelUzkandis1, aukstisSet, SpringLayout.SOUTH,
						getValgymuPaskutini());
				LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, panelUzkandis1, 5, SpringLayout.WEST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.EAST, panelUzkandis1, -5, SpringLayout.EAST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.NORTH, panelUzkandis2, 5, SpringLayout.SOUTH,
						panelUzkandis1);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.SOUTH, panelUzkandis2, -5, SpringLayout.SOUTH, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.WEST, panelUzkandis2, 5, SpringLayout.WEST, this);
				LayoutWeekDaysPanel.putConstraint(SpringLayout.EAST, panelUzkandis2, -5, SpringLayout.EAST, this);
				add(panelUzkandis1);
				add(panelUzkandis2);
				panelUzkandis1.btnPridet.addActionListener(
						e -> pridetiMedziagas(panelUzkandis1.comboBoxReceptai.getSelectedItem().toString()));
				panelUzkandis2.btnPridet.addActionListener(
						e -> pridetiMedziagas(panelUzkandis2.comboBoxReceptai.getSelectedItem().toString()));
				panelUzkandis1.btnAtimt.addActionListener(
						e -> atimtiMedziagas((String) panelUzkandis1.Jlist.getSelectedValue()));
				panelUzkandis2.btnAtimt.addActionListener(
						e -> atimtiMedziagas((String) panelUzkandis2.Jlist.getSelectedValue()));
				break;
		}
	}

	/**
	 * Builds a one-row table of day totals for every food column: it reads column names from a
	 * food query, starts a zero total for each, adds every recipe listed in each existing panel,
	 * then drops the first database column before passing both lists to DetailedFoodTable.
	 */
	private void allDayMedziagos() {
		
		try {
			// The query runs only for its result metadata; column names are used, not the row's
			// values.
			String columns = "SELECT * FROM food WHERE foodName='Actas'";

			detaliaiStulpeliai = new ArrayList<String>();
			detaliaiEilute = new ArrayList<String>();

			// Index 0 is the label column, so database columns start at index 1.
			detaliaiStulpeliai.add("Iš viso");
			detaliaiEilute.add("Dienos suma");

			Connection connect = DBConnection.GetConnection();
			ResultSet data = connect.createStatement().executeQuery(columns);
			ResultSetMetaData rsmd = data.getMetaData();
			// vnt columns give vnt entries after the label, each starting at "0.0".
			int vnt = rsmd.getColumnCount();
			for (int i = 1; i <= vnt; i++) {
				detaliaiStulpeliai.add(rsmd.getColumnName(i));
				detaliaiEilute.add("0.0");
			}
			
			// Closed before summing; ValgymoArbaUzkandzioMedziagosAdd opens its own connection.
			connect.close();

			// A panel that was never created is null and throws NullPointerException here, which
			// skips it.
			try {
				ValgymoArbaUzkandzioMedziagosAdd(panelPusryciai.JlistArray);
			} catch (NullPointerException e) {
			}
			try {
				ValgymoArbaUzkandzioMedziagosAdd(panelPietus.JlistArray);
			} catch (NullPointerException e) {
			}
			try {
				ValgymoArbaUzkandzioMedziagosAdd(panelVakariene.JlistArray);
			} catch (NullPointerException e) {
			}
			try {
				ValgymoArbaUzkandzioMedziagosAdd(panelUzkandis1.JlistArray);
			} catch (NullPointerException e) {
			}
			try {
				ValgymoArbaUzkandzioMedziagosAdd(panelUzkandis2.JlistArray);
			} catch (NullPointerException e) {
			}

			// Index 1 is the first database column; the summing loop starts at index 2, so it
			// stays "0.0", and removing it from both lists keeps names and totals aligned.
			detaliaiStulpeliai.remove(1); // panaikina pirmaji duomenu bazes stulpeli
			detaliaiEilute.remove(1); // panaikina pirmaji duomenu bazes stulpeli

			// Receives the lists after the removal: the label first, then the food columns from
			// the second one on.
			new DetailedFoodTable(detaliaiStulpeliai, detaliaiEilute, "Dienos suma");
			
		} catch (SQLException e) {
			wdp = new Message("KLAIDA 702",e.getMessage());
		}
	}

	/**
	 * For each recipe name, splits its product text on "//" into ingredient entries, reads each
	 * ingredient's food row and adds value / 100 * amount into each total from index 2 on. A null
	 * array changes nothing.
	 */
	private void ValgymoArbaUzkandzioMedziagosAdd(String[] jlistArray) throws SQLException { // atiduoda array su valgymu arba uzkandziu receptu pavadinimais

		if (jlistArray != null) { // jeigu uzpildytas

			Connection connect = DBConnection.GetConnection();
			String queryRecept = "SELECT * FROM recepies WHERE name = ?";

			for (int i = 0; i < jlistArray.length; i++) { // per visus receptus viename valgyme arba uzkandyje

				PreparedStatement receptStatement = connect.prepareStatement(queryRecept);
				receptStatement.setString(1, jlistArray[i]);
				ResultSet recept = receptStatement.executeQuery(); // Prisijungia prie reciepto
				String[] ingridientArray = recept.getString("product").split("//"); // isima reciepto sudetines i area

				for (int j = 0; j < ingridientArray.length; j++) { // per kiekviena sudeti

					// The name is everything before the character preceding the last "kiekis". The
					// amount starts 7 characters after that word's start (its six letters plus
					// one) and stops two characters before the end. For an entry such as "Miltai
					// kiekis=150.0gr", the name is "Miltai" and the amount text is "150.0". Each
					// entry must contain "kiekis" for these substrings to be valid.
					String ingridientas = ingridientArray[j].substring(0,ingridientArray[j].lastIndexOf("kiekis") - 1); // impa sudedamoji medziaga
					double kiekis = Double.parseDouble(ingridientArray[j].substring(ingridientArray[j].lastIndexOf("kiekis") + 7,ingridientArray[j].length() - 2)); // suranda kieki ir paverca i double

					String queryIngridient = "SELECT * FROM food WHERE foodName = ?";
					PreparedStatement ingridientStatement = connect.prepareStatement(queryIngridient);
					ingridientStatement.setString(1, ingridientas);
					ResultSet ingridient = ingridientStatement.executeQuery();
					
					// Example: a column value of 12 and an amount of 150 adds 12 / 100 * 150 = 18
					// to that column's total.
					for (int k = 2; k < detaliaiStulpeliai.size(); k++) { // Prideda prie detaliaiEilute
						double pridet = (ingridient.getDouble(detaliaiStulpeliai.get(k)) / 100) * kiekis; // Suima sudetiniu reiksmes
						double esamas = Double.parseDouble(detaliaiEilute.get(k));
						// Each total is rounded to two places after every ingredient, not once at
						// the end.
						detaliaiEilute.set(k, Double.toString(Round(esamas + pridet, 2)));
					}
				}
			}
			connect.close();
		}
	}

	// Pridedamu receptu pagalba - suskaiciuoja visus maisto produktus ir ferti
	// informacija i WeekDaysPanel
	public void pridetiMedziagas(String pavadinimas) {
		
		// Adds the six ingredient-based nutrients to their fields, then adds the recipe's own kcal
		// value, which is read directly and not summed from ingredients. Each findAndAdd call
		// opens its own connection and reads the recipe again. Fields updated before an
		// SQLException keep their new values.
		try {
			// The second argument must match a food table column name exactly, because findAndAdd
			// reads that column from each ingredient row.
			findAndAdd(pavadinimas, "Angliavandenių - iš viso g", tfDienosAngliavandeniai);
			findAndAdd(pavadinimas, "Cukrų g", tfDienosCukrus);
			findAndAdd(pavadinimas, "Riebalai g", tfDienosRiebalai);
			findAndAdd(pavadinimas, "Sočiųjų riebalų rūgščių g", tfDienosRiebaluRugstis);
			findAndAdd(pavadinimas, "Baltymai g", tfDienosBaltymai);
			findAndAdd(pavadinimas, "skaidulinių medžiagų g", tfDienosSkaidulos);

			Connection connect = DBConnection.GetConnection();
			String query = "SELECT (kcal) FROM recepies WHERE name = ?";
			PreparedStatement statement = connect.prepareStatement(query);
			statement.setString(1, pavadinimas);
			ResultSet data = statement.executeQuery();

			// The current total is parsed from the field's own text, so the field is the only
			// store of the running sum.
			double turimas = Double.parseDouble(tfDienosKalorijos.getText());
			double naujas = data.getDouble("kcal");

			// Example: 512.3 + 245.678 = 757.978, shown as 757.98.
			tfDienosKalorijos.setText(String.valueOf(Round(turimas + naujas, 2)));
			
			connect.close();
		} catch (SQLException e) {
			wdp = new Message("KLAIDA 704",e.getMessage());
		}
	}

	// Atimamu receptu pagalba - suskaiciuoja visus maisto produktus ir ferti
	// informacija i WeekDaysPanel
	private void atimtiMedziagas(String pavadinimas) {
		// Null comes from a remove click with no list item selected.
		if (pavadinimas == null)
			return;
		try {
			// Uses the same column names and per-recipe amounts as pridetiMedziagas, so removing a
			// recipe subtracts what adding it added, apart from two-place rounding.
			findAndRemove(pavadinimas, "Angliavandenių - iš viso g", tfDienosAngliavandeniai);
			findAndRemove(pavadinimas, "Cukrų g", tfDienosCukrus);
			findAndRemove(pavadinimas, "Riebalai g", tfDienosRiebalai);
			findAndRemove(pavadinimas, "Sočiųjų riebalų rūgščių g", tfDienosRiebaluRugstis);
			findAndRemove(pavadinimas, "Baltymai g", tfDienosBaltymai);
			findAndRemove(pavadinimas, "skaidulinių medžiagų g", tfDienosSkaidulos);

			Connection connect = DBConnection.GetConnection();
			String query = "SELECT (kcal) FROM recepies WHERE name = ?";
			PreparedStatement statement = connect.prepareStatement(query);
			statement.setString(1, pavadinimas);
			ResultSet data = statement.executeQuery();

			double turimas = Double.parseDouble(tfDienosKalorijos.getText());
			double gautas = data.getDouble("kcal");

			// The calorie total can go below zero if a recipe is removed more often than it was
			// added.
			tfDienosKalorijos.setText(String.valueOf(Round(turimas - gautas, 2)));
			
			connect.close();
		} catch (SQLException e) {
			wdp = new Message("KLAIDA 703",e.getMessage());
		}
	}

	// finds particular medziagos amount
	private void findAndRemove(String pavadinimas, String medziaga, JTextField tfToRemove)
			throws NumberFormatException, SQLException {
		
		// Sums medziaga over all ingredients of the recipe, each as food value / 100 * amount,
		// then subtracts the sum from the field's current value and rounds to two places. Example:
		// ingredients giving 18 and 4.5 sum to 22.5, so a field at 30.0 becomes 7.5.
		String queryFood;
		double toRemove = 0;
		Connection connect;

		connect = DBConnection.GetConnection();
		String query = "SELECT * FROM recepies WHERE name = ?";
		PreparedStatement statement = connect.prepareStatement(query);
		statement.setString(1, pavadinimas);
		ResultSet data = statement.executeQuery();
		String[] products = data.getString("product").split("//");

		for (int i = 0; i < products.length; i++) {
			// Entries are parsed as in ValgymoArbaUzkandzioMedziagosAdd: the name comes before the
			// last "kiekis", and the amount runs from 7 characters after it to two before the end.
			String produktas = products[i].substring(0, products[i].lastIndexOf("kiekis") - 1);
			String kiekis = products[i].substring(products[i].lastIndexOf("kiekis") + 7, products[i].length() - 2);
			queryFood = "SELECT * FROM food WHERE foodName = ?";
			PreparedStatement foodStatement = connect.prepareStatement(queryFood);
			foodStatement.setString(1, produktas);
			ResultSet dataFood = foodStatement.executeQuery();
			// An amount that is not a number throws NumberFormatException, which this method
			// declares.
			toRemove += (dataFood.getDouble(medziaga) / 100) * Double.parseDouble(kiekis);
		}

		double turimas = Double.parseDouble(tfToRemove.getText());
		tfToRemove.setText(String.valueOf(Round(turimas - toRemove, 2)));
		
		connect.close();

	}

	/**
	 * Same computation as findAndRemove, but the summed amount is added to the field.
	 * NumberFormatException from a bad amount is unchecked and is not caught by pridetiMedziagas,
	 * which catches only SQLException.
	 */
	private void findAndAdd(String pavadinimas, String medziaga, JTextField tfToAdd) throws SQLException {
		
		String queryFood;
		double toAdd = 0;
		Connection connect;

		connect = DBConnection.GetConnection();
		String query = "SELECT * FROM recepies WHERE name = ?";
		PreparedStatement statement = connect.prepareStatement(query);
		statement.setString(1, pavadinimas);
		ResultSet data = statement.executeQuery();
		String[] products = data.getString("product").split("//");

		for (int i = 0; i < products.length; i++) {
			String produktas = products[i].substring(0, products[i].lastIndexOf("kiekis") - 1);
			String kiekis = products[i].substring(products[i].lastIndexOf("kiekis") + 7, products[i].length() - 2);
			queryFood = "SELECT * FROM food WHERE foodName = ?";
			PreparedStatement foodStatement = connect.prepareStatement(queryFood);
			foodStatement.setString(1, produktas);
			ResultSet dataFood = foodStatement.executeQuery();
			toAdd += (dataFood.getDouble(medziaga) / 100) * Double.parseDouble(kiekis);
		}

		double turimas = Double.parseDouble(tfToAdd.getText());
		tfToAdd.setText(String.valueOf(Round(turimas + toAdd, 2)));
		
		connect.close();
	}

	/**
	 * Rounds half up, away from zero on ties, through BigDecimal.valueOf, which starts from the
	 * double's decimal text. So 1.005 becomes 1.01 and -2.345 becomes -2.35. Negative places throw
	 * IllegalArgumentException.
	 */
	public double Round(double value, int places) {
		if (places < 0) {
			throw new IllegalArgumentException();
		}
		BigDecimal bd = BigDecimal.valueOf(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}
	
	/**
	 * Returns the lowest meal panel that exists, checking dinner, then lunch, then breakfast, so
	 * snack panels chain below it; returns null when no meal panel was created.
	 */
	private Component getValgymuPaskutini() {

		if (panelVakariene!= null) {
			return panelVakariene;
		} else if (panelPietus != null) {
			return panelPietus;
		} else {
			return panelPusryciai;
		}
	}
}
