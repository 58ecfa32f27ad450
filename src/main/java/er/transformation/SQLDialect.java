package er.transformation;

/**
 * A SQL dialect the generator can write: vendor, version and the stylesheet that writes it.
 */
public class SQLDialect {

    private String id;

    private String vendor;

    private String version;

    private String stylesheet;

    public SQLDialect(String id, String vendor, String version, String stylesheet) {
        this.id = id;
        this.vendor = vendor;
        this.version = version;
        this.stylesheet = stylesheet;
    }

    public String getId() {
        return id;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public String getStylesheet() {
        return stylesheet;
    }

}
