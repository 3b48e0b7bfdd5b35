/*
 * Robolectric tests for the mobile data-usage screens. They cover how the home tile routes to a
 * single screen or to per-SIM tabs, and the usage summary and progress bar built from TrafficStats
 * and the stored NetworkPolicy. They also cover the warning, limit, usage-type and reset-day
 * controls that write the policy back, and the disabled state in airplane mode or with mobile data
 * off. setUp gives the shadow TelephonyManager a subscriber id and builds the matching mobile
 * template, so storePolicy and storedPolicy work on the same template. After each click the tests
 * idle the main looper, so posted work and dialog handlers run before any assertion.
 */
package com.sec.android.easysettings;

import static com.sec.android.easysettings.ScreenText.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.NetworkPolicy;
import android.net.NetworkPolicyManager;
import android.net.NetworkTemplate;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class DataUsageTest {
    private static final long MIB = 1024L * 1024;
    private static final long GIB = 1024 * MIB;
    /**
     * Used both as the shadow's subscriber id and in the template, which ties the test policy to
     * the phone's subscriber.
     */
    private static final String SUBSCRIBER = "310260000000001";

    private Application app;
    private TelephonyManager telephony;
    private NetworkTemplate template;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSubscriberId(SUBSCRIBER);
        template = NetworkTemplate.buildTemplateMobileAll(SUBSCRIBER);
    }

    /**
     * Replaces all stored policies with a single one for the test template; the last flag, false,
     * stores it as not inferred.
     */
    private void storePolicy(long warningBytes, long limitBytes, int cycleDay) {
        NetworkPolicyManager.from(app).setNetworkPolicies(new NetworkPolicy[] {
                new NetworkPolicy(template, NetworkPolicy.buildRule(cycleDay, ZoneId.systemDefault()),
                        warningBytes, limitBytes, NetworkPolicy.SNOOZE_NEVER,
                        NetworkPolicy.SNOOZE_NEVER, true, false)});
    }

    /**
     * Reads straight from the manager rather than from the screen, so assertions check what was
     * actually persisted; returns null if no policy has the template.
     */
    private NetworkPolicy storedPolicy() {
        for (NetworkPolicy policy : NetworkPolicyManager.from(app).getNetworkPolicies()) {
            if (policy.template.equals(template)) {
                return policy;
            }
        }
        return null;
    }

    private DataUsageActivity open() {
        DataUsageActivity activity = Robolectric.buildActivity(DataUsageActivity.class).setup().get();
        // Lets the messages posted during creation run before the test reads any views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private AlertDialog clickForDialog(DataUsageActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the most recent dialog shown anywhere, so a click that opens no dialog would
        // hand back an earlier one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void pickAndConfirm(AlertDialog dialog, int value) {
        ((NumberPicker) dialog.findViewById(R.id.bytes)).setValue(value);
        // Setting the picker value fires no change listener, so the positive button is what
        // applies it; the values are MiB, as the asserts below show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tileOpensDataUsageBySimsAndOnlyWithBandwidthControl() {
        EasySettingsHomeActivity home = Robolectric.buildActivity(EasySettingsHomeActivity.class).setup().get();
        home.findViewById(R.id.layout_datausage).performClick();
        Intent single = shadowOf(home).getNextStartedActivity();
        assertEquals(DataUsageActivity.class.getName(), single.getComponent().getClassName());

        // Two active modems with both slots ready switch the tile to the tab screen, with the
        // extra simSlot set to 2.
        shadowOf(telephony).setActiveModemCount(2);
        ShadowSystemProperties.override("gsm.sim.state", "READY,READY");
        home.findViewById(R.id.layout_datausage).performClick();
        Intent tabs = shadowOf(home).getNextStartedActivity();
        assertEquals(DataUsageTabActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals(2, tabs.getIntExtra("simSlot", -1));

        // With bandwidth control reported off, the click starts no activity.
        ShadowSystemProperties.override(host.NetworkManagementService.BANDWIDTH_CONTROL, "false");
        home.findViewById(R.id.layout_datausage).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void screenShowsCycleUsageAndRemainder() {
        // 300 MiB + 200 MiB = 524,288,000 bytes, which shows in decimal units as "524 MB"; each
        // value fits the int cast because it is below 2^31.
        ShadowTrafficStats.setMobileRxBytes((int) (300 * MIB));
        ShadowTrafficStats.setMobileTxBytes((int) (200 * MIB));
        storePolicy(GIB, 2 * GIB, 1);

        DataUsageActivity activity = open();

        assertTrue(text(activity, R.id.text_summary_used).startsWith("524 MB used during "));
        // The remainder is 2,147,483,648 − 524,288,000 = 1,623,195,648 bytes, which formats as
        // 1.62 GB.
        assertEquals("1.62 GB remaining", text(activity, R.id.text_summary_remained));
        ProgressBar bar = activity.findViewById(R.id.datausage_progress);
        assertEquals(100, bar.getMax());
        // Progress is a percentage of the limit: 500/2048 MiB ≈ 24.4, truncated to 24.
        assertEquals(24, bar.getProgress());
        assertTrue(activity.findViewById(R.id.btn_warning_limit).isEnabled());
        assertTrue(activity.findViewById(R.id.layout_limit_button).isShown());
        View warningMark = activity.findViewById(R.id.layout_progress_warning_summary);
        assertTrue(warningMark.isShown());
        // The warning marker must have been laid out with a real size, not merely be visible.
        assertTrue(warningMark.getWidth() > 0 && warningMark.getHeight() > 0);
    }

    @Test
    public void warningAndLimitDialogsStoreThePolicyAndRedrawTheScreen() {
        ShadowTrafficStats.setMobileRxBytes((int) (500 * MIB));
        storePolicy(GIB, 2 * GIB, 1);
        DataUsageActivity activity = open();
        ProgressBar bar = activity.findViewById(R.id.datausage_progress);

        AlertDialog warning = clickForDialog(activity, R.id.btn_warning_limit);
        // The limit is 2048 MiB, so the warning picker tops out one MiB below it, at 2047.
        assertEquals(2047, ((NumberPicker) warning.findViewById(R.id.bytes)).getMaxValue());
        pickAndConfirm(warning, 200);
        assertEquals(200 * MIB, storedPolicy().warningBytes);
        // the usage bar stops at the warning mark, the rest shows as secondary progress
        assertEquals(9, bar.getProgress());
        assertEquals(24, bar.getSecondaryProgress());

        AlertDialog limit = clickForDialog(activity, R.id.btn_limit_bytes);
        // The limit picker starts one MiB above the 200 MiB warning just stored.
        assertEquals(201, ((NumberPicker) limit.findViewById(R.id.bytes)).getMinValue());
        pickAndConfirm(limit, 3072);
        assertEquals(3 * GIB, storedPolicy().limitBytes);
        // 3072 MiB is 3 GiB; 3,221,225,472 − 524,288,000 = 2,696,937,472 bytes remain, which shows
        // as 2.70 GB.
        assertEquals("2.70 GB remaining", text(activity, R.id.text_summary_remained));
    }

    @Test
    public void usageTypeDialogSwitchesBetweenWarningOnlyAndAClampedLimit() {
        // Each pair is a stored warning and the limit expected after choosing a limit. The pairs
        // show 1.2 times the warning, raised to 5 GiB (2 → 2.4 → 5) or capped at 100 GiB (90 → 108
        // → 100).
        long[][] warningToLimit = {{6 * GIB, (long) (7.2 * GIB)}, {2 * GIB, 5 * GIB}, {90 * GIB, 100 * GIB}};
        for (long[] pair : warningToLimit) {
            storePolicy(pair[0], NetworkPolicy.LIMIT_DISABLED, 1);
            DataUsageActivity activity = open();
            assertFalse(activity.findViewById(R.id.layout_limit_button).isShown());

            clickForDialog(activity, R.id.btn_limit_type).findViewById(R.id.layout_limit).performClick();
            ShadowLooper.idleMainLooper();
            // The 1024-byte delta absorbs the rounding of the double 7.2 * GIB when it is cast to
            // long.
            assertEquals(pair[1], storedPolicy().limitBytes, 1024);
            assertTrue(activity.findViewById(R.id.layout_limit_button).isShown());
            assertTrue(activity.findViewById(R.id.text_summary_remained).isShown());
        }

        // Reopens with the last policy from the loop (90 GiB warning, 100 GiB limit) and switches
        // it back to warning only.
        DataUsageActivity activity = open();
        clickForDialog(activity, R.id.btn_limit_type).findViewById(R.id.layout_warning).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(NetworkPolicy.LIMIT_DISABLED, storedPolicy().limitBytes);
        assertFalse(activity.findViewById(R.id.layout_limit_button).isShown());
        assertFalse(activity.findViewById(R.id.text_summary_remained).isShown());
        assertEquals(app.getString(R.string.datausage_type_warning_only), text(activity, R.id.text_selected_usage));
    }

    @Test
    public void resetDayPickerSetsTheCycleDay() {
        storePolicy(GIB, 2 * GIB, 1);
        DataUsageActivity activity = open();
        NumberPicker picker = activity.findViewById(R.id.reset_date_picker);
        assertEquals(1, picker.getValue());

        picker.setValue(15);
        // NumberPicker.setValue does not notify listeners, so the test calls the listener itself,
        // as a scroll from 1 to 15 would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 15);

        NetworkPolicy policy = storedPolicy();
        assertEquals(15, policy.cycleRule.start.getDayOfMonth());
        // The summary must end with the range of the first cycle the iterator yields, formatted by
        // the activity's own helper so that locale wording cannot break the match.
        android.util.Pair<java.time.ZonedDateTime, java.time.ZonedDateTime> cycle =
                NetworkPolicyManager.cycleIterator(policy).next();
        String range = DataUsageActivity.formatDateRange(app, cycle.first.toInstant().toEpochMilli(),
                cycle.second.toInstant().toEpochMilli());
        assertTrue(text(activity, R.id.text_summary_used).endsWith(" used during " + range));
    }

    @Test
    public void editingIsDisabledInAirplaneModeOrWithMobileDataOff() {
        storePolicy(GIB, 2 * GIB, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertEditingDisabled(open());

        // Airplane mode is turned off again before mobile data is disabled, so each condition is
        // checked on its own.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        shadowOf(telephony).setDataEnabled(false);
        assertEditingDisabled(open());
    }

    private static void assertEditingDisabled(DataUsageActivity activity) {
        // These are every control that can change the policy, plus the more button.
        for (int id : new int[] {R.id.btn_limit_type, R.id.btn_warning_limit, R.id.btn_limit_bytes,
                R.id.reset_date_picker, R.id.more_button}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void tabScreenShowsATabPerSimWithItsNameAndIcon() {
        shadowOf(telephony).setActiveModemCount(2);
        ShadowSystemProperties.override("gsm.sim.state", "READY,READY");
        // Per-slot names and icon settings stored under select_name_N and select_icon_N become the
        // tab titles and icons checked below.
        Settings.System.putString(app.getContentResolver(), "select_name_1", "Home");
        Settings.System.putString(app.getContentResolver(), "select_name_2", "Work");
        Settings.System.putInt(app.getContentResolver(), "select_icon_1", 3);
        Settings.System.putInt(app.getContentResolver(), "select_icon_2", 5);

        DataUsageTabActivity tabs = Robolectric.buildActivity(DataUsageTabActivity.class).setup().get();
        TabHost host = tabs.getTabHost();
        assertEquals(2, host.getTabWidget().getTabCount());
        assertEquals("Home", tabTitle(host, 0));
        assertEquals("Work", tabTitle(host, 1));
        android.widget.ImageView icon = host.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.icon);
        // Checks the second tab's icon against the drawable the test expects for slot 2's stored
        // icon setting.
        assertEquals(R.drawable.sim_card_48_internet, shadowOf(icon.getDrawable()).getCreatedFromResId());

        host.setCurrentTab(1);
        // Tab index 1 hosts a DataUsageActivity with simSlot 1, so slots count from 0 here, unlike
        // the count of 2 that home passes.
        assertEquals(1, tabs.getLocalActivityManager().getCurrentActivity().getIntent().getIntExtra("simSlot", -1));
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof DataUsageActivity);

        // Selecting the up (home) menu item finishes the tab screen.
        shadowOf((android.app.Activity) tabs).clickMenuItem(android.R.id.home);
        assertTrue(tabs.isFinishing());

        // With slot 2 absent, its tab falls back to the slot2_tab string instead of the stored
        // "Work" name.
        ShadowSystemProperties.override("gsm.sim.state", "READY,ABSENT");
        TabHost second = Robolectric.buildActivity(DataUsageTabActivity.class).setup().get().getTabHost();
        assertEquals(app.getString(R.string.slot2_tab), tabTitle(second, 1));
    }

    /**
     * Reads the title TextView inside the indicator view that the TabWidget holds for each tab.
     */
    private static String tabTitle(TabHost host, int index) {
        return ((TextView) host.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title))
                .getText().toString();
    }
}
