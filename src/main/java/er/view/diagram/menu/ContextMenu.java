/*
 * Root of all popup menus in the diagram view: static lookups pick the menu for a clicked object,
 * and the constructor fixes the order init then checkEnablings for every subclass.
 */
package er.view.diagram.menu;

import er.util.PropertyUtilities;
import er.view.diagram.Component;
import er.view.diagram.Diagram;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class ContextMenu<T> extends JPopupMenu
{
    public static ContextMenu getContextMenu( Object o )
    {
        if( o instanceof Component )
            return ComponentContextMenu.getComponentContextMenu( (Component) o );
        else if( o instanceof Diagram )
            return DiagramContextMenu.getDiagramContextMenu( (Diagram) o );
        return null;
    }

    /**
     * Components get their menu whatever the button. On a diagram, the right button gives the
     * diagram menu and any other button the new-element menu; other objects give null.
     */
    public static ContextMenu getContextMenu( Object o, int mousebutton )
    {
        if( o instanceof Component )
            return ComponentContextMenu.getComponentContextMenu( (Component) o );
        else if( o instanceof Diagram )
        {
            if( mousebutton == MouseEvent.BUTTON3 ) // right click
                return DiagramContextMenu.getDiagramContextMenu( (Diagram) o );
            else
                return NewElementContextMenu.getNewElementContextMenu( (Diagram) o );
        }
        return null;
    }

    protected T	object;
	protected JMenuItem	editCopy;
	protected JMenuItem	editDelete;
	
	protected ContextMenu( T object )
	{
		super( "context" );
		// Config colours are hex strings parsed with radix 16, so "FFFFFF" gives white; a missing
		// or non-hex value makes parseInt throw and the menu is not built.
		setBackground( new Color( Integer.parseInt( PropertyUtilities.getConfig( "color.background" ), 16 ) ) );
		setForeground( new Color( Integer.parseInt( PropertyUtilities.getConfig( "color.foreground" ), 16 ) ) );
        this.object = object;
		// init must run before checkEnablings, which reads the items init creates; both run before
		// the subclass constructor body.
		init();
		checkEnablings();
	}
	
	protected abstract void init();
	
	protected abstract void checkEnablings();
	
	protected T getObject()
	{
		return object;
	}
	
	/**
	 * Retargeting reruns checkEnablings so a reused menu reflects the new object.
	 */
	protected void setObject( T object )
	{
		this.object = object;
		checkEnablings();
	}
}
