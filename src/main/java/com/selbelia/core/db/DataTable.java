/*
 * Declares the hooks a table class must supply: create the table, upgrade it between two version
 * numbers, insert, update, delete, and fill an entity from a cursor row. The base holds no state
 * and implements nothing, so each subclass decides when and in what order these steps run.
 */
package com.selbelia.core.db;

/**
 * All hooks are protected and take no table or cursor argument, so a subclass must hold whatever
 * it works on itself.
 */
public abstract class DataTable
{
	/**********************************************************
	 * @param oldVersion
	 *            旧的数据库版本
	 * @param newVersion
	 *            新的数据库版本
	 *            方法描述:根据数据库版本变化更新数据库内容
	 **********************************************************/
	protected abstract void upgradeDb(int oldVersion, int newVersion);

	/**********************************************************
	 * 方法描述:创建数据表
	 **********************************************************/
	protected abstract void createDb();

	/**********************************************************
	 * 方法描述:数据表填充数据
	 **********************************************************/
	protected abstract void insert();

	/**********************************************************
	 * 方法描述:根据条件更新相应数据
	 **********************************************************/
	protected abstract void update();

	/**********************************************************
	 * 方法描述:根据条件删除相应数据
	 **********************************************************/
	protected abstract void delete();
	/**********************************************************
	 * 方法描述:根据表格中取出的数据，填充实体类实例
	 **********************************************************/
    protected abstract void readFromCursor();
}
