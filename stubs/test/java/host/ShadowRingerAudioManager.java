/*
 * Host stand-in: the platform keeps one ringer mode behind AudioManager's public and internal
 * calls and announces each change with RINGER_MODE_CHANGED_ACTION; Robolectric ignores the internal
 * calls and sends no broadcast, so this shadow adds both on top of Robolectric's AudioManager.
 */
package host;

import android.content.Intent;
import android.media.AudioManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class ShadowRingerAudioManager extends ShadowAudioManager {

    @Implementation
    protected int getRingerModeInternal() {
        return getRingerMode();
    }

    @Implementation
    protected void setRingerModeInternal(int mode) {
        setRingerMode(mode);
    }

    @Override
    @Implementation
    protected void setRingerMode(int mode) {
        int old = getRingerMode();
        super.setRingerMode(mode);
        if (getRingerMode() != old) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                            .putExtra(AudioManager.EXTRA_RINGER_MODE, getRingerMode()));
        }
    }
}
