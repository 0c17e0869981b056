/*
 * Receives creative show and dismiss events; the JNI client forwards both to native code.
 */
package com.obvilor.noodlenews;

import com.obvilor.noodlenews.promotion.Creative;

public interface INoodleNewsClientDelegate {
    void willShowCreative(Creative creative, boolean forcedDisplay);
    void didDismissCreative(Creative creative, boolean dismissed);
}
