package com.prireren.core.utils;

/**
 * Growable stack of int values whose top entry can be replaced in place.
 */
public class ApacheIntStack
{
	private int depth;

	private int[] data = new int[16];

	public void push(int value)
	{
		if (depth == data.length)
		{
			int[] grown = new int[data.length * 2];
			System.arraycopy(data, 0, grown, 0, depth);
			data = grown;
		}
		data[depth++] = value;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException on an empty stack, as pop does.
	 */
	public int peek()
	{
		return data[depth - 1];
	}

	public int pop()
	{
		return data[--depth];
	}

	/**
	 * Replaces the top entry with the given value.
	 */
	public void updateTop(int value)
	{
		data[depth - 1] = value;
	}

	public void clear()
	{
		depth = 0;
	}
}
