// Stand-in for appcompat-v7's AppCompatActivity, which no reachable registry serves:
// a plain framework Activity, the base class that the app's screens extend.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
