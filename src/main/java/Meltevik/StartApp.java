/*
 * Starts the program by constructing a MainWindow, which does everything else.
 */
package Meltevik;

import gui.MainWindow;

public class StartApp {

	public static void main(String[] args) {
		new MainWindow();
	}

}
