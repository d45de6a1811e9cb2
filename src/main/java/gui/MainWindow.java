/*
 * Builds the main Swing window of a meal-plan tool and connects it to the client, recipes, food
 * and meniu tables through DBConnection. Menu items open dialogs that add, edit or delete rows,
 * and a read-only header panel shows the selected client. Picking a client calls LoadClient, which
 * fills the header and the variant combo, and then LoadClientTables, which rebuilds seven
 * WeekDaysPanel tabs from the recipes that pass the client's allergy filter. "Rasti" rebuilds the
 * tabs and then fills them from a stored meniu row, "SAVE" writes every panel back to one meniu
 * row, and "SPAUSDINTI" exports the panels to an .xlsx workbook. The day panel fields are assigned
 * only in LoadClientTables, so saving, exporting and "Rasti" depend on a client having been loaded
 * first.
 */
package gui;

import databaseConnection.DBConnection;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import org.apache.commons.lang.ArrayUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import update.DownloadFoodData;

public class MainWindow {

	private JFrame frmMitybosPlanoSkaiiuokl;
	private JTextField tfPersonName;
	private JTextField tfPersonLastName;
	private JTextField tfSvoris;
	private JTextField tfKalorijuNorma;
	private JTextField tfData;
	/**
	 * Holds "Naujas" as its first item, followed by the variant numbers stored for the loaded
	 * client. Any item that does not parse as an int means a new variant.
	 */
	private JComboBox cbxVariantas;
	private JButton btnRastiVarianta;
	private JTextPane textPaneAlergijos;
	private JTextPane textPaneKomentarai;
	/**
	 * The seven panel fields are replaced on every LoadClientTables call. All other methods reach
	 * the current tabs through them.
	 */
	private WeekDaysPanel pirmadienis;
	private WeekDaysPanel antradienis;
	private WeekDaysPanel treciadienis;
	private WeekDaysPanel ketvirtadienis;
	private WeekDaysPanel penktadienis;
	private WeekDaysPanel sestadienis;
	private WeekDaysPanel sekmadienis;
	/**
	 * Recipe names that passed the allergy check in receptaiBeAlegriju. The same list object is
	 * handed to all seven panels.
	 */
	private List<String> receptai;
	private JTextField tfTikslas;
	private JTabbedPane tabbedPane;
	private JButton btnSave;
	private JButton btnSpausdinti;
	/**
	 * Staging list for the combo items. LoadClient appends variant numbers to it and then resets
	 * it to just "Naujas", so numbers from one client never carry over to the next.
	 */
	private List<String> cbxVariantasArray;
	/**
	 * Snapshot of the items currently in the combo. saveAllWeekMeniu reads its length and its last
	 * element to number a new variant.
	 */
	private String[] array;
	private JMenuItem mnItemUpdateFood;
	/**
	 * Rebuilt on each export because a workbook cannot hold two sheets with the same name, and
	 * excelDiena always uses the same seven sheet names.
	 */
	private XSSFWorkbook wb;
	/**
	 * Keeps a reference to the most recent message dialog, so the food update can dispose its
	 * waiting message before showing the result.
	 */
	private Message mw;
	/**
	 * The confirmation dialog whose atsakymas flag gates every delete and the food update.
	 */
	private MessageYesNo mwyn;

	/**
	 * Create the application.
	 */
	public MainWindow() {
		// initialize must finish building and placing every component before the frame is made
		// visible.
		initialize();	
		frmMitybosPlanoSkaiiuokl.setVisible(true);
	}
	

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// Starting with only "Naujas" makes the combo's first selection unparseable, so saving
		// before any variant is chosen takes the new-variant branch.
		cbxVariantasArray = new ArrayList<String>();
		cbxVariantasArray.add("Naujas");
		frmMitybosPlanoSkaiiuokl = new JFrame();
		frmMitybosPlanoSkaiiuokl.setTitle("Mitybos plano skai\u010diuokl\u0117");
		frmMitybosPlanoSkaiiuokl.setBounds(500, 10, 938, 803);
		frmMitybosPlanoSkaiiuokl.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// SpringLayout positions every child through explicit edge constraints, so a component
		// added without constraints ends up at the container's origin.
		SpringLayout springLayout = new SpringLayout();
		frmMitybosPlanoSkaiiuokl.getContentPane().setLayout(springLayout);
		
		JMenuBar menuBar = new JMenuBar();
		springLayout.putConstraint(SpringLayout.NORTH, menuBar, 0, SpringLayout.NORTH, frmMitybosPlanoSkaiiuokl.getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, menuBar, 0, SpringLayout.WEST, frmMitybosPlanoSkaiiuokl.getContentPane());
		frmMitybosPlanoSkaiiuokl.getContentPane().add(menuBar);
		
		JMenu mnBarKlientas = new JMenu("Klientas");
		menuBar.add(mnBarKlientas);
		
