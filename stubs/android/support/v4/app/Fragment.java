// Stand-in for support-v4's Fragment, which no reachable registry serves: Glide 3 names it in its
// overloads; the app has no fragments.
package android.support.v4.app;

public class Fragment {
}
