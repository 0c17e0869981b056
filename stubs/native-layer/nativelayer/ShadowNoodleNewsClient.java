/*
 * Stand-in for the game's native (C++) layer, which this repo doesn't hold: a Robolectric shadow
 * of NoodleNewsClient's three native callbacks that records each call with its value, in order.
 * robolectric.properties sets it for every test.
 */
package nativelayer;

import com.obvilor.noodlenews.NoodleNewsClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(NoodleNewsClient.class)
public class ShadowNoodleNewsClient {
    private static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void nativeInitialized(int status) {
        record("nativeInitialized(" + status + ")");
    }

    @Implementation
    protected static void nativeWillShowCreative(boolean forcedDisplay) {
        record("nativeWillShowCreative(" + forcedDisplay + ")");
    }

    @Implementation
    protected static void nativeDidDismissCreative(boolean dismissed) {
        record("nativeDidDismissCreative(" + dismissed + ")");
    }

    private static synchronized void record(String call) {
        calls.add(call);
    }

    /** The calls the native layer has heard, in order, such as "nativeInitialized(0)". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    @Resetter
    public static synchronized void reset() {
        calls.clear();
    }
}
