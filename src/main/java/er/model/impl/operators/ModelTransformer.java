package er.model.impl.operators;

import er.model.DiagramModel;
import er.model.Generalization;
import er.model.SpecializationEdgeModel;
import er.model.impl.Diagram;
import er.model.impl.marshalling.CustomJDOMFactory;
import er.model.impl.marshalling.Marshaller;
import er.model.operators.ModelTransformerException;
import er.transformation.DatamodelMapper;
import er.transformation.GeneralizationTransformer;
import er.transformation.SQLGenerator;
import er.transformation.TransformationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;

/**
 * An implementation of the {@link er.model.operators.ModelTransformer}
 * interface.
 * 
 */
public class ModelTransformer implements er.model.operators.ModelTransformer
{

    /**
     * A wrapper class, that wraps {@link er.transformation.SQLDialect SQLDialects} by declaring it
     * to be an implementation of {@link er.model.operators.ModelTransformer.SQLDialect}.
     *
     */
    class SQLDialectWrapper implements er.model.operators.ModelTransformer.SQLDialect
    {
    	/** The wrapped {@link er.transformation.SQLDialect}.*/
        private er.transformation.SQLDialect wrapped;
        
        /**
         * Constructs a new {@code SQLDialectWrapper} object.
         * 
         * @param wrapped	the wrapped {@link er.transformation.SQLDialect}
         */
        public SQLDialectWrapper(er.transformation.SQLDialect wrapped)
        {
            this.wrapped = wrapped;
        }

        /**
         * @see er.model.operators.ModelTransformer.SQLDialect#getVendor()
         */
        public String getVendor()
        {
            return wrapped.getVendor();
        }

        /**
         * @see er.model.operators.ModelTransformer.SQLDialect#getVersion()
         */
        public String getVersion()
        {
            return wrapped.getVersion();
        }
        
        /**
         * @return	a string like {@code "vendor version"}.
         */
        public String toString()
        {
            return getVendor() + " " + getVersion();
        }
        
        /**
         * @return	the wrapped {@link er.transformation.SQLDialect}.
         */
        public er.transformation.SQLDialect getWrappedDialect()
        {
            return wrapped;
        }
    }

    /**
     * Constructs a new {@code ModelTransformer} object.
     */
    public ModelTransformer()
    {
    }

    /**
     * @see er.model.operators.ModelTransformer#eliminateGeneralization(er.model.DiagramModel, er.model.Generalization)
     */
    public Diagram eliminateGeneralization(DiagramModel diagram,
                                                                 Generalization generalization)
            throws ModelTransformerException
    {
        // A specialization edge that belongs to a generalization stands for that generalization,
        // so its spot is used and the id is looked up for the spot.
        if (generalization instanceof SpecializationEdgeModel &&
        		((SpecializationEdgeModel) generalization).isPartOfGeneralization())
            generalization =
            	((SpecializationEdgeModel) generalization).getGeneralizationSpot();
        Marshaller m = new Marshaller();
        Document oldDoc = m.marshal((Diagram) diagram);
        // The id comes from this Marshaller's marshal pass, so it must be read before reset().
        int id = m.getId(generalization);
        m.reset();
        GeneralizationTransformer transformer = new GeneralizationTransformer();
        // The factory is needed because the result goes back through Marshaller.unmarshal. In
        // createSQL the transformer runs without it, because its output only feeds
        // DatamodelMapper.
        transformer.setFactory(new CustomJDOMFactory());
        try {
            return m.unmarshal(transformer.transform(oldDoc, id));
        }
        catch (TransformationException e)
        {
            throw new ModelTransformerException(e);
        }
    }

    /**
     * @see er.model.operators.ModelTransformer#eliminateGeneralizations(er.model.DiagramModel)
     */
    public Diagram eliminateGeneralizations(DiagramModel diagram)
    		throws ModelTransformerException
    {
        Marshaller m = new Marshaller();
        Document oldDoc = m.marshal((Diagram) diagram);
        m.reset();
        GeneralizationTransformer transformer = new GeneralizationTransformer();
        transformer.setFactory(new CustomJDOMFactory());
        try {
            return m.unmarshal(transformer.transform(oldDoc));
        }
        catch (TransformationException e)
        {
            throw new ModelTransformerException(e);
        }
    }

