package er.model.impl.operators;

import er.model.DatatypeModel;
import er.model.ParameterModel;
import er.model.impl.Datatype;
import er.model.impl.Diagram;
import er.model.impl.Parameter;
import er.model.impl.marshalling.CustomJDOMFactory;
import er.model.impl.marshalling.Marshaller;
import er.model.operators.ModelBuilderException;
import er.serialization.DatatypeReader;
import er.serialization.ValidationException;
import er.serialization.XMLDeserializer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An implementation of the {@link er.model.operators.ModelBuilder}
 * interface.
 * 
 */
public class ModelBuilder implements er.model.operators.ModelBuilder
{
    /**
     * Constructs a {@code ModelBuilder}
     * object.
     */
    public ModelBuilder()
    {
    }

    /**
     * Builds an empty diagram.
     * 
     * @return	an empty diagram.
     */
    public Diagram buildDiagram()
    {
        return new Diagram();
    }

    /**
     * Builds a diagram and initializes it based on the provided
     * XML file.
     * 
     * @param f the file to construct the diagram from.
     * @return a diagram, initialized with the contents of {@code f}.
     * @throws	er.model.operators.ModelBuilderException thrown if something went wrong
     * 			 with the operation.
     * @see XMLDeserializer#deserialize(File)
     */
    public Diagram buildDiagram(File f) throws ModelBuilderException
    {
        XMLDeserializer deserializer = new XMLDeserializer();
        // Set the factory before deserializing. The marshalling classes look up children by their
        // Elem classes, for example getChildren(NodeElem.class), so the tree has to be built by
        // this factory.
        deserializer.setFactory(new CustomJDOMFactory());
        try {
        	// Only validation and I/O failures are wrapped in ModelBuilderException. Runtime
        	// exceptions from unmarshalling pass through unwrapped.
        	return new Marshaller().unmarshal(deserializer.deserialize(f));
        }
        catch (ValidationException e) {
        	throw new ModelBuilderException(e);
        }
        catch (IOException e) {
        	throw new ModelBuilderException(e);
        }        
    }

    /**
     * Builds a diagram and initializes it based on the provided
     * InputStream. 
     * @param in the {@link InputStream} to read data from
     * @return a new {@link Diagram} with the data from the InputStream
     * @throws	er.model.operators.ModelBuilderException thrown if something went wrong 
     * 			with the operation
     * @see XMLDeserializer#deserialize(InputStream)
     */
	public Diagram buildDiagram(InputStream in) throws ModelBuilderException
	{
        XMLDeserializer deserializer = new XMLDeserializer();
        // Same factory requirement as the File variant. This method does not close the stream.
        deserializer.setFactory(new CustomJDOMFactory());
        try {
        	return new Marshaller().unmarshal(deserializer.deserialize(in));
        }
        catch (ValidationException e) {
        	throw new ModelBuilderException(e);
        }
        catch (IOException e) {
        	throw new ModelBuilderException(e);
        }
	}

    /**
     * Retrieve information about all available datatypes for this implementation
     * of the {@link er.model} framework.
     * 
     * @return a list containing all available datatypes.
     */
    public List<Datatype> getAvailableDatatypes()
    {
        // The list is rebuilt from a new DatatypeReader on every call, so reader changes show up
        // without caching.
        DatatypeReader reader = new DatatypeReader();
        List<Datatype> datatypes = new LinkedList<Datatype>();
        
        Iterator<String> datatypeNameIter = reader.getDatatypeNames().iterator();
        for (String datatypeName; datatypeNameIter.hasNext(); )
        {
            datatypeName = datatypeNameIter.next();
            // An ArrayList keeps the parameters in the order the reader names them.
            ArrayList<Parameter> parameters = new ArrayList<Parameter>();
            
            Iterator<String> parameterNameIter = reader.getParameterNames(datatypeName).iterator();
            for (Parameter param; parameterNameIter.hasNext(); )
            {
                param = new Parameter(); 
                param.setName(parameterNameIter.next());
                
                String paramType = reader.getParameterType(datatypeName, param.getName());
                String paramDef = reader.getParameterDefault(datatypeName, param.getName());

                // A type other than "integer", "string" or "boolean" leaves the parameter type
                // unset. The default is still parsed afterwards.
                if (paramType.equals("integer"))
                    param.setType(ParameterModel.Type.Integer);
                else if (paramType.equals("string"))
                    param.setType(ParameterModel.Type.String);
                else if (paramType.equals("boolean"))
                    param.setType(ParameterModel.Type.Boolean);

                // The type is assigned before the default is parsed, and the default text is
                // interpreted against it.
                param.parseValue(paramDef);                
                parameters.add(param);
            }

            // Only these five facet names are checked. Any other facet the reader knows is
            // ignored.
            HashSet<DatatypeModel.Facet> facets = new HashSet<DatatypeModel.Facet>();
            if (reader.hasFacet(datatypeName, "notNull"))
                facets.add(DatatypeModel.Facet.NotNull);
            if (reader.hasFacet(datatypeName, "minimum"))
                facets.add(DatatypeModel.Facet.Minimum);
            if (reader.hasFacet(datatypeName, "maximum"))
                facets.add(DatatypeModel.Facet.Maximum);
            if (reader.hasFacet(datatypeName, "pattern"))
                facets.add(DatatypeModel.Facet.Pattern);
            if (reader.hasFacet(datatypeName, "enumeration"))
                facets.add(DatatypeModel.Facet.Enumeration);            
            
            datatypes.add(new Datatype(datatypeName, parameters, facets));
        }
        
        return datatypes;
    }
}
