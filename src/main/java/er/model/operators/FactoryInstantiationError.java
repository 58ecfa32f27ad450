package er.model.operators;

/**
 * Thrown when a model operator factory could not be instantiated.
 * It is an error, so callers need not declare or catch it.
 *
 */
public class FactoryInstantiationError extends Error
{
    /**
     * Creates a new FactoryInstantiationError object.
     *
     * @param message The message the error has.
     */
    public FactoryInstantiationError(final String message)
    {
        super(message);
    }

    /**
     * Creates a new FactoryInstantiationError object.
     *
     * @param exception The exception that caused the error.
     */
    public FactoryInstantiationError(final Throwable exception)
    {
        super(exception);
    }

    /**
     * Creates a new FactoryInstantiationError object.
     *
     * @param message The message: should describe the problem concisely.
     * @param exception The wrapped exception.
     */
    public FactoryInstantiationError(final String message, final Throwable exception)
    {
        super(message, exception);
    }
}
