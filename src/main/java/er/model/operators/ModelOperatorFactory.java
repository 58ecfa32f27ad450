package er.model.operators;

/**
 * Use this as a factory class to instantiate model operators.
 *
 */
public abstract class ModelOperatorFactory
{
    /** The name of the system property to read the factory name from. */
    public static final String SYSTEM_PROPERTY = "er.model.operators.ModelOperatorFactory";

    /**
     * Create a new factory instance.
     * <p>
     * If the system property <code>er.model.operators.ModelOperatorFactory</code> is set to a factory's complete name, that
     * factory is instantiated; otherwise the default implementation is used.
     * </p>
     *
     * @return The instantiated factory.
     *
     * @throws FactoryInstantiationError If the factory could not be instantiated.
     */
    public static ModelOperatorFactory newInstance() throws FactoryInstantiationError
    {
        try
        {
            String factoryName = System.getProperty(SYSTEM_PROPERTY);

            if (factoryName == null)
            {
                // When the property is absent, the bundled implementation is created directly,
                // without any class lookup.
                return new er.model.impl.operators.ModelOperatorFactory();
            }

            // This cast is unchecked. A class that is not a ModelOperatorFactory only fails when
            // the new instance is returned, and that ClassCastException is wrapped below.
            Class<ModelOperatorFactory> factoryClass = (Class<ModelOperatorFactory>)Class.forName(factoryName);

            // The named class needs an accessible no-argument constructor.
            return factoryClass.newInstance();
        }
        catch (Exception ex)
        {
            // Every failure is reported as FactoryInstantiationError, whether the class is
            // missing, cannot be instantiated or has the wrong type.
            throw new FactoryInstantiationError(ex);
        }
    }

    /**
     * Protected constructor to prohibit direct instantiation.
     */
    protected ModelOperatorFactory()
    {
    }

    /**
     * @return The model builder or <code>null</code> if this operator is not implemented.
     */
    public abstract ModelBuilder createModelBuilder();

    /**
     * @return The model serializer or <code>null</code> if this operator is not implemented.
     */
    public abstract ModelSerializer createModelSerializer();

    /**
     * @return The model transformer or <code>null</code> if this operator is not implemented.
     */
    public abstract ModelTransformer createModelTransformer();
}
