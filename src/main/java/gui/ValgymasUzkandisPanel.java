/*
 * Lets the user assemble a set of dishes. A combo box offers the names passed in; the plus button
 * looks the chosen name up in the recepies table, and the minus button drops the entry selected in
 * the list. Three pieces of state change together by index: JlistArray holds the names shown in
 * the list, ArrayListRecept holds each entry's recipe text, and ArrayListIngridient holds its
 * product string. After each successful add or remove, both text panes are rebuilt from the whole
 * lists, so they show every current entry rather than only the latest.
 */
package gui;

import databaseConnection.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import org.apache.commons.lang.ArrayUtils;

public class ValgymasUzkandisPanel extends JPanel{

	private JTextPane textPaneIngridient;	//Ingridientø tekstinis laukas
	/**
	 * Holds one raw product string per added entry, at the same index as its name in JlistArray.
	 */
	private List<String> ArrayListIngridient;
	private JTextPane textPaneRecept;	//Recepto tekstinis laukas
	/**
	 * Holds one "name: recipe " string per added entry, index-aligned with JlistArray.
	 */
	private List<String> ArrayListRecept = new ArrayList<String>();
	public JList Jlist;	//Pasirinkto recepto ar kito produkto pavadinimø laukas
	private String [] array;
	final JComboBox comboBoxReceptai;//Išsisukdanèio meniu komponentas
	/**
	 * Starts as null; the first add turns it into a one-element array.
	 */
	public String [] JlistArray;
	public JButton btnPridet;
	public JButton btnAtimt;
	private Message vup;
	
