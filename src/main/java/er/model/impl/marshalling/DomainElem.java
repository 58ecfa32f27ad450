/*
 * Writes a domain as a datatype child plus a restrictions child; reading rebuilds the datatype
 * and, when present, the restrictions map.
 */
package er.model.impl.marshalling;

import er.model.impl.Datatype;
import er.model.impl.Domain;

import java.util.HashMap;

class DomainElem extends Elem<Domain> {

	public DomainElem() {
		super("domain");
	}

	public DomainElem marshal(Domain domain, IDMap map) {
		addContent(new DatatypeElem().marshal(domain.getDatatype(), map));
		// A restrictions child is written only when there are restrictions.
		if (!domain.getRestrictions().isEmpty()) {
			addContent(new RestrictionsElem().marshal(domain.getRestrictions(), map));
		}
		return this;
	}

	public <S extends Domain> S unmarshal(S domain, IDMap map) {
		domain.setDatatype(getDatatypeElem().unmarshal(new Datatype(), map));
		// With no restrictions child, the domain's restrictions are left as they were.
		if (getRestrictionsElem() != null) {
			domain.setRestrictions(getRestrictionsElem().unmarshal(new HashMap(), map));
		}
		return domain;
	}

	public DatatypeElem getDatatypeElem() {
		return getChild(DatatypeElem.class);
	}

	public RestrictionsElem getRestrictionsElem() {
		return getChild(RestrictionsElem.class);
	}

}
