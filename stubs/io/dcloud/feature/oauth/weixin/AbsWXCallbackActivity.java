// Stand-in for the host app's WeChat sign-in callback base: a plain Activity; sign-in is not rebuilt.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

public abstract class AbsWXCallbackActivity extends Activity {
}
