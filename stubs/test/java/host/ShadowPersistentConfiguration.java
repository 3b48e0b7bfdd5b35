/*
 * Host stand-in for the activity manager's persistent configuration, which Robolectric drops: the
 * running app's configuration is the one kept; updatePersistentConfiguration stores the font scale
 * in Settings.System.FONT_SCALE, as the platform does, and applies it to the running app.
 */
package host;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ActivityManagerNative.class)
public class ShadowPersistentConfiguration {

    @Implementation
    protected static IActivityManager getDefault() {
        return new IActivityManager.Default() {
            @Override
            public Configuration getConfiguration() {
                return new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            }

            @Override
            public void updatePersistentConfiguration(Configuration values) {
                // Only the font scale is stored and applied; every other field of values is
                // dropped, unlike the platform, which applies the whole configuration.
                Settings.System.putFloat(RuntimeEnvironment.getApplication().getContentResolver(),
                        Settings.System.FONT_SCALE, values.fontScale);
                RuntimeEnvironment.setFontScale(values.fontScale);
            }
        };
    }
}
