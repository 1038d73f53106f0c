package com.prireren.core.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Typed and unique vector class.
 */
public class TypedList extends ArrayList
{
	/**
	 * A null clazz accepts any non-null object.
	 */
	private Class clazz;
	private boolean strict;
	private boolean unique;
	//*********************************************************************************
	/** Constructor.
	 * @param clazz Target class of the collection.
	 * @param unique Set to <code>true</code> to prevent element duplication. 
	 */
	public TypedList( Class clazz, boolean unique )
        {
		// The element type set here starts in non-strict mode; call setStrictMode afterwards to
		// get exceptions.
		setElementType( clazz );
                setUniqueMode( unique );
        }
	//*********************************************************************************
	/** Constructor. The element type is not specified.
	 */
	public TypedList()
        {
                // The remaining constructors leave clazz null and unique false, so only nulls are
                // rejected.
                super();
        }
	//*********************************************************************************
	/** Constructor.
	 * @param cap Initial collection capacity.
	 */
	public TypedList( int cap )
        {
                super( cap );
        }
	//*********************************************************************************
	/** Constructor.
	 * @param c Initial collection.
	 */
	public TypedList( Collection c )
	{
		// ArrayList copies the collection without calling isAcceptable, so it may hold nulls,
		// duplicates or other types.
		super( c );
	}
	//*********************************************************************************
	/** Set unique mode
	*/
	public void setUniqueMode( boolean set )
	{
		unique = set;
	}
	//*********************************************************************************
	/** Set element type
	 */
	public void setElementType( Class clazz )
	{
		setElementType( clazz, false );
	}
	//*********************************************************************************
	/** Set strict mode of collection. If set, adding an object of an incompatible
	 * type to a collection with specified element type will throw exception. Otherwise,
	 * it will silently skip the object.
	 */
	public void setStrictMode( boolean strict )
	{
		this.strict = strict;
	}
	//*********************************************************************************
	/** Set element type.
         * @param clazz Target class of the collection.
	 * @param strict Set <code>true</code> to generate exceptions upon non-
	 * compatible object addition. Otherwise, just silently skip the object.
         */
        public void setElementType( Class clazz, boolean strict )
	{
		this.clazz = clazz;
		setStrictMode( strict );
	}
	//*********************************************************************************
	/** 
	 * Verify whether the object can be added to this collection.
	 * @param obj Object being evaluated. 
 	 * @return <code>true</code> if it can be added. Otherwise <code>false</code>.
	 */
	protected boolean isAcceptable( Object obj ) throws ClassCastException
	{
                // Nulls are rejected in every mode.
                if( obj == null )
                        return false;

                // contains runs before the unique flag is tested, so every add performs a linear
                // equals scan of the list.
                if( contains( obj ) && unique )
                        return false;

                if( clazz != null && ! clazz.isInstance( obj ))
                {
                        if( strict )
                        {
                                throw new ClassCastException( "Can not add object of "
                                                                        + obj.getClass().getName()
                                                                        + " to the collection of " + clazz.getName() );
                        }
                        return false;
                }
		return true;
		
	}
	//*********************************************************************************
	/** 
	 * Add object to this collection at the specified position.
	 * @param pos Position in the collection.
	 * @param obj Object being added. 
	 */
	public void add( int pos, Object obj )
	{
		// A rejected element is dropped silently; this overload gives callers no signal.
		if( ! isAcceptable( obj )) 
			return;
		super.add( pos, obj );
	}
	//*********************************************************************************
	/** 
	 * Add object to this collection.
	 * @param obj Object being added. 
 	 * @return <code>true</code> if the object was added. Otherwise <code>false</code>.
	 */
	public boolean add( Object obj )
	{
		if( ! isAcceptable( obj )) 
			return false;

		return super.add( obj );
	}
	//*********************************************************************************
	/** 
	 * Replace the object at a specified position.
	 * @param obj Object being added. 
 	 * @return Replaced object.
	 */
	public Object set( int pos, Object obj )
	{
		// On rejection, the argument itself is returned rather than the element at pos, and the
		// list is unchanged.
		if( ! isAcceptable( obj )) 
			return obj;

		return super.set( pos, obj );
	}
	//*******************************************************************************
	public Object[] toArray() 
	{
		if( clazz == null )
			return super.toArray();

		// The result array has the runtime type clazz, so it can be cast to that element array
		// type.
		Object[] res = (Object[]) Array.newInstance( clazz, size() );
		return toArray( res );
	}
	//*******************************************************************************
	/**
	* Add array to this collection.
	* @param arr Object array being added. 
	*/
	public void addAll( Object[] arr )
	{
		if( arr == null || arr.length == 0 )
			return;

		// Each element goes through add, so type filtering and uniqueness apply, including to
		// duplicates within arr.
		for( int i=0; i<arr.length; i++ )
			add( arr[i] );
	}
	//*******************************************************************************
	public boolean hasUniqueElements()
	{
		return( unique );
	}
}
