package er.model.impl;

import er.model.DescribableNodeModel;
import er.model.changeevents.DescribableNodeChangeEvents;

import java.io.Serializable;

/**
 * abstract class describing a node with name and description
 */
public abstract class DescribableNode extends Node implements DescribableNodeModel, Serializable{
	
	
	//**attributes
	
	/**
	 * name
	 */
	protected String name;
	
	/**
	 * description
	 */
	protected String description;
	
	
	//**constructors
	
	/**
	 * creates a new describable node with the simple name of the implementing class as name and an empty description
	 */
	protected DescribableNode(){
		// The default name is the runtime class's simple name, so each subclass instance is named
		// after its own subclass.
		this.name = getClass().getSimpleName();
		this.description = "";
	}
	
	/**
	 * creates a deep copy of copy
	 * @param copy - other describable node to create copy
	 */
	protected DescribableNode(DescribableNode copy){
		super(copy);
		// Each copy gets its own string instances; copy.name and copy.description must be
		// non-null, or new String throws.
		this.name = new String(copy.name);
		this.description = new String(copy.description);
	}
	
	
	//**public methods
	
	@Override
	public String getName(){
		return name;
	}
	
	/**
	 * returns the description
	 */
	@Override
	public String getDescription(){
		return description;
	}
	
	//**setter
	
	/**
	 * sets the description
	 * @param description - new description
	 */
	@Override
	public void setDescription(String description){
		// A null description is stored as the empty string, so description never becomes null
		// here; this branch notifies even when the old value was already empty.
		if(description == null){
			final String old = this.description;
			this.description = "";
			notifyListener(DescribableNodeChangeEvents.SetDescriptionEvent.CHANGEKEY, new Object[]{this.description, old});
		}else if(!this.description.equals(description)){
			// Notifies only on a real change; the event payload is {new, old}.
			final String old = this.description;
			this.description = description;
			notifyListener(DescribableNodeChangeEvents.SetDescriptionEvent.CHANGEKEY, new Object[]{this.description, old});
		}
	}
}
