// Stand-in for the host IPTV player's live screen on a TV (a renderer, not rebuilt): a plain
// activity that shows nothing.
package com.draritec.ibo.activities;

import android.app.Activity;

public class LiveActivity extends Activity {
}
