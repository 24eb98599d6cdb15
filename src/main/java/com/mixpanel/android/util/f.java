/*
 * A Pair subclass whose equals and hashCode defer to Pair above Jelly Bean and otherwise compare
 * both elements itself, so equal pairs hash alike on every SDK level.
 */
package com.mixpanel.android.util;

import android.os.Build;
import android.util.Pair;

public class f<F, S> extends Pair<F, S> {
  public f(F first, S second) {
    super(first, second);
  }

  @Override
  public boolean equals(Object obj) {
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
      return super.equals(obj);
    }
    if (!(obj instanceof Pair)) {
      return false;
    }

    Pair p = (Pair) obj;
    // Each element matches if both are the same reference, including both null, or if the other's
    // non-null element equals this one's.
    return (p.first == first
      || (p.first != null && p.first.equals(first)))
      && (p.second == second
      || (p.second != null && p.second.equals(second)));
  }

  @Override
  public int hashCode() {
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
      return super.hashCode();
    }
    // A null element contributes 0, so (null, null) hashes to 0.
    return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
  }
}
