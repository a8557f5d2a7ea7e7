// Stand-in for the full app's live player (a renderer, not rebuilt): a plain activity that shows
// nothing.
package com.fenriren.zyon;

import android.app.Activity;

public class LiveActivity extends Activity {
}
