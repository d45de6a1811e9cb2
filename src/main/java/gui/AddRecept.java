/*
 * Provides a dialog for composing a recipe from rows of a `food` table, totalling its calories and
 * saving it to the `recepies` table. The constructor loads all food names into a combo box. Each
 * add or remove of a product with a gram amount updates three things together: the string array
 * JlistFieldArray, the list shown from it, and the running total kalorijosSet, which changes by
 * the food's per-100 g energy value scaled to the grams. SaveData writes the recipe, inserting or
 * updating by name; SetValues fills the dialog back from a saved row. Product entries are plain
 * strings "<product> kiekis <grams> g", and every method that reads them back parses that exact
 * format.
 */
package gui;

import databaseConnection.DBConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

import org.apache.commons.lang.ArrayUtils;

public class AddRecept extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private JTextField tfPavadinimas;
	private JTextField tfKalorijos;
	private JCheckBox chckbxUzkandis;
	private JCheckBox chckbxPusryciai;
	private JCheckBox chckbxPietus;
	private JCheckBox chckbxVakariene;
	private JTextField tfKiekisg;
	private JComboBox cbxProduktas;
	private JButton btnPridet;
	private JButton btnAtimt;
	private JTextPane textPaneReceptas;
	private JList listProduktai;
	/**
	 * Backing array of product entries; it is the single source for the list, the save string and
	 * the nutrient totals, and is replaced (never mutated in place) on every add or remove.
	 */
	private String[] JlistFieldArray;
	/**
	 * Running calorie total shown in tfKalorijos, rounded to two places after each change; it is
	 * adjusted incrementally rather than recomputed, so it must stay in step with JlistFieldArray.
	 */
	private double kalorijosSet;
	/**
	 * Holds the Message built for the most recent SQL error or notice.
	 */
	private Message ar;
	/**
	 * Create the dialog.
	 */
	public AddRecept(String windowName) throws SQLException {
		
		// Food names are read once, sorted ascending, before any component exists, so the combo
		// box offers whatever the table held when the dialog opened.
		String query = "SELECT (foodName) FROM food ORDER BY foodName ASC";
		Connection connect = DBConnection.GetConnection();
		ResultSet data = connect.createStatement().executeQuery(query);
		List<String> produktai = new ArrayList<String>();
		while(data.next()){
			produktai.add(data.getString("foodName"));	
		}
		// The connection is closed only after the ResultSet has been fully read into the list.
		connect.close();
		setTitle(windowName);
		setBounds(100, 100, 864, 684);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		SpringLayout sl_contentPanel = new SpringLayout();
		contentPanel.setLayout(sl_contentPanel);
		JLabel lblPavadinimas = new JLabel("Pavadinimas");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblPavadinimas, 10, SpringLayout.NORTH, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblPavadinimas, 10, SpringLayout.WEST, contentPanel);
		contentPanel.add(lblPavadinimas);
		{
			tfPavadinimas = new JTextField();
			sl_contentPanel.putConstraint(SpringLayout.NORTH, tfPavadinimas, 0, SpringLayout.NORTH, lblPavadinimas);
			sl_contentPanel.putConstraint(SpringLayout.WEST, tfPavadinimas, 5, SpringLayout.EAST, lblPavadinimas);
			sl_contentPanel.putConstraint(SpringLayout.EAST, tfPavadinimas, -10, SpringLayout.EAST, contentPanel);
			contentPanel.add(tfPavadinimas);
			tfPavadinimas.setColumns(30);
		}
		{
			// Its position is set later, in the btnAtimt block, because it is anchored to the east
			// edge of btnAtimt.
			chckbxUzkandis = new JCheckBox("Užkandis");
			contentPanel.add(chckbxUzkandis);
		}
		{
			chckbxPusryciai = new JCheckBox("Pusryčiai");
			sl_contentPanel.putConstraint(SpringLayout.NORTH, chckbxPusryciai, 0, SpringLayout.NORTH, chckbxUzkandis);
			sl_contentPanel.putConstraint(SpringLayout.WEST, chckbxPusryciai, 5, SpringLayout.EAST, chckbxUzkandis);
			contentPanel.add(chckbxPusryciai);
		}
		{
			chckbxPietus = new JCheckBox("Pietūs");
			sl_contentPanel.putConstraint(SpringLayout.NORTH, chckbxPietus, 0, SpringLayout.NORTH, chckbxPusryciai);
			sl_contentPanel.putConstraint(SpringLayout.WEST, chckbxPietus, 5, SpringLayout.EAST, chckbxPusryciai);
			contentPanel.add(chckbxPietus);
		}
		{
			chckbxVakariene = new JCheckBox("Vakarienė");
			sl_contentPanel.putConstraint(SpringLayout.NORTH, chckbxVakariene, 0, SpringLayout.NORTH, chckbxUzkandis);
			sl_contentPanel.putConstraint(SpringLayout.WEST, chckbxVakariene, 5, SpringLayout.EAST, chckbxPietus);
			contentPanel.add(chckbxVakariene);
		}
		JLabel lblKalorijos = new JLabel("Kalorijos");
		// The label and the read-only field below are offset a few pixels from the checkbox row to
		// line them up vertically with it.
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblKalorijos, 4, SpringLayout.NORTH, chckbxUzkandis);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblKalorijos, 5, SpringLayout.EAST, chckbxVakariene);
		contentPanel.add(lblKalorijos);
		{
			// Read-only: the value shown here is only ever set from kalorijosSet by the add,
			// remove and load methods.
			tfKalorijos = new JTextField();
			tfKalorijos.setForeground(Color.RED);
			tfKalorijos.setEditable(false);
			sl_contentPanel.putConstraint(SpringLayout.NORTH, tfKalorijos, 3, SpringLayout.NORTH, chckbxUzkandis);
			sl_contentPanel.putConstraint(SpringLayout.WEST, tfKalorijos, 5, SpringLayout.EAST, lblKalorijos);
			contentPanel.add(tfKalorijos);
			tfKalorijos.setColumns(5);
		}
		{
			cbxProduktas = new JComboBox();
			sl_contentPanel.putConstraint(SpringLayout.NORTH, cbxProduktas, 5, SpringLayout.SOUTH, tfPavadinimas);
			String[] array = produktai.toArray(new String[0]);
			cbxProduktas.setModel(new DefaultComboBoxModel(array));
			sl_contentPanel.putConstraint(SpringLayout.EAST, cbxProduktas, 200, SpringLayout.WEST, contentPanel);
			cbxProduktas.setMaximumRowCount(30);
			
			sl_contentPanel.putConstraint(SpringLayout.WEST, cbxProduktas, 10, SpringLayout.WEST, contentPanel);
			contentPanel.add(cbxProduktas);
		}
		{
			tfKiekisg = new JTextField();
			// Pressing Enter in the grams field adds the combo box's current product, the same
			// action as the "+" button.
			tfKiekisg.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if(e.getKeyCode() == KeyEvent.VK_ENTER){
						System.out.println(tfKiekisg.getText());
						try {
							AddToJlistProduktai(cbxProduktas.getSelectedItem().toString());
						} catch (SQLException e1) {
							ar = new Message("Klaida 301", e1.getMessage());
							e1.printStackTrace();
						}
					}
				}
			});
			// The field starts empty, so an add before typing a number fails parsing and only
			// turns this field red.
			tfKiekisg.setText("");
			sl_contentPanel.putConstraint(SpringLayout.NORTH, tfKiekisg, 0, SpringLayout.NORTH, cbxProduktas);
			sl_contentPanel.putConstraint(SpringLayout.WEST, tfKiekisg, 5, SpringLayout.EAST, cbxProduktas);
			contentPanel.add(tfKiekisg);
			tfKiekisg.setColumns(4);
		}
		JLabel lblGramai = new JLabel("g");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblGramai, 3, SpringLayout.NORTH, tfKiekisg);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblGramai, 5, SpringLayout.EAST, tfKiekisg);
		contentPanel.add(lblGramai);
		{
			btnPridet = new JButton("+");
			btnPridet.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						AddToJlistProduktai(cbxProduktas.getSelectedItem().toString());
					} catch (SQLException e1) {
						ar = new Message("Klaida 302", e1.getMessage());
						e1.printStackTrace();
					}
				}
			});
			sl_contentPanel.putConstraint(SpringLayout.NORTH, btnPridet, 0, SpringLayout.NORTH, cbxProduktas);
			sl_contentPanel.putConstraint(SpringLayout.WEST, btnPridet, 5, SpringLayout.EAST, lblGramai);
			sl_contentPanel.putConstraint(SpringLayout.EAST, btnPridet, 50, SpringLayout.EAST, lblGramai);
			contentPanel.add(btnPridet);
		}
		{
			btnAtimt = new JButton("-");
			btnAtimt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						RemoveItemJlistProduktai();
					} catch (SQLException e1) {
						ar = new Message("Klaida 303", e1.getMessage());
						e1.printStackTrace();
					}
				}
			});
			// The checkbox row starts just right of the "-" button, so the whole row shifts if
			// that button's width or position changes.
			sl_contentPanel.putConstraint(SpringLayout.NORTH, chckbxUzkandis, 0, SpringLayout.NORTH, btnAtimt);
			sl_contentPanel.putConstraint(SpringLayout.WEST, chckbxUzkandis, 5, SpringLayout.EAST, btnAtimt);
			sl_contentPanel.putConstraint(SpringLayout.NORTH, btnAtimt, 0, SpringLayout.NORTH, btnPridet);
			sl_contentPanel.putConstraint(SpringLayout.WEST, btnAtimt, 5, SpringLayout.EAST, btnPridet);
			sl_contentPanel.putConstraint(SpringLayout.EAST, btnAtimt, 50, SpringLayout.EAST, btnPridet);
			contentPanel.add(btnAtimt);
		}
		JLabel lblProduktai = new JLabel("Produktai");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblProduktai, 5, SpringLayout.SOUTH, cbxProduktas);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblProduktai, 10, SpringLayout.WEST, contentPanel);
		contentPanel.add(lblProduktai);
		{
			// Starts empty so the OK check on its length and every append in AddToJlistProduktai
			// and SetValues have a valid array to work from.
			JlistFieldArray = new String[0];
			listProduktai = new JList();
			listProduktai.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			sl_contentPanel.putConstraint(SpringLayout.EAST, listProduktai, 260, SpringLayout.WEST, contentPanel);
			// This anonymous model only captures the initial empty array; later updates go through
			// setListData, which installs a new model each time.
			listProduktai.setModel(new AbstractListModel() {
				String[] values = JlistFieldArray;
				public int getSize() {
					return values.length;
				}
				public Object getElementAt(int index) {
					return values[index];
				}
			});
			sl_contentPanel.putConstraint(SpringLayout.NORTH, listProduktai, 5, SpringLayout.SOUTH, lblProduktai);
			sl_contentPanel.putConstraint(SpringLayout.WEST, listProduktai, 10, SpringLayout.WEST, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.SOUTH, listProduktai, -10, SpringLayout.SOUTH, contentPanel);
			contentPanel.add(listProduktai);
		}
		{
			JLabel lblReceptas = new JLabel("Receptas");
			sl_contentPanel.putConstraint(SpringLayout.NORTH, lblReceptas, 0, SpringLayout.NORTH, lblProduktai);
			sl_contentPanel.putConstraint(SpringLayout.WEST, lblReceptas, 100, SpringLayout.EAST, listProduktai);
			contentPanel.add(lblReceptas);
		}
		{
			textPaneReceptas = new JTextPane();
			textPaneReceptas.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			sl_contentPanel.putConstraint(SpringLayout.NORTH, textPaneReceptas, 0, SpringLayout.NORTH, listProduktai);
			sl_contentPanel.putConstraint(SpringLayout.WEST, textPaneReceptas, 10, SpringLayout.EAST, listProduktai);
			sl_contentPanel.putConstraint(SpringLayout.SOUTH, textPaneReceptas, -10, SpringLayout.SOUTH, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.EAST, textPaneReceptas, -10, SpringLayout.EAST, contentPanel);
			contentPanel.add(textPaneReceptas);
		}
		{
			JLabel lblKcal = new JLabel("Kcal");
			sl_contentPanel.putConstraint(SpringLayout.NORTH, lblKcal, 0, SpringLayout.NORTH, lblKalorijos);
			sl_contentPanel.putConstraint(SpringLayout.WEST, lblKcal, 5, SpringLayout.EAST, tfKalorijos);
			contentPanel.add(lblKcal);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton btnKitosMezdiagos = new JButton("Kitos medžiagos");
				btnKitosMezdiagos.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// Builds one totals row: for each list entry, every column value of
							// its food row, taken as per 100 g, is scaled to the entry's grams and
							// added to a running string total.
							String query = "SELECT * FROM food WHERE foodName=?";
							// This fixed query is executed only for its metadata, to learn the
							// food table's column count and names.
							String columns = "SELECT * FROM food WHERE foodName='Actas'";
							List<String> stulpeliai = new ArrayList<String>();
							List<String> eilute = new ArrayList<String>();
							// Index 0 of both lists is the "Iš viso" header, so column c of the
							// food row lines up with index c of eilute.
							stulpeliai.add("Iš viso");
							eilute.add("Iš viso");
							Connection connect = DBConnection.GetConnection();
							ResultSet data = connect.createStatement().executeQuery(columns);
							ResultSetMetaData rsmd = data.getMetaData();
							int vnt = rsmd.getColumnCount();
							System.out.println(vnt);
							for (int i = 1; i <= vnt; i++) {
								stulpeliai.add(rsmd.getColumnName(i));
								eilute.add("0.0");
							}
							for (int i = 0; i < JlistFieldArray.length; i++) {
								// Splits an entry such as "X kiekis 150.0 g": the product is the
								// text before " kiekis ", and the grams are the text from after
								// "kiekis " up to the last " g", here 150.0.
								String produktas = JlistFieldArray[i].substring(0, JlistFieldArray[i].indexOf(" kiekis "));
								double kiekis = Double.parseDouble(JlistFieldArray[i]
										.substring(JlistFieldArray[i].indexOf("kiekis ") + 7, JlistFieldArray[i].lastIndexOf(" g")));
								PreparedStatement produktStatement = connect.prepareStatement(query);
								produktStatement.setString(1, produktas);
								ResultSet produkt = produktStatement.executeQuery();
								for (int c = 1; c <= vnt; c++) {
									// Totals are kept as strings and re-parsed each time; each
									// step is rounded to two places, so the final value is a sum
									// of rounded partials.
									double esamas = Double.parseDouble(eilute.get(c));
									double gautas = produkt.getDouble(c);
									// Example: a column value of 2.0 per 100 g with 150 g adds 2.0
									// / 100 * 150 = 3.0 to the running total.
									double prideti = esamas + (gautas / 100 * kiekis);
									eilute.set(c, Double.toString(Round(prideti, 2)));
								}
							}
							// Drops the slot for the table's first column from both lists, leaving
							// the header followed by columns 2..n.
							stulpeliai.remove(1);
							eilute.remove(1);
							connect.close();
							new DetailedFoodTable(stulpeliai, eilute, "Kitos medžiagos");
						} catch (SQLException e1) {
							ar = new Message("Klaida 304", e1.getMessage());
							e1.printStackTrace();
						}
					}
				});
				buttonPane.add(btnKitosMezdiagos);
			}
			{
				JButton btnApziureti = new JButton("Apžiūrėti pasirinktą");
				btnApziureti.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (listProduktai.getSelectedValue() == null)
							return;
						// The food name is the entry text before " kiekis "; the gram amount is
						// ignored here.
						String pavadinimas = listProduktai.getSelectedValue().toString().substring(0, listProduktai.getSelectedValue().toString().indexOf(" kiekis "));
						String query = "SELECT * FROM food WHERE foodName=?";
						Connection connect = DBConnection.GetConnection();
						try {
							PreparedStatement statement = connect.prepareStatement(query);
							statement.setString(1, pavadinimas);
							ResultSet data = statement.executeQuery();
							ResultSetMetaData rsmd = data.getMetaData();
							List<String> stulpeliai = new ArrayList<String>();
							List<String> eilute = new ArrayList<String>();
							// The table shows the name first under "pavadinimas", then columns
							// 2..n of the food row as strings.
							stulpeliai.add("pavadinimas");
							eilute.add(pavadinimas);
							for (int i = 2; i <= rsmd.getColumnCount(); i++) {
								stulpeliai.add(rsmd.getColumnName(i));
								eilute.add(data.getString(i));
							}
							new DetailedFoodTable(stulpeliai, eilute, pavadinimas + " detaliai");
							connect.close();
						} catch (SQLException e1) {
							ar = new Message("Klaida 305", e1.getMessage());
							e1.printStackTrace();
						}
					}
				});
				buttonPane.add(btnApziureti);
			}
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					private Message ra;

					public void actionPerformed(ActionEvent e) {
						// Checks are tried in order and stop at the first failure: empty name
						// marks the name field red, an empty product list marks the list red, and
						// the dialog closes only when SaveData returns true.
						if(tfPavadinimas.getText().equals("")){
							tfPavadinimas.setBackground(Color.RED);
						}else if(JlistFieldArray.length < 1){
							listProduktai.setBackground(Color.RED);
						}else if (SaveData()) {
							dispose();
							ra = new Message("","Duomenys išsaugoti");
						}
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}
	/**
	 * Rounds half-up through BigDecimal.valueOf, which goes via the double's shortest decimal
	 * string, so Round(2.345, 2) gives 2.35; a negative places throws IllegalArgumentException.
	 */
	public double Round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();
		BigDecimal bd = BigDecimal.valueOf(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}
	// grazina false, jei receptas neissaugotas
	protected boolean SaveData() {
		// try-with-resources closes the connection on both the success and the error path, and any
		// SQLException becomes a false return.
		try (Connection connect = DBConnection.GetConnection()) {
		String exsist = "SELECT EXISTS(SELECT 1 FROM recepies WHERE name=?)";
		String insertQuery = "INSERT INTO recepies ('name','product','kcal','recepie','uzkandis','pusryciai','pietus','vakariene')" ;
		String produktaiAd = "";
		// Entries are joined with a trailing "//", e.g. "A kiekis 100.0 g//B kiekis 50.0 g//";
		// SetValues splits on "//", and String.split drops the trailing empty piece.
		for (int i = 0; i < JlistFieldArray.length; i++) {
			produktaiAd = produktaiAd + JlistFieldArray[i] + "//";
		}
		PreparedStatement exsistStatement = connect.prepareStatement(exsist);
		exsistStatement.setString(1, tfPavadinimas.getText());
		ResultSet exists = exsistStatement.executeQuery();
		PreparedStatement statement;
		// An existing row with the same name is updated in place; otherwise a new row is inserted,
		// so saving twice under one name keeps a single row.
		if(exists.getInt(1) == 1){
			String queryReplace = "UPDATE recepies SET name=?, product=?, kcal=?, recepie=?, uzkandis=?, pusryciai=?, pietus=?, vakariene=? WHERE name = ?";
			statement = connect.prepareStatement(queryReplace);
			// The ninth parameter exists only in the UPDATE form; it selects the row by the
			// current name, which is also written back as the first parameter.
			statement.setString(9, tfPavadinimas.getText());
		}else {
			String values = "VALUES (?, ?, ?, ?, ?, ?, ?, ?)" ;
			statement = connect.prepareStatement(insertQuery + values);
		}
		statement.setString(1, tfPavadinimas.getText());
		statement.setString(2, produktaiAd);
		// The calorie total is stored as the text shown in the field, which SetValues later parses
		// back into kalorijosSet.
		statement.setString(3, tfKalorijos.getText());
		statement.setString(4, textPaneReceptas.getText());
		statement.setBoolean(5, chckbxUzkandis.isSelected());
		statement.setBoolean(6, chckbxPusryciai.isSelected());
		statement.setBoolean(7, chckbxPietus.isSelected());
		statement.setBoolean(8, chckbxVakariene.isSelected());
		statement.executeUpdate();
		return true;
		}catch (SQLException e) {
			ar = new Message("KLAIDA 306",e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	protected void RemoveItemJlistProduktai() throws SQLException {
		// Does nothing when no list item is selected.
		if (listProduktai.getSelectedIndex() < 0)
			return;
		// The entry is read by selected index before the array is replaced, because the selection
		// no longer matches after setListData.
		String pavadinimas = JlistFieldArray[listProduktai.getSelectedIndex()];
		// removeElement drops the first entry equal to this text; duplicates are identical
		// strings, so which copy goes does not change the result.
		JlistFieldArray = (String[]) ArrayUtils.removeElement(JlistFieldArray, pavadinimas);
		listProduktai.setListData(JlistFieldArray);
		String produktas = pavadinimas.substring(0, pavadinimas.indexOf(" kiekis "));
		double kiekis = Double.parseDouble(pavadinimas.substring(pavadinimas.indexOf("kiekis ") + 7, pavadinimas.lastIndexOf(" g")));
		String query = "SELECT (\"Energinė vertė,kcal kcal\") FROM food WHERE foodName = ?";
		Connection connect = DBConnection.GetConnection();
		PreparedStatement statement = connect.prepareStatement(query);
		statement.setString(1, produktas);
		ResultSet kalorijos = statement.executeQuery();
		double kal = kalorijos.getDouble("Energinė vertė,kcal kcal");
		// Subtracts the same amount that adding this entry contributed, e.g. 52 kcal per 100 g at
		// 150 g removes 78.0.
		kalorijosSet = Round(kalorijosSet - (kal / 100 * kiekis), 2);
		// With no entries left, the total is forced to exactly 0 so rounded leftovers from
		// repeated add and subtract steps do not remain.
		if (JlistFieldArray.length == 0)
			kalorijosSet = 0;
		tfKalorijos.setText(String.valueOf(kalorijosSet));
		connect.close();
	}
	protected void AddToJlistProduktai(String produktas) throws SQLException {
		try {
			// A comma is accepted as the decimal separator, so "150,5" parses as 150.5; an
			// unparseable value skips everything below and only marks the field red.
			double kiekis = Double.parseDouble(tfKiekisg.getText().replace(",", "."));
			// list entries have the form "<product> kiekis <grams> g"
			String suGramais = produktas + " kiekis " + kiekis +  " g";
			JlistFieldArray = (String[]) ArrayUtils.add(JlistFieldArray, suGramais);
			listProduktai.setListData(JlistFieldArray);
			tfKiekisg.setText("");
			tfKiekisg.setBackground(Color.WHITE);
			String query = "SELECT (\"Energinė vertė,kcal kcal\") FROM food WHERE foodName = ?";
			Connection connect = DBConnection.GetConnection();
			PreparedStatement statement = connect.prepareStatement(query);
			statement.setString(1, produktas);
			ResultSet kalorijos = statement.executeQuery();
			double kal = kalorijos.getDouble("Energinė vertė,kcal kcal");
			// Adds the food's per-100 g energy scaled to the grams, e.g. 52 kcal per 100 g at
			// 150.5 g adds 78.26, then rounds the new total to two places.
			kalorijosSet = Round(kalorijosSet + (kal / 100 * kiekis), 2);
			tfKalorijos.setText(String.valueOf(kalorijosSet));
			connect.close();
		} catch (NumberFormatException e2) {
			tfKiekisg.setBackground(Color.RED);
		}
	}

	/**
	 * Loads a saved recipe by name into the dialog; products are appended to the current array, so
	 * this is meant for a freshly constructed dialog.
	 */
	public void SetValues(String name) throws SQLException{
		String query = "SELECT * FROM recepies WHERE name=?";
		Connection connect = DBConnection.GetConnection();
		PreparedStatement statement = connect.prepareStatement(query);
		statement.setString(1, name);
		ResultSet data = statement.executeQuery();
		tfPavadinimas.setText(name);
		String sudetis = data.getString("product");
		System.out.println(sudetis);
		// Splitting the stored "//"-joined text restores the exact entry strings written by
		// SaveData, in their saved order.
		String[] produktai = sudetis.split("//");
		System.out.println(produktai.length);
		for (int i = 0; i < produktai.length; i++) {
			System.out.println(produktai[i]);
		}
		for (int i = 0; i < produktai.length; i++) {
			JlistFieldArray = (String[]) ArrayUtils.add(JlistFieldArray, produktai[i]);
		}
		// Seeding kalorijosSet from the stored total lets later add and remove calls adjust it,
		// instead of starting from zero.
		kalorijosSet = Double.parseDouble(data.getString("kcal"));
		tfKalorijos.setText(data.getString("kcal"));
		textPaneReceptas.setText(data.getString("recepie"));
		chckbxUzkandis.setSelected(data.getBoolean("uzkandis"));
		chckbxPusryciai.setSelected(data.getBoolean("pusryciai"));
		chckbxPietus.setSelected(data.getBoolean("pietus"));
		chckbxVakariene.setSelected(data.getBoolean("vakariene"));
		// The list is refreshed once after all entries are appended, not after each one.
		listProduktai.setListData(JlistFieldArray);
		connect.close();
	}
}
