/*
 * One row's fields, indexed from 0 below getFieldCnt(); dispose releases them.
 */
package com.prireren.xmlstudio.xdb.dbmapping;

public interface IDBFields {

	IDBField getField(int i);

	int getFieldCnt();

	void dispose();
}
