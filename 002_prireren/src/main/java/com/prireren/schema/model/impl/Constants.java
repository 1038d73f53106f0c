/*
 * Holds the integer codes shared across the model: component IDs for each schema element kind, ID
 * arrays that limit what a reference may target or a group may hold, content rule numbers paired
 * with readable content-model strings, and the appearance codes of rule groups. Component IDs 0 to
 * 42 are contiguous and ID_TOTAL is one past the last of them, while comments and processing
 * instructions use 100 and 101 outside that range. Several rule numbers share a value, which means
 * those components share a rule.
 */
package com.prireren.schema.model.impl;

public class Constants {
    /**
     * IDs run without gaps from 0, so ID_TOTAL (43) equals the number of IDs in the main range.
     */
    public final static int ID_SCHEMA = 0;
    public final static int ID_IMPORT = 1;
    public final static int ID_INCLUDE = 2;
    public final static int ID_ANNOTATION = 3;
    public final static int ID_NOTATION = 4;
    public final static int ID_COMPLEX_TYPE = 5;
    public final static int ID_SIMPLE_TYPE = 6;
    public final static int ID_ELEMENT = 7;
    public final static int ID_GROUP = 8;
    public final static int ID_ATTRIBUTE = 9;
    public final static int ID_ATTRIBUTE_GROUP = 10;
    public final static int ID_ANY = 11;
    public final static int ID_ALL = 12;
    public final static int ID_CHOICE = 13;
    public final static int ID_SEQUENCE = 14;
    public final static int ID_ANY_ATTRIBUTE = 15;
    public final static int ID_APPINFO = 16;
    public final static int ID_DOCUMENTATION = 17;
    public final static int ID_COMPLEX_CONTENT = 18;
    public final static int ID_SIMPLE_CONTENT = 19;
    public final static int ID_RESTRICTION = 20;
    public final static int ID_EXTENSION = 21;
    public final static int ID_FIELD = 22;
    public final static int ID_SELECTOR = 23;
    public final static int ID_KEY = 24;
    public final static int ID_KEY_REF = 25;
    public final static int ID_UNIQUE = 26;
    public final static int ID_LIST = 27;
    public final static int ID_UNION = 28;

    /**
     * The thirteen facet IDs 29 to 41 form one block, which REF_IDS_ALL_FACETS lists in full.
     */
    public final static int ID_FACET_LENGTH = 29;
    public final static int ID_FACET_MINLENGTH = 30;
    public final static int ID_FACET_MAXLENGTH = 31;
    public final static int ID_FACET_PATTERN = 32;
    public final static int ID_FACET_WHITESPACE = 33;
    public final static int ID_FACET_MAXINCLUSIVE = 34;
    public final static int ID_FACET_MAXEXCLUSIVE = 35;
    public final static int ID_FACET_MINEXCLUSIVE = 36;
    public final static int ID_FACET_MININCLUSIVE = 37;
    public final static int ID_FACET_TOTALDIGITS = 38;
    public final static int ID_FACET_FRACTIONDIGITS = 39;
    public final static int ID_FACET_ENUMERATION = 40;
    public final static int ID_FACET_PRECISION = 41;
    /**
     * The redefine ID comes after the facet block, and ID_TOTAL stays one above it.
     */
    public final static int ID_REDEFINE = 42;
    public final static int ID_TOTAL = 43;

    /**
     * Kept apart from the 0..42 range; Content stores these two kinds like other children but
     * leaves them out of every group count and membership check.
     */
    public final static int ID_COMMENT = 100;
    public final static int ID_PI = 101;


