package com.prireren.schema.model.impl;

import com.prireren.schema.model.property.AbstractProp;

/**Xpath expression
 */
public class XPath extends ComponentWithID
{
	/**selector */
	public static final int SELECTOR = 0;
	/**field */
	public static final int FIELD = 1;
	/**type */
	protected int type;

	/**
	 * Constructor
	 * @param parent parent component
	 * @param t type of expression: SELECTOR or FIELD
	 */
	public XPath(Component parent, int t)
	{
		super(parent);
		type = t;
		// getXPath() reads this property back by the name "xpath", so both names must match.
		addProperty(new AbstractProp(this, "xpath", false));
	}

	/**Xpath expression string
	 * @return XPath expression
	 */
	public String getXPath()
	{
		return getProperty("xpath").getValue();
	}

	/**
	 * Gets the XML Schema rule ID for this component
	 * @return Schema rule ID
	 */
	public int getRuleID()
	{
		return Constants.RULE_ANNOTATED;
	}

	/**
	 * Gets the XML Schema component type ID
	 * @return Schema component ID (23 for selector, 22 for field)
	 */
	public int getComponentID()
	{
		// Any type other than SELECTOR is reported as a field.
		if (type == SELECTOR)
			return Constants.ID_SELECTOR;
		else
			return Constants.ID_FIELD;
	}

	/**Reset cached data
	 */
	protected void resetCached()
	{

	}

}
