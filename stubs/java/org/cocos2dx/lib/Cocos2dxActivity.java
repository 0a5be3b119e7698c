// Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here):
// a plain Activity; there is no GL thread, so GL work runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // On the UI thread this runs at once; cocos2d-x queues it instead.
        runOnUiThread(runnable);
    }
}
