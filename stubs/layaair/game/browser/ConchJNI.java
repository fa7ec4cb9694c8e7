// Stand-in for the game engine's bridge, whose engine is the host program: it logs the script the game is given.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {

    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}
