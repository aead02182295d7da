/*
 * Transaction calls for the database: begin, mark successful, then end.
 */
package com.cx.ongo.db;

public interface OnGoDao {

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
