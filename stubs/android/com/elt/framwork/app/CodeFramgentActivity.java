// Replaces the app's framework (elt): the base of the app's fragment activities (support-v4).
package com.elt.framwork.app;

import android.support.v4.app.FragmentActivity;

public class CodeFramgentActivity extends FragmentActivity {
}
