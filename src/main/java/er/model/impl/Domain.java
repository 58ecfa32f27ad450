package er.model.impl;

import er.model.DatatypeModel;
import er.model.DomainModel;
import er.model.changeevents.DomainChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.util.Util;
import er.util.ViewUpdater;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * a complete ER datatype model
 */
public class Domain implements DomainModel, Serializable{
	
	//**attributes

	/**
	 * base datatype
	 */
	private Datatype datatype;
	
	/**
	 * map of restriction values
	 * <p>
	 * intern representation: restrictions (e.g. enumeration values) are represented as a string, which consists
	 * of the particular values separated by the char '\0' (0x00, null)
	 */
	private HashMap<DatatypeModel.Facet, String> restrictions;

	/**
	 * default value
	 */
	private String def;
	
	/**
	 * view updater
	 */
	private transient ViewUpdater updater;
	
	
	//**constructors
	
	/**
	 * creates a new empty domain
	 * <p>
	 * CAUTION: method may produce an invalid Domain, because no underlying Datatype is given
	 */
	public Domain(){
		this.datatype = new Datatype();
		this.restrictions = new HashMap<>();
		this.def = null;
		this.updater = new ViewUpdater(this);
	}
	
	/**
	 * creates a new domain based on datatype<br>
	 * no restrictions are set
	 * @param datatype - base datatype
	 */
	public Domain(Datatype datatype){
		this.datatype = datatype;
		this.restrictions = new HashMap<>();
		this.updater = new ViewUpdater(this);
	}
	
	/**
	 * creates a deep copy of copy
	 * @param copy - other domain to create copy
	 */
	public Domain(Domain copy){
		this.datatype = copy.datatype.copy();
		this.restrictions = new HashMap<>(copy.restrictions);
		this.def = copy.def;
		this.updater = new ViewUpdater(this);
	}
	
	/**
	 * the updater is not serialized, so a deserialized domain gets a new one
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		this.updater = new ViewUpdater(this);
	}
	
	
	
	//**methods
	
	@Override
	public Domain copy() {
		return new Domain(this);
	}
	
	@Override
	public Datatype getDatatype() {
		return datatype.copy();
	}
	
	@Override
	public String getDefault() {
		return def;
	}
	
	@Override
	public Map<DatatypeModel.Facet, String> getRestrictions() {
		return new HashMap<>(restrictions);
	}
	
	@Override
	public void setDatatype(DatatypeModel datatype) {
		Util.throwExceptionOnNull(datatype, "datatype");
		if(this.datatype != datatype){
			final Datatype old = this.datatype;
			this.datatype = (Datatype) datatype.copy();
			
			//if the default is not a correct value for the new datatype, the default is removed
			try{
				setDefault(def);
			}catch(IllegalArgumentException e){
				deleteDefault();
			}
			
			//if the new datatype has not enough capabilities for a facet the mapped restriction is removed
			Iterator<DatatypeModel.Facet> i = new ArrayList<>(restrictions.keySet()).iterator();
			while(i.hasNext()){
				DatatypeModel.Facet facet = i.next();
				try{
					addRestriction(facet, restrictions.get(facet));
				}catch(IllegalArgumentException e){
					removeRestriction(facet);
				}
			}
			
			updater.notifyListener(DomainChangeEvents.getInstance().createSetDatatypeEvent(this, this.datatype, old));
		}
	}
	
	@Override
	public void setDefault(String def) {
		if(def == null){
			deleteDefault();
			return;
		}
		if(!datatype.isCorrectValue(def))
			throw new IllegalArgumentException("Illegal default");
		if(!def.equals(this.def)){
			String old = this.def;
			this.def = def;
			updater.notifyListener(DomainChangeEvents.getInstance().createSetDefaultEvent(this, this.def, old));
		}
	}
	
	@Override
	public void deleteDefault(){
		if(def != null){
			String old = def;
			def = null;
			updater.notifyListener(DomainChangeEvents.getInstance().createSetDefaultEvent(this, def, old));
		}
	}
	
	@Override
	public void setRestrictions(Map<DatatypeModel.Facet, String> restrictions) {
		HashMap<DatatypeModel.Facet, String> old = this.restrictions;
		this.restrictions = new HashMap<>(restrictions);
		updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, this.restrictions, old));
	}
	
	@Override
	public void addRestriction(DatatypeModel.Facet facet, String value) {
		if(value == null){
			removeRestriction(facet);
			return;
		}
		if(!datatype.hasFacet(facet))
			throw new IllegalArgumentException("Illegal facet");
		if(facet == DatatypeModel.Facet.Enumeration){
			String[] values = value.split("\u0000", -1);
			for(String s: values)
				if(!datatype.isCorrectValue(s))
					throw new IllegalArgumentException("Illegal value");
		}else if(facet != DatatypeModel.Facet.NotNull){
			if(!datatype.isCorrectValue(value))
				throw new IllegalArgumentException("Illegal value");
		}
		restrictions.put(facet, value);
		updater.notifyListener(DomainChangeEvents.getInstance().createAddRestrictionEvent(this, facet, value));
	}
	
	@Override
	public void removeRestriction(DatatypeModel.Facet facet) {
		String value = restrictions.get(facet);
		if(value != null){
			restrictions.remove(facet);
			updater.notifyListener(DomainChangeEvents.getInstance().createRemoveRestrictionEvent(this, facet, value));
		}
	}
	
	@Override
	public boolean addModelListener(ViewUpdater.ModelListener listener) {
		return updater.addListener(listener);
	}

	@Override
	public boolean removeModelListener(ViewUpdater.ModelListener listener) {
		return updater.removeListener(listener);
	}
}