	public ValgymasUzkandisPanel(List<String> receptai, String pavadinimas){
		ArrayListIngridient = new ArrayList<String>();
		array = receptai.toArray(new String[0]);
		SpringLayout layoutPanelio = new SpringLayout();	//Komponentu padëties apibrëþimas
		setLayout(layoutPanelio);
		setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		layoutPanelio.putConstraint(SpringLayout.SOUTH, this, 100, SpringLayout.NORTH, this);
		layoutPanelio.putConstraint(SpringLayout.NORTH, this, 0, SpringLayout.NORTH, this);
		layoutPanelio.putConstraint(SpringLayout.WEST, this, 0, SpringLayout.WEST, this);
		layoutPanelio.putConstraint(SpringLayout.EAST, this, 0, SpringLayout.EAST, this);
		// From here on, constraints go to layoutKomponentu, which replaces layoutPanelio as the
		// panel's layout.
		SpringLayout layoutKomponentu = new SpringLayout();
		this.setLayout(layoutKomponentu);
	//Komponentai
		JLabel lblPavadinimas = new JLabel(pavadinimas);
		layoutKomponentu.putConstraint(SpringLayout.NORTH, lblPavadinimas, 30, SpringLayout.NORTH, this);
		layoutKomponentu.putConstraint(SpringLayout.WEST, lblPavadinimas, 5, SpringLayout.WEST, this);
		this.add(lblPavadinimas);
		
		JLabel lblPatiekalas = new JLabel("Patiekalas");
		layoutKomponentu.putConstraint(SpringLayout.NORTH, lblPatiekalas, 5, SpringLayout.NORTH, this);
		layoutKomponentu.putConstraint(SpringLayout.WEST, lblPatiekalas, 50, SpringLayout.WEST, this);
		this.add(lblPatiekalas);
		
		comboBoxReceptai = new JComboBox();	//Išsisukdanèio meniu komponentas
		comboBoxReceptai.setModel(new DefaultComboBoxModel(array));
		layoutKomponentu.putConstraint(SpringLayout.NORTH, comboBoxReceptai, 2, SpringLayout.NORTH, this);
		layoutKomponentu.putConstraint(SpringLayout.WEST, comboBoxReceptai, 6, SpringLayout.EAST, lblPatiekalas);
		// The combo starts 6 and ends 201 pixels right of the label, giving it a width of 195
		// pixels.
		layoutKomponentu.putConstraint(SpringLayout.EAST, comboBoxReceptai, 201, SpringLayout.EAST, lblPatiekalas);
		// Up to 150 names show in the drop-down before it scrolls.
		comboBoxReceptai.setMaximumRowCount(150);
		this.add(comboBoxReceptai);
		
		btnPridet = new JButton("+");	//Pridëjimø tekstiniø laukø mygtukas
		// The plus button passes the text of whatever name the combo shows at the moment it is
		// pressed.
		btnPridet.addActionListener(e -> addToJlistRecept(comboBoxReceptai.getSelectedItem().toString()));
		layoutKomponentu.putConstraint(SpringLayout.WEST, btnPridet, 4, SpringLayout.EAST, comboBoxReceptai);
		this.add(btnPridet);
		
		btnAtimt = new JButton("-");	//Paðalinimo tekstiniø laukø mygtukas
		btnAtimt.addActionListener(e -> removeItemJlistRecept());
		layoutKomponentu.putConstraint(SpringLayout.WEST, btnAtimt, 30, SpringLayout.EAST, btnAtimt);
		layoutKomponentu.putConstraint(SpringLayout.WEST, btnAtimt, 5, SpringLayout.EAST, btnPridet);
		this.add(btnAtimt);
		
		JLabel lblIngridient = new JLabel("Ingridientai");
		layoutKomponentu.putConstraint(SpringLayout.NORTH, lblIngridient, 5, SpringLayout.NORTH, this);
		layoutKomponentu.putConstraint(SpringLayout.WEST, lblIngridient, 50, SpringLayout.EAST, btnAtimt);
		this.add(lblIngridient);
		
		JLabel lblRecept = new JLabel("Receptas");
		layoutKomponentu.putConstraint(SpringLayout.NORTH, lblRecept, 5, SpringLayout.NORTH, this);
		layoutKomponentu.putConstraint(SpringLayout.EAST, lblRecept, 250, SpringLayout.EAST, lblIngridient);
		this.add(lblRecept);
		
		Jlist = new JList();	//Pasirinkto objekto pavadinimø laukas
		Jlist.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		layoutKomponentu.putConstraint(SpringLayout.WEST, Jlist, 0, SpringLayout.WEST, Jlist);
		layoutKomponentu.putConstraint(SpringLayout.NORTH, Jlist, 5, SpringLayout.SOUTH, lblIngridient);
		// The list spans from 70 pixels in to the minus button's right edge. Vertically, it runs
		// from just below the ingredient label to 5 pixels above the panel bottom.
		layoutKomponentu.putConstraint(SpringLayout.WEST, Jlist, 70, SpringLayout.WEST, this);
		layoutKomponentu.putConstraint(SpringLayout.SOUTH, Jlist, -5, SpringLayout.SOUTH, this);
		layoutKomponentu.putConstraint(SpringLayout.EAST, Jlist, 0, SpringLayout.EAST, btnAtimt);
		this.add(Jlist);
		
		textPaneIngridient = new JTextPane();	//Pasirinkto objekto ingridientų laukas
		layoutKomponentu.putConstraint(SpringLayout.NORTH, textPaneIngridient, 5, SpringLayout.SOUTH, lblIngridient);
		layoutKomponentu.putConstraint(SpringLayout.SOUTH, textPaneIngridient, -5, SpringLayout.SOUTH, this);
		layoutKomponentu.putConstraint(SpringLayout.WEST, textPaneIngridient, 5, SpringLayout.EAST, btnAtimt);
		// The ingredient pane begins 5 and ends 300 pixels right of the minus button, so it is 295
		// pixels wide. The recipe pane fills the remaining space up to 10 pixels from the right
		// edge.
		layoutKomponentu.putConstraint(SpringLayout.EAST, textPaneIngridient, 300, SpringLayout.EAST, btnAtimt);
		textPaneIngridient.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.add(textPaneIngridient);
		
		textPaneRecept = new JTextPane();	//Pasirinkto objekto recepto laukas
		textPaneRecept.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		layoutKomponentu.putConstraint(SpringLayout.WEST, textPaneRecept, 5, SpringLayout.EAST, textPaneIngridient);
		layoutKomponentu.putConstraint(SpringLayout.SOUTH, textPaneRecept, -5, SpringLayout.SOUTH, this);
		layoutKomponentu.putConstraint(SpringLayout.NORTH, textPaneRecept, 5, SpringLayout.SOUTH, lblRecept);
		layoutKomponentu.putConstraint(SpringLayout.EAST, textPaneRecept, -10, SpringLayout.EAST, this);
		this.add(textPaneRecept);
	}
	/**
	 * Panaikinamas pasirinktas paðalinti receptas ir atsnaujinama uþpildoma informacija
	 */
	protected void removeItemJlistRecept() {
		try {
			// An index of -1 means nothing is selected, and then nothing changes.
			int pasirinkimas = Jlist.getSelectedIndex();
			if (pasirinkimas < 0)
				return;
			String pavadinimas = JlistArray[pasirinkimas];
			Connection connect = DBConnection.GetConnection();	//Prisijungmimas prie duomenø bazës
			String query = "SELECT * FROM recepies WHERE name =";	//Parašoma uþklausa duomenø atrinkimui
			PreparedStatement statement = connect.prepareStatement(query + "?");
			statement.setString(1, pavadinimas);
			ResultSet data = statement.executeQuery();	//Gautø reikðmiø surinkimas
			// removeElement returns a new array without the first element equal to the name, and
			// that result is pushed back into the JList.
			JlistArray = (String[]) ArrayUtils.removeElement(JlistArray, pavadinimas);
			Jlist.setListData(JlistArray);
			// Both lists drop the same index as the list selection, which keeps the three
			// collections aligned. For example, with entries A, B and C and B selected, index 1 is
			// removed from each.
			ArrayListRecept.remove(pasirinkimas);
			textPaneRecept.setText(CollectRecept(data, ArrayListRecept));
			ArrayListIngridient.remove(pasirinkimas);
			textPaneIngridient.setText(CollectIngridient(data, ArrayListIngridient));
			connect.close();	//Uþdaromas prisijungimas prie duomenø bazës
		} catch (SQLException e) {
			// A failed lookup shows an error message and leaves the list and panes unchanged,
			// because the query runs before any of them are modified.
			vup = new Message("KLAIDA 601", e.getMessage());
		}
	}
	
