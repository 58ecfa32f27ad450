package er.serialization;

/**
 * Thrown when a document is not well-formed or does not match its schema.
 */
public class ValidationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ValidationException(String message)
    {
        super(message);
    }

    public ValidationException(Throwable cause)
    {
        super(cause);
    }

    public ValidationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
