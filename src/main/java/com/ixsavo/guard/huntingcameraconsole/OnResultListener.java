/*
 * Callback that receives a result as a string key and a Serializable payload.
 */
package com.ixsavo.guard.huntingcameraconsole;

import java.io.Serializable;

public interface OnResultListener {
    void onResult(String key, Serializable data);
}
