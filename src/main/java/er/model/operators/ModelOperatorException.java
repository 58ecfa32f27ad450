package er.model.operators;

/**
 * This class provides a way to collect exceptions by enclosing them.
 *
 */
public class ModelOperatorException extends Exception
{
    /** The enclosed exception. */
    private Throwable containedException = null;

    /**
     * Creates a new ModelOperatorException object.
     *
     * @param message The message the exception has.
     */
    public ModelOperatorException(final String message)
    {
        super(message);
        this.containedException = null;
    }

    /**
     * Creates a new ModelOperatorException object.
     *
     * @param exception The exception that caused the ModelOperatorException.
     */
    public ModelOperatorException(final Throwable exception)
    {
        // toString() is called on the argument, so passing null throws a NullPointerException
        // before the cause is stored.
        super(exception.toString());
        this.containedException = exception;
    }

    /**
     * Creates a new ModelOperatorException object.
     *
     * @param message The message: should describe the problem concisely.
     * @param exception The wrapped exception.
     */
    public ModelOperatorException(final String message, final Throwable exception)
    {
        // An empty message counts as missing, as a null one does. With a non-empty message the
        // exception may be null, but if both are absent this throws a NullPointerException.
        super((message != null) && (message.length() != 0) ? message : exception.toString());
        containedException = exception;
    }

    /**
     * Returns the wrapped exception (the cause).
     *
     * @return The wrapped exception.
     */
    public Throwable getException()
    {
        return containedException;
    }

    /**
     * Returns the wrapped exception (the cause).
     *
     * @return The wrapped exception, or <code>null</code> if either there is none or <code>getException()</code> would return <code>this</code>.
     */
    @Override
    public Throwable getCause()
    {
        // The Throwable contract says an exception is never its own cause, so this guard reports a
        // self-reference as no cause.
        return (containedException == this) ? null : containedException;
    }

    /**
     * Returns the detailed message, which is the same as <code>super.getMessage()</code> unless that is <code>null</code>, in which case
     * <code>e.getMessage()</code> is returned where e is the enclosed exception.
     *
     * @return The detailed message of this exception.
     */
    @Override
    public String getMessage()
    {
        final String message = super.getMessage();

        // super's message is null only when null was passed to the message-only constructor. A
        // cause set afterwards through initCause then supplies the text.
        if ((message == null) && (containedException != null))
        {
            return containedException.getMessage();
        }

        return message;
    }

    /**
     * Initializes the cause of the exception by setting the enclosed exception.
     *
     * @param cause The <code>Throwable</code> that caused this exception, which may be <code>null</code>.
     *
     * @return <code>this</code>, always.
     *
     * @throws IllegalArgumentException if cause is <code>this</code>.
     * @throws IllegalStateException if this exception already has a cause.
     */
    @Override
    public synchronized Throwable initCause(final Throwable cause)
    {
        // The cause is held in this field rather than in Throwable's own. A second call fails here
        // even when it passes this, because this check runs before the self-cause test.
        if (containedException != null)
        {
            throw new IllegalStateException("Can't overwrite cause");
        }
        else if (cause == this)
        {
            throw new IllegalArgumentException("Self-causation not permitted");
        }
        else
        {
            containedException = cause;
        }

        return this;
    }
}
