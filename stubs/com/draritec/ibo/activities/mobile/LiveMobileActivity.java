// Stand-in for the host IPTV player's live screen on a phone (a renderer, not rebuilt): a plain
// activity that shows nothing.
package com.draritec.ibo.activities.mobile;

import android.app.Activity;

public class LiveMobileActivity extends Activity {
}
