package er.model.impl.marshalling;

import er.model.WrongTypeException;
import er.model.impl.BusinessRule;
import er.model.impl.DescribableNode;

/**
 * Represents an <code>Elem</code> which holds a <code>BusinessRule</code> or the description of a
 * node.
 */
class BusinessRuleElem extends Elem<BusinessRule>
{

  public BusinessRuleElem()
  {
    super("businessRule");
  }

  public BusinessRuleElem marshal(BusinessRule businessRule, IDMap idMap)
  {
    setAttribute(new BusinessRuleTypeAttr().marshal(businessRule.getType(), idMap));
    if(businessRule.getReferredComponent() != null)
    {
      setAttribute(newAboutAttr().marshal(idMap.getId(businessRule.getReferredComponent()), idMap));
    }
    addContent(new TextElem("text").marshal(businessRule.getText(), idMap));
    return this;
  }

  /**
   * Marshalls the description of the specified node as a rule of type "description" about it.
   *
   * @param node  the node to marshall the description of
   * @param idMap the <code>IDMap</code> to assign generated ids
   * @return the marshalled description
   */
  public BusinessRuleElem marshal(DescribableNode node, IDMap idMap)
  {
    setAttribute(new BusinessRuleTypeAttr().marshal(1, idMap));
    setAttribute(newAboutAttr().marshal(idMap.getId(node), idMap));
    addContent(new TextElem("text").marshal(node.getDescription(), idMap));
    return this;
  }

  public <S extends BusinessRule> S unmarshal(S businessRule, IDMap idMap)
  {
    try
    {
      businessRule.setType(getTypeAttr().unmarshal(businessRule.getType(), idMap));
    }
    catch(WrongTypeException e)
    {
      e.printStackTrace();
    }
    businessRule.setText(getTextElem().unmarshal("", idMap));
    if(getAboutAttr() != null)
    {
      final DescribableNode node = (DescribableNode) idMap.getObject(getAboutAttr().unmarshal(0, idMap));
      // A description goes back to its node. ModelElem then drops the rule.
      if(businessRule.getType() == 1)
      {
        node.setDescription(businessRule.getText());
      }
      else
      {
        businessRule.setReferredComponent(node);
      }
    }
    return businessRule;
  }

  public BusinessRuleTypeAttr getTypeAttr()
  {
    return getAttribute(BusinessRuleTypeAttr.class);
  }

  public IdrefAttr getAboutAttr()
  {
    return getAttribute(IdrefAttr.class, "about");
  }

  public TextElem getTextElem()
  {
    return getChild(TextElem.class, "text");
  }

  /**
   * @return an idref attribute named "about", as CustomJDOMFactory reads it back
   */
  private IdrefAttr newAboutAttr()
  {
    final IdrefAttr about = new IdrefAttr();
    about.setName("about");
    return about;
  }
}
