/*
 * Host stand-in: Robolectric's own TabHost, TabSpec and TabActivity shadows fake the tabs; these shadows
 * replace them and implement nothing, so TabHost and TabActivity run their own code as on a device.
 */
package host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

public class ShadowTabHosting {

    @Implements(TabHost.class)
    public static class ShadowRealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class ShadowRealTabActivity extends ShadowActivity {
    }
}
