/*
 * Writes a relationship as a named element with an identifying attribute for its type and children
 * for its attributes and participating entities. Reading restores the named part and the type into
 * a supplied relationship.
 */
package er.model.impl.marshalling;

import er.model.WrongTypeException;
import er.model.impl.Relationship;

import java.util.LinkedList;

class RelationshipElem extends NamedObjectElem<Relationship> {
	public RelationshipElem() {
		super("relationship");
	}

	@Override
	public RelationshipElem marshal(Relationship relationship, IDMap idMap) {
		super.marshal(relationship, idMap);

		setAttribute(new IdentifyingAttr().marshal(relationship.getType(), idMap));
		addContent(new AttributesElem().marshal(relationship.getAttributes(), idMap));
		addContent(new ParticipatingEntitiesElem().marshal(relationship.getRelationshipEdges(), idMap));

		return this;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <S extends Relationship> S unmarshal(S relationship, IDMap idMap) {
		relationship = super.unmarshal(relationship, idMap);

		try {
			// A WrongTypeException from setType is printed and swallowed, so reading carries on
			// with the remaining children.
			relationship.setType(getIdentifyingAttr().unmarshal(0, idMap));
		} catch (WrongTypeException e) {
			e.printStackTrace();
		}

		// Both children are read into fresh lists that this method does not store on the
		// relationship.
		getAttributesElem().unmarshal(new LinkedList(), idMap);
		getParticipatingEntitiesElem().unmarshal(new LinkedList(), idMap);

		return relationship;
	}

	public IdentifyingAttr getIdentifyingAttr() {
		return getAttribute(IdentifyingAttr.class);
	}

	public AttributesElem getAttributesElem() {
		return getChild(AttributesElem.class);
	}

	public ParticipatingEntitiesElem getParticipatingEntitiesElem() {
		return getChild(ParticipatingEntitiesElem.class);
	}
}
