package com.prireren.schema.model;

/**
 * This class contains all of the structure kinds constants for XML Schema.
 */
public class XSConstants {

    // Scope
    /**
     * In general, [name] of references components is absent
     */
    public static final int SCOPE_ABSENT = 0;
    
    /**
     * The [scope] is global
     */
    public static final int SCOPE_GLOBAL = 1;
    
    /**
     * The [scope] is local
     */
    public static final int SCOPE_LOCAL = 2;
    
    // Value constraint
    /**
     * No [value constraint] of VC_NONE
     */
    public static final int VC_NONE = 0;
    
    /**
     * [value constraint] is VC_DEFAULT (may have an entry of DEFAULT in response)
     */
    public static final int VC_DEFAULT = 1;
    
    /**
     * [value constraint] is VC_FIXED (may have an entry of FIXED in response)
     */
    public static final int VC_FIXED = 2;
    
    
    // significant for local attributes
    public static final int USE_OPTIONAL = 0;
    /**
     * Groups reuse the same small values, so a constant is only meaningful against the getter that
     * returns its group.
     */
    public static final int USE_REQUIRED = 1;
    public static final int USE_PROHIBITED = 2;
    
    
    // aspects of [form]
    public static final int UNQUALIFIED = 0;
    public static final int QUALIFIED = 1;

    // for annotation [each item]
    public static final int APPINFO = 0;
    public static final int DOCUMENTATION = 1;

    // derivations
    public static final int DERIVATION_NONE = 0;
    /**
     * Powers of two, so sets of derivations combine in one int; EXTENSION|RESTRICTION = 3.
     */
    public static final int DERIVATION_EXTENSION = 1;
    public static final int DERIVATION_RESTRICTION = 2;
    public static final int DERIVATION_SUBSTITUTION = 4;
    public static final int DERIVATION_UNION = 8;
    public static final int DERIVATION_LIST = 16;


    // namespace constraint of wildcard
    public static final int NSCONSTRAINT_ANY = 1;
    public static final int NSCONSTRAINT_NOT = 2;
    public static final int NSCONSTRAINT_LIST = 3;        

    // process contents of wildcard
    public static final int PC_STRICT = 1;
    public static final int PC_SKIP = 2;
    public static final int PC_LAX = 3;
    
    // aspects of [facets]
    public static final int FACET_NONE = 0;
    /**
     * Each facet is one bit, so a set of facet kinds combines in one int; LENGTH|PATTERN = 9.
     */
    public static final int FACET_LENGTH = 1;
    public static final int FACET_MINLENGTH = 2;
    public static final int FACET_MAXLENGTH = 4;
    public static final int FACET_PATTERN = 8;
    public static final int FACET_WHITESPACE = 16;
    public static final int FACET_MAXINCLUSIVE = 32;
    public static final int FACET_MAXEXCLUSIVE = 64;
    public static final int FACET_MINEXCLUSIVE = 128;
    public static final int FACET_MININCLUSIVE = 256;
    public static final int FACET_TOTALDIGITS = 512;
    public static final int FACET_FRACTIONDIGITS = 1024;
    public static final int FACET_ENUMERATION = 2048;
    /**
     * Lies outside FACETS_ALL, so masking with FACETS_ALL drops it.
     */
    public static final int FACET_PRECISION = 4096;
    // all facet bits from FACET_LENGTH to FACET_ENUMERATION
    public static final int FACETS_ALL = 4095;

	// Properties of identity constraints
	// properties of the constraint without namespace names 	
	public static final int IC_KEY = 1;			
	/**
	 * Identity constraint categories start at 1; 0 is not a category.
	 */
	public static final int IC_KEYREF = 2;
	public static final int IC_UNIQUE = 3;	
    	
    // [compositor] of model groups.
    public static final int COMPOSITOR_SEQUENCE = 1;
    public static final int COMPOSITOR_CHOICE = 2;
    public static final int COMPOSITOR_ALL = 3;
    
    /**
     * complex type
     */
    public static final int COMPLEX_TYPE = 1;
    
    /**
     * simple type
     */
    public static final int SIMPLE_TYPE = 2;

    /**
     * Absent simple type, e.g. imported namespaces, anySimpleType
     */
    public static final int VARIETY_ABSENT = 0;
    
    /**
     * Atomic type
     */
    public static final int VARIETY_ATOMIC = 1;
    
    /**
     * List type
     */
    public static final int VARIETY_LIST = 2;

    /**
     * Union type
     */
    public static final int VARIETY_UNION = 3;


    // content types
    public static final int CONTENTTYPE_EMPTY = 0;
    public static final int CONTENTTYPE_SIMPLE = 1;
    public static final int CONTENTTYPE_ELEMENT = 2;
    public static final int CONTENTTYPE_MIXED = 3;
    
    /**
     * Returned by XSLink.getCategory; IMPORT is 0, the same value as APPINFO and USE_OPTIONAL.
     */
    public static final int IMPORT = 0;
    public static final int INCLUDE = 1;
    public static final int REDEFINE = 2;
}
