package er.model.operators;

import er.model.DatatypeModel;
import er.model.DiagramModel;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * The class implementing this interface creates {@link er.model.DiagramModel diagram models} from different sources.
 *
 */
public interface ModelBuilder
{
    /**
     * Create an initial empty diagram model.
     *
     * @return The newly create diagram model.
     */
    public DiagramModel buildDiagram();

    /**
     * Create a diagram model from an XML file.
     *
     * @param inputFile The file to read the diagram model from.
     *
     * @return The built diagram model.
     *
     * @throws ModelBuilderException If the diagram model could not be built.
     */
    public DiagramModel buildDiagram(final File inputFile) throws ModelBuilderException;

    /**
     * Create a diagram model from an input stream.
     *
     * @param inputStream The input stream to read the diagram model from.
     *
     * @return The built diagram model.
     *
     * @throws ModelBuilderException If the diagram model could not be built.
     */
    public DiagramModel buildDiagram(final InputStream inputStream) throws ModelBuilderException;

    /**
     * @return The available datatypes.
     */
    public List<? extends DatatypeModel> getAvailableDatatypes();
}
