package er.model.impl.operators;

/**
 * An implementation of the {@link er.model.operators.ModelOperatorFactory}
 * interface that returns implementation-specific model operators.
 *
 */
public class ModelOperatorFactory extends er.model.operators.ModelOperatorFactory
{
    /**
     * Constructs a new {@code ModelOperatorFactory} object.
     */
    public ModelOperatorFactory()
    {
    }
    
    /**
     * Returns a {@link ModelBuilder} object, that can
     * create a model of the specific implementation, given
     * a File object.
     * 
     * @see er.model.operators.ModelOperatorFactory#createModelBuilder()
     */
    @Override
    public ModelBuilder createModelBuilder()
    {
        // Each call returns a new builder. The return type is narrowed to the implementation
        // class, so callers need no cast.
        return new ModelBuilder();
    }

    /**
     * Returns a {@link ModelSerializer} object, that can
     * serialize a model of the specific implementation, given
     * a File object.
     * 
     * @see er.model.operators.ModelOperatorFactory#createModelSerializer()
     */
    @Override
    public ModelSerializer createModelSerializer()
    {
        // A new serializer is returned on each call, typed as the implementation class.
        return new ModelSerializer();
    }

    /**
     * Returns a {@link ModelTransformer} object, that can
     * transform a diagram of the specific implementation.
     * 
     * @see er.model.operators.ModelOperatorFactory#createModelTransformer()
     */
    @Override
    public ModelTransformer createModelTransformer()
    {
        // A new transformer is returned on each call. Dialects from one instance's
        // getAvailableSQLDialects still work with another instance, because only the wrapper type
        // is checked.
        return new ModelTransformer();
    }
}
