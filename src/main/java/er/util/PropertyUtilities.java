/*
 * Holds the program's settings in one static Properties object. The defaults come from the
 * classpath resource /er/config.xml. Entries from a personal config.xml in the working directory
 * override them, and the merged set is written back to that file. getConfig and getConfigKeys read
 * the settings; setConfig changes one value and rewrites the whole file. getMessage looks texts up
 * in the er.lang.messages resource bundle and returns fixed placeholder strings on failure.
 */
package er.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class PropertyUtilities
{
	private static final String BUNDLE_NAME="er.lang.messages";
	private static final String ORIGINAL_CONFIG_STRING="/er/config.xml";
	private static final String CONFIG_STRING="config.xml";
	private static final Properties config;
	static
	{
		config=new Properties();
		try
		{
			String configString=new File(CONFIG_STRING).getAbsolutePath();
			InputStream in=PropertyUtilities.class.getResourceAsStream(ORIGINAL_CONFIG_STRING);
			config.loadFromXML(in); in.close();
			try
			{
				in=new FileInputStream(configString);
				Properties persConf=new Properties();
				persConf.loadFromXML(in); in.close();
				Enumeration<?> names=persConf.propertyNames();
				while (names.hasMoreElements())
				{
					Object name=names.nextElement();
					// Personal values replace the defaults key by key; default keys absent from
					// the personal file are kept.
					config.put(name, persConf.getProperty(""+name));
				}
			}
			catch (IOException exc) {System.out.println("New personal configuration was generated!");}
			FileOutputStream out=new FileOutputStream(configString);
			// Names the JDK's internal transformer factory through the standard system property
			// before the XML is stored.
			System.setProperty("javax.xml.transform.TransformerFactory", "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl");
			config.storeToXML(out, "");
			out.close();
		}
		catch (IOException exc)
		{
			System.err.println("An error occured, while loading config file.");
			exc.printStackTrace();
		}
	}
	
	/**
	 * Returns every key that starts with the prefix, in the unspecified enumeration order of
	 * Properties; an empty prefix returns all keys.
	 */
	public static String[] getConfigKeys(String prefix)
	{
		ArrayList<String> keys=new ArrayList<String>();
		Enumeration<?> i=config.propertyNames();
		while (i.hasMoreElements())
		{
			String key=(String)i.nextElement();
			if (key.startsWith(prefix)) keys.add(key);
		}
		return keys.toArray(new String[keys.size()]);
	}
	
	public static String getConfig(String key)
	{
		return config.getProperty(key);
	}
	
	public static void setConfig(String key, String value)
	{
		/*
		 * Only affects the personal config file!
		 */
		try
		{
			/* Write in memory */
			config.setProperty(key, value);
			// The complete merged configuration, defaults included, is written out, not just the
			// changed key. If writing fails, the in-memory value stays changed and the error is
			// only printed.
			String configString=new File(CONFIG_STRING).getAbsolutePath();
			/* Create Output Stream */
			FileOutputStream out=new FileOutputStream(configString);
			/* Store config in personal config file */
			System.setProperty("javax.xml.transform.TransformerFactory", "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl");
			config.storeToXML(out, "");
			out.close();
		}
		catch (IOException exc)
		{
			System.err.println("An error occured, while writing config file.");
			System.err.println(exc);
		}
	}
	
	public static String getMessage(String key)
	{
		return getMessage(key, java.util.Locale.getDefault());
	}
	/**
	 * A missing bundle or key returns "Missing Resource", and a null key or locale returns "null",
	 * so callers always get a string.
	 */
	public static String getMessage(String key, java.util.Locale locale)
	{
		try
		{
			ResourceBundle rb=ResourceBundle.getBundle(BUNDLE_NAME, locale);
			return rb.getString(key);
		}
		catch (MissingResourceException exc) {return "Missing Resource";}
		catch (NullPointerException exc) {return "null";}
	}
}
