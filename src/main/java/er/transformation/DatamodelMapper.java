/*
 * Runs an ER model held as a JDOM document through the stylesheet configured for "DatamodelMapper"
 * and returns the resulting JDOM document. The constructor compiles that stylesheet once into a
 * Transformer. Each transform call sets its parameters on that Transformer and writes into the
 * same JDOMResult, so all calls on one instance share both.
 */
package er.transformation;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;
import org.xml.sax.InputSource;

public class DatamodelMapper {

    private static final String TRANSFORMER_FACTORY = Configuration.getTransformerFactory();

    private static final String XSL_PATH = Configuration.getXSLPath();

    private static final String STYLESHEET_NAME =
        Configuration.getStylesheetFile(Configuration.getStylesheet("DatamodelMapper"));

    /**
     * Stylesheet parameter names are taken by position from the configured list: index 0 receives
     * the last step and index 1 receives the auto-keys flag.
     */
    private static final String PARAMETER_LAST_STEP =
        Configuration.getStylesheetParameter(Configuration.getStylesheet("DatamodelMapper"), 0);
    
    private static final String PARAMETER_AUTO_KEYS =
        Configuration.getStylesheetParameter(Configuration.getStylesheet("DatamodelMapper"), 1);
    
    private Transformer transformer;

    private JDOMResult result;

    public DatamodelMapper() throws TransformationException {
        // The factory property is set before newInstance so that the configured implementation is
        // chosen. The property is JVM-wide, so later newInstance calls elsewhere also pick it up.
        System.setProperty("javax.xml.transform.TransformerFactory", TRANSFORMER_FACTORY);
        TransformerFactory factory = TransformerFactory.newInstance();
        factory.setURIResolver(new URIResolver() {
          public Source resolve(String href, String base) {
              // Included or imported stylesheets are loaded from the classpath by file name only.
              // An href of "sub/keys.xsl" becomes XSL_PATH + "keys.xsl". With no slash,
              // lastIndexOf gives -1, the substring starts at 0, and the whole href is kept.
              String resourceName = XSL_PATH + href.substring(href.lastIndexOf("/") + 1);
              return new SAXSource(new InputSource(getClass().getResourceAsStream(resourceName)));
          }
        });
        try {
            Templates templates = factory.newTemplates(new StreamSource(getClass().getResourceAsStream(XSL_PATH + STYLESHEET_NAME)));
            transformer = templates.newTransformer();
        } catch (TransformerConfigurationException e) {
            throw new TransformationException(e);
        }
        result = new JDOMResult();
    }

    public Document transform(Document document, boolean autoKeys, int lastStep) throws TransformationException {
        try {
            transformer.setParameter(PARAMETER_LAST_STEP, lastStep);
            transformer.setParameter(PARAMETER_AUTO_KEYS, autoKeys);
            transformer.transform(new JDOMSource(document), result);
            return result.getDocument();
        } catch (TransformerException e) {
            throw new TransformationException(e);
        }
    }
    
    /**
     * Only the auto-keys parameter is set here. The last-step parameter keeps whatever value an
     * earlier call on this transformer gave it, or stays unset if there was none.
     */
    public Document transform(Document document, boolean autoKeys) throws TransformationException {
        try {
            transformer.setParameter( PARAMETER_AUTO_KEYS, autoKeys );
            transformer.transform(new JDOMSource(document), result);
            return result.getDocument();
        } catch (TransformerException e) {
            throw new TransformationException(e);
        }
    }
}
