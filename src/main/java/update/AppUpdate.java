/*
 * Runnable that downloads the file at a link to an output path, showing message KLAIDA 901 when
 * opening or copying fails.
 */
package update;

import gui.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AppUpdate implements Runnable {

	private final String link;
	private final File outputLocation;
	private Message au;

	public AppUpdate(String link, File outputLocation) {
		this.link = link;
		this.outputLocation = outputLocation;
	}

	// atsiuncia faila is nuorodos i laikina faila ir tik visu atsiustu juo pakeicia esama faila
	@Override
	public void run() {
		// The partial download goes to a sibling file, e.g. out.jar.siunciama, so a broken
		// transfer does not touch the target.
		File laikinas = new File(outputLocation.getPath() + ".siunciama");
		try (InputStream in = new URL(link).openStream()) {
			Files.copy(in, laikinas.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.move(laikinas.toPath(), outputLocation.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// Removes any partial download, leaving the target file as it was.
			laikinas.delete();
			au = new Message("KLAIDA 901", e.getMessage());
		}
	}
}
