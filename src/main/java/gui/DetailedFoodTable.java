package gui;

import databaseConnection.DBConnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Window that shows a table of one row. The first constructor only displays the given values. The
 * second builds an editable blank row from the food table's columns and saves it with SAVE.
 */
public class DetailedFoodTable extends JFrame {

	private JPanel contentPane;
	private JTable table;	//Lentelë, kurioje atvaizduojamos reikðmës
	private JScrollPane scrollPane;
	private SpringLayout sl_contentPane;
	private List<String> stulpeliai;	//Lentelës stulpeliø pavadinimai
	private Message dft;
	/**
	 * Sukuriamas naujas DetailedFoodTable langas, kurio konstruktoriaus
	 * metu suformuojamas langas ir uþpildoma lentelë, nustatoma lango
	 * padëtis, dydis bei lauþoma pavadinimas.
	 * @param stulpeliai - stulpeliø pavadinimø sàraðas suteikiamas lentelei
	 * @param eilute - eilutë, kuria bus uþpildoma lentelë
	 */
	public DetailedFoodTable(List<String> stulpeliai, List<String> eilute, String tablePavadinimas) {
		/**
		 * Nustatomas lango pavadinimas
		 */
		setTitle(tablePavadinimas);
		/**
		 * Su WindowConstants.DISPOSE_ON_CLOSE uždarius langą
		 * atlaisvinamas tik šis langas
		 */
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		/**
		 * Nustatoma lango padëtis bei dydis
		 */
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		sl_contentPane = new SpringLayout();
		contentPane.setLayout(sl_contentPane);
		
		// The table is still null here. It is put into the viewport later with setViewportView,
		// after it has been created.
		scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setViewportBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		// Ties all four edges to the content pane with a 10 px gap, so the scroll pane grows and
		// shrinks with the window.
		sl_contentPane.putConstraint(SpringLayout.NORTH, scrollPane, 10, SpringLayout.NORTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.WEST, scrollPane, 10, SpringLayout.WEST, contentPane);
		sl_contentPane.putConstraint(SpringLayout.SOUTH, scrollPane, -10, SpringLayout.SOUTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.EAST, scrollPane, -10, SpringLayout.EAST, contentPane);
		/**
		 * Sukuriamas lentelë
		 */
		table = new JTable();
		/**
		 * Kad veiktø horizontalus scrollbar'is programoje turi bût iðjungtas  AUTO_RESIZE_OFF
		 */
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		/**
		 * Lentelë uþpildoma stulpeliais
		 */
		table.setModel(new DefaultTableModel(stulpeliai.toArray(), 1));
		// Reads eilute by stulpeliai's index, so eilute must have at least as many entries as
		// stulpeliai or get throws IndexOutOfBoundsException.
		for(int i = 0; i < stulpeliai.size(); i++) {
			table.setValueAt(eilute.get(i), 0, i);
		}
		scrollPane.setViewportView(table);
		contentPane.add(scrollPane);
		setVisible(true);
	}
	