    /**
     * @see er.model.operators.ModelTransformer#eliminateGeneralizationsToDocument(er.model.DiagramModel)
     */
    public Document eliminateGeneralizationsToDocument(DiagramModel diagram)
			throws ModelTransformerException
	{
		Marshaller m = new Marshaller();
		Document oldDoc = m.marshal((Diagram) diagram);
		m.reset();
		GeneralizationTransformer transformer = new GeneralizationTransformer();
		transformer.setFactory(new CustomJDOMFactory());
		try {
			// The transformed document is returned without converting it back to a Diagram. The
			// Document overloads of createSQL skip generalization elimination, so they take a
			// document like this one.
			return transformer.transform(oldDoc);
		}
		catch (TransformationException e)
		{
			throw new ModelTransformerException(e);
		}
	}

    /**
     * @see er.model.operators.ModelTransformer#createSQL(er.model.DiagramModel, ModelTransformer.SQLDialect, boolean, boolean, int)
     */
	public String createSQL(DiagramModel diagram, ModelTransformer.SQLDialect dialect,
	                        boolean autoKeys, boolean delimitedIdentifiers, int lastStep)
		throws ModelTransformerException
	{
		try {
			// First part: Marshal UI-specific model object into generic JDOM document
			// Second part: Eliminate generalization
			// Third part: Create a datamodel from the diagram model
			// Fourth part: Generate SQL from the datamodel
			return new SQLGenerator(((SQLDialectWrapper)dialect).getWrappedDialect())
				.transform(new DatamodelMapper().transform(new GeneralizationTransformer().
					transform(new Marshaller().marshal((Diagram) diagram)), autoKeys, lastStep), delimitedIdentifiers);
		}
		catch (TransformationException e)
		{
			throw new ModelTransformerException(e);
		}
	}

    /**
     * @see er.model.operators.ModelTransformer#createSQL(org.jdom.Document, ModelTransformer.SQLDialect, boolean, boolean, int)
     */
	public String createSQL(Document diagram, ModelTransformer.SQLDialect dialect,
	                        boolean autoKeys, boolean delimitedIdentifiers, int lastStep)
	    throws ModelTransformerException {
		try {
			// First part: Create a datamodel from the diagram model
			// Second part: Generate SQL from the datamodel
			return new SQLGenerator(((SQLDialectWrapper)dialect).getWrappedDialect())
				.transform(new DatamodelMapper().transform(diagram, autoKeys, lastStep), delimitedIdentifiers);
		}
		catch (TransformationException e)
		{
			throw new ModelTransformerException(e);
		}
	}
	
	/**
     * @see er.model.operators.ModelTransformer#createSQL(er.model.DiagramModel, ModelTransformer.SQLDialect, boolean, boolean)
     */
	public String createSQL(DiagramModel diagram, ModelTransformer.SQLDialect dialect,
			                boolean autoKeys, boolean delimitedIdentifiers)
		throws ModelTransformerException
	{
		try {
			// First part: Marshal UI-specific model object into generic JDOM document
			// Second part: Eliminate generalization
			// Third part: Create a datamodel from the diagram model
			// Fourth part: Generate SQL from the datamodel
			return new SQLGenerator(((SQLDialectWrapper)dialect).getWrappedDialect())
				.transform(new DatamodelMapper().transform(new GeneralizationTransformer().
					transform(new Marshaller().marshal((Diagram) diagram)), autoKeys), delimitedIdentifiers);
		}
		catch (TransformationException e)
		{
			throw new ModelTransformerException(e);
		}
	}

    /**
     * @see er.model.operators.ModelTransformer#createSQL(org.jdom.Document, ModelTransformer.SQLDialect, boolean, boolean)
     */
	public String createSQL(Document diagram, ModelTransformer.SQLDialect dialect,
	                        boolean autoKeys, boolean delimitedIdentifiers)
	    throws ModelTransformerException
	{
		try {
			// First part: Create a datamodel from the diagram model
			// Second part: Generate SQL from the datamodel
			return new SQLGenerator(((SQLDialectWrapper)dialect).getWrappedDialect())
				.transform(new DatamodelMapper().transform(diagram, autoKeys), delimitedIdentifiers);
		}
		catch (TransformationException e)
		{
			throw new ModelTransformerException(e);
		}
	}
	
    /**
     * @see er.model.operators.ModelTransformer#getAvailableSQLDialects()
     */
    public List<ModelTransformer.SQLDialect> getAvailableSQLDialects()
    {
    	// A fresh list of new wrappers is built on each call. These wrappers are the only dialect
    	// objects the createSQL methods accept.
    	List<ModelTransformer.SQLDialect> dialects = new ArrayList<ModelTransformer.SQLDialect>();
        Iterator<er.transformation.SQLDialect> dialectIter = 
        	SQLGenerator.getAvailableDialects().iterator();
        while (dialectIter.hasNext())
            dialects.add(new SQLDialectWrapper(dialectIter.next()));
        return dialects;
    }
}
