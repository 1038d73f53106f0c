/*
 * SWT Event subclass that adds no fields or methods of its own.
 */
package com.prireren.eclipse.xsd.utils;

import org.eclipse.swt.widgets.Event;

public class SchemaModelChangedEvent extends Event {
}
