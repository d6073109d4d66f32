package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.topapp.CObjectX;

/**
 * A query the DB master of a form keeps (DBMaster.getAtSQLManager): whatever the kind of the
 * query, it can be written out as one SQL statement.
 */
public abstract class DBMgrNode extends CObjectX
{
	private static final long serialVersionUID = 1L;

	/** The query as one SQL statement of the model, with its "#VarName" slots still in it. */
	public abstract String toQuery();
}
