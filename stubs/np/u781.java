/*
 * Stand-in for np.u781, outside code injected into the app that ProxyActivity calls first thing
 * in onCreate; the real one is not in this build. show() only logs that it was called.
 */
package np;

import android.util.Log;

public class u781 {
    public static void show() {
        Log.d("u781", "show");
    }
}
