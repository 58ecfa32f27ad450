/*
 * Checked exception whose message appends the unsupported model's string form.
 */
package er.view.diagram;

public class ModelNotSupportedException extends Exception
{
    public ModelNotSupportedException(Object model)
    {
        super("Not supported model: " + model);
    }
}
