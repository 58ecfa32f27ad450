/*
 * Builds and reads the eer document root, whose head, model and view children together carry a
 * whole diagram.
 */
package er.model.impl.marshalling;

import er.model.impl.Diagram;

/**
 * Serves as document root element of an ER model.
 */
class RootElem extends Elem<Diagram> {
	public RootElem() {
		super("eer");
	}

	public RootElem marshal(Diagram diagram, IDMap idMap) {
		addContent(new HeadElem().marshal(diagram, idMap));
		addContent(new ModelElem().marshal(diagram, idMap));
		addContent(new ViewElem().marshal(diagram, idMap));

		return this;
	}

	public <S extends Diagram> S unmarshal(S diagram, IDMap idMap) {
		// Children are read in the order they were written, all filling the same diagram and
		// sharing one IDMap. Ids registered while reading the model are therefore present before
		// the view is read.
		getHeadElem().unmarshal(diagram, idMap);
		getModelElem().unmarshal(diagram, idMap);
		getViewElem().unmarshal(diagram, idMap);

		return diagram;
	}

	public HeadElem getHeadElem() {
		return getChild(HeadElem.class);
	}

	public ModelElem getModelElem() {
		return getChild(ModelElem.class);
	}

	public ViewElem getViewElem() {
		return getChild(ViewElem.class);
	}
}
