package api.dbms;

import api.dbms.task.Query;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

/**
 * The interface represents a database context, a run-time environment of
 * a cached database and queries.
 */
public interface DatabaseContext{
    
    /**
     * Returns the context name of the context. 
     * @return the name.
     */
    public String getName();

    /**
     * Returns the connection of the context. 
     * @return The connection.
     */
    public Connection getCN();

    /**
     * Returns registered queries referencing the given table.
     * 
     * @return set of queries.
     */
    public Set<Query> getQryRef(String name);

    /**
     * Returns tables referenced by the given query.
     * 
     * @return set of table names.
     */
    public Set<String> getTabRef(Query qry);

    /**
     * Returns registered query references.
     * 
     * @return set of queries.
     */
    public Set<Query> getQryRef();

    /** Gets the referenced tables.
     * @return table set.
     */  
    public Set<String> getTabRef();

    /**
     * Register a query.
     * 
     * @param qry The query to register.
     * @throws SQLException on query parse exception.
     */
    public void regQry(Query qry) throws SQLException;
}
