package com.velnora.lekuaisong.shop;

import android.app.Activity;

/**
 * Common parent of the two map screens, which draw their own title bar.
 */
public class BaseActivity extends Activity {
}
