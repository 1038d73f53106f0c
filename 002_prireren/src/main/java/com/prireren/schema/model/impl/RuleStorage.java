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
		// ruleID must be 0..42, or the array access throws ArrayIndexOutOfBoundsException. Ids
		// that initRules never fills return null.
		return rules[ruleID];
	}
	
	/**
	 * Добавляет правило.
	 */
	private void setRule(int ruleID, Rule rule)
	{
		// A later call with the same ruleID replaces the earlier rule.
		rules[ruleID] = rule;
	}

	/**
	 * Конструктор.
	 */
	private RuleStorage()
	{
		// The rules array is already allocated by its field initializer before initRules runs.
		initRules();
	}
	
	/**
	 * Инициализация всех правил.
	 */
	private void initRules()
	{
		// The first RuleGroup argument follows the occurrence in the rule text: 0 for "*", 1 for
		// "?", 2 for exactly one, 3 for "+" (see G1014 selector and G1015 field+). The array lists
		// the component ids the group admits.
		RuleGroup G998 = new RuleGroup(1 , new int[]{3});// annotation
		RuleGroup G999 = new RuleGroup(1 , new int[]{8,12,13,14});// group,all,choice,sequence
		RuleGroup G1000 = new RuleGroup(0 , new int[]{9,10});// attribute,attributeGroup
		RuleGroup G1001 = new RuleGroup(1 , new int[]{15});// anyAttribute
		RuleGroup G1002 = new RuleGroup(1 , new int[]{6});// simpleType
		RuleGroup G1003 = new RuleGroup(0 , new int[]{29,30,31,32,33,34,35,36,37,38,39,40,41});// minExclusive,minInclusive,maxExclusive,maxInclusive,totalDigits,fractionDigits,length,minLength,maxLength,enumeration,whiteSpace,pattern
		RuleGroup G2 = new RuleGroup(0 , new int[]{6,5,8,9,10,7,4,3});
		RuleGroup G45 = new RuleGroup(0 , new int[]{1,2,42,3});
		RuleGroup G44 = new RuleGroup(2 , new int[]{20,27,28});// restriction,list,union

		// Rule 0 has no groups, so it admits no child components.
		setRule(0, new Rule("empty", new RuleGroup[]{}));
		setRule(1, new Rule("(annotation?)", new RuleGroup[]{G998}));
		// Rule 2 is the schema content model (Schema.getRuleID returns 2). G45 holds ids 1, 2, 42
		// and 3, the same ids Schema reads as imports, includes, redefines and annotations.
		setRule(2, new Rule("((include | import | redefine | annotation)*, (((simpleType | complexType | group | attributeGroup) | element | attribute | notation), annotation*)*)", new RuleGroup[]{G45 , G2}));
		setRule(3, new Rule("(annotation?, (restriction | list | union))", new RuleGroup[]{G998 , G44}));
		RuleGroup G1017 = new RuleGroup(1 , new int[]{19,18,8,12,13,14});// simpleContent,complexContent,group,all,choice,sequence
		setRule(4, new Rule("(annotation?, (simpleContent | complexContent | ((group | all | choice | sequence)?, ((attribute | attributeGroup)*, anyAttribute?))))", new RuleGroup[]{G998,G1017,G1000,G1001}));
		setRule(5, new Rule("(annotation?, (simpleType?))", new RuleGroup[]{G998 , G1002}));
		setRule(6, new Rule("(annotation?, ((attribute | attributeGroup)*, anyAttribute?))", new RuleGroup[]{G998 , G1000 , G1001}));
		int[] TT16 = new int[] { 16, 17 };
		RuleGroup G1004 = new RuleGroup(0 , TT16);// appinfo, documentation
		setRule(7, new Rule("(appinfo | documentation)*", new RuleGroup[] { G1004 }));
		RuleGroup G1005 = new RuleGroup(1 , new int[]{6,5});// simpleType,complexType
		RuleGroup G1006 = new RuleGroup(0 , new int[]{24,25,26});// unique,key,keyref
		setRule(8, new Rule("(annotation?, ((simpleType | complexType)?, (unique | key | keyref)*))", new RuleGroup[]{G998 , G1005 , G1006}));
		RuleGroup G1007 = new RuleGroup(2 , new int[]{12,13,14});// all,choice,sequence
		setRule(9, new Rule("(annotation?, (all | choice | sequence))", new RuleGroup[]{G998,G1007}));
		RuleGroup G1008 = new RuleGroup(0 , new int[]{7,8,13,14,11});// element,group,choice,sequence,any
		setRule(10, new Rule("(annotation?, (element | group | choice | sequence | any)*)", new RuleGroup[]{G998,G1008}));
		RuleGroup G1009 = new RuleGroup(0 , new int[]{7});// element
		setRule(11, new Rule("(annotation?, element*)", new RuleGroup[]{G998,G1009}));
		RuleGroup G1010 = new RuleGroup(2 , new int[]{20,21});// restriction,extension
		setRule(12, new Rule("(annotation?, (restriction | extension))", new RuleGroup[]{G998,G1010}));
		setRule(13, new Rule("(annotation?, ((group | all | choice | sequence)?, ((attribute | attributeGroup)*, anyAttribute?)))", new RuleGroup[]{G998,G999,G1000,G1001}));
		RuleGroup G1011 = new RuleGroup(1 , new int[]{6});// simpleType
		setRule(14, new Rule("(annotation?, (simpleType?, (minExclusive | minInclusive | maxExclusive | maxInclusive | totalDigits | fractionDigits | length | minLength | maxLength | enumeration | whiteSpace | pattern)*)?, ((attribute | attributeGroup)*, anyAttribute?))", new RuleGroup[]{G998 , G1011 , G1003 , G1000 , G1001}));
		RuleGroup G1012 = new RuleGroup(1 , new int[]{6});// simpleType
		setRule(15, new Rule("(annotation?, (simpleType?, (minExclusive | minInclusive | maxExclusive | maxInclusive | totalDigits | fractionDigits | length | minLength | maxLength | enumeration | whiteSpace | pattern)*))", new RuleGroup[]{G998 , G1012 , G1003}));
		// Unlike G1011 and G1012, this group uses 0, so any number of simpleType children is
		// allowed.
		RuleGroup G1013 = new RuleGroup(0 , new int[]{6});// simpleType
		setRule(16, new Rule("(annotation?, (simpleType*))", new RuleGroup[]{G998,G1013}));
		RuleGroup G1014 = new RuleGroup(2 , new int[]{23});// selector
		RuleGroup G1015 = new RuleGroup(3 , new int[]{22});// field
		setRule(17, new Rule("(annotation?, (selector, field+))", new RuleGroup[]{G998 , G1014 , G1015}));
		RuleGroup G1016 = new RuleGroup(0 , new int[]{6,5,8,10,3});// simpleType,complexType,group,attributeGroup,annotation
		setRule(18, new Rule("(annotation | (simpleType | complexType | group | attributeGroup))*", new RuleGroup[]{ G1016 }));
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
		// The single instance is built when the class is loaded, so every caller shares the same
		// rule table.
		return instance;
	}
}
