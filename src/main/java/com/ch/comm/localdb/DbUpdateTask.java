/*
 * One SQL statement with its bind arguments, which the DbManager worker runs in its own
 * transaction.
 */
package com.ch.comm.localdb;

public interface DbUpdateTask {

	public String 		getSql();
	
	public Object[] 	getParams();
}
