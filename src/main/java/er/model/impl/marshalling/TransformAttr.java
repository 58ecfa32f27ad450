/*
 * Maps an integer transform option to and from the XML attribute named "transform". Options 1 to 4
 * are written as their digits, and every other value, including 0, is written as "auto". Reading
 * turns "auto" back into 0 and the digits into 1 to 4.
 */
package er.model.impl.marshalling;

class TransformAttr extends Attr<Integer>
{
	/**
	 * Standard Constructor for de-Marshalling.
	 */
	public TransformAttr()
	{
		this("");
	}

	/**
	 * Simple Constructor.
	 * 
	 * @param value	the initial value
	 */
	public TransformAttr(String value)
	{
		super("transform", value);
	}

	/**
	 * @see er.model.impl.marshalling.Attr#marshal(Object, IDMap)
	 */
	@Override
	public TransformAttr marshal(Integer option, IDMap map)
	{
		switch (option.intValue())
		{
			case 0:
				setValue("auto");
				break;
			case 1:
				setValue("1");
				break;
			case 2:
				setValue("2");
				break;
			case 3:
				setValue("3");
				break;
			case 4:
				setValue("4");
				break;
			default:
				setValue("auto");
				break;
		}
		return this;
	}

	/**
	 * @see er.model.impl.marshalling.Attr#unmarshal(Object, IDMap)
	 */
	@Override
	public Integer unmarshal(Integer option, IDMap map)
	{
		// Any value other than these five strings leaves the passed-in option unchanged, so the
		// argument acts as the fallback.
		if (getValue().equals("auto"))
			option = 0;
		else if (getValue().equals("1"))
			option = 1;
		else if (getValue().equals("2"))
			option = 2;
		else if (getValue().equals("3"))
			option = 3;
		else if (getValue().equals("4"))
			option = 4;
		return option;
	}
}
