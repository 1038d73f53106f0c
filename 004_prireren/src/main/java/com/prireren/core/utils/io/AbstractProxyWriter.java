package com.prireren.core.utils.io;

import java.io.Writer;

/**
 * Base of the writers that transform what is written and pass the result on to a wrapped writer.
 */
public abstract class AbstractProxyWriter extends Writer
{
}
