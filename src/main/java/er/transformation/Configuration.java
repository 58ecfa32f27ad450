/*
 * Holds a fixed registry of XSLT stylesheets, which the static block fills once through register.
 * Each transformer name maps to its stylesheet ids, and each id maps to its file, its parameter
 * names and a vendor/version map. The getters only look these maps up. getStylesheet,
 * getStylesheets and getStylesheetParameter expect a registered name or id.
 */
package er.transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of the stylesheets: which transformer uses which stylesheet, its file, its
 * parameter names by position and, for the SQL generators, vendor and version.
 */
final class Configuration {

    /**
     * LinkedHashMap keeps the transformers in registration order, and each list keeps its ids in
     * that order, so index 0 is the first one registered.
     */
    private static final Map<String, List<String>> STYLESHEETS = new LinkedHashMap<String, List<String>>();

    private static final Map<String, String> FILES = new HashMap<String, String>();

    private static final Map<String, String[]> PARAMETERS = new HashMap<String, String[]>();

    private static final Map<String, Map<String, String>> INFOS = new HashMap<String, Map<String, String>>();

    static {
        // Null vendor and version mark stylesheets that are not SQL dialects. The trailing strings
        // are parameter names, indexed from 0.
        register("GeneralizationTransformer", "generalization", "Generalization.xsl", null, null, "generalizationId");
        register("DatamodelMapper", "datamodel", "DatamodelMapper.xsl", null, null, "lastStep", "autoKeys");
        register("SQLGenerator", "sql-oracle", "SQL-Oracle.xsl", "Oracle", "11g", "delimitedIdentifiers");
        register("SQLGenerator", "sql-mysql", "SQL-MySQL.xsl", "MySQL", "5", "delimitedIdentifiers");
        register("SQLGenerator", "sql-sqlserver", "SQL-SQLServer.xsl", "SQL Server", "2008", "delimitedIdentifiers");
        register("SQLGenerator", "sql-postgresql", "SQL-PostgreSQL.xsl", "PostgreSQL", "8", "delimitedIdentifiers");
    }

    private Configuration() {
    }

    private static void register(String transformer, String id, String file, String vendor, String version, String... parameters) {
        // The first registration of a transformer creates its list; later ones, such as the four
        // SQLGenerator calls, append to it.
        if (!STYLESHEETS.containsKey(transformer)) {
            STYLESHEETS.put(transformer, new ArrayList<String>());
        }
        STYLESHEETS.get(transformer).add(id);
        FILES.put(id, file);
        PARAMETERS.put(id, parameters);
        // Each id gets a fresh map, so changing one stylesheet's info leaves the others alone.
        // Both entries may be null.
        Map<String, String> info = new HashMap<String, String>();
        info.put("vendor", vendor);
        info.put("version", version);
        INFOS.put(id, info);
    }

    static String getTransformerFactory() {
        return "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl";
    }

    /** The class-path folder of the stylesheets. */
    static String getXSLPath() {
        return "/er/xsl/";
    }

    /** The first stylesheet registered for the transformer. */
    static String getStylesheet(String transformer) {
        // For SQLGenerator this is "sql-oracle", the first one registered.
        return STYLESHEETS.get(transformer).get(0);
    }

    static List<String> getStylesheets(String transformer) {
        return STYLESHEETS.get(transformer);
    }

    static String getStylesheetFile(String id) {
        return FILES.get(id);
    }

    static String getStylesheetParameter(String id, int index) {
        // The index is the position among the varargs: for "datamodel", 0 gives "lastStep" and 1
        // gives "autoKeys". An index past the end throws ArrayIndexOutOfBoundsException.
        return PARAMETERS.get(id)[index];
    }

    static Map<String, String> getStylesheetInfo(String id) {
        return INFOS.get(id);
    }

}
