package er.model.operators;

import er.model.DiagramModel;

import java.io.File;
import java.io.OutputStream;

/**
 * The class implementing this interface serializes a diagram model to an XML file.
 *
 */
public interface ModelSerializer
{
    /**
     * Write the diagram to an XML file.
     *
     * @param diagram The diagram to write.
     * @param outputFile The target file.
     *
     * @throws ModelSerializerException If the diagram could not be serialized.
     */
    public void serialize(final DiagramModel diagram, final File outputFile) throws ModelSerializerException;

    /**
     * Write the diagram to an output stream.
     *
     * @param diagram The diagram to write.
     * @param outputStream The target output stream.
     *
     * @throws ModelSerializerException If the diagram could not be serialized.
     */
    public void serialize(final DiagramModel diagram, final OutputStream outputStream) throws ModelSerializerException;
}