	public DetailedFoodTable(String pavadinimas) throws SQLException {
		// This query is run only to read the food table's column names through the metadata. Its
		// rows are never read.
		String columns = "SELECT * FROM food WHERE foodName='Actas'";	//Parašoma uþklausa duomenø atrinkimui
		stulpeliai = new ArrayList<String>();
		List<String> eilute = new ArrayList<String>();
		// Column 0 is the name column and starts empty. Every database column below adds a "0.0"
		// default value.
		stulpeliai.add("Pavadinimas");
		eilute.add("");
		Connection connect = DBConnection.GetConnection();	//Prisijungmimas prie duomenø bazës
		ResultSet data = connect.createStatement().executeQuery(columns);	//Gautø reikðmiø surinkimas
		ResultSetMetaData rsmd = data.getMetaData();	//Gaunami lentelës metaduomenys, stulpeliø pavadinimai
		int vnt = rsmd.getColumnCount();	//Apibrëþiamas stulpeliø kiekis
		for (int i = 1; i <= vnt; i++) {
			stulpeliai.add(rsmd.getColumnName(i));	//Uþpildomas stulpeliø pavadinimo string sàraðas
			eilute.add("0.0");
		}
		// Drops the first database column, whose place is taken by "Pavadinimas". Afterwards
		// eilute is one entry longer than stulpeliai. For example, with 3 database columns,
		// stulpeliai has 3 names and eilute has 4 values, so the fill loop stays in range.
		stulpeliai.remove(1);
		
		connect.close();	//Uþdaromas prisijungimas prie duomenø bazës
		
		/**
		 * Nustatomas lango pavadinimas
		 */
		setTitle(pavadinimas);
		/**
		 * Su WindowConstants.DISPOSE_ON_CLOSE uždarius langą
		 * atlaisvinamas tik šis langas
		 */
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		/**
		 * Nustatoma lango padëtis bei dydis
		 */
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		SpringLayout sl_contentPane = new SpringLayout();
		contentPane.setLayout(sl_contentPane);
		
		// As in the other constructor, table is still null here. It is set as the viewport view
		// after it is created.
		JScrollPane scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setViewportBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		sl_contentPane.putConstraint(SpringLayout.NORTH, scrollPane, 10, SpringLayout.NORTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.WEST, scrollPane, 10, SpringLayout.WEST, contentPane);
		// The bottom gap is 50 instead of 10 to leave room for the SAVE button, which is anchored
		// 10 px above the bottom edge.
		sl_contentPane.putConstraint(SpringLayout.SOUTH, scrollPane, -50, SpringLayout.SOUTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.EAST, scrollPane, -10, SpringLayout.EAST, contentPane);
		
		JButton btnSave = new JButton("SAVE");
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// On success the window closes and a confirmation is shown. On SQLException the
				// window stays open with the entered values, and the error text is shown.
				try {
					SaveData();
					dispose();
					dft = new Message("", "Duomenys i\u0161saugoti");
				} catch (SQLException e1) {
					dft = new Message("KLAIDA 401", e1.getMessage());
				}
			}
		});
		sl_contentPane.putConstraint(SpringLayout.SOUTH, btnSave, -10, SpringLayout.SOUTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.EAST, btnSave, -10, SpringLayout.EAST, contentPane);
		contentPane.add(btnSave);
		/**
		 * Sukuriamas lentelë
		 */
		table = new JTable();
		/**
		 * Kad veiktø horizontalus scrollbar'is programoje turi bût iðjungtas  AUTO_RESIZE_OFF
		 */
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		/**
		 * Lentelë uþpildoma stulpeliais
		 */
		table.setModel(new DefaultTableModel(stulpeliai.toArray(), 1));
		for(int i = 0; i < stulpeliai.size(); i++) {
			table.setValueAt(eilute.get(i), 0, i);
		}
		scrollPane.setViewportView(table);
		contentPane.add(scrollPane);
		setVisible(true);
	}

	/**
	 * Inserts the table's single row into food. Column 0 is written as foodName, and every later
	 * column uses its header as the column name. For example, headers [Pavadinimas, kcal, fat]
	 * give "INSERT INTO food ('foodName','kcal','fat')" followed by "VALUES (?,?,?)".
	 */
	protected void SaveData() throws SQLException {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();	//issaugoma dar nepatvirtinta langelio reiksme
		}
		String query = "INSERT INTO food ('foodName','";	
		String values = "VALUES (?,";
		for(int i = 1; i < stulpeliai.size(); i++){
			query += stulpeliai.get(i) + "','";
			values += "?,";
		}
		// Trims the trailing ",'" left by the loop. Values is trimmed of its trailing ",".
		query = query.subSequence(0, query.length()-2) + ")";
		values = values.subSequence(0, values.length()-1) + ")";
		
		Connection connect = DBConnection.GetConnection();
		PreparedStatement statement = connect.prepareStatement(query + values);
		// There is one placeholder per header, so JDBC parameter i + 1 takes table column i. Every
		// value is bound as a string.
		for(int i = 0; i < stulpeliai.size(); i++){
			statement.setString(i + 1, String.valueOf(table.getValueAt(0,i)));
		}
		statement.executeUpdate();
		connect.close();
	}
}