	/**
	 * Pridedamas pasirinktas receptas
	 * @param pavadinimas - pasirinkto recepto pavadinimas
	 */
	public void addToJlistRecept(String pavadinimas){
		
		// Try-with-resources closes the connection whether the lookup succeeds or throws.
		try (Connection connect = DBConnection.GetConnection()) {	//Prisijungmimas prie duomenø bazës
			String query = "SELECT * FROM recepies WHERE name =";	//Parašoma uþklausa duomenø atrinkimui
			PreparedStatement statement = connect.prepareStatement(query + "?");
			statement.setString(1, pavadinimas);
			ResultSet data = statement.executeQuery();	//Gautø reikðmiø surinkimas
			// ArrayUtils.add returns a new array with the name appended, and creates a one-element
			// array when JlistArray is still null.
			JlistArray = (String[]) ArrayUtils.add(JlistArray, pavadinimas);
			Jlist.setListData(JlistArray);
			// Each entry has the form "name: recipe " with a trailing space. For name A and recipe
			// text x it is "A: x ", so concatenated entries stay separated by a space.
			String add = pavadinimas + ": " + data.getString("recepie") + " ";
			ArrayListRecept.add(add);
			textPaneRecept.setText(CollectRecept(data, ArrayListRecept));
			// The product string is stored whole; CollectIngridient splits it on "//" each time
			// the pane is rebuilt.
			String ing = data.getString("product");
			ArrayListIngridient.add(ing);
			textPaneIngridient.setText(CollectIngridient(data, ArrayListIngridient));
		} catch (SQLException e) {
			// Any SQL failure shows an error message instead of propagating to the button handler.
			vup = new Message("KLAIDA 602", e.getMessage());
		}
		
	}
	

	public JTextPane getTextPaneIngridient() {
		return textPaneIngridient;
	}


	public void setTextPaneIngridient(JTextPane textPaneIngridient) {
		this.textPaneIngridient = textPaneIngridient;
	}

	/**
	 * Sujungiami visi pasirinkti receptai į vieną tekstą.
	 * @param data - SQL užklausos rezultatas
	 * @param list - pasirinktų receptų sąrašas
	 * @return - sujungtas receptų tekstas
	 */
	private String CollectRecept(ResultSet data, List<String> list){
		// Entries are joined in the order they were added. With no entries, the pane is set to an
		// empty string.
		String receptai = "";
		for(int j = 0; j < list.size(); j++){
			receptai += list.get(j);
		}
		return receptai;
	}
	
	/**
	 * Sujungiami visi pasirinktų receptų ingridientai, atskirti "//", į vieną tekstą
	 * @param data - SQL užklausos rezultatas
	 * @param list - pasirinktų receptų ingridientų sąrašas
	 * @return - sujungtas ingridientų tekstas
	 */
	private String CollectIngridient(ResultSet data, List<String> list){
		String ingridient = "";
		for(int c = 0; c < list.size(); c++){
			// For example, "milk//eggs" splits into two parts and adds "milk eggs ". Every part is
			// followed by a space, so output from consecutive entries stays separated.
			String [] ingridientai = list.get(c).split("//");
			for(int h = 0; h < ingridientai.length; h++ ){
				ingridient += ingridientai[h] + " ";
			}
		}
		return ingridient;
	}



	public JTextPane getTextPaneRecept() {
		return textPaneRecept;
	}


	public void setTextPaneRecept(JTextPane textPaneRecept) {
		this.textPaneRecept = textPaneRecept;
	}


	public String[] getJlistArray() {
		return JlistArray;
	}


	/**
	 * Replacing the array does not refresh the JList or change the two parallel lists.
	 */
	public void setJlistArray(String[] jlistArray) {
		JlistArray = jlistArray;
	}
	

}
