/*
 * Holds a rule's int type flags, its text and an optional DescribableNode it refers to. Each
 * setter changes a field only when the new value differs, then reports the new and old values
 * through the rule's own ViewUpdater, which listeners join through addModelListener. The updater
 * is transient and is rebuilt in each constructor and after deserialization, so listeners are
 * carried over by neither copying nor serialization.
 */
package er.model.impl;

import er.model.BusinessRuleModel;
import er.model.DescribableNodeModel;
import er.model.WrongTypeException;
import er.model.changeevents.BusinessRuleChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.util.ViewUpdater;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class BusinessRule implements BusinessRuleModel, Serializable {
    /**
     * Flag bits; the constructors without a type use 2, and setType requires at least one of bits
     * 1, 2 and 4.
     */
    private int type;
    private String text;
    private transient ViewUpdater updater;
    private DescribableNode referredComponent;
    
    public BusinessRule() {
    	super();
    	type = 2;
    	text = "";
    	updater = new ViewUpdater(this);
    }

    /**
     * Unlike setType, this constructor stores any int without checking it.
     */
    public BusinessRule(int type) {
       this.type = type;
       text = "";
       updater = new ViewUpdater(this);
    }

	/**
	 * The text is stored as given, without the null-to-empty mapping that setText applies.
	 */
	public BusinessRule(String text) {
       this.type = 2;
       this.text = text;
       updater = new ViewUpdater(this);
    }

    public BusinessRule(int type, String text) {
       this.type = type;
       this.text = text;
       updater = new ViewUpdater(this);
    } 
 
    /**
     * Only type and text are copied: referredComponent stays null, and the new updater has no
     * listeners.
     */
    public BusinessRule(BusinessRule copy) {
       type = copy.type;
       text = copy.text;
       updater = new ViewUpdater(this);
    } 

    /**
     * The updater is not serialized, so a deserialized rule gets a new one.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
       in.defaultReadObject();
       // Without this line, updater would be null after reading, and every setter would fail when
       // it tries to notify.
       updater = new ViewUpdater(this);
    }

    /**
     * @see ModelElement#copy()
     */
    public BusinessRule copy() {
  		return new BusinessRule(this);
  	}


	/** Get the text of the rule.
	 *
	 * @return String The text.
	 */	 
	 public String getText() {
        return text;
    }

	/** Get the type of the rule.
	 *
	 * @return int The type.
	 */	
    public int getType() {
        return type;
    }

	/** Set the text of the rule.
	 *
	 * @param  text	The text to set.
	 */	 
    public void setText(String text) {
    	// A null text becomes "", and an event is sent even when the text was already "".
    	if(text == null) {
			String old = this.text;
    		this.text = "";
			updater.notifyListener(BusinessRuleChangeEvents.getInstance().
				createSetText(this, this.text, old));
    	} else if(!this.text.equals(text)) {
  			String old = this.text;
    		this.text = text;
			updater.notifyListener(BusinessRuleChangeEvents.getInstance().
				createSetText(this, this.text, old));
    	}
	}

	/** Set the type of the rule.
	 *
	 * @param type The type to set.
	 */	
    public void setType(int type) throws WrongTypeException {
		// For example, type 8 gives 8 & 7 = 0 and throws, while type 3 gives 3 and is accepted.
		if((type & (2 | 4 | 1)) == 0)
			throw new WrongTypeException(type, getClass());
		
		if(this.type != type) {
			int old = this.type;
			
			this.type = type;
			updater.notifyListener(BusinessRuleChangeEvents.getInstance().createSetTypeEvent(this, this.type, old));
		}
    }

	public void setReferredComponent(DescribableNodeModel referredComponent) {
		// This compares references; null is allowed, and any value that is not a DescribableNode
		// fails the cast.
		if(this.referredComponent != referredComponent) {
			DescribableNode old = this.referredComponent;
			
			this.referredComponent = (DescribableNode)referredComponent;
			// The change is sent straight to the updater as a generic SetValueEvent, not through
			// BusinessRuleChangeEvents.
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, this.referredComponent, old));
		}
	}
	

	public boolean addModelListener(ViewUpdater.ModelListener listener) {
		return updater.addListener(listener);
	}

	public boolean removeModelListener(ViewUpdater.ModelListener listener) {
		return updater.removeListener(listener);
	}

	public DescribableNode getReferredComponent() {
		return referredComponent;
	}


}
