/*
 * Describes a flow that can merge a context, a buffer capacity and an overflow policy into itself.
 * FuseDefaults fills in any omitted arguments according to mask bits before calling fuseWith.
 */
package com;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public interface FusableFlow extends Flow {
  Flow fuseWith(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);

  public abstract class FuseDefaults {
    /**
     * A non-null parent is rejected. For example, mask = 3 gives an empty context and a capacity
     * of -3 but keeps the caller's overflow policy; bit 4 sets SUSPEND.
     */
    public static Flow fuse(FusableFlow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow, int mask, Object parent) {
      if (parent != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
      }
      if ((mask & 1) != 0) {
        context = EmptyCoroutineContext.INSTANCE;
      }

      if ((mask & 2) != 0) {
        capacity = -3;
      }

      if ((mask & 4) != 0) {
        onBufferOverflow = BufferOverflow.SUSPEND;
      }

      return flow.fuseWith(context, capacity, onBufferOverflow);
    }
  }
}
