/*
 * Asks a two-line yes/no question in a modal dialog and stores the answer in a public flag. The
 * constructor makes the dialog modal and shows it as its last step, so it blocks until the window
 * closes, and the caller reads atsakymas right after construction.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class MessageYesNo extends JDialog {

	private final JPanel contentPanel = new JPanel();
	// true tik tada, kai paspaustas "Taip"
	public boolean atsakymas;

	/**
	 * Modalinis klausimo langas; atsakymas nuskaitomas is lauko atsakymas.
	 */
	public MessageYesNo(String eilute1, String eilute2) {
		setModal(true);
		setTitle("Message");
		setBounds(500, 400, 320, 210);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		SpringLayout sl_contentPanel = new SpringLayout();
		contentPanel.setLayout(sl_contentPanel);
		JLabel lblKlausimas = new JLabel(eilute1);
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblKlausimas, 30, SpringLayout.NORTH, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblKlausimas, 40, SpringLayout.WEST, contentPanel);
		lblKlausimas.setFont(new Font("Tahoma", Font.PLAIN, 14));
		contentPanel.add(lblKlausimas);
		JLabel lblPranesimas = new JLabel(eilute2);
		// The second line sits 10 px below the first and shares its left edge, so both lines move
		// together if the first is repositioned.
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblPranesimas, 10, SpringLayout.SOUTH, lblKlausimas);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblPranesimas, 0, SpringLayout.WEST, lblKlausimas);
		lblPranesimas.setFont(new Font("Tahoma", Font.PLAIN, 14));
		contentPanel.add(lblPranesimas);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton yesButton = new JButton("Taip");
		yesButton.addActionListener(e -> {
			atsakymas = true;
			dispose();
		});
		buttonPane.add(yesButton);
		// Pressing Enter counts as "Taip".
		getRootPane().setDefaultButton(yesButton);
		JButton noButton = new JButton("Ne");
		// "Ne", or closing the window any other way, leaves atsakymas at its default false.
		noButton.addActionListener(e -> dispose());
		buttonPane.add(noButton);
		// This must stay last, because code after it runs only once the modal dialog closes.
		this.setVisible(true);
	}
}
