/*
 * Context menu for generalization edges: it adds one check box mirroring the model's total flag to
 * the shared copy and delete items.
 */
package er.view.diagram.menu;

import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.diagram.GeneralizationEdge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public class GeneralizationEdgeContextMenu extends ComponentContextMenu<GeneralizationEdge>
{
	protected JCheckBoxMenuItem type;
	
	public GeneralizationEdgeContextMenu( GeneralizationEdge generalizationEdge )
	{
		super( generalizationEdge );
	}
	
	protected void init()
	{
		super.init();
		addSeparator();
		JMenu typeLabel = new JMenu( PropertyUtilities.getMessage( "label.type" ) );
		Locale.registerButtonText( typeLabel, "label.type" );
		type = new JCheckBoxMenuItem( PropertyUtilities.getMessage( "property.total" ) );
		Locale.registerButtonText( type, "property.total" );
		if( getObject().getModel().isTotal() )
			type.setSelected( true );
		type.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Writes the box's already toggled state into the model; checkEnablings reads the
				// flag back when the menu is retargeted.
				getObject().getModel().setTotal( type.isSelected() );
			}
		} );
		typeLabel.add( type );
		add( typeLabel );
	}
	
	protected void checkEnablings()
	{
		type.setSelected( getObject().getModel().isTotal() );
	}
}
