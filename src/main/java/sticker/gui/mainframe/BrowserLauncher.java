package sticker.gui.mainframe;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens a web page in the desktop's browser.
 */
public class BrowserLauncher{

	public void openUrl(String url) throws IOException{
		Desktop.getDesktop().browse(URI.create(url));
	}
}
