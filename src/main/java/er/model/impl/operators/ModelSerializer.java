package er.model.impl.operators;

import er.model.DiagramModel;
import er.model.impl.Diagram;
import er.model.impl.marshalling.Marshaller;
import er.model.operators.ModelSerializerException;
import er.serialization.XMLSerializer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An implementation of the {@link er.model.operators.ModelSerializer}
 * interface.
 * 
 */
public class ModelSerializer implements er.model.operators.ModelSerializer
{
    /**
     * Creates a new {@code ModelSerializer} object.
     */
    public ModelSerializer()
    {
    }

    /**
     * Serializes a given diagram into the file specified, in compliance of a model serialization format.
     * 
     * @param diagram the diagram to serialize
     * @param f the output file
     * @throws ModelSerializerException thrown if something went wrong with the
     * 			operation.
     */
    public void serialize(DiagramModel diagram, File f)
            throws ModelSerializerException
    {
        try
        {
            // The cast means only this implementation's Diagram is accepted. Any other
            // DiagramModel throws ClassCastException, which is not wrapped; only IOException is.
            new XMLSerializer().serialize(new Marshaller().marshal((Diagram) diagram), f);
        }
        catch (IOException e)
        {
            throw new ModelSerializerException(e);
        }
    }

    /**
     * Serializes the given diagram to an output stream.
     * It is in the responsibility of the caller to close the stream when it is no longer
     * needed.
     * 
     * @param diagram the diagram to serialize.
     * @param out the output stream.
     * @throws ModelSerializerException if something went wrong while
     * 		trying to serialize the diagram.
     */
    public void serialize(DiagramModel diagram, OutputStream out) throws ModelSerializerException
    {
        try
        {
            // Same cast and wrapping as the File variant. The stream is left open for the caller.
            new XMLSerializer().serialize(new Marshaller().marshal((Diagram) diagram), out);
        }
        catch (IOException e)
        {
            throw new ModelSerializerException(e);
        }
    }
}
