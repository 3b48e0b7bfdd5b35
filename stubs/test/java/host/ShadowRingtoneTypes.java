/*
 * Host stand-in for the ringtone settings: besides the standard types, the vendor platform keeps
 * the second SIM's ringtone as type 128 in Settings.System "ringtone_2". Setting a default stores
 * the URI in its setting, without the platform's copy into the ringtone cache.
 */
package host;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RingtoneManager.class)
public class ShadowRingtoneTypes {
    public static final int TYPE_RINGTONE_SIM2 = 128;

    @Implementation
    protected static String getSettingForType(int type) {
        if (type == TYPE_RINGTONE_SIM2) {
            return "ringtone_2";
        } else if ((type & RingtoneManager.TYPE_RINGTONE) != 0) {
            return Settings.System.RINGTONE;
        } else if ((type & RingtoneManager.TYPE_NOTIFICATION) != 0) {
            return Settings.System.NOTIFICATION_SOUND;
        } else if ((type & RingtoneManager.TYPE_ALARM) != 0) {
            return Settings.System.ALARM_ALERT;
        }
        return null;
    }

    @Implementation
    protected static void setActualDefaultRingtoneUri(Context context, int type, Uri ringtoneUri) {
        String setting = getSettingForType(type);
        if (setting != null) {
            Settings.System.putString(context.getContentResolver(), setting,
                    ringtoneUri != null ? ringtoneUri.toString() : null);
        }
    }
}
