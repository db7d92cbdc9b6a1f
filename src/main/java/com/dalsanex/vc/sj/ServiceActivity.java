package com.dalsanex.vc.sj;

import android.app.Activity;

/**
 * 服务记录: the driver's past services (the screen itself: issue 7).
 */
public class ServiceActivity extends Activity {
}
