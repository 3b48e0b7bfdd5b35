/*
 * Keeps an in-memory list of the NetworkPolicy objects loaded from NetworkPolicyManager and
 * changes the warning, limit or cycle of the one that matches a NetworkTemplate. read() fills the
 * list, and the getters search it, falling back to the disabled or none constants. Each setter
 * finds or creates the policy and mutates that object in place; edited() then clears its inferred
 * flag and snoozes, and write() pushes the whole list back. Call read() first: before it the list
 * is empty, so a setter would create a fresh default policy and write a list holding only that
 * policy.
 */
package com.sec.android.easysettings;

import android.net.NetworkPolicy;
import android.net.NetworkPolicyManager;
import android.net.NetworkTemplate;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the network policies from NetworkPolicyManager and edits the one of a template, writing
 * every change back. A new policy warns at 2 GiB, has no limit and resets monthly on today's day.
 */
public class NetworkPolicyEditor {
    /**
     * The L on the first factor keeps the product, 2,147,483,648, in long arithmetic; as an int it
     * would overflow past Integer.MAX_VALUE.
     */
    private static final long DEFAULT_WARNING_BYTES = 2L * 1024 * 1024 * 1024;

    private final NetworkPolicyManager mPolicyManager;
    /**
     * Mirrors the manager's policies; its objects are edited in place, and the whole list is
     * written back on every change.
     */
    private final List<NetworkPolicy> mPolicies = new ArrayList<NetworkPolicy>();

    public NetworkPolicyEditor(NetworkPolicyManager policyManager) {
        mPolicyManager = policyManager;
    }

    public void read() {
        // Clearing first makes read() a full reload, so calling it twice leaves no duplicates.
        mPolicies.clear();
        NetworkPolicy[] policies = mPolicyManager.getNetworkPolicies();
        if (policies != null) {
            mPolicies.addAll(Arrays.asList(policies));
        }
    }

    public NetworkPolicy getPolicy(NetworkTemplate template) {
        for (NetworkPolicy policy : mPolicies) {
            // The first match wins, so a later policy with an equal template is never returned or
            // edited.
            if (policy.template.equals(template)) {
                return policy;
            }
        }
        return null;
    }

    public NetworkPolicy getOrCreatePolicy(NetworkTemplate template) {
        NetworkPolicy policy = getPolicy(template);
        if (policy == null) {
            // A new cycle resets on today's day of month in the system zone; a policy created on
            // the 20th resets on the 20th.
            int cycleDay = ZonedDateTime.now().getDayOfMonth();
            // The final true marks the new policy inferred, and edited() clears that flag.
            policy = new NetworkPolicy(template, NetworkPolicy.buildRule(cycleDay, ZoneId.systemDefault()),
                    DEFAULT_WARNING_BYTES, NetworkPolicy.LIMIT_DISABLED, NetworkPolicy.SNOOZE_NEVER,
                    NetworkPolicy.SNOOZE_NEVER, true, true);
            mPolicies.add(policy);
            // The created policy is written at once, so it reaches the manager even before the
            // caller's edit; the setters then write a second time.
            write();
        }
        return policy;
    }

    public long getPolicyWarningBytes(NetworkTemplate template) {
        NetworkPolicy policy = getPolicy(template);
        // A missing policy reads as WARNING_DISABLED, the same as a policy with no warning.
        return policy != null ? policy.warningBytes : NetworkPolicy.WARNING_DISABLED;
    }

    public long getPolicyLimitBytes(NetworkTemplate template) {
        NetworkPolicy policy = getPolicy(template);
        return policy != null ? policy.limitBytes : NetworkPolicy.LIMIT_DISABLED;
    }

    /** The day of month the policy's cycle starts on, or CYCLE_NONE without a monthly cycle. */
    public int getPolicyCycleDay(NetworkTemplate template) {
        NetworkPolicy policy = getPolicy(template);
        // A rule that is not monthly also yields CYCLE_NONE, even when a policy exists.
        if (policy != null && policy.cycleRule.isMonthly()) {
            return policy.cycleRule.start.getDayOfMonth();
        }
        return NetworkPolicy.CYCLE_NONE;
    }

    public void setPolicyCycleDay(NetworkTemplate template, int cycleDay, String cycleTimezone) {
        NetworkPolicy policy = getOrCreatePolicy(template);
        // ZoneId.of throws for an unknown zone id; any policy that getOrCreatePolicy just created
        // has by then already been written, but the cycle stays unchanged.
        policy.cycleRule = NetworkPolicy.buildRule(cycleDay, ZoneId.of(cycleTimezone));
        edited(policy);
    }

    public void setPolicyWarningBytes(NetworkTemplate template, long warningBytes) {
        NetworkPolicy policy = getOrCreatePolicy(template);
        policy.warningBytes = warningBytes;
        edited(policy);
    }

    public void setPolicyLimitBytes(NetworkTemplate template, long limitBytes) {
        NetworkPolicy policy = getOrCreatePolicy(template);
        policy.limitBytes = limitBytes;
        edited(policy);
    }

    private void edited(NetworkPolicy policy) {
        // Any edit made here makes the policy explicit and clears its snoozes, so the new warning
        // or limit can notify again.
        policy.inferred = false;
        policy.clearSnooze();
        write();
    }

    private void write() {
        mPolicyManager.setNetworkPolicies(mPolicies.toArray(new NetworkPolicy[mPolicies.size()]));
    }
}
