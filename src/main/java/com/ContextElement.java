/*
 * Defines a coroutine context element that exposes a fraction. It has one shared key singleton.
 * Its static helpers forward get, plus, minusKey and fold to the standard CoroutineContext.Element
 * default implementations, with null checks on their non-element arguments.
 */
package com;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public interface ContextElement extends CoroutineContext.Element {
  /**
   * The single key that identifies this element type in a context.
   */
  public static final ContextElement.ElementKey KEY = ContextElement.ElementKey.INSTANCE;

  float getFraction();


  /**
   * Static helpers that implementers can call from their CoroutineContext methods instead of
   * writing the logic themselves.
   */
  public abstract class ContextDefaults {

    /**
     * Returns the element when the key matches its own key, and null otherwise, following the
     * standard element lookup.
     */
    public static CoroutineContext.Element getDefault(ContextElement element, CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return CoroutineContext.Element.DefaultImpls.get(element, key);
    }

    /**
     * Combines this element with the given context, following the standard plus rules.
     */
    public static CoroutineContext plusDefault(ContextElement element, CoroutineContext coroutineContext) {
      Intrinsics.checkNotNullParameter(coroutineContext, "context");
      return CoroutineContext.Element.DefaultImpls.plus(element, coroutineContext);
    }

    /**
     * Returns the empty context when the key matches, and the element itself otherwise.
     */
    public static CoroutineContext minusKeyDefault(ContextElement element, CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return CoroutineContext.Element.DefaultImpls.minusKey(element, key);
    }

    /**
     * Applies the operation once, to the initial value and this element.
     */
    public static Object foldWithDefault(ContextElement element, Object initial, Function2 operation) {
      Intrinsics.checkNotNullParameter(operation, "operation");
      return CoroutineContext.Element.DefaultImpls.fold(element, initial, operation);
    }
  }


  /**
   * A key with no state; only INSTANCE is meant to be used, through KEY.
   */
  public final class ElementKey implements CoroutineContext.Key {
    public static final ContextElement.ElementKey INSTANCE = new ContextElement.ElementKey();
  }
}
