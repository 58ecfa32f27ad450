/*
 * Common base for context menus of diagram components: a static factory hands out one cached menu
 * per component kind, and init adds copy and delete items that act on the component the menu was
 * last pointed at. The factory builds a menu on first use and afterwards retargets it with
 * setObject, which reruns checkEnablings. Subclasses therefore keep per-object item state in
 * checkEnablings rather than in the constructor. Showing the menu forces an immediate repaint
 * first.
 */
package er.view.diagram.menu;

import er.control.Editing;
import er.control.Painter;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.diagram.Attribute;
import er.view.diagram.AttributeEdge;
import er.view.diagram.Component;
import er.view.diagram.Entity;
import er.view.diagram.GeneralizationEdge;
import er.view.diagram.GeneralizationSpot;
import er.view.diagram.Relationship;
import er.view.diagram.RelationshipEdge;
import er.view.diagram.SpecializationEdge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public abstract class ComponentContextMenu<T extends Component> extends ContextMenu<T>
{
	/**
	 * One lazily created instance per menu kind, shared by every component of that kind in any
	 * diagram; each stays null until its first request.
	 */
	private static EntityContextMenu ecm;
	private static RelationshipContextMenu rcm;
	private static AttributeContextMenu acm;
	private static GeneralizationSpotContextMenu gcm;
	private static AttributeEdgeContextMenu aecm;
	private static RelationshipEdgeContextMenu recm;
	private static GeneralizationEdgeContextMenu gecm;
	private static SpecializationEdgeContextMenu secm;

    /**
     * Returns the cached menu matching the runtime class of element, tested in the order below,
     * after retargeting it; any other component, or null, gives null. A second Entity request, for
     * example, reuses ecm and only calls setObject.
     */
    public static ComponentContextMenu getComponentContextMenu( Component element )
	{
		if( element instanceof Entity )
		{
			if( ecm == null )
				ecm = new EntityContextMenu( (Entity) element );
			else
				ecm.setObject( (Entity) element );
			return ecm;
		}
		else if( element instanceof Relationship )
		{
			if( rcm == null )
				rcm = new RelationshipContextMenu( (Relationship) element );
			else
				rcm.setObject( (Relationship) element );
			return rcm;
		}
		else if( element instanceof Attribute )
		{
			if( acm == null )
				acm = new AttributeContextMenu( (Attribute) element );
			else
				acm.setObject( (Attribute) element );
			return acm;
		}
		else if( element instanceof GeneralizationSpot )
		{
			if( gcm == null )
				gcm = new GeneralizationSpotContextMenu( (GeneralizationSpot) element );
			else
				gcm.setObject( (GeneralizationSpot) element );
			return gcm;
		}
		else if( element instanceof RelationshipEdge )
		{
			if( recm == null )
				recm = new RelationshipEdgeContextMenu( (RelationshipEdge) element );
			else
				recm.setObject( (RelationshipEdge) element );
			return recm;
		}
		else if( element instanceof AttributeEdge )
		{
			if( aecm == null )
				aecm = new AttributeEdgeContextMenu( (AttributeEdge) element );
			else
				aecm.setObject( (AttributeEdge) element );
			return aecm;
		}
		else if( element instanceof GeneralizationEdge )
		{
			if( gecm == null )
				gecm = new GeneralizationEdgeContextMenu( (GeneralizationEdge) element );
			else
				gecm.setObject( (GeneralizationEdge) element );
			return gecm;
		}
		else if( element instanceof SpecializationEdge )
		{
			if( secm == null )
				secm = new SpecializationEdgeContextMenu( (SpecializationEdge) element );
			else
				secm.setObject( (SpecializationEdge) element );
			return secm;
		}
		return null;
	}
	
	protected ComponentContextMenu( T element )
	{
		super( element );
	}
	
	protected void init()
	{
		editCopy = new JMenuItem( PropertyUtilities.getMessage( "menu.edit.copy" ) );
		Locale.registerButtonText( editCopy, "menu.edit.copy" );
		editCopy.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Copying works on the project's selection, so an unselected component is first
				// passed to the marker's click before the copy.
				if( !getObject().isSelected() )
					getObject().getDiagram().getProject().getMarker().click( getObject() );
				Editing.getInstance().copySelectedComponents( getObject().getDiagram().getProject() );
				repaint();
			}
		} );
		add( editCopy );
		editDelete = new JMenuItem( PropertyUtilities.getMessage( "menu.edit.delete" ) );
		Locale.registerButtonText( editDelete, "menu.edit.delete" );
		editDelete.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// A selected component is deleted together with the rest of the selection; an
				// unselected one alone has its model removed from the diagram model.
				if( getObject().isSelected() )
					Editing.getInstance().deleteSelectedComponents( getObject().getDiagram().getProject() );
				else
				{
					// The wait flag brackets the model removal so the diagram is flagged while its
					// model changes; it is cleared only if removeComponent returns normally.
					getObject().getDiagram().setWaitForDrawing( true );
					getObject().getDiagram().getModel().removeComponent( getObject().getModel() );
					getObject().getDiagram().setWaitForDrawing( false );
				}
				repaint();
			}
		} );
		add( editDelete );
	}
    
    public void setVisible( boolean b )
	{
		if( b )
		{
			// Paints at once before the popup appears; hiding skips this.
			Painter.getInstance().instantPaint();
		}
		super.setVisible(b);
	}
}
