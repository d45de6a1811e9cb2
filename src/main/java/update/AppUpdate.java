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

	// atsiuncia faila is nuorodos ir juo pakeicia esama faila
	@Override
	public void run() {
		try (InputStream in = new URL(link).openStream()) {
			Files.copy(in, outputLocation.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			au = new Message("KLAIDA 901", e.getMessage());
		}
	}
}
