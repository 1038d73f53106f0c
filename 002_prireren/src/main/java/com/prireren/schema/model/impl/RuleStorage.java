/*
 * Builds a table of content-model rules for schema components once, and hands it out through a
 * single shared instance. The private constructor runs initRules, which creates RuleGroup objects
 * that pair an occurrence constant with a set of component IDs. It then stores one Rule per
 * Constants.RULE_* slot, each Rule holding the content model as text plus its groups in the order
 * that text lists them. Callers read rules only through getInstance().getRule(id), and nothing
 * outside the class can add or replace a rule.
 */
package com.prireren.schema.model.impl;

/**
 * Хранилище правил комплексной прфизведения.
 */
public class RuleStorage
{
	/**
	 * Список правил.
	 */	
	private Rule[] rules = new Rule[43];
	
	/**
	 * Возвращает правило.
	 */
	public Rule getRule(int ruleID)
	{
		// Plain array lookup with no range check: an ID outside 0..42 throws
		// ArrayIndexOutOfBoundsException, and an ID in range that initRules never filled returns
		// null.
		return rules[ruleID];
	}
	
	/**
	 * Добавляет правило.
	 */
	private void setRule(int ruleID, Rule rule)
	{
		// Only initRules calls this, so the table is fixed once the constructor returns; a second
		// call with the same ID would overwrite the earlier rule.
		rules[ruleID] = rule;
	}

	/**
	 * Конструктор.
	 */
	private RuleStorage()
	{
		// The rules array is already allocated by its field initializer when this runs, so
		// initRules can fill it directly.
		initRules();
	}
	
