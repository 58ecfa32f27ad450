/*
 * Menu shown for a diagram object on a right click. It offers copy, paste and delete of the
 * project's selection, showing or hiding attributes across the diagram, and select-all or
 * invert-selection. One cached instance serves every diagram and is retargeted on each request.
 * checkEnablings sets item state from the diagram model, the project marker's selection and the
 * editing controller's copy buffer at the moment of retargeting.
 */
package er.view.diagram.menu;

import er.control.Editing;
import er.control.Painter;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.diagram.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class DiagramContextMenu extends ContextMenu<Diagram>
{
	private static DiagramContextMenu dcm;
	
	/**
	 * Creates the menu on the first call and afterwards only retargets it, so all diagrams share
	 * this instance and its listeners read the current object when fired.
	 */
	protected static DiagramContextMenu getDiagramContextMenu( Diagram diagram )
	{
		if( dcm == null )
			dcm = new DiagramContextMenu( diagram );
		else
			dcm.setObject( diagram );
		return dcm;
	}
	
	protected JMenuItem	editPaste;
	protected JMenuItem showAttributes;
	protected JMenuItem hideAttributes;
	protected JMenuItem editSelectAll;
	protected JMenuItem editInvertSelection;
	
	public DiagramContextMenu( Diagram diagram )
	{
		super( diagram );
	}
	
	protected void init()
	{
		editCopy = new JMenuItem( PropertyUtilities.getMessage( "menu.edit.copy" ) );
		Locale.registerButtonText( editCopy, "menu.edit.copy" );
		editCopy.addActionListener( new ActionListener()
		{	
			public void actionPerformed( ActionEvent e )
			{
				// Unlike the component menu, copy here uses the selection as it stands and adds
				// nothing to it.
				Editing.getInstance().copySelectedComponents( getObject().getProject() );
			}
		} );
		add( editCopy );
		editPaste = new JMenuItem( PropertyUtilities.getMessage( "menu.edit.paste" ) );
		Locale.registerButtonText( editPaste, "menu.edit.paste" );
		editPaste.addActionListener( new ActionListener()
		{	
			public void actionPerformed( ActionEvent e )
			{
                // Any Throwable from the paste is printed and caught, so the repaint below still
                // runs.
                try
                {
                    Editing.getInstance().pasteSelectedComponentsInto( getObject().getProject() );
                }
                catch( Throwable ex )
                {
                    ex.printStackTrace();
                }
                repaint();
			}
		} );
		add( editPaste );
		editDelete = new JMenuItem( PropertyUtilities.getMessage( "menu.edit.delete" ) );
		Locale.registerButtonText( editDelete, "menu.edit.delete" );
		editDelete.addActionListener( new ActionListener()
		{	
			public void actionPerformed( ActionEvent e )
			{
				Editing.getInstance().deleteSelectedComponents( getObject().getProject() );
			}
		} );
		add( editDelete );
		addSeparator();
		showAttributes = new JMenuItem( PropertyUtilities.getMessage( "property.showAttributes" ) );
		Locale.registerButtonText( showAttributes, "property.showAttributes" );
		showAttributes.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Delegates to the diagram itself, whereas the component menus walk single
				// attribute models.
				object.setShowAttributes( true );
			}
		} );
		add( showAttributes );
		hideAttributes = new JMenuItem( PropertyUtilities.getMessage( "property.hideAttributes" ) );
		Locale.registerButtonText( hideAttributes, "property.hideAttributes" );
		hideAttributes.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				object.setShowAttributes( false );
			}
		} );
		add( hideAttributes );
		addSeparator();
		editSelectAll = new JMenuItem( PropertyUtilities.getMessage( "menu.edit.selectAll" ) );
		Locale.registerButtonText( editSelectAll, "menu.edit.selectAll" );
		editSelectAll.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				Editing.getInstance().selectAllComponents( getObject().getProject() );
			}
		} );
		add( editSelectAll );
		editInvertSelection = new JMenuItem( PropertyUtilities.getMessage( "menu.edit.invertSelection" ) );
		Locale.registerButtonText( editInvertSelection, "menu.edit.invertSelection" );
		editInvertSelection.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				Editing.getInstance().invertSelectedComponents( getObject().getProject() );
			}
		} );
		add( editInvertSelection );
	}
	
	protected void checkEnablings()
	{
		// Each pair of items is enabled only from a non-empty source: diagram attributes for show
		// and hide, the marker's selection for copy and delete, and the copied components for
		// paste. The result holds until the next setObject, so a selection change made while the
		// menu is open does not update it.
		if( !object.getModel().getAttributes().isEmpty() )
		{
			showAttributes.setEnabled( true );
			hideAttributes.setEnabled( true );
		}
		else
		{
			showAttributes.setEnabled( false );
			hideAttributes.setEnabled( false );
		}
		if( !getObject().getProject().getMarker().getSelectedComponents().isEmpty() )
		{
			editDelete.setEnabled( true );
			editCopy.setEnabled( true );
		}
		else
		{
			editDelete.setEnabled( false );
			editCopy.setEnabled( false );
		}
		if( !Editing.getInstance().getCopiedComponents().isEmpty() )
		{
			editPaste.setEnabled( true );
		}
		else
		{
			editPaste.setEnabled( false );
		}
	}
	
	public void setVisible( boolean b )
	{
		if( b )
		{
			// Forces an immediate paint before the popup is shown.
			Painter.getInstance().instantPaint();
		}
		super.setVisible(b);
	}
}
