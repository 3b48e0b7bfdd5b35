/*
 * Host stand-in for the system's launching of activities embedded in another one (tab content):
 * Robolectric cannot start them through ActivityThread, so each is built and driven through its
 * lifecycle with Robolectric's ActivityController, following the embedding activity.
 */
package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private final Map<String, ActivityController<? extends Activity>> mChildren = new LinkedHashMap<>();
    private String mCurrentId;
    private boolean mResumed;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        // A child started before under this id is reused whatever the new intent holds, where the
        // platform recreates it when the intent differs.
        ActivityController<? extends Activity> child = mChildren.get(id);
        if (child == null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The child is always created from a null saved state, while the platform restores
            // children from the state its dispatchCreate was given.
            child = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
            mChildren.put(id, child);
        }
        if (!id.equals(mCurrentId)) {
            if (mResumed && mCurrentId != null) {
                mChildren.get(mCurrentId).pause();
            }
            mCurrentId = id;
            if (mResumed) {
                child.resume();
            }
        }
        return child.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return mCurrentId == null ? null : mChildren.get(mCurrentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return mCurrentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = mChildren.get(id);
        return child == null ? null : child.get();
    }

    @Implementation
    protected void dispatchResume() {
        mResumed = true;
        if (mCurrentId != null) {
            mChildren.get(mCurrentId).resume();
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (mResumed && mCurrentId != null) {
            mChildren.get(mCurrentId).pause();
        }
        mResumed = false;
    }

    @Implementation
    protected void dispatchStop() {
        for (ActivityController<? extends Activity> child : mChildren.values()) {
            child.stop();
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> child : mChildren.values()) {
            child.destroy();
        }
        mChildren.clear();
        mCurrentId = null;
    }
}
