package com.dalvivex.bio.seq.format.feature;

/**
 * The key (type) of a sequence feature, e.g. a UniProt DOMAIN.
 */
public interface FeatureKey
{
  /**
   * Matches Enum.name(), so an enum can implement this directly.
   */
  String name();

  String getDescription();
}
