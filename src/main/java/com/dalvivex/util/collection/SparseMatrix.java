package com.dalvivex.util.collection;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A two-dimensional map holding only the cells that were put. Row and column keys keep the order
 * in which they were first put.
 */
public class SparseMatrix<R, C, V>
{
  //================================================================================
  // INSTANCE VARIABLES
  //================================================================================
  private Map<R, Map<C, V>> mRows = new LinkedHashMap<R, Map<C, V>>();
  /**
   * Shared across rows, so a column first put in a later row still appears once, at the position
   * of its first put.
   */
  private Set<C> mColKeys = new LinkedHashSet<C>();
  
  //================================================================================
  // PUBLIC METHODS
  //================================================================================
  /**
   * Sets the value of a cell.
   * 
   * @return the previous value of the cell, or null
   */
  public V put( R inRowKey, C inColKey, V inValue )
  {
    // Registered before the cell so colKeySet covers every column that holds a cell; a column key
    // is never removed.
    mColKeys.add( inColKey );
    // Rows are created on first put and never removed. A null value is stored as a cell, but get()
    // cannot tell it from one never put.
    return mRows.computeIfAbsent( inRowKey, k -> new LinkedHashMap<C, V>() ).put( inColKey, inValue );
  }
  
  /**
   * @return the value of the cell, or null when it was never put
   */
  public V get( R inRowKey, C inColKey )
  {
    Map<C, V> row = mRows.get( inRowKey );
    return row != null ? row.get( inColKey ) : null;
  }
  
  /**
   * @return the row keys (read-only view, insertion order)
   */
  public Set<R> rowKeySet()
  {
    return Collections.unmodifiableSet( mRows.keySet() );
  }
  
  /**
   * @return the column keys of all rows (read-only view, insertion order)
   */
  public Set<C> colKeySet()
  {
    return Collections.unmodifiableSet( mColKeys );
  }
  
  /**
   * @return the cells of a row keyed by column (read-only view); empty for an unknown row
   */
  public Map<C, V> getRow( R inRowKey )
  {
    Map<C, V> row = mRows.get( inRowKey );
    // The view follows later puts to an existing row; the empty map returned for an unknown row
    // does not.
    return row != null ? Collections.unmodifiableMap( row ) : Collections.<C, V>emptyMap();
  }
}
