// Stand-in for the repackaged support-v4 Fragment: only used as a type; the framework's Fragment.
package jxp.android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
