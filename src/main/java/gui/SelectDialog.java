/*
 * Builds a modal dialog whose combo box lists one column's value from each row an SQL query
 * returns, and reports which value the user picked. The constructor runs the query and builds the
 * components but leaves the dialog hidden. showDialog then displays it and blocks until a button
 * disposes it. It then reads the isPressed flag, which the OK button sets, to decide between
 * returning the selection and returning null.
 */
package gui;

import databaseConnection.DBConnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class SelectDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JComboBox cbxPasirinkimas;
	private boolean isPressed;
	private Message sd;
	
	/**
	 * Create the dialog.
	 */
	public SelectDialog(String windowName, String query, String loop, String ok) {
		Connection connect = DBConnection.GetConnection();
		List<String> irasai = new ArrayList<String>();
		isPressed = false;
		try {
			// Each row adds the value of the column named by loop. If the query fails, an error
			// message is shown and the dialog is still built with whatever rows were already read,
			// possibly none.
			ResultSet data = connect.createStatement().executeQuery(query);
			while(data.next()) {
				irasai.add(data.getString(loop));
			}
			connect.close();
		} catch (SQLException e1) {
			sd = new Message("KLAIDA 501",e1.getMessage());
		}
		
		// Being modal is what makes setVisible in showDialog wait until dispose is called.
		setModal(true);
		setTitle(windowName);
		setBounds(100, 100, 378, 220);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		SpringLayout sl_contentPanel = new SpringLayout();
		contentPanel.setLayout(sl_contentPanel);
		JLabel lblPasirinkti = new JLabel("Pasirinkite:");
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblPasirinkti, 20, SpringLayout.NORTH, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblPasirinkti, 30, SpringLayout.WEST, contentPanel);
		contentPanel.add(lblPasirinkti);
		{
			cbxPasirinkimas = new JComboBox();
			String [] array = irasai.toArray(new String[0]);
			cbxPasirinkimas.setModel(new DefaultComboBoxModel(array));
			cbxPasirinkimas.setMaximumRowCount(20);
			sl_contentPanel.putConstraint(SpringLayout.WEST, cbxPasirinkimas, 20, SpringLayout.EAST, lblPasirinkti);
			sl_contentPanel.putConstraint(SpringLayout.SOUTH, cbxPasirinkimas, 0, SpringLayout.SOUTH, lblPasirinkti);
			// The combo runs from 20 to 200 pixels right of the label, so it is 180 pixels wide.
			sl_contentPanel.putConstraint(SpringLayout.EAST, cbxPasirinkimas, 200, SpringLayout.EAST, lblPasirinkti);
			contentPanel.add(cbxPasirinkimas);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton(ok);
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The flag is set before dispose so that it is already true when
						// showDialog resumes.
						isPressed = true;
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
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
	public String showDialog(){
		this.setVisible(true);
		// Pressing Cancel, closing the window, or having an empty list all give null.
		if(isPressed && cbxPasirinkimas.getSelectedItem() != null)
			return cbxPasirinkimas.getSelectedItem().toString();
		return null;
	}

}
