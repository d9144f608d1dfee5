/*
 * Pairs a key with a ReferenceHolder and a precomputed hash. The active flag starts true and is
 * volatile, so writes to it are visible across threads.
 */
package com;

public final class KeyedReference {
  public final Object key;
  public final ReferenceHolder reference;
  public final int hash;
  public volatile boolean isActive;

  public KeyedReference(Object key, ReferenceHolder reference, int hash) {
    this.key = key;
    this.reference = reference;
    this.hash = hash;
    this.isActive = true;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof KeyedReference)) {
      return false;
    }
    KeyedReference other = (KeyedReference) obj;
    // Keys compare by identity, not equals, while references compare with equals.
    return key == other.key && reference.equals(other.reference);
  }

  @Override
  public int hashCode() {
    return key.hashCode() + reference.value.hashCode();
  }
}
