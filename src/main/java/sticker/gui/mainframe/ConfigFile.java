/*
 * Loads a named properties file, preferring a copy in the base directory and falling back to a
 * resource of the same name on the system class path, and can write the current entries back to
 * the base directory. If neither source exists, the user is asked whether to open a support page
 * in a browser. Any other failure while loading prints the trace and ends the process with status
 * -1. Lookups and replacements act on the public properties object, which saveProperties persists.
 */
package sticker.gui.mainframe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

public class ConfigFile{

	/**
	 * Platform line separator, read once when the class loads.
	 */
	static public String lineSeparator = System.getProperty("line.separator");

	public Properties properties = new Properties();

	String configName = "";

	public ConfigFile(String configName){
		boolean usingBackupConfig = true;
		String configFile = "";

		try{
			this.configName = configName;
			configFile = new StringBuffer().append(starterFrame.instance.getBaseDir()).append(
					configName).append(".properties").toString();
			File f = new File(configFile);

			if(f.exists()){
				// If the base-directory copy exists but fails to load, any entries read before the
				// failure remain and the class-path copy is loaded over them.
				try(FileInputStream fis = new FileInputStream(configFile)){
					properties.load(fis);
					usingBackupConfig = false;
				}catch(Exception e){
					usingBackupConfig = true;
				}
			}

			if(usingBackupConfig){
				InputStream cfgFile = ClassLoader
				.getSystemResourceAsStream(configName + ".properties");
				if(cfgFile != null){
					properties.load(cfgFile);
					cfgFile.close();
				}else{
					// With no configuration found, the object keeps an empty property set and the
					// constructor still returns normally.
					String referrerLink = "http://www.labelsoft.example/support.php";
					String message = "Problem With Installation! " +
					"Can't find configuration file. " +
					"Would you like to report this problem to tech support? (online)";
					BrowserLauncher launcher = new BrowserLauncher();
					if (JOptionPane.showConfirmDialog(starterFrame.instance, message)
							== JOptionPane.YES_OPTION) {
						launcher.openUrl(referrerLink);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			System.exit( -1);
		}
	}

	public String getProperty(String key){
		return properties.getProperty(key);
	}

	// Returns the default only if the lookup itself throws
	public String getPropertyOrDefault(String key, String defaultValue){
		// A key that is simply absent still yields null here.
		String result = "";

		try{
			result = properties.getProperty(key);
		}catch(Exception e){
			result = defaultValue;
		}

		return result;
	}

	public String replaceProperty(String key, String replaceWith){
		// Returns the previous value, or null when the key was absent, and then stores the new
		// one.
		String retval = getPropertyOrDefault(key, "");
		properties.setProperty(key, replaceWith);
		return retval;
	}

	private String echoKey(String key){
		return key;
	}

	private String echoValue(String value){
		return value;
	}

	public void saveProperties(){
		FileOutputStream out = null;
		String configFile = new StringBuffer().append(starterFrame.instance.getBaseDir()).append(
		this.configName).append(".properties").toString();
		try{
			out = new FileOutputStream(configFile);
			// The settings dirty flag is cleared only when the store call finishes without
			// throwing; a failure only prints the trace and leaves the flag unchanged.
			properties.store(out, "properties");
			starterFrame.FrameSettings.setDirty(false);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(out != null){
					out.close();
				}
			}catch(IOException ex){
				ex.printStackTrace();
			}

		}
	}
}
