/*
 * Callback contract for objects that receive an Android Context after creation.
 */
package com;

import android.content.Context;

public interface ContextInitializer {
    void attachContext(Context context);
}