    /**
     * Each array lists the component IDs that a reference property or group may accept. For
     * example, REF_IDS_TYPE lets ComplexTypeDerivation's base refer to either a simple or a
     * complex type.
     */
    public final static int[] REF_IDS_NOTATION = new int[]{ID_NOTATION};
    public final static int[] REF_IDS_ATTRIBUTE = new int[]{ID_ATTRIBUTE};
    public final static int[] REF_IDS_ATTRIBUTE_GROUP = new int[]{ID_ATTRIBUTE_GROUP};
    public final static int[] REF_IDS_ELEMENT = new int[]{ID_ELEMENT};
    /**
     * A key reference may target either a key or a unique constraint.
     */
    public final static int[] REF_IDS_KEYS = new int[]{ID_KEY, ID_UNIQUE};
    public final static int[] REF_IDS_GROUP = new int[]{ID_GROUP};
    /**
     * Unlike REF_IDS_GROUP, this array also admits the all, choice and sequence compositors.
     */
    public final static int[] REF_IDS_ALL_GROUP = new int[]{ID_GROUP, ID_ALL, ID_CHOICE, ID_SEQUENCE};
    public final static int[] REF_IDS_TYPE = new int[]{ID_SIMPLE_TYPE, ID_COMPLEX_TYPE};
    public final static int[] REF_IDS_SIMPLE_TYPE = new int[]{ID_SIMPLE_TYPE};
    public final static int[] REF_IDS_COMPLEX_TYPE = new int[]{ID_COMPLEX_TYPE};
    public final static int[] REF_IDS_COMPLEX_TYPE_CONTENT = new int[]{ID_COMPLEX_CONTENT, ID_SIMPLE_CONTENT};
    public final static int[] REF_IDS_COMPLEX_TYPE_DERIVATION = new int[]{ID_RESTRICTION, ID_EXTENSION};
    public final static int[] REF_IDS_SIMPLE_TYPE_DERIVATION = new int[]{ID_RESTRICTION, ID_UNION, ID_LIST};

    public final static int[] REF_IDS_ALL_ATTRIBUTES = new int[]{
        ID_ATTRIBUTE,
        ID_ATTRIBUTE_GROUP,
        ID_ANY_ATTRIBUTE,
    };
    public final static int[] REF_IDS_ALL_FOR_MODEL_GROUP = new int[]{
        ID_ELEMENT, ID_GROUP, ID_CHOICE, ID_SEQUENCE, ID_ANY,
    };

    public final static int[] REF_IDS_ALL_FOR_GROUP = new int[]{
        ID_CHOICE, ID_SEQUENCE, ID_ANY
    };

    /**
     * The array lists all 13 facet IDs, from 29 to 41.
     */
    public final static int[] REF_IDS_ALL_FACETS = new int[]{
        ID_FACET_LENGTH,
        ID_FACET_MINLENGTH,
        ID_FACET_MAXLENGTH,
        ID_FACET_PATTERN,
        ID_FACET_WHITESPACE,
        ID_FACET_MAXINCLUSIVE,
        ID_FACET_MAXEXCLUSIVE,
        ID_FACET_MINEXCLUSIVE,
        ID_FACET_MININCLUSIVE,
        ID_FACET_TOTALDIGITS,
        ID_FACET_FRACTIONDIGITS,
        ID_FACET_ENUMERATION,
        ID_FACET_PRECISION,
    };

    public final static int[] REF_IDS_ALL_NOT_INCLUDE = new int[]{
        ID_GROUP, ID_CHOICE, ID_SEQUENCE, ID_ANY
    };

    /**
     * These are the kinds that a redefine may contain besides annotations, matching
     * RULE_REDEFINE_DESC.
     */
    public final static int[] REF_IDS_ALL_FOR_REDEFINE = new int[]{
        ID_SIMPLE_TYPE, ID_COMPLEX_TYPE, ID_GROUP, ID_ATTRIBUTE_GROUP
    };

    public final static int[] REF_IDS_ANNOTATION_ITEMS = new int[]{
        ID_APPINFO, ID_DOCUMENTATION
    };

    // Models (Rules) IDs
    public final static String RULE_EMPTY_DESC = "empty";
    /**
     * Each rule number pairs with a _DESC string in DTD-style notation, where ? means optional, *
     * means zero or more, + means one or more, | separates alternatives and a comma sets order.
     * Component looks rules up in RuleStorage by these numbers.
     */
    public final static int RULE_EMPTY = 0;

    public final static String RULE_ANNOTATED_DESC = "(annotation?)";
    public final static int RULE_ANNOTATED = 1;

    /**
     * RULE_GROUP_REF shares the value 1 with RULE_ANNOTATED, so a group reference allows only an
     * optional annotation.
     */
    public final static int RULE_GROUP_REF = 1;
    public final static String RULE_SCHEMA_DESC =
        "((include | import | redefine | annotation)*, " +
        "(((simpleType | complexType | group | attributeGroup) | element | attribute | notation), annotation*)*" +
        ")";
    public final static int RULE_SCHEMA = 2;

    public final static String RULE_SIMPLE_TYPE_DESC =
        "(annotation?, (restriction | list | union))";
    public final static int RULE_SIMPLE_TYPE = 3;

    public final static String RULE_COMPLEX_TYPE_DESC =
        "(annotation?, (simpleContent | complexContent | ((group | all | choice | sequence)?, ((attribute | attributeGroup)*, anyAttribute?))))";
    public final static int RULE_COMPLEX_TYPE = 4;

