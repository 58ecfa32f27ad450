/*
 * Context menu for entity shapes. On top of the shared copy and delete it adds rename, showing or
 * hiding the entity's attribute shapes, and a single check box for the weak type. The check box
 * reads bit 2 of the model's type code and writes whole codes back. checkEnablings refreshes the
 * enablings and that box each time the cached menu is retargeted to another entity.
 */
package er.view.diagram.menu;

import er.control.Editing;
import er.model.AttributeModel;
import er.model.WrongTypeException;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.diagram.Attribute;
import er.view.diagram.Component;
import er.view.diagram.Entity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class EntityContextMenu extends ComponentContextMenu<Entity>
{
	protected JMenuItem	editRename;
	protected JMenuItem showAttributes;
	protected JMenuItem hideAttributes;
	/**
	 * A single check box with no button group, unlike the attribute menu, so it can be unchecked
	 * directly.
	 */
	protected JCheckBoxMenuItem type;
	
	protected EntityContextMenu( Entity entity )
	{
		super( entity );
	}
	
	protected void init()
	{
		super.init();
		addSeparator();
		editRename = new JMenuItem( PropertyUtilities.getMessage( "menu.edit.rename" ) );
		Locale.registerButtonText( editRename, "menu.edit.rename" );
		editRename.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e ) 
			{
				// Same in-place edit request as for attributes, passing the entity.
				Editing.getInstance().setInplaceEditing( getObject().getDiagram().getProject(), getObject() );
			}
		} );
		add( editRename );
		addSeparator();
		showAttributes = new JMenuItem( PropertyUtilities.getMessage( "property.showAttributes" ) );
		Locale.registerButtonText( showAttributes, "property.showAttributes" );
		showAttributes.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Only models the diagram draws as Attribute shapes are touched; the entity shape
				// keeps its own visibility.
				for( AttributeModel am : object.getModel().getAttributes() )
				{
					Component current_component = object.getDiagram().getComponent( am );
					if( current_component instanceof Attribute )
						current_component.setVisible( true );
				}
			}
		} );
		add( showAttributes );
		hideAttributes = new JMenuItem( PropertyUtilities.getMessage( "property.hideAttributes" ) );
		Locale.registerButtonText( hideAttributes, "property.hideAttributes" );
		hideAttributes.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				for( AttributeModel am : object.getModel().getAttributes() )
				{
					Component current_component = object.getDiagram().getComponent( am );
					if( current_component instanceof Attribute )
						current_component.setVisible( false );
				}
			}
		} );
		add( hideAttributes );
		addSeparator();
		JMenu typeLabel = new JMenu( PropertyUtilities.getMessage( "label.type" ) );
		Locale.registerButtonText( typeLabel, "label.type" );
		type = new JCheckBoxMenuItem( PropertyUtilities.getMessage( "property.weak" ) );
		Locale.registerButtonText( type, "property.weak" );
		// bit 2 marks a weak entity
		if( ( object.getModel().getType() & 2 ) != 0 )
			type.setSelected( true );
		type.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Swing has already flipped the box when the listener runs, so isSelected is the
				// new state: checked writes code 2, unchecked writes 1. The whole code is
				// replaced, so a value such as 3 becomes 1 on uncheck rather than keeping its
				// other bits.
				if( type.isSelected() )
				{
					try { getObject().getModel().setType( 2 ); }
					catch( WrongTypeException ex ) { ex.printStackTrace(); }
				}
				else
				{
					try { getObject().getModel().setType( 1 ); }
					catch( WrongTypeException ex ) { ex.printStackTrace(); }
				}
			}
		} );
		typeLabel.add( type );
		add( typeLabel );
	}

	protected void checkEnablings()
	{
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
		editRename.setEnabled( true );
		// Tests only bit 2: type 3 gives 3 & 2 = 2 and checks the box, while type 1 gives 0 and
		// clears it.
		if( ( object.getModel().getType() & 2 ) != 0 )
			type.setSelected( true );
		else
			type.setSelected( false );
	}
}
