/*
 * Base for components that carry an id attribute: the constructor registers an IDProp, and getId
 * reads that property's value back.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.model.property.IDProp;

public abstract class ComponentWithID extends Component {

    public ComponentWithID(Component inParent) {
        super(inParent);
        addProperty(new IDProp(this, true));
    }

    public String getId() {
        return getProperty("id").getValue();
    }

}
