package er.model.operators;

import er.model.DiagramModel;
import er.model.Generalization;

import java.util.List;

import org.jdom.Document;

/**
 * The class implementing this interface transforms diagram models as indicated.
 *
 */
public interface ModelTransformer
{
    /**
     * Eliminates the given generalization in a diagram.
     *
     * @param diagram The diagram to transform.
     * @param generalizationToEliminate The generalization that is eliminated.
     *
     * @return The generalization-free model.
     *
     * @throws ModelTransformerException If the transformation failed.
     */
    public DiagramModel eliminateGeneralization(final DiagramModel diagram, final Generalization generalizationToEliminate)
                                         throws ModelTransformerException;

    /**
     * Eliminates all generalizations in a diagram.
     *
     * @param diagram The diagram to transform.
     *
     * @return The generalization-free model.
     *
     * @throws ModelTransformerException If the transformation failed.
     */
    public DiagramModel eliminateGeneralizations(final DiagramModel diagram) throws ModelTransformerException;

    /**
     * Eliminates all generalizations in a diagram producing an XML document.
     *
     * @param diagram The diagram to transform.
     *
     * @return The generalization-free model.
     *
     * @throws ModelTransformerException If the transformation failed.
     */
    public Document eliminateGeneralizationsToDocument(final DiagramModel diagram) throws ModelTransformerException;

    /**
     * Translates the diagram into it's SQL representation using the specified dialect and parameters.
     * <p>
     * Translate the diagram with all knowledge available.
     * </p>
     *
     * @param diagram The diagram to translate into an SQL script.
     * @param dialect The SQL dialect to use for creating the script.
     * @param createDrop Specify if "create base" statements should contain DROP statements.
     * @param createIndex Specify if indexing code has to be created.
     * @param indexKeyLength Specify the length of indexed columns in bytes.
     *
     * @return The SQL declarations in text format.
     *
     * @throws ModelTransformerException If the translation failed.
     */
    public String createSQL(final DiagramModel diagram, final SQLDialect dialect, final boolean createDrop, final boolean createIndex, final int indexKeyLength)
                     throws ModelTransformerException;

    /**
     * Translates the document representing the diagram into it's SQL representation using the specified dialect and parameters.
     * <p>
     * Take the document as is and translate it according to the dialect.
     * </p>
     *
     * @param diagram The diagram to translate into an SQL script.
     * @param dialect The SQL dialect to use for creating the script.
     * @param createDrop Specify if "create base" statements should contain DROP statements.
     * @param createIndex Specify if indexing code has to be created.
     * @param indexKeyLength Specify the length of indexed columns in bytes.
     *
     * @return The SQL declarations in text format.
     *
     * @throws ModelTransformerException If the translation failed.
     */
    public String createSQL(final Document diagram, final SQLDialect dialect, final boolean createDrop, final boolean createIndex, final int indexKeyLength)
                     throws ModelTransformerException;

    /**
     * Translates the diagram into it's SQL representation using the specified dialect and parameters.
     * <p>
     * Translate the diagram with all knowledge available.
     * </p>
     *
     * @param diagram The diagram to translate into an SQL script.
     * @param dialect The SQL dialect to use for creating the script.
     * @param createDrop Specify if "create base" statements should contain DROP statements.
     * @param createIndex Specify if indexing code has to be created.
     *
     * @return The SQL declarations in text format.
     *
     * @throws ModelTransformerException If the translation failed.
     */
    public String createSQL(final DiagramModel diagram, final SQLDialect dialect, final boolean createDrop, final boolean createIndex)
                     throws ModelTransformerException;

    /**
     * Translates the document representing the diagram into it's SQL representation using the specified dialect and parameters.
     * <p>
     * Take the document as is and translate it according to the dialect.
     * </p>
     *
     * @param diagram The diagram to translate into an SQL script.
     * @param dialect The SQL dialect to use for creating the script.
     * @param createDrop Specify if "create base" statements should contain DROP statements.
     * @param createIndex Specify if indexing code has to be created.
     *
     * @return The SQL declarations in text format.
     *
     * @throws ModelTransformerException If the translation failed.
     */
    public String createSQL(final Document diagram, final SQLDialect dialect, final boolean createDrop, final boolean createIndex)
                     throws ModelTransformerException;

    /**
     * @return A list of {@link SQLDialect}s that can be used to create a SQL representation of a database schema.
     */
    public List<SQLDialect> getAvailableSQLDialects();

    /**
     * Representation of a SQL dialect to use with
     * {@link ModelTransformer#createSQL(er.model.DiagramModel, er.model.operators.ModelTransformer.SQLDialect, boolean, boolean) createSQL}.
     *
     */
    public interface SQLDialect
    {
        /**
         * @return The vendor or product name of the SQL implementation.
         */
        public String getVendor();

        /**
         * @return The SQL specification version the SQL implementation complies to.
         */
        public String getVersion();
    }
}
