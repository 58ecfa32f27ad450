package er.model.impl.marshalling;

import org.jdom.DataConversionException;

class WeakAttr extends Attr<Integer>
{
	/**
	 * Standard Constructor for de-Marshalling.
	 */
	public WeakAttr()
	{
		this("");
	}

	/**
	 * Simple Constructor.
	 * 
	 * @param value	the initial value
	 */
	public WeakAttr(String value)
	{
		super("weak", value);
	}

	/**
	 * @see er.model.impl.marshalling.Attr#marshal(Object, IDMap)
	 */
	@Override
	public WeakAttr marshal(Integer type, IDMap map)
	{
		// type 2 marks a weak entity
		setValue(String.valueOf(type.intValue() == 2));
		return this;
	}

	/**
	 * @see er.model.impl.marshalling.Attr#unmarshal(Object, IDMap)
	 */
	@Override
	public Integer unmarshal(Integer type, IDMap map)
	{
		try
		{
			// "true" reads as type 2 (weak) and anything else as type 1.
			type = getBooleanValue() ? 2 : 1;
		}
		catch (DataConversionException e)
		{
			// On a conversion failure only the stack trace is printed, and the passed-in type is
			// returned unchanged.
			e.printStackTrace();
		}
		return type;
	}
}
