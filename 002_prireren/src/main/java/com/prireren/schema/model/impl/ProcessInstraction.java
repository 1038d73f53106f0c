/*
 * Models a processing-instruction node with target and data properties, filled from the
 * constructor arguments; Factory supplies localized defaults for both.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.property.AbstractProp;

public class ProcessInstraction extends Component {
	protected AbstractProp targetProp;
	protected AbstractProp dataProp;

	public static final String TARGET_NAME = "target";
	public static final String DATA_NAME   = "data";
	
	public ProcessInstraction(Component parent, String target, String data) {
		super(parent);
		addProperty(targetProp = new AbstractProp(this, TARGET_NAME, true));
		addProperty(dataProp = new AbstractProp(this, DATA_NAME, true));
		// A ValidationException while setting the initial values is caught and does not escape. If
		// setting target fails, data is left unset too.
		try {
			targetProp.setValue(target);
			dataProp.setValue(data);
		}
		catch(ValidationException ex) {}
	}
	
	public String getTarget() {
		return targetProp.getValue();
	}
	
	public String getData() {
		return dataProp.getValue();
	}

	protected void resetCached() {
	}

	public int getRuleID() {
		return Constants.RULE_EMPTY;
	}

	public int getComponentID() {
		return Constants.ID_PI;
	}

}
