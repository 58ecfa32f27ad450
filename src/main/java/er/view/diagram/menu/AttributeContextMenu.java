/*
 * Builds the right-click menu for an attribute shape: the shared copy and delete items, then
 * rename, show and hide for the attribute model's own attributes, and a type submenu of four
 * mutually exclusive check boxes. Items are created once in init, which the base constructor
 * calls. checkEnablings then syncs them with the current attribute, and it runs again whenever the
 * cached menu is pointed at another attribute. Each type item writes a fixed code into the model,
 * and checkEnablings maps the stored code back to one checked item.
 */
package er.view.diagram.menu;

import er.control.Editing;
import er.model.AttributeModel;
import er.model.WrongTypeException;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.diagram.Attribute;
import er.view.diagram.Component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class AttributeContextMenu extends ComponentContextMenu<Attribute>
{
    /**
     * These fields are assigned in init, which runs inside the superclass constructor. They have
     * no initializers, so Java does not reset them to null after super returns; adding an
     * initializer would wipe the items init created.
     */
    protected JMenuItem	editRename;
    protected JMenuItem showAttributes;
    protected JMenuItem hideAttributes;
    protected JCheckBoxMenuItem type_normal;
    protected JCheckBoxMenuItem type_key;
    protected JCheckBoxMenuItem type_multivalued;
    protected JCheckBoxMenuItem type_derived;
	
	public AttributeContextMenu( Attribute attribute )
	{
		super( attribute );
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
				// Asks the editing controller to edit this attribute in place within its project.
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
                // Walks the model's attributes, looks each one up among the diagram's components,
                // and changes visibility only for those drawn as Attribute shapes; a null or other
                // component fails the instanceof test and is skipped.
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
                // Same walk as the show action, with visibility set to false.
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
        JMenu type = new JMenu( PropertyUtilities.getMessage( "label.type" ) );
		Locale.registerButtonText( type, "label.type" );
        type_normal = new JCheckBoxMenuItem( PropertyUtilities.getMessage( "property.normal" ) );
        type_normal.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Type code 1 belongs to the item keyed "property.normal", and checkEnablings
                // treats any code other than 2, 8 or 16 as this item.
                try { getObject().getModel().setType( 1 ); }
                catch( WrongTypeException ex ) { }
            }
        } );
        type.add( type_normal );
        type_key = new JCheckBoxMenuItem( PropertyUtilities.getMessage( "property.key" ) );
        type_key.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                try { getObject().getModel().setType( 2 ); }
                catch( WrongTypeException ex ) { }
            }
        } );
        type.add( type_key );
        type_multivalued = new JCheckBoxMenuItem( PropertyUtilities.getMessage( "property.multivalued" ) );
        type_multivalued.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                try { getObject().getModel().setType( 8 ); }
                catch( WrongTypeException ex ) { }
            }
        } );
        type.add( type_multivalued );
        type_derived = new JCheckBoxMenuItem( PropertyUtilities.getMessage( "property.derivated" ) );
        type_derived.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                try { getObject().getModel().setType( 16 ); }
                catch( WrongTypeException ex ) { }
            }
        } );
        type.add( type_derived );
        // The group keeps at most one of the four items checked, so checking one clears the one
        // checked before.
        ButtonGroup type_group = new ButtonGroup();
        type_group.add( type_normal );
        type_group.add( type_key );
        type_group.add( type_multivalued );
        type_group.add( type_derived );
        add( type );
	}

	protected void checkEnablings()
	{
        // Show and hide are enabled only when the attribute model has attributes of its own; with
        // an empty list both are greyed out.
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
		// Picks the check box from the stored type code, so 8 selects the multivalued item. Codes
		// with no case, such as 1 or a combined value like 3, fall to default and select the
		// normal item. The isSelected tests skip items already checked, and the button group
		// clears the rest.
		switch( getObject().getModel().getType() )
		{
            case 2:
                if( !type_key.isSelected() )
                    type_key.setSelected( true );
                break;
            case 8:
                if( !type_multivalued.isSelected() )
                    type_multivalued.setSelected( true );
                break;
            case 16:
                if( !type_derived.isSelected() )
                    type_derived.setSelected( true );
                break;
            default:
                if( !type_normal.isSelected() )
                    type_normal.setSelected( true );
		}
	}
}
