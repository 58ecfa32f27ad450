/*
 * Checked exception for a stylesheet transformation that failed, carrying a message, a cause or
 * both, so callers must declare or catch it.
 */
package er.transformation;

/**
 * Thrown when a stylesheet cannot transform a document.
 */
public class TransformationException extends Exception {

    private static final long serialVersionUID = 1L;

    public TransformationException(String message) {
        super(message);
    }

    public TransformationException(Throwable cause) {
        super(cause);
    }

    public TransformationException(String message, Throwable cause) {
        super(message, cause);
    }

}