    public final static String RULE_ATTRIBUTE_DESC =
        "(annotation?, (simpleType?))";
    public final static int RULE_ATTRIBUTE = 5;
    /**
     * RULE_LIST_FOR_ST shares the value 5 with RULE_ATTRIBUTE, so a list uses the (annotation?,
     * (simpleType?)) model.
     */
    public final static int RULE_LIST_FOR_ST = 5;

    public final static String RULE_ATTRIBUTE_GROUP_DESC =
        "(annotation?, ((attribute | attributeGroup)*, anyAttribute?))";
    public final static int RULE_ATTRIBUTE_GROUP = 6;
    /**
     * RULE_EXTENSION_FOR_SC shares the value 6 with RULE_ATTRIBUTE_GROUP: annotation, then
     * attributes, then an optional anyAttribute.
     */
    public final static int RULE_EXTENSION_FOR_SC = 6;

    public final static String RULE_ANNOTATION_DESC =
        "(appinfo | documentation)*";
    public final static int RULE_ANNOTATION = 7;

    public final static String RULE_ELEMENT_DESC =
        "(annotation?, ((simpleType | complexType)?, (unique | key | keyref)*))";
    public final static int RULE_ELEMENT = 8;

    public final static String RULE_GROUP_DESC =
        "(annotation?, (all | choice | sequence))";
    public final static int RULE_GROUP = 9;

    public final static String RULE_MODEL_GROUP_DESC =
        "(annotation?, (element | group | choice | sequence | any)*)";
    public final static int RULE_MODEL_GROUP = 10;

    public final static String RULE_MODEL_GROUP_ALL_DESC =
        "(annotation?, element*)";
    public final static int RULE_MODEL_GROUP_ALL = 11;

    public final static String RULE_CONTENT_DESC =
        "(annotation?, (restriction | extension))";
    /**
     * Used for both the simple and the complex kind of ComplexTypeContent.
     */
    public final static int RULE_CONTENT = 12;

    public final static String RULE_EXTENSION_FOR_CC_DESC =
        "(annotation?, ((group | all | choice | sequence)?, ((attribute | attributeGroup)*, anyAttribute?)))";
    public final static int RULE_EXTENSION_FOR_CC = 13;
    /**
     * Restriction and extension of complex content share the value 13 and the model string above.
     */
    public final static int RULE_RESTRICTION_FOR_CC = 13;

    public final static String RULE_RESTRICTION_FOR_SC_DESC =
        "(annotation?, (simpleType?, (minExclusive | minInclusive | maxExclusive | maxInclusive | " +
        "totalDigits | fractionDigits | length | minLength | maxLength | enumeration | whiteSpace | pattern)*)?, " +
        "((attribute | attributeGroup)*, anyAttribute?))";
    /**
     * Unlike the simple-type restriction (15), this model also allows attributes after the facets.
     */
    public final static int RULE_RESTRICTION_FOR_SC = 14;

    public final static String RULE_RESTRICTION_FOR_ST_DESC =
        "(annotation?, (simpleType?, (minExclusive | minInclusive | maxExclusive | maxInclusive | " +
        "totalDigits | fractionDigits | length | minLength | maxLength | enumeration | whiteSpace | pattern)*))";
    public final static int RULE_RESTRICTION_FOR_ST = 15;

    public final static String RULE_UNION_FOR_ST_DESC =
        "(annotation?, (simpleType*))";
    public final static int RULE_UNION_FOR_ST = 16;

    public final static String RULE_IDENTITY_CONSTRAINT_DESC =
        "(annotation?, (selector, field+))";
    public final static int RULE_IDENTITY_CONSTRAINT = 17;

    public final static String RULE_REDEFINE_DESC =
        "(annotation | (simpleType | complexType | group | attributeGroup))*";
    /**
     * Annotations and redefinable components may appear in any number and in any order.
     */
    public final static int RULE_REDEFINE = 18;

    // Appear (Groups) type
    public final static int APPEAR_ANY = 0;
    /**
     * Appearance codes of a rule group: APPEAR_ANY is zero or more, NONE_OR_ONE is optional, ONE
     * is exactly one and ONE_OR_MORE is at least one. Content.isValidGroup and isFullGroup check a
     * group's count against these codes.
     */
    public final static int APPEAR_NONE_OR_ONE = 1;
    public final static int APPEAR_ONE = 2;
    public final static int APPEAR_ONE_OR_MORE = 3;
}
