// Stand-in for support-v4's FragmentActivity, which no reachable registry serves: Glide 3 names it
// in its overloads and instanceof checks; no screen of the app extends it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
