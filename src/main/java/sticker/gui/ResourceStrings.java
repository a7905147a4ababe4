package sticker.gui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *
 * It is used to put language resources in a separate bundle
 * this class lets you select from the available languages. These
 * are defined in files of the form
 *
 * <country>.lng
 *
 * <country> is the name you select by setting the language.  All languages
 * are expected to be located in the sticker.gui package
 *
 */
public class ResourceStrings
{

    private ResourceBundle bundle = null;
    private String bundleName = "";

    /**
     * Constructor -- as long as there is a valid language file, then set it.  Otherwise
     * abort this application.  The resource bundle should be located in the sticker.gui package.
     * @param language the language file name, or null for english.lng
     */
    public ResourceStrings(String language)
    {
	 if (language == null)
	     bundleName = "english.lng";
	 else
	     bundleName = language;
	 //Now attempt to find if this is a valid language file
	 //bail out of this application if it is not.
	    try
	    {
	        this.bundle = ResourceBundle.getBundle("sticker.gui." + this.bundleName, Locale.getDefault());
	    } catch (MissingResourceException mre)
	    {
	        System.err.println("Invalid installation\n" +
	                           "Couldn't find initalization files\n" +
	                           "Expected location: sticker.gui." + bundleName + "\n" +
	                           "Please inform tech support at: www.vendor.example/support.php");
	        System.exit(1);
	    }
    }

    /**
     * Extract the value from the resource bundle.  If the resource is
     * absent, a MissingResourceException is thrown.
     * @param num the number of the resource to extract
     *
     */
    public String getString(int num)
    {
	    String s = bundle.getString("res" + num);
	    return resolve(s);
    }

     /**
      * Resolve a resource / string into other strings.  
      * Not needed at this time.  Just return the string passed.
     * @param s the resource string
     * @return the same string
     */
    private String resolve(String s)
    {
        return s;
    }

}
