package er.util;

import java.awt.Window;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Keeps the texts and listeners that follow the language of the user interface. The simple name
 * is the same as java.util.Locale, so callers name that one in full.
 */
public final class Locale
{
	private static final ArrayList<AbstractButton> buttons=new ArrayList<AbstractButton>();
	private static final ArrayList<String> keys=new ArrayList<String>();
	/**
	 * Held strongly: most listeners are anonymous and referenced nowhere else.
	 */
	private static final ArrayList<LocaleListener> listeners=new ArrayList<LocaleListener>();
	
	/**
	 * On every change of the language the button gets the message of key as its text.
	 */
	public static void registerButtonText(AbstractButton button, String key)
	{
		buttons.add(button);
		keys.add(key);
	}
	
	public static boolean addLocaleListener(LocaleListener listener)
	{
		return listeners.add(listener);
	}
	
	/**
	 * Makes locale the default, relabels every registered button, informs the listeners in the
	 * order they were added and repaints all windows. The language is saved as the setting
	 * "language", which Main reads at the next start. Called on the event dispatch thread (the
	 * language menu).
	 */
	public static void setLocale(java.util.Locale locale)
	{
		java.util.Locale.setDefault(locale);
		JComponent.setDefaultLocale(locale);
		PropertyUtilities.setConfig("language", locale.getLanguage());
		for (int i=0; i<buttons.size(); i++)
		{
			buttons.get(i).setText(PropertyUtilities.getMessage(keys.get(i)));
		}
		LocaleChangeEvent event=new LocaleChangeEvent(locale);
		// A copy is walked, so a listener may register further listeners while it is informed.
		for (LocaleListener listener : new ArrayList<LocaleListener>(listeners))
		{
			listener.localeChanged(event);
		}
		for (Window window : Window.getWindows())
		{
			window.repaint();
		}
	}
	
	public interface LocaleListener
	{
		void localeChanged(LocaleChangeEvent e);
	}
	
	/**
	 * The source is the new locale.
	 */
	@SuppressWarnings("serial")
	public static class LocaleChangeEvent extends EventObject
	{
		public LocaleChangeEvent(java.util.Locale locale)
		{
			super(locale);
		}
	}
}
