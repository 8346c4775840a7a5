// Stand-in for appcompat-v7's Toolbar, which no reachable registry serves: the app names it as a
// field type only.
package android.support.v7.widget;

public class Toolbar {
}