		JMenuItem mnItemNaujasKlientas = new JMenuItem("Naujas klientas");
		// Errors raised while the dialog is constructed are shown as a Message instead of
		// propagating out of the event handler.
		mnItemNaujasKlientas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					AddPersonWindow addPerson = new AddPersonWindow("Naujas klientas");
					addPerson.setVisible(true);
				} catch (SQLException e1) {
					mw = new Message("KLAIDA 101", e1.getMessage());
				}
			}
		});
		mnBarKlientas.add(mnItemNaujasKlientas);
		
		JMenuItem mnItemRastiKlienta = new JMenuItem("Rasti klient\u0105");
		mnItemRastiKlienta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String windowName = "Rasti klient\u0105";
				String query = "SELECT (pavardeVardas) FROM client ORDER BY pavardeVardas ASC";
				String loop = "pavardeVardas";
				// SelectDialog fills its list from the query column named by loop and returns the
				// chosen value. A null result skips the load.
				SelectDialog dialog = new SelectDialog(windowName, query, loop, "OK");
				String name = dialog.showDialog();
				if (name != null) {
					try {
						// Both calls use the same "last,first" key from the client table. false
						// and 0 make the meal and snack counts come from the client row rather
						// than from a stored variant.
						LoadClient(name);
						LoadClientTables(name, false, 0);
					} catch (SQLException e1) {
						mw = new Message("KLAIDA 102", e1.getMessage());
					}
				}
			}
		});
		mnBarKlientas.add(mnItemRastiKlienta);
		
		JMenuItem mnItemRedaguotiKlienta = new JMenuItem("Redaguoti klient\u0105");
		mnItemRedaguotiKlienta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
				String windowName = "Redaguoti klient\u0105";
				String query = "SELECT (pavardeVardas) FROM client ORDER BY pavardeVardas ASC";
				String loop = "pavardeVardas";
				SelectDialog dialog = new SelectDialog(windowName, query, loop, "OK");
				String name = dialog.showDialog();
				if (name != null) {
					// setValues must run before setVisible so the edit window opens already filled
					// with the selected client's data.
					AddPersonWindow add = new AddPersonWindow("Redaguoti klient\u0105");
					add.setValues(name);
					add.setVisible(true);
				}
				}catch (SQLException e1) {
					mw = new Message("KLAIDA 103", e1.getMessage());
				}
				
			}
		});
		mnBarKlientas.add(mnItemRedaguotiKlienta);
		
		JMenuItem mnItemIstrintiKlienta = new JMenuItem("I\u0161trinti klient\u0105");
		mnItemIstrintiKlienta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
				String windowName = "I\u0161trinti klient\u0105";
				String query = "SELECT (pavardeVardas) FROM client ORDER BY pavardeVardas ASC";
				String loop = "pavardeVardas";
				SelectDialog dialog = new SelectDialog(windowName, query, loop, "DELETE");
				String selected = dialog.showDialog();
				if (selected != null) {
					mwyn = new MessageYesNo("I\u0161trinti visus duomenis " + selected + "?", "");
					if (mwyn.atsakymas) {
						Connection connect = DBConnection.GetConnection();
						// The client row is deleted first, then every meniu row stored under the
						// same key, so no variant remains for the removed client.
						PreparedStatement deleteClient = connect.prepareStatement("DELETE FROM client WHERE pavardeVardas=?");
						deleteClient.setString(1, selected);
						deleteClient.executeUpdate();
						// meniu rows are keyed by the same "last,first" string that identifies the
						// client, held in the name column.
						PreparedStatement deleteMeniu = connect.prepareStatement("DELETE FROM meniu WHERE name=?");
						deleteMeniu.setString(1, selected);
						deleteMeniu.executeUpdate();
						connect.close();
					}
				}
				} catch (SQLException e1) {
					mw = new Message("KLAIDA 104", e1.getMessage());
				}
			}
		});
		mnBarKlientas.add(mnItemIstrintiKlienta);
		
		JMenu mnBarReceptas = new JMenu("Receptas");
		menuBar.add(mnBarReceptas);
		
		JMenuItem mnItemNaujasReceptas = new JMenuItem("Naujas receptas");
		mnItemNaujasReceptas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					AddRecept addRecept = new AddRecept("Naujas receptas");
					addRecept.setVisible(true);
				} catch (SQLException e1) {
					mw = new Message("KLAIDA 105", e1.getMessage());
				}
			}
		});
		mnBarReceptas.add(mnItemNaujasReceptas);
		
		JMenuItem mnItemRedaguotiRecepta = new JMenuItem("Redaguoti recept\u0105");
		mnItemRedaguotiRecepta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					String windowName = "Redaguoti recept\u0105";
					String query = "SELECT (name) FROM recepies ORDER BY name ASC";
					String loop = "name";
					SelectDialog dialog = new SelectDialog(windowName, query, loop, "OK");
					String selected = dialog.showDialog();
					if (selected != null) {
						AddRecept addRecept = new AddRecept("Redaguoti recept\u0105");
						addRecept.SetValues(selected);
						addRecept.setVisible(true);
					}
				} catch (SQLException e1) {
					mw = new Message("KLAIDA 106", e1.getMessage());
				}
			}
		});
		mnBarReceptas.add(mnItemRedaguotiRecepta);
		
		JMenuItem mnItemIstrintiRecepta = new JMenuItem("I\u0161trinti recept\u0105");
		mnItemIstrintiRecepta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					String windowName = "I\u0161trinti recept\u0105";
					String query = "SELECT (name) FROM recepies ORDER BY name ASC";
					String loop = "name";
					SelectDialog dialog = new SelectDialog(windowName, query, loop, "DELETE");
					String selected = dialog.showDialog();
					if (selected != null) {
						mwyn = new MessageYesNo("I\u0161trinti recept\u0105 " + selected + "?", "");
						if (mwyn.atsakymas) {
							Connection connect = DBConnection.GetConnection();
							// Only the recipe row is removed. Recipe names already held in
							// receptai stay there until the tabs are rebuilt.
							PreparedStatement deleteRecept = connect.prepareStatement("DELETE FROM recepies WHERE name=?");
							deleteRecept.setString(1, selected);
							deleteRecept.executeUpdate();
							connect.close();
						}
					}
				} catch (SQLException e1) {
					mw = new Message("KLAIDA 107", e1.getMessage());
					e1.printStackTrace();
				}
			}
		});
		mnBarReceptas.add(mnItemIstrintiRecepta);
		
		JMenu mnBarPrograma = new JMenu("Programa");
		menuBar.add(mnBarPrograma);
		
		JMenuItem mnItemUpdateProgram = new JMenuItem("Atnaujinti program\u0105");mnItemUpdateProgram.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs the updater's entry point directly on the event thread with an empty
				// argument array, so the window waits until it returns.
				update.Main.main(new String[0]);
			}
		});
		mnBarPrograma.add(mnItemUpdateProgram);
		
		mnItemUpdateFood = new JMenuItem("Atnaujinti produktus");
		mnItemUpdateFood.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing is downloaded unless the yes/no dialog reports a positive answer.
				mwyn = new MessageYesNo("Atnaujinti produktus dabar?","");
				
				if (mwyn.atsakymas) {
					
					mw = new Message("Siunciami duomenys", "Palaukite");	
				    // invokeLater lets the current event finish first, so the waiting Message is
				    // created before the download occupies the event thread. The waiting message
				    // is disposed on both the success path and the failure path.
				    EventQueue.invokeLater(new Runnable() {
				        public void run() {
				            try {
				            	new DownloadFoodData();
				            	mw.dispose();
				                mw = new Message("Duomenys atnaujinti", "");
				            } catch (Exception e) {
				                e.printStackTrace();
				                mw.dispose();
				                mw = new Message("KLAIDA 116", e.getMessage());
				            }
				        }
				    });
				}
			}
		});
		mnBarPrograma.add(mnItemUpdateFood);
		
		JMenuItem mnItemPridetiProdukta = new JMenuItem("Prid\u0117ti produkt\u0105");
		mnItemPridetiProdukta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The dialog is created only for its side effect, and no reference to it is
					// kept.
					new DetailedFoodTable("Naujas produktas");
				}catch (SQLException e1) {
					mw = new Message("KLAIDA 108", e1.getMessage());
				}
			}
		});
		mnBarPrograma.add(mnItemPridetiProdukta);
		
		JMenuItem mnItemIstrintiprodukta = new JMenuItem("I\u0161trinti produkt\u0105");
		mnItemIstrintiprodukta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {			
					String windowName = "I\u0161trinti produkt\u0105 ";
					String query = "SELECT (foodName) FROM food ORDER BY foodName ASC";
					String loop = "foodName";
					SelectDialog dialog = new SelectDialog(windowName, query, loop, "DELETE");
					String selected = dialog.showDialog();
					if (selected != null) {
						mwyn = new MessageYesNo("I\u0161trinti produkt\u0105 " + selected + "?", "");
						if (mwyn.atsakymas) {
							Connection connect = DBConnection.GetConnection();
							// Deletes by exact food name, which came from the dialog's list.
							PreparedStatement deleteFood = connect.prepareStatement("DELETE FROM food WHERE foodName=?");
							deleteFood.setString(1, selected);
							deleteFood.executeUpdate();
							connect.close();
							mw = new Message("Produktas " + selected + " i\u0161trintas", "");
						}
					}
				} catch (SQLException e1) {
					mw = new Message("KLAIDA 109", e1.getMessage());
				}
			}
		});
		mnBarPrograma.add(mnItemIstrintiprodukta);
		
		JPanel panelPersonInfo = new JPanel();
		// The top edge sits 6 px below the menu bar and the bottom edge 80 px below it, which
		// fixes the header panel at 74 px tall. The right edge follows the frame width.
		springLayout.putConstraint(SpringLayout.SOUTH, panelPersonInfo, 80, SpringLayout.SOUTH, menuBar);
		springLayout.putConstraint(SpringLayout.EAST, panelPersonInfo, -10, SpringLayout.EAST, frmMitybosPlanoSkaiiuokl.getContentPane());
		panelPersonInfo.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		springLayout.putConstraint(SpringLayout.NORTH, panelPersonInfo, 6, SpringLayout.SOUTH, menuBar);
		springLayout.putConstraint(SpringLayout.WEST, panelPersonInfo, 10, SpringLayout.WEST, frmMitybosPlanoSkaiiuokl.getContentPane());
		frmMitybosPlanoSkaiiuokl.getContentPane().add(panelPersonInfo);
		SpringLayout sl_panelPersonInfo = new SpringLayout();
		panelPersonInfo.setLayout(sl_panelPersonInfo);
		
		JLabel lblPersonName = new JLabel("Vardas");
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, lblPersonName, 10, SpringLayout.NORTH, panelPersonInfo);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, lblPersonName, 10, SpringLayout.WEST, panelPersonInfo);
		panelPersonInfo.add(lblPersonName);
		
		tfPersonName = new JTextField();
		// Header fields are read-only. Only LoadClient writes them.
		tfPersonName.setEditable(false);
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, tfPersonName, 0, SpringLayout.NORTH, lblPersonName);
		panelPersonInfo.add(tfPersonName);
		tfPersonName.setColumns(20);
		
		JLabel lblPersonLastName = new JLabel("Pavardė");
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, lblPersonLastName, 30, SpringLayout.NORTH, lblPersonName);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, lblPersonLastName, 0, SpringLayout.WEST, lblPersonName);
		panelPersonInfo.add(lblPersonLastName);
		
		// Both tfPersonName and tfPersonLastName align to this field's west edge, so the two name
		// fields stay in one column.
		tfPersonLastName = new JTextField();
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, tfPersonName, 0, SpringLayout.WEST, tfPersonLastName);
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, tfPersonLastName, 0, SpringLayout.NORTH, lblPersonLastName);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, tfPersonLastName, 10, SpringLayout.EAST, lblPersonLastName);
		tfPersonLastName.setEditable(false);
		tfPersonLastName.setColumns(20);
		panelPersonInfo.add(tfPersonLastName);
		
		JLabel lblSvoris = new JLabel("Svoris, Kg");
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, lblSvoris, 4, SpringLayout.NORTH, panelPersonInfo);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, lblSvoris, 15, SpringLayout.EAST, tfPersonName);
		panelPersonInfo.add(lblSvoris);
		
		tfSvoris = new JTextField();
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, tfSvoris, 0, SpringLayout.NORTH, lblSvoris);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, tfSvoris, 10, SpringLayout.EAST, lblSvoris);
		sl_panelPersonInfo.putConstraint(SpringLayout.EAST, tfSvoris, 45, SpringLayout.EAST, lblSvoris);
		tfSvoris.setEditable(false);
		panelPersonInfo.add(tfSvoris);
		tfSvoris.setColumns(10);
		
		tabbedPane = new JTabbedPane(SwingConstants.TOP);
		// The tabbed pane is created here so the header can anchor it, but it is added to the
		// frame only after its other edges are set further down.
		springLayout.putConstraint(SpringLayout.NORTH, tabbedPane, 10, SpringLayout.SOUTH, panelPersonInfo);
		
		JLabel lblKalorijuNorma = new JLabel("Kalorijų paros norma");
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, lblKalorijuNorma, 3, SpringLayout.SOUTH, tfSvoris);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, lblKalorijuNorma, 15, SpringLayout.EAST, tfPersonLastName);
		panelPersonInfo.add(lblKalorijuNorma);
	
		tfKalorijuNorma = new JTextField();
		tfKalorijuNorma.setEditable(false);
		tfKalorijuNorma.setForeground(Color.RED);
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, tfKalorijuNorma, 5, SpringLayout.SOUTH, lblKalorijuNorma);
		sl_panelPersonInfo.putConstraint(SpringLayout.EAST, tfKalorijuNorma, 0, SpringLayout.EAST, lblKalorijuNorma);
		panelPersonInfo.add(tfKalorijuNorma);
		tfKalorijuNorma.setColumns(10);
		
		JLabel lblData = new JLabel("Sudarymo data");
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, lblData, 0, SpringLayout.NORTH, tfSvoris);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, lblData, 15, SpringLayout.EAST, tfSvoris);
		panelPersonInfo.add(lblData);
		
		tfData = new JTextField();
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, tfData, 0, SpringLayout.NORTH, lblData);
		// Defaults to today's date as year-month-day. saveAllWeekMeniu stores this value in
		// sudarymoData.
		tfData.setText(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
		tfData.setEditable(false);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, tfData, 5, SpringLayout.EAST, lblData);
		panelPersonInfo.add(tfData);
		tfData.setColumns(6);
		
		JLabel lblVariantas = new JLabel("Mitybos plano variantas");
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, lblVariantas, 0, SpringLayout.NORTH, lblKalorijuNorma);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, lblVariantas, 15, SpringLayout.EAST, lblKalorijuNorma);
		panelPersonInfo.add(lblVariantas);
		
		// At this point array holds only "Naujas".
		array = cbxVariantasArray.toArray(new String[0]);
		
		cbxVariantas = new JComboBox();
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, cbxVariantas, 2, SpringLayout.SOUTH, lblVariantas);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, cbxVariantas, 15, SpringLayout.EAST, tfKalorijuNorma);
		cbxVariantas.setModel(new DefaultComboBoxModel<>(array));
		panelPersonInfo.add(cbxVariantas);
		
		btnRastiVarianta = new JButton("Rasti");
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, btnRastiVarianta, 0, SpringLayout.NORTH, cbxVariantas);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, btnRastiVarianta, 10, SpringLayout.EAST, cbxVariantas);
		// The Rasti button only reads a stored variant. Its handler rebuilds the tabs and refills
		// them.
		btnRastiVarianta.addActionListener(e -> btnRastiAction());
		panelPersonInfo.add(btnRastiVarianta);
		
		JLabel lblAlergijos = new JLabel("Alergijos");
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, lblAlergijos, 0, SpringLayout.NORTH, lblSvoris);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, lblAlergijos, 50, SpringLayout.EAST, tfData);
		panelPersonInfo.add(lblAlergijos);
		

		JLabel lblTikslas = new JLabel("Tikslas");
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, lblTikslas, 0, SpringLayout.NORTH, lblAlergijos);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, lblTikslas, 30, SpringLayout.EAST, lblAlergijos);
		panelPersonInfo.add(lblTikslas);
		
		tfTikslas = new JTextField();
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, tfTikslas, 0, SpringLayout.NORTH, lblTikslas);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, tfTikslas, 5, SpringLayout.EAST, lblTikslas);
		tfTikslas.setEditable(false);
		tfTikslas.setForeground(Color.RED);
		panelPersonInfo.add(tfTikslas);
		tfTikslas.setColumns(6);
		
		textPaneAlergijos = new JTextPane();
		textPaneAlergijos.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, textPaneAlergijos, 5, SpringLayout.SOUTH, lblAlergijos);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, textPaneAlergijos, 10, SpringLayout.EAST, tfData);
		sl_panelPersonInfo.putConstraint(SpringLayout.SOUTH, textPaneAlergijos, -5, SpringLayout.SOUTH, panelPersonInfo);
		sl_panelPersonInfo.putConstraint(SpringLayout.EAST, textPaneAlergijos, 150, SpringLayout.EAST, tfData);
		panelPersonInfo.add(textPaneAlergijos);
		
		JLabel lblKomentaras= new JLabel("Komentarai");
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, lblKomentaras, 0, SpringLayout.NORTH, lblSvoris);
		sl_panelPersonInfo.putConstraint(SpringLayout.EAST, lblKomentaras, 100, SpringLayout.EAST, tfTikslas);
		panelPersonInfo.add(lblKomentaras);
		
		textPaneKomentarai = new JTextPane();
		textPaneKomentarai.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		sl_panelPersonInfo.putConstraint(SpringLayout.NORTH, textPaneKomentarai, 0, SpringLayout.NORTH, textPaneAlergijos);
		sl_panelPersonInfo.putConstraint(SpringLayout.WEST, textPaneKomentarai, 10, SpringLayout.EAST, textPaneAlergijos);
		sl_panelPersonInfo.putConstraint(SpringLayout.SOUTH, textPaneKomentarai, -5, SpringLayout.SOUTH, panelPersonInfo);
		sl_panelPersonInfo.putConstraint(SpringLayout.EAST, textPaneKomentarai, -15, SpringLayout.EAST, panelPersonInfo);
		panelPersonInfo.add(textPaneKomentarai);
		// The tab pane keeps 10 px side margins and stops 40 px above the bottom, which leaves
		// room for the two buttons placed 10 px from the bottom edge.
		springLayout.putConstraint(SpringLayout.WEST, tabbedPane, 10, SpringLayout.WEST, frmMitybosPlanoSkaiiuokl.getContentPane());
		springLayout.putConstraint(SpringLayout.SOUTH, tabbedPane, -40, SpringLayout.SOUTH, frmMitybosPlanoSkaiiuokl.getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, tabbedPane, -10, SpringLayout.EAST, frmMitybosPlanoSkaiiuokl.getContentPane());
		frmMitybosPlanoSkaiiuokl.getContentPane().add(tabbedPane);
		
		btnSave = new JButton("SAVE");
		springLayout.putConstraint(SpringLayout.SOUTH, btnSave, -10, SpringLayout.SOUTH, frmMitybosPlanoSkaiiuokl.getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, btnSave, -10, SpringLayout.EAST, frmMitybosPlanoSkaiiuokl.getContentPane());
		// Saving writes every day panel to one meniu row and then reloads the client.
		btnSave.addActionListener(e -> saveAllWeekMeniu());
		frmMitybosPlanoSkaiiuokl.getContentPane().add(btnSave);
		
		btnSpausdinti = new JButton("SPAUSDINTI");
		springLayout.putConstraint(SpringLayout.SOUTH, btnSpausdinti, -10, SpringLayout.SOUTH, frmMitybosPlanoSkaiiuokl.getContentPane());
		// Positions the print button 10 px to the left of SAVE, so the two buttons sit side by
		// side.
		springLayout.putConstraint(SpringLayout.EAST,  btnSpausdinti, -10, SpringLayout.WEST, btnSave);
		btnSpausdinti.addActionListener(e -> {
			try {
				// Builds the same "last,first" key the client table uses. excelDiena splits it
				// again at the last comma.
				generateExcelFile(tfPersonLastName.getText() + "," + tfPersonName.getText());
			} catch (FileNotFoundException e1) {
				mw = new Message("KLAIDA 110", e1.getMessage());
			} catch (IOException e1) {
				mw = new Message("KLAIDA 111", e1.getMessage());
			}
		});
		frmMitybosPlanoSkaiiuokl.getContentPane().add(btnSpausdinti);
	}
	
	/**
	 * Creates one sheet per day panel in fixed order and writes the workbook to
	 * valgiarasciai/<name>.xlsx. An existing file with that name is overwritten.
	 */
	private void generateExcelFile(String name) throws IOException {
		wb = new XSSFWorkbook();
		excelDiena("Pirmadienis", name, pirmadienis);
		excelDiena("Antradienis", name, antradienis);
		excelDiena("Treciadienis", name, treciadienis);
		excelDiena("Ketvirtadienis", name, ketvirtadienis);
		excelDiena("Penktadienis", name, penktadienis);
		excelDiena("Sestadienis", name, sestadienis);
		excelDiena("Sekmadienis", name, sekmadienis);
		// The client key becomes the file name, comma included. For example, "Smith,Ann" produces
		// valgiarasciai/Smith,Ann.xlsx.
		FileOutputStream fos = new FileOutputStream("valgiarasciai/" + name + ".xlsx");
		wb.write(fos);
		fos.close();
		
		wb.close();	
		mw = new Message("Excel failas suformuotas", "Pavadinimas: " + name);	
	}
	
	/**
	 * Lays out one sheet per panel. Row 0 holds the client info. Each present section then takes a
	 * header row merged across columns A to D, followed by a row with dishes, ingredients and
	 * method in columns A, B and C. When all five sections are present they use rows 1–2, 3–4,
	 * 5–6, 7–8 and 9–10.
	 */
	private Sheet excelDiena(String pavadinimas, String name, WeekDaysPanel diena) {
		Sheet sh = wb.createSheet(pavadinimas);
		
		// informacija
		Row info = sh.createRow(0);
		// name always contains the comma added by the caller. "Smith,Ann" yields "Smith" in A1 and
		// "Ann" in B1.
		info.createCell(0).setCellValue(name.substring(0, name.lastIndexOf(",")));
		info.createCell(1).setCellValue(name.substring(name.lastIndexOf(",") + 1, name.length()));
		info.createCell(2).setCellValue(tfData.getText());
		info.createCell(3).setCellValue("variantas: " + cbxVariantas.getSelectedItem());

		// pusryciai
		try {
			String patiekalai = "";
			// Joins the list items with ", " and keeps a trailing separator, so ["Soup","Bread"]
			// becomes "Soup, Bread, ".
			for (int i = 0; i < diena.panelPusryciai.JlistArray.length; i++) {
				patiekalai += diena.panelPusryciai.JlistArray[i] + ", ";
			}
			// The first section always uses fixed rows 1 and 2, whether or not it was written.
			int newRow = 1;
			sh.createRow(newRow).createCell(0).setCellValue("Pusryciai");
			sh.addMergedRegion(new CellRangeAddress(1, 1, 0, 3));
			
			// patiekalai
			Row pusryciai = sh.createRow(2);
			pusryciai.createCell(0).setCellValue(patiekalai);
			
			// receptas
			pusryciai.createCell(1).setCellValue(diena.panelPusryciai.getTextPaneIngridient().getText());
			
			// gaminimo aprasymas
			pusryciai.createCell(2).setCellValue(diena.panelPusryciai.getTextPaneRecept().getText());
		} catch (NullPointerException e) {
		}
		
		// pietus
		int newRow = 3;
		// From here on newRow moves forward only when a section completes. If a
		// NullPointerException fires before the header row is written, the following section takes
		// over those rows.
		try {
			String pietuspatiekal = "";
			for (int i = 0; i < diena.panelPietus.JlistArray.length; i++) {
				pietuspatiekal += diena.panelPietus.JlistArray[i] + ", ";
			}
			sh.createRow(newRow).createCell(0).setCellValue("Pietus");
			sh.addMergedRegion(new CellRangeAddress(newRow, newRow, 0, 3));
			
			// patiekalai
			newRow++;
			Row pietus = sh.createRow(newRow);
			pietus.createCell(0).setCellValue(pietuspatiekal);
			
			// receptas
			pietus.createCell(1).setCellValue(diena.panelPietus.getTextPaneIngridient().getText());
			
			// gaminimo aprasymas
			pietus.createCell(2).setCellValue(diena.panelPietus.getTextPaneRecept().getText());
			// Moves past the content row so the next section's header starts on a fresh row.
			newRow++;
		} catch (NullPointerException e) {
		}
		
		// vakariene
		try {
			String vakarienepatiekal = "";
			for (int i = 0; i < diena.panelVakariene.JlistArray.length; i++) {
				vakarienepatiekal += diena.panelVakariene.JlistArray[i] + ", ";
			}
			sh.createRow(newRow).createCell(0).setCellValue("Vakariene");
			sh.addMergedRegion(new CellRangeAddress(newRow, newRow, 0, 3));

			// patiekalai
			newRow++;
			Row vakariene = sh.createRow(newRow);
			vakariene.createCell(0).setCellValue(vakarienepatiekal);
			
			// receptas
			vakariene.createCell(1).setCellValue(diena.panelVakariene.getTextPaneIngridient().getText());
			
			// gaminimo aprasymas
			vakariene.createCell(2).setCellValue(diena.panelVakariene.getTextPaneRecept().getText());
			newRow++;
		} catch (NullPointerException e) {
		}

		// uzkandis 1
		try {
			String uzkandis1patiekal = "";
			for (int i = 0; i < diena.panelUzkandis1.JlistArray.length; i++) {
				uzkandis1patiekal += diena.panelUzkandis1.JlistArray[i] + ", ";
			}
			sh.createRow(newRow).createCell(0).setCellValue("1 Uzkandis");
			sh.addMergedRegion(new CellRangeAddress(newRow, newRow, 0, 3));
			
			// patiekalai
			newRow++;
			Row uzkandis1 = sh.createRow(newRow);
			uzkandis1.createCell(0).setCellValue(uzkandis1patiekal);
			
			// receptas
			uzkandis1.createCell(1).setCellValue(diena.panelUzkandis1.getTextPaneIngridient().getText());
			
			// gaminimo aprasymas
			uzkandis1.createCell(2).setCellValue(diena.panelUzkandis1.getTextPaneRecept().getText());
			newRow++;
		} catch (NullPointerException e) {
		}

		// uzkandis 2
		try {
			String uzkandis2patiekal = "";
			for (int i = 0; i < diena.panelUzkandis2.JlistArray.length; i++) {
				uzkandis2patiekal += diena.panelUzkandis2.JlistArray[i] + ", ";
			}
			sh.createRow(newRow).createCell(0).setCellValue("2 Uzkandis");
			sh.addMergedRegion(new CellRangeAddress(newRow, newRow, 0, 3));

			// patiekalai
			newRow++;
			Row uzkandis2 = sh.createRow(newRow);
			uzkandis2.createCell(0).setCellValue(uzkandis2patiekal);
			
			// receptas
			uzkandis2.createCell(1).setCellValue(diena.panelUzkandis2.getTextPaneIngridient().getText());
			
			// gaminimo aprasymas
			uzkandis2.createCell(2).setCellValue(diena.panelUzkandis2.getTextPaneRecept().getText());
			newRow++;
		} catch (NullPointerException e) {
		}
		
		// Kiti stulpai    
		CellStyle cs = wb.createCellStyle();
		cs.setWrapText(true);
        // Widens columns A to D to fit the text now written in them, so this must run after every
        // row is filled.
        sh.autoSizeColumn(0);
         sh.autoSizeColumn(1);
        sh.autoSizeColumn(2);
        sh.autoSizeColumn(3);
        return sh;
      
	}
	
	/**
	 * "Naujas" or any other non-numeric item fails the parse, which shows KLAIDA 112 and loads
	 * nothing.
	 */
	protected void btnRastiAction() {
	
		try {
			int variantas = Integer.parseInt((String) cbxVariantas.getSelectedItem());
			// The tabs must be rebuilt before LoadMeniu runs, because LoadMeniu adds items to
			// whatever panels the fields hold at that moment.
			LoadClientTables(tfPersonLastName.getText() + "," + tfPersonName.getText(), true, variantas);
			LoadMeniu(tfPersonLastName.getText() + "," + tfPersonName.getText(), variantas);
		} catch (NumberFormatException e) {
			mw = new Message("KLAIDA 112", e.getMessage());
		} catch (SQLException e) {
			mw = new Message("KLAIDA 113", e.getMessage());
		}
	}
	
	/**
	 * Fills each of the seven fresh panels from the same meniu row, identified by client key and
	 * variant number.
	 */
	private void LoadMeniu(String name, int variantas) throws SQLException {
		setDayMeniu(pirmadienis, name, variantas);
		setDayMeniu(antradienis, name, variantas);
		setDayMeniu(treciadienis, name, variantas);
		setDayMeniu(ketvirtadienis, name, variantas);
		setDayMeniu(penktadienis, name, variantas);
		setDayMeniu(sestadienis, name, variantas);
		setDayMeniu(sekmadienis, name, variantas);
	}

	/**
	 * Opens its own connection and runs one query per panel, so a full load performs seven
	 * queries.
	 */
	private void setDayMeniu(WeekDaysPanel diena, String name, int variantas) throws SQLException {
		Connection con = DBConnection.GetConnection();
		ResultSet data;
		String query = "SELECT * FROM meniu ";
		String end = " WHERE name =? AND variantas=?";
		PreparedStatement select = con.prepareStatement(query + end);
		select.setString(1, name);
		select.setInt(2, variantas);
		data = select.executeQuery();
		
			try {
				// The column name is the panel's dienosPavadinimas plus the section name, for
				// example "pirmadienis" + "Pusryciai". Stored items are joined with "//" plus a
				// trailing "//". Because split drops trailing empty strings, "Soup//Bread//"
				// yields ["Soup","Bread"].
				String[] pusryciai = data.getString(diena.dienosPavadinimas + "Pusryciai").split("//");
				for(int i=0; i<pusryciai.length; i++) {
					diena.panelPusryciai.addToJlistRecept(pusryciai[i]);
					diena.pridetiMedziagas(pusryciai[i]);
				}
			} catch (NullPointerException e) {
				
			}
		
			try {
				String[] pietus = data.getString(diena.dienosPavadinimas + "Pietus").split("//");
				for(int i=0; i<pietus.length; i++) {
					diena.panelPietus.addToJlistRecept(pietus[i]);
					diena.pridetiMedziagas(pietus[i]);
				}
			} catch (NullPointerException e) {
				
			}
			
			try {
				String[] vakariene = data.getString(diena.dienosPavadinimas + "Vakariene").split("//");
				for(int i=0; i<vakariene.length; i++) {
					diena.panelVakariene.addToJlistRecept(vakariene[i]);
					diena.pridetiMedziagas(vakariene[i]);
				}
			} catch (NullPointerException e) {
				
			}
			
			try {
				String[] uzkandis1 = data.getString(diena.dienosPavadinimas + "Uzkandis1").split("//");
				for(int i=0; i<uzkandis1.length; i++) {
					diena.panelUzkandis1.addToJlistRecept(uzkandis1[i]);
					diena.pridetiMedziagas(uzkandis1[i]);
				}
			} catch (NullPointerException e) {
				
			}
			
			try {
				String[] uzkandis2 = data.getString(diena.dienosPavadinimas + "Uzkandis2").split("//");
				for(int i=0; i<uzkandis2.length; i++) {
					diena.panelUzkandis2.addToJlistRecept(uzkandis2[i]);
					diena.pridetiMedziagas(uzkandis2[i]);
				}
			} catch (NullPointerException e) {
				
			}
				
		con.close();
	}
	
	/**
	 * Saves all seven panels under one variant and then reloads the client. Every database failure
	 * is reported as KLAIDA 114.
	 */
	private void saveAllWeekMeniu() {
		
		try {
			int variantas = 0;
			String name = tfPersonLastName.getText() + "," + tfPersonName.getText();
			Connection con = DBConnection.GetConnection();
			String query = "";
			String values = "";
			try {
				// A numeric combo item selects an existing variant. "Naujas" throws, and the catch
				// below inserts a new meniu row first.
				variantas = Integer.parseInt((String) cbxVariantas.getSelectedItem());
			} catch (NumberFormatException e) {
				// The new number is the last combo entry plus one. For example, ["Naujas","1","2"]
				// gives 3, and a combo holding only "Naujas" gives 1.
				if (array.length > 1) {
					variantas = Integer.parseInt(array[array.length-1])+1;
					query = "INSERT INTO meniu ('name','sudarymoData','variantas')";
					values = "VALUES (?,?,?)";
					PreparedStatement insert = con.prepareStatement(query + values);
					insert.setString(1, name);
					insert.setString(2, tfData.getText());
					insert.setInt(3, variantas);
					insert.executeUpdate();
				}else {
					variantas = 1;
					query = "INSERT INTO meniu ('name','sudarymoData','variantas')";
					values = "VALUES (?,?,?)";
					PreparedStatement insert = con.prepareStatement(query + values);
					insert.setString(1, name);
					insert.setString(2, tfData.getText());
					insert.setInt(3, variantas);
					insert.executeUpdate();
				}
			}
			
			// Runs on both paths and writes the current date into the chosen variant's row, new or
			// existing.
			query = "UPDATE meniu SET ";
			values = "sudarymoData=?" + " WHERE name =? AND variantas=?";
			// This SQL fits executeMeniuUpdate's fixed order of value, name, variantas.
			executeMeniuUpdate(con, query + values, tfData.getText(), name, variantas);
			
			saveDayMeniu(pirmadienis, name, variantas);
			saveDayMeniu(antradienis, name, variantas);
			saveDayMeniu(treciadienis, name, variantas);
			saveDayMeniu(ketvirtadienis, name, variantas);
			saveDayMeniu(penktadienis, name, variantas);
			saveDayMeniu(sestadienis, name, variantas);
			saveDayMeniu(sekmadienis, name, variantas);
			
			// Reloading rebuilds the combo so a newly inserted variant number appears. It also
			// replaces the day tabs with new panels built from the client row's counts.
			LoadClient(name);
			LoadClientTables(name, false, 0);
			con.close();
			mw = new Message(name, "Duomenys išsaugoti");
		} catch (SQLException e) {
			mw = new Message("KLAIDA 114", e.getMessage());

		}
	}
	
	/**
	 * Writes each of the five sections of one panel into its own column of the meniu row, issuing
	 * one UPDATE per section on a dedicated connection.
	 */
	private void saveDayMeniu(WeekDaysPanel diena, String name, int variantas) throws SQLException {
		Connection con = DBConnection.GetConnection();
		String query = "UPDATE meniu SET ";
		String end = " WHERE name =? AND variantas=?";
		String add;
		try {
			String[] pusryciai = diena.panelPusryciai.getJlistArray();
			String pusryciaiAdd = "";
			for (int i = 0; i < pusryciai.length; i++) {
				// Each item gets a trailing "//", so ["Soup","Bread"] is stored as
				// "Soup//Bread//". setDayMeniu splits it back into the same two items.
				pusryciaiAdd += pusryciai[i] + "//";
			}
			add = diena.dienosPavadinimas + "Pusryciai=?";
			executeMeniuUpdate(con, query + add + end, pusryciaiAdd, name, variantas);
		} catch (NullPointerException e) {
			// When the section or its list is absent, the column is set to NULL. LoadClientTables
			// later reads NULL as a missing meal or snack.
			add = diena.dienosPavadinimas + "Pusryciai=?";
			executeMeniuUpdate(con, query + add + end, null, name, variantas);
		}

		try {
			String[] pietus = diena.panelPietus.getJlistArray();
			String pietusAdd = "";
			for (int i = 0; i < pietus.length; i++) {
				pietusAdd += pietus[i] + "//";
			}
			add = diena.dienosPavadinimas + "Pietus=?";
			executeMeniuUpdate(con, query + add + end, pietusAdd, name, variantas);
		} catch (NullPointerException e) {
			add = diena.dienosPavadinimas + "Pietus=?";
			executeMeniuUpdate(con, query + add + end, null, name, variantas);
		}

		try {
			String[] vakariene = diena.panelVakariene.getJlistArray();
			String vakarieneAdd = "";
			for (int i = 0; i < vakariene.length; i++) {
				vakarieneAdd += vakariene[i] + "//";
			}
			add = diena.dienosPavadinimas + "Vakariene=?";
			executeMeniuUpdate(con, query + add + end, vakarieneAdd, name, variantas);
		} catch (NullPointerException e) {
			add = diena.dienosPavadinimas + "Vakariene=?";
			executeMeniuUpdate(con, query + add + end, null, name, variantas);
		}

		try {
			String[] uzkandis1 = diena.panelUzkandis1.getJlistArray();
			String uzkandis1Add = "";
			for (int i = 0; i < uzkandis1.length; i++) {
				uzkandis1Add += uzkandis1[i] + "//";
			}
			add = diena.dienosPavadinimas + "Uzkandis1=?";
			executeMeniuUpdate(con, query + add + end, uzkandis1Add, name, variantas);
		} catch (NullPointerException e) {
			add = diena.dienosPavadinimas + "Uzkandis1=?";
			executeMeniuUpdate(con, query + add + end, null, name, variantas);
		}

		try {
			String[] uzkandis2 = diena.panelUzkandis2.getJlistArray();
			String uzkandis2Add = "";
			for (int i = 0; i < uzkandis2.length; i++) {
				uzkandis2Add += uzkandis2[i] + "//";
			}
			add = diena.dienosPavadinimas + "Uzkandis2=?";
			executeMeniuUpdate(con, query + add + end, uzkandis2Add, name, variantas);
		} catch (NullPointerException e) {
			add = diena.dienosPavadinimas + "Uzkandis2=?";
			executeMeniuUpdate(con, query + add + end, null, name, variantas);
		}
		con.close();
	}

	// pirmas parametras - nustatoma reiksme (null irasomas kaip NULL), kiti - WHERE salyga
	private void executeMeniuUpdate(Connection con, String sql, String value, String name, int variantas)
			throws SQLException {
		// Parameter positions are fixed, so sql must contain exactly one SET placeholder followed
		// by "name =? AND variantas=?" in that order.
		PreparedStatement update = con.prepareStatement(sql);
		update.setString(1, value);
		update.setString(2, name);
		update.setInt(3, variantas);
		update.executeUpdate();
	}
	
	/**
	 * Rebuilds all seven tabs for one client. With rastiVarianta false, the meal and snack counts
	 * come from the client row. With true, they are derived from the stored variant. Only
	 * SQLException is caught and shown. Other runtime errors propagate to the caller.
	 */
	protected void LoadClientTables(String name, boolean rastiVarianta, int variantas) {
		try {
			// Removes tabs from the end until none remain, so the new tabs are added in order
			// starting at index 0.
			while (tabbedPane.getTabCount() != 0) {
				tabbedPane.removeTabAt(tabbedPane.getTabCount() - 1);
			}
			String queryPerson = "SELECT * FROM client WHERE pavardeVardas =?";
			Connection connect = DBConnection.GetConnection();
			PreparedStatement selectPerson = connect.prepareStatement(queryPerson);
			selectPerson.setString(1, name);
			ResultSet dataPerson = selectPerson.executeQuery();
			// Allergies are stored joined with "//". They feed both the recipe filter and, in
			// LoadClient, the header text.
			String[] alergijos = dataPerson.getString("alergijos").split("//");
			int valglymuSk = dataPerson.getInt("dienosValgymai");
			int uzkandziuSk = dataPerson.getInt("dienosUzkandziai");
		
			
			// KOREGUOJA VALGYMU, UZKANDZIU SKAICIU PAL MENIU...		
			if (rastiVarianta) {
				// Starts from three meals and two snacks and subtracts one for each NULL column.
				// For example, NULL in both Vakariene and Uzkandis2 leaves 2 meals and 1 snack.
				// Only the "pirmadienis" columns are checked, and Pusryciai is never checked, so
				// the result applies to all seven panels.
				valglymuSk = 3;
				uzkandziuSk = 2;
				String queryLoadRastiBtn = "SELECT * FROM meniu " + "WHERE name =? AND variantas=?";
				System.out.println(queryLoadRastiBtn);
				PreparedStatement selectMeniu = connect.prepareStatement(queryLoadRastiBtn);
				selectMeniu.setString(1, name);
				selectMeniu.setInt(2, variantas);
				ResultSet dataLoadRastiBtn = selectMeniu.executeQuery();
				String vakariene = dataLoadRastiBtn.getString("pirmadienisVakariene");
				String pietus = dataLoadRastiBtn.getString("pirmadienisPietus");
				String uzkandis1 = dataLoadRastiBtn.getString("pirmadienisUzkandis1");
				String uzkandis2 = dataLoadRastiBtn.getString("pirmadienisUzkandis2");
				if (vakariene == null)
					valglymuSk--;
				if (pietus == null)
					valglymuSk--;
				if (uzkandis2 == null)
					uzkandziuSk--;
				if (uzkandis1 == null)
					uzkandziuSk--;
			}
			connect.close();

			// A new list is required here because receptaiBeAlegriju adds to the field rather than
			// replacing it.
			receptai = new ArrayList<>();
			// SUKURIAMI RECEPJAI PAGAL ALERGIJAS
			receptaiBeAlegriju(name, alergijos);

			// The panels take the tab pane's current height, so its size at the moment of this
			// call affects their layout.
			int aukstis = tabbedPane.getHeight();
			pirmadienis = new WeekDaysPanel(receptai, valglymuSk, uzkandziuSk, aukstis, "pirmadienis");
			antradienis = new WeekDaysPanel(receptai, valglymuSk, uzkandziuSk, aukstis, "antradienis");
			treciadienis = new WeekDaysPanel(receptai, valglymuSk, uzkandziuSk, aukstis, "treciadienis");
			ketvirtadienis = new WeekDaysPanel(receptai, valglymuSk, uzkandziuSk, aukstis, "ketvirtadienis");
			penktadienis = new WeekDaysPanel(receptai, valglymuSk, uzkandziuSk, aukstis, "penktadienis");
			sestadienis = new WeekDaysPanel(receptai, valglymuSk, uzkandziuSk, aukstis, "sestadienis");
			sekmadienis = new WeekDaysPanel(receptai, valglymuSk, uzkandziuSk, aukstis, "sekmadienis");

			JPanel tabbedPanePirmadienis = new JPanel();
			JPanel tabbedPaneAntradienis = new JPanel();
			JPanel tabbedPaneTreciadienis = new JPanel();
			JPanel tabbedPaneKetvirtadienis = new JPanel();
			JPanel tabbedPanePenktadienis = new JPanel();
			JPanel tabbedPaneSestadienis = new JPanel();
			JPanel tabbedPaneSekmadienis = new JPanel();
			tabbedPanePirmadienis.add(pirmadienis);
			tabbedPaneAntradienis.add(antradienis);
			tabbedPaneTreciadienis.add(treciadienis);
			tabbedPaneKetvirtadienis.add(ketvirtadienis);
			tabbedPanePenktadienis.add(penktadienis);
			tabbedPaneSestadienis.add(sestadienis);
			tabbedPaneSekmadienis.add(sekmadienis);
			addDiena("Pirmadienis", tabbedPanePirmadienis, pirmadienis);
			addDiena("Antradienis", tabbedPaneAntradienis, antradienis);
			addDiena("Trečiadienis", tabbedPaneTreciadienis, treciadienis);
			addDiena("Ketvirtadienis", tabbedPaneKetvirtadienis, ketvirtadienis);
			addDiena("Penktadienis", tabbedPanePenktadienis, penktadienis);
			addDiena("Šeštadienis", tabbedPaneSestadienis, sestadienis);
			addDiena("Sekmadienis", tabbedPaneSekmadienis, sekmadienis);
		} catch (SQLException e1) {
			mw = new Message("KLAIDA 115", e1.getMessage());
			e1.printStackTrace();
		}

		
	}

	/**
	 * Reads every recipe in name order and adds a recipe's name to receptai only when none of its
	 * product names exactly equals an allergy entry. The name parameter is not read.
	 */
	private void receptaiBeAlegriju(String name, String[] alergijos) throws SQLException {
		String queryRecept = "SELECT * FROM recepies ORDER BY name ASC";
		Connection connect = DBConnection.GetConnection();
		ResultSet dataRecept = connect.createStatement().executeQuery(queryRecept);
		while (dataRecept.next()) {
			String[] receptoProduktai = dataRecept.getString("product").split("//");
			String[] tikPavadinimai = null;
			// gauname tik produktų pavadinimus nenaudodami gramų informacijos rašomos po
			// kiekis ()
			for (int j = 0; j < receptoProduktai.length; j++) {
				// Each product entry must contain "kiekis", and the product name is taken to end
				// one character before it. "Milk kiekis (200)" gives lastIndexOf 5 and
				// substring(0, 4) = "Milk". An entry without "kiekis" throws
				// StringIndexOutOfBoundsException, which is not caught here.
				String produktas = receptoProduktai[j].substring(0, receptoProduktai[j].lastIndexOf("kiekis") - 1);
				// ArrayUtils.add creates a one-element array when given null, so the first product
				// builds the array.
				tikPavadinimai = (String[]) ArrayUtils.add(tikPavadinimai, produktas);
			}
			// patikrina ar koks nors produktas yra alergijų masyve; jei ne, prideda receptą
			boolean beAlergiju = true;
			for (int i = 0; i < alergijos.length; i++) {
				// The comparison is exact and case-sensitive, so "milk" does not exclude a recipe
				// listing "Milk".
				if (Arrays.stream(tikPavadinimai).anyMatch(alergijos[i]::equals)) {
					beAlergiju = false;
				}
			}
			if (beAlergiju) {
				receptai.add(dataRecept.getString("name"));
			}
		}
		connect.close();
	}

	/**
	 * Adds one tab and stretches its day panel to all four edges of the tab's container with zero
	 * offsets, so the panel resizes together with the tab.
	 */
	private void addDiena(String pavadinimas, JPanel tabbedPaneDienos, WeekDaysPanel diena) {
		tabbedPane.addTab(pavadinimas, null, tabbedPaneDienos, null);
		tabbedPane.setBackgroundAt(tabbedPane.getTabCount() - 1, UIManager.getColor("TabbedPane.light"));
		SpringLayout layoutDienos = new SpringLayout();
		tabbedPaneDienos.setLayout(layoutDienos);

		layoutDienos.putConstraint(SpringLayout.SOUTH, diena, 0, SpringLayout.SOUTH,
				tabbedPaneDienos);
		layoutDienos.putConstraint(SpringLayout.NORTH, diena, 0, SpringLayout.NORTH,
				tabbedPaneDienos);
		layoutDienos.putConstraint(SpringLayout.WEST, diena, 0, SpringLayout.WEST,
				tabbedPaneDienos);
		layoutDienos.putConstraint(SpringLayout.EAST, diena, 0, SpringLayout.EAST,
				tabbedPaneDienos);
	}

	/**
	 * Fills the header fields from one client row and rebuilds the variant combo from that
	 * client's meniu rows.
	 */
	protected void LoadClient(String name) throws SQLException {
		String query = "SELECT * FROM client WHERE pavardeVardas=?";
		Connection connect = DBConnection.GetConnection();
		PreparedStatement selectClient = connect.prepareStatement(query);
		selectClient.setString(1, name);
		ResultSet data = selectClient.executeQuery();

		// gauname pavarde ir varda
		String pavardeVardas = data.getString("pavardeVardas");
		// Splits at the first comma, while excelDiena splits at the last one. "Smith,Ann" gives
		// pavarde "Smith" and vardas "Ann" either way.
		String pavarde = pavardeVardas.substring(0, pavardeVardas.indexOf(","));
		String vardas = pavardeVardas.substring(pavardeVardas.indexOf(",") + 1, pavardeVardas.length());
		
		// gauname zmogaus alergijas
		String[] arr = data.getString("alergijos").split("//");
		String alergijos = "";
		// Shows allergies separated by spaces with a trailing space, so "nuts//milk" is displayed
		// as "nuts milk ".
		for (int i = 0; i < arr.length; i++) {
			alergijos += arr[i] + " ";
		}

		tfPersonName.setText(vardas);
		tfPersonLastName.setText(pavarde);
		tfSvoris.setText(data.getString("svorisKg"));
		tfKalorijuNorma.setText(data.getString("kalorijos"));
		textPaneAlergijos.setText(alergijos);
		textPaneKomentarai.setText(data.getString("komentaras"));
		tfTikslas.setText(data.getString("tikslas"));

		// gauname variantu keliamaji langa
		String queryMeniu = "SELECT (variantas) FROM meniu WHERE name=?";
		PreparedStatement selectMeniu = connect.prepareStatement(queryMeniu);
		selectMeniu.setString(1, name);
		ResultSet dataMeniu = selectMeniu.executeQuery();
		// Variant numbers are appended after "Naujas" in the order the query returns them.
		// saveAllWeekMeniu treats the last one as the base for the next number.
		while (dataMeniu.next()) {
			cbxVariantasArray.add(dataMeniu.getString("variantas"));
		}
		array = cbxVariantasArray.toArray(new String[0]);
		// A DefaultComboBoxModel built from a non-empty array selects its first item, so the combo
		// shows "Naujas" after every load.
		cbxVariantas.setModel(new DefaultComboBoxModel(array));
		// Resetting to just "Naujas" keeps the next LoadClient call from repeating this client's
		// variant numbers.
		cbxVariantasArray = new ArrayList<String>();
		cbxVariantasArray.add("Naujas");
		connect.close();
	}
}
