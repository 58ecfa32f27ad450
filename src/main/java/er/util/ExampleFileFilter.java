package er.util;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files with one of the added extensions, in any case. The chooser
 * shows the description followed by the extensions, as in "Images (*.jpg, *.jpeg)".
 * Filters are told apart by identity: two filters with the same extension stay different.
 */
public class ExampleFileFilter extends FileFilter
{
	private ArrayList<String> extensions=new ArrayList<String>();
	private String description="";
	
	/**
	 * @param extension without the dot, as "eer"
	 */
	public void addExtension(String extension)
	{
		extensions.add(extension.toLowerCase());
	}
	
	public void setDescription(String description)
	{
		this.description=description;
	}
	
	public boolean accept(File file)
	{
		if (file.isDirectory()) return true;
		String name=file.getName();
		int dot=name.lastIndexOf('.');
		return dot>=0 && extensions.contains(name.substring(dot+1).toLowerCase());
	}
	
	public String getDescription()
	{
		StringBuffer buffer=new StringBuffer(description);
		for (int i=0; i<extensions.size(); i++)
		{
			buffer.append(i==0 ? " (" : ", ");
			buffer.append("*."+extensions.get(i));
		}
		if (!extensions.isEmpty()) buffer.append(")");
		return buffer.toString();
	}
}
