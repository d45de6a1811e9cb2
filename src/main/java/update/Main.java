/*
 * Starts AppUpdate on a new thread, with a link and an output file read from system properties or
 * their defaults.
 */
package update;

import java.io.File;

public class Main {

	public static void main(String[] args) {
		String link = System.getProperty("mityba.update.link", "https://github.com/demouser/Download/raw/main/testinis.txt");
		File outputLocation = new File(
				System.getProperty("mityba.update.output", "C:\\Users\\demouser\\Desktop\\New folder (2)\\FailasAtsiustas.txt"));
				
		// The new thread is non-daemon, so the JVM keeps running after main returns.
		new Thread(new AppUpdate(link, outputLocation)).start();
	}

}
