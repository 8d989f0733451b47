/*
 * Makes new sequence objects of type T without callers naming the concrete class.
 */
package com.dalvivex.bio.seq;

public interface BioSequenceFactory<T extends BioSequence>
{
  T createSeqObj();
}
