package er.util;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Static helpers for start-up, windows, files and the geometry of the diagram nodes.
 */
public final class Util
{
	/**
	 * Curves are replaced by lines no further than this from the outline.
	 */
	private static final double FLATNESS=0.1;
	
	/**
	 * The program needs Java 8 or later. "1.7" gives false, "1.8" and "17" give true.
	 */
	public static boolean checkJavaVersion()
	{
		String version=System.getProperty("java.specification.version");
		if (version.startsWith("1.")) version=version.substring(2);
		try
		{
			return Integer.parseInt(version.split("\\.")[0])>=8;
		}
		catch (NumberFormatException exc) {return false;}
	}
	
	public static boolean isWindowsSystem()
	{
		return System.getProperty("os.name").startsWith("Windows");
	}
	
	private static boolean isMacSystem()
	{
		return System.getProperty("os.name").startsWith("Mac");
	}
	
	/**
	 * The cross-platform look; a failure keeps the current one.
	 */
	public static void setJavaLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (Exception exc) {}
	}
	
	/**
	 * @return false outside Windows, or if the Windows look cannot be set
	 */
	public static boolean setWindowsLookAndFeel()
	{
		if (!isWindowsSystem()) return false;
		try
		{
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			return true;
		}
		catch (Exception exc) {return false;}
	}
	
	/**
	 * Puts the menu bar into the screen menu bar, then sets the system look.
	 * @return false outside macOS, or if the look cannot be set
	 */
	public static boolean setMacLookAndFeel()
	{
		if (!isMacSystem()) return false;
		try
		{
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			return true;
		}
		catch (Exception exc) {return false;}
	}
	
	/**
	 * Centres the window on its owner if the owner is showing, otherwise on the screen.
	 */
	public static void centerWindow(Window window)
	{
		Window owner=window.getOwner();
		if (owner!=null && owner.isShowing())
		{
			window.setLocationRelativeTo(owner);
		}
		else
		{
			center(window, GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
		}
	}
	
	/**
	 * Shrinks the window to the usable screen area (without task bars), keeping border pixels free
	 * on each side, and centres it there. A 1400x900 window on a 1280x800 area with border 1
	 * becomes 1278x798 at (1,1).
	 */
	public static void centerWindow(Window window, int border)
	{
		Rectangle screen=GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		screen.grow(-border, -border);
		Dimension size=window.getSize();
		window.setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
		center(window, screen);
	}
	
	/**
	 * A window larger than the area keeps its top left corner in it.
	 */
	private static void center(Window window, Rectangle area)
	{
		Dimension size=window.getSize();
		window.setLocation(area.x+Math.max(0, (area.width-size.width)/2), area.y+Math.max(0, (area.height-size.height)/2));
	}
	
	public static void setFullscreen(JFrame frame)
	{
		frame.setExtendedState(frame.getExtendedState()|JFrame.MAXIMIZED_BOTH);
	}
	
	/**
	 * Opens an existing file with the program the system has for it, anything else as a URL in the
	 * browser. Failures are only logged.
	 */
	public static void displayURL(String url)
	{
		try
		{
			File file=new File(url);
			if (file.exists())
			{
				Desktop.getDesktop().open(file);
			}
			else
			{
				Desktop.getDesktop().browse(new URI(url));
			}
		}
		catch (Exception exc)
		{
			System.err.println("Could not display "+url+": "+exc);
		}
	}
	
	/**
	 * Reads the stream to its end; the caller closes it.
	 */
	public static byte[] getBytes(InputStream in) throws IOException
	{
		return in.readAllBytes();
	}
	
	/**
	 * @throws IllegalArgumentException "&lt;name&gt; must not be null" if value is null
	 */
	public static void throwExceptionOnNull(Object value, String name)
	{
		if (value==null) throw new IllegalArgumentException(name+" must not be null");
	}
	
	/**
	 * Scales by sx and sy about origin, which stays where it is.
	 */
	public static AffineTransform getScaleTransformation(double sx, double sy, Point2D origin)
	{
		AffineTransform at=AffineTransform.getTranslateInstance(origin.getX(), origin.getY());
		at.scale(sx, sy);
		at.translate(-origin.getX(), -origin.getY());
		return at;
	}
	
	/**
	 * Rotates about the origin so that the direction from otherCenter to thisCenter points along
	 * +x: afterwards both centres lie on one horizontal line, the other node to the left. Equal
	 * centres give the identity.
	 */
	public static AffineTransform getRotateTransform(Point2D otherCenter, Point2D thisCenter)
	{
		double dx=thisCenter.getX()-otherCenter.getX();
		double dy=thisCenter.getY()-otherCenter.getY();
		return AffineTransform.getRotateInstance(-Math.atan2(dy, dx));
	}
	
	/**
	 * The first point of the shape met when going from from towards towards. The crossing with the
	 * outline is moved up to one pixel further on until the shape contains it, so a NodeAnchor can
	 * be taken from it. If the way does not cross the outline, towards is returned.
	 */
	public static Point2D getFirstIntersectionPoint(Shape shape, Point2D from, Point2D towards)
	{
		double dx=towards.getX()-from.getX();
		double dy=towards.getY()-from.getY();
		double length=Math.hypot(dx, dy);
		if (length==0) return towards;
		double first=Double.MAX_VALUE;
		double[] c=new double[6];
		double startX=0, startY=0, lastX=0, lastY=0;
		for (PathIterator i=shape.getPathIterator(null, FLATNESS); !i.isDone(); i.next())
		{
			int type=i.currentSegment(c);
			if (type==PathIterator.SEG_MOVETO)
			{
				startX=lastX=c[0]; startY=lastY=c[1];
				continue;
			}
			if (type==PathIterator.SEG_CLOSE) {c[0]=startX; c[1]=startY;}
			// from + t*(dx,dy) = last + u*(edge); t and u both within 0..1
			double ex=c[0]-lastX, ey=c[1]-lastY;
			double denominator=dx*ey-dy*ex;
			if (denominator!=0)
			{
				double wx=lastX-from.getX(), wy=lastY-from.getY();
				double t=(wx*ey-wy*ex)/denominator;
				double u=(wx*dy-wy*dx)/denominator;
				if (t>=0 && t<=1 && u>=0 && u<=1 && t<first) first=t;
			}
			lastX=c[0]; lastY=c[1];
		}
		if (first==Double.MAX_VALUE) return towards;
		Point2D.Double point=new Point2D.Double(from.getX()+first*dx, from.getY()+first*dy);
		for (int step=0; step<20 && !shape.contains(point); step++)
		{
			point.x+=0.05*dx/length;
			point.y+=0.05*dy/length;
		}
		return point;
	}
	
	/**
	 * The crossing of the horizontal line through point (only its y counts) with the outline of
	 * the shape, taken from the given side: 8 the leftmost, 2 the rightmost crossing (the side
	 * codes of NodeAnchor). After getRotateTransform, side 8 of this node and side 2 of the other
	 * node face each other.
	 * @return null if the line misses the shape
	 */
	public static Point2D getFirstIntersectionPoint(Shape shape, Point2D point, int side)
	{
		double y=point.getY();
		Double found=null;
		double[] c=new double[6];
		double startX=0, startY=0, lastX=0, lastY=0;
		for (PathIterator i=shape.getPathIterator(null, FLATNESS); !i.isDone(); i.next())
		{
			int type=i.currentSegment(c);
			if (type==PathIterator.SEG_MOVETO)
			{
				startX=lastX=c[0]; startY=lastY=c[1];
				continue;
			}
			if (type==PathIterator.SEG_CLOSE) {c[0]=startX; c[1]=startY;}
			// Half-open in y, so a vertex shared by two edges counts once.
			if ((lastY<=y && y<c[1]) || (c[1]<=y && y<lastY))
			{
				double x=lastX+(y-lastY)*(c[0]-lastX)/(c[1]-lastY);
				if (found==null || (side==8 ? x<found : x>found)) found=x;
			}
			lastX=c[0]; lastY=c[1];
		}
		return found==null ? null : new Point2D.Double(found, y);
	}
}