	/**
	 * Инициализация всех правил.
	 */
	private void initRules()
	{
		// Group objects are shared: G998 (optional annotation) is placed in most rules below, and
		// G999, G1000 and G1001 in several, so changing one of these objects changes every rule
		// that holds it.
		RuleGroup G998 = new RuleGroup(Constants.APPEAR_NONE_OR_ONE , new int[]{Constants.ID_ANNOTATION});// annotation
		RuleGroup G999 = new RuleGroup(Constants.APPEAR_NONE_OR_ONE , new int[]{Constants.ID_GROUP,Constants.ID_ALL,Constants.ID_CHOICE,Constants.ID_SEQUENCE});// group,all,choice,sequence
		RuleGroup G1000 = new RuleGroup(Constants.APPEAR_ANY , new int[]{Constants.ID_ATTRIBUTE,Constants.ID_ATTRIBUTE_GROUP});// attribute,attributeGroup
		RuleGroup G1001 = new RuleGroup(Constants.APPEAR_NONE_OR_ONE , new int[]{Constants.ID_ANY_ATTRIBUTE});// anyAttribute
		RuleGroup G1002 = new RuleGroup(Constants.APPEAR_NONE_OR_ONE , new int[]{Constants.ID_SIMPLE_TYPE});// simpleType
		// Any number of facet children, mixed freely; this one group serves both restriction rules
		// below.
		RuleGroup G1003 = new RuleGroup(Constants.APPEAR_ANY , new int[]{Constants.ID_FACET_LENGTH,Constants.ID_FACET_MINLENGTH,Constants.ID_FACET_MAXLENGTH,Constants.ID_FACET_PATTERN,Constants.ID_FACET_WHITESPACE,Constants.ID_FACET_MAXINCLUSIVE,Constants.ID_FACET_MAXEXCLUSIVE,Constants.ID_FACET_MINEXCLUSIVE,Constants.ID_FACET_MININCLUSIVE,Constants.ID_FACET_TOTALDIGITS,Constants.ID_FACET_FRACTIONDIGITS,Constants.ID_FACET_ENUMERATION,Constants.ID_FACET_PRECISION});// minExclusive,minInclusive,maxExclusive,maxInclusive,totalDigits,fractionDigits,length,minLength,maxLength,enumeration,whiteSpace,pattern
		// G45 and G2 make up the schema rule: G45 covers the leading include, import, redefine and
		// annotation children, and G2 the top-level definitions that follow.
		RuleGroup G2 = new RuleGroup(Constants.APPEAR_ANY , new int[]{Constants.ID_SIMPLE_TYPE,Constants.ID_COMPLEX_TYPE,Constants.ID_GROUP,Constants.ID_ATTRIBUTE,Constants.ID_ATTRIBUTE_GROUP,Constants.ID_ELEMENT,Constants.ID_NOTATION,Constants.ID_ANNOTATION});
		RuleGroup G45 = new RuleGroup(Constants.APPEAR_ANY , new int[]{Constants.ID_IMPORT,Constants.ID_INCLUDE,Constants.ID_REDEFINE,Constants.ID_ANNOTATION});
		// Exactly one of restriction, list or union.
		RuleGroup G44 = new RuleGroup(Constants.APPEAR_ONE , new int[]{Constants.ID_RESTRICTION,Constants.ID_LIST,Constants.ID_UNION});// restriction,list,union

		// An empty group array: the rule admits no child groups at all.
		setRule(Constants.RULE_EMPTY, new Rule("empty", new RuleGroup[]{}));
		setRule(Constants.RULE_ANNOTATED, new Rule("(annotation?)", new RuleGroup[]{G998}));
		setRule(Constants.RULE_SCHEMA, new Rule("((include | import | redefine | annotation)*, (((simpleType | complexType | group | attributeGroup) | element | attribute | notation), annotation*)*)", new RuleGroup[]{G45 , G2}));
		setRule(Constants.RULE_SIMPLE_TYPE, new Rule("(annotation?, (restriction | list | union))", new RuleGroup[]{G998 , G44}));
		RuleGroup G1017 = new RuleGroup(Constants.APPEAR_NONE_OR_ONE , new int[]{Constants.ID_SIMPLE_CONTENT,Constants.ID_COMPLEX_CONTENT,Constants.ID_GROUP,Constants.ID_ALL,Constants.ID_CHOICE,Constants.ID_SEQUENCE});// simpleContent,complexContent,group,all,choice,sequence
		// The text describes a choice between simpleContent, complexContent and a model group with
		// attributes, while the groups give it as a flat sequence: at most one of simpleContent,
		// complexContent, group, all, choice or sequence (G1017), then attributes (G1000), then an
		// optional anyAttribute (G1001).
		setRule(Constants.RULE_COMPLEX_TYPE, new Rule("(annotation?, (simpleContent | complexContent | ((group | all | choice | sequence)?, ((attribute | attributeGroup)*, anyAttribute?))))", new RuleGroup[]{G998,G1017,G1000,G1001}));
		setRule(Constants.RULE_ATTRIBUTE, new Rule("(annotation?, (simpleType?))", new RuleGroup[]{G998 , G1002}));
		setRule(Constants.RULE_ATTRIBUTE_GROUP, new Rule("(annotation?, ((attribute | attributeGroup)*, anyAttribute?))", new RuleGroup[]{G998 , G1000 , G1001}));
		int[] TT16 = new int[] { Constants.ID_APPINFO, Constants.ID_DOCUMENTATION };
		RuleGroup G1004 = new RuleGroup(Constants.APPEAR_ANY , TT16);// appinfo, documentation
		setRule(Constants.RULE_ANNOTATION, new Rule("(appinfo | documentation)*", new RuleGroup[] { G1004 }));
		RuleGroup G1005 = new RuleGroup(Constants.APPEAR_NONE_OR_ONE , new int[]{Constants.ID_SIMPLE_TYPE,Constants.ID_COMPLEX_TYPE});// simpleType,complexType
		RuleGroup G1006 = new RuleGroup(Constants.APPEAR_ANY , new int[]{Constants.ID_KEY,Constants.ID_KEY_REF,Constants.ID_UNIQUE});// unique,key,keyref
		setRule(Constants.RULE_ELEMENT, new Rule("(annotation?, ((simpleType | complexType)?, (unique | key | keyref)*))", new RuleGroup[]{G998 , G1005 , G1006}));
		RuleGroup G1007 = new RuleGroup(Constants.APPEAR_ONE , new int[]{Constants.ID_ALL,Constants.ID_CHOICE,Constants.ID_SEQUENCE});// all,choice,sequence
		setRule(Constants.RULE_GROUP, new Rule("(annotation?, (all | choice | sequence))", new RuleGroup[]{G998,G1007}));
		RuleGroup G1008 = new RuleGroup(Constants.APPEAR_ANY , new int[]{Constants.ID_ELEMENT,Constants.ID_GROUP,Constants.ID_CHOICE,Constants.ID_SEQUENCE,Constants.ID_ANY});// element,group,choice,sequence,any
		setRule(Constants.RULE_MODEL_GROUP, new Rule("(annotation?, (element | group | choice | sequence | any)*)", new RuleGroup[]{G998,G1008}));
		RuleGroup G1009 = new RuleGroup(Constants.APPEAR_ANY , new int[]{Constants.ID_ELEMENT});// element
		setRule(Constants.RULE_MODEL_GROUP_ALL, new Rule("(annotation?, element*)", new RuleGroup[]{G998,G1009}));
		RuleGroup G1010 = new RuleGroup(Constants.APPEAR_ONE , new int[]{Constants.ID_RESTRICTION,Constants.ID_EXTENSION});// restriction,extension
		setRule(Constants.RULE_CONTENT, new Rule("(annotation?, (restriction | extension))", new RuleGroup[]{G998,G1010}));
		// Same groups as the complex-type branch without simpleContent and complexContent; here
		// G999 is the at-most-one model group.
		setRule(Constants.RULE_EXTENSION_FOR_CC, new Rule("(annotation?, ((group | all | choice | sequence)?, ((attribute | attributeGroup)*, anyAttribute?)))", new RuleGroup[]{G998,G999,G1000,G1001}));
		RuleGroup G1011 = new RuleGroup(Constants.APPEAR_NONE_OR_ONE , new int[]{Constants.ID_SIMPLE_TYPE});// simpleType
		// Restriction inside simpleContent: optional annotation, optional simpleType, facets, then
		// attributes and an optional anyAttribute; the restriction for simple types in the next
		// rule stops after the facets.
		setRule(Constants.RULE_RESTRICTION_FOR_SC, new Rule("(annotation?, (simpleType?, (minExclusive | minInclusive | maxExclusive | maxInclusive | totalDigits | fractionDigits | length | minLength | maxLength | enumeration | whiteSpace | pattern)*)?, ((attribute | attributeGroup)*, anyAttribute?))", new RuleGroup[]{G998 , G1011 , G1003 , G1000 , G1001}));
		RuleGroup G1012 = new RuleGroup(Constants.APPEAR_NONE_OR_ONE , new int[]{Constants.ID_SIMPLE_TYPE});// simpleType
		setRule(Constants.RULE_RESTRICTION_FOR_ST, new Rule("(annotation?, (simpleType?, (minExclusive | minInclusive | maxExclusive | maxInclusive | totalDigits | fractionDigits | length | minLength | maxLength | enumeration | whiteSpace | pattern)*))", new RuleGroup[]{G998 , G1012 , G1003}));
		RuleGroup G1013 = new RuleGroup(Constants.APPEAR_ANY , new int[]{Constants.ID_SIMPLE_TYPE});// simpleType
		setRule(Constants.RULE_UNION_FOR_ST, new Rule("(annotation?, (simpleType*))", new RuleGroup[]{G998,G1013}));
		RuleGroup G1014 = new RuleGroup(Constants.APPEAR_ONE , new int[]{Constants.ID_SELECTOR});// selector
		RuleGroup G1015 = new RuleGroup(Constants.APPEAR_ONE_OR_MORE , new int[]{Constants.ID_FIELD});// field
		// selector must appear exactly once (APPEAR_ONE) and field at least once
		// (APPEAR_ONE_OR_MORE), matching "selector, field+" in the text.
		setRule(Constants.RULE_IDENTITY_CONSTRAINT, new Rule("(annotation?, (selector, field+))", new RuleGroup[]{G998 , G1014 , G1015}));
		RuleGroup G1016 = new RuleGroup(Constants.APPEAR_ANY , new int[]{Constants.ID_SIMPLE_TYPE,Constants.ID_COMPLEX_TYPE,Constants.ID_GROUP,Constants.ID_ATTRIBUTE_GROUP,Constants.ID_ANNOTATION});// simpleType,complexType,group,attributeGroup,annotation
		// A single APPEAR_ANY group lets annotations and the four redefinable kinds appear in any
		// order and number.
		setRule(Constants.RULE_REDEFINE, new Rule("(annotation | (simpleType | complexType | group | attributeGroup))*", new RuleGroup[]{ G1016 }));
	}
	
	/**
	 * Единственный экземпляр хранилища.
	 */
	private static RuleStorage instance = new RuleStorage();
	
	/**
	 * Возвращает экземпляр хранилища.
	 */
	public static RuleStorage getInstance()
	{
		// The instance is built while the class initializes, so every caller receives the same,
		// fully filled table.
		return instance;
	}
}
