// Stand-in for the Android support library's FragmentTransaction: a thin wrapper over a framework android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) {
        this.t = t;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        t.add(containerViewId, fragment);
        return this;
    }

    /**
     * The real support transaction stores the tag as given. Here it is stored with the support:
     * prefix, so a lookup straight on the framework manager must add that prefix to find it.
     */
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        t.add(containerViewId, fragment, FragmentManager.TAG_PREFIX + tag);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        t.add(fragment, FragmentManager.TAG_PREFIX + tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        t.replace(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        t.remove(fragment);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        t.hide(fragment);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        t.show(fragment);
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        t.attach(fragment);
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        t.detach(fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        t.addToBackStack(name);
        return this;
    }

    public int commit() {
        return t.commit();
    }

    public int commitAllowingStateLoss() {
        return t.commitAllowingStateLoss();
    }

    public void commitNowAllowingStateLoss() {
        t.commitNowAllowingStateLoss();
    }
}
