package er.model.operators;

/**
 * This exception is thrown if the serialization of a diagram model fails.
 *
 */
public class ModelSerializerException extends ModelOperatorException
{
    /**
     * Create a new instance containing a message.
     *
     * @param message The message that describes the error.
     */
    public ModelSerializerException(final String message)
    {
        // The text is passed up unchanged. The wrapping and fallback rules are those of
        // ModelOperatorException.
        super(message);
    }

    /**
     * Create a new instance containing the causing exception.
     *
     * @param exception The exception that caused serializing the model to fail.
     */
    public ModelSerializerException(final Throwable exception)
    {
        // The cause's toString() becomes the message, so a null exception throws a
        // NullPointerException.
        super(exception);
    }

    /**
     * Create a new instance containing the causing exception and a message.
     *
     * @param message The message that describes the error.
     * @param exception The exception that caused serializing the model to fail.
     */
    public ModelSerializerException(final String message, final Throwable exception)
    {
        // A null or empty message falls back to the cause's toString(), so the cause must not be
        // null in that case.
        super(message, exception);
    }
}
