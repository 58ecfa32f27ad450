package er.util;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.RootPaneContainer;

/**
 * Lets the user move a window by dragging its background with one of the given mouse buttons
 * (the constants of MouseEvent, 1 = BUTTON1).
 */
public class WindowDragger extends MouseAdapter
{
	private Window window;
	private int[] buttons;
	/**
	 * Where the drag started, relative to the window; null while no drag of a given button runs.
	 */
	private Point start;
	
	public WindowDragger(Window window, int[] buttons)
	{
		this.window=window;
		this.buttons=buttons;
	}
	
	/**
	 * Listens to the content pane from now on. Components on it keep their own mouse events.
	 */
	public void start()
	{
		java.awt.Component target=window;
		if (window instanceof RootPaneContainer) target=((RootPaneContainer)window).getContentPane();
		target.addMouseListener(this);
		target.addMouseMotionListener(this);
	}
	
	public void mousePressed(MouseEvent e)
	{
		for (int button : buttons)
		{
			if (e.getButton()==button)
			{
				Point p=e.getLocationOnScreen();
				Point w=window.getLocation();
				start=new Point(p.x-w.x, p.y-w.y);
			}
		}
	}
	
	public void mouseReleased(MouseEvent e)
	{
		start=null;
	}
	
	public void mouseDragged(MouseEvent e)
	{
		if (start==null) return;
		Point p=e.getLocationOnScreen();
		window.setLocation(p.x-start.x, p.y-start.y);
	}
}
