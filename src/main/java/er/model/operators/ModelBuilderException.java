package er.model.operators;

/**
 * This exception is thrown if the building of a diagram model fails.
 *
 */
public class ModelBuilderException extends ModelOperatorException
{
    /**
     * Create a new instance containing a message.
     *
     * @param message The message that describes the error.
     */
    public ModelBuilderException(final String message)
    {
        // The text is passed up unchanged, so a null message leaves getMessage() with nothing to
        // return unless a cause is set later through initCause.
        super(message);
    }

    /**
     * Create a new instance containing the causing exception.
     *
     * @param exception The exception that caused building the diagram to fail.
     */
    public ModelBuilderException(final Throwable exception)
    {
        // The cause's toString() becomes the message, so a null exception fails here with a
        // NullPointerException.
        super(exception);
    }

    /**
     * Create a new instance containing the causing exception and a message.
     *
     * @param message The message that describes the error.
     * @param exception The exception that caused building the diagram to fail.
     */
    public ModelBuilderException(final String message, final Throwable exception)
    {
        // A null or empty message falls back to the cause's toString(), so at least one of the two
        // arguments must be usable.
        super(message, exception);
    }
}
