// Stand-in for appcompat's ActionBarActivity, which Maven Central serves only as an AAR that this
// build cannot use: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
