/*
 * Shows mobile data usage for one SIM against a warning level and an optional limit, and lets the
 * user edit the warning, the limit, the usage type and the monthly reset day. onCreate picks the
 * SIM slot and wires the views. initDataUsage runs on resume and whenever the layout width
 * changes: it binds the system network services, builds the mobile template, opens a stats
 * session, reads the policies and enables or disables the controls. updatePolicy then redraws the
 * buttons, the marks and the progress bar. The template, policy editor and warning-only flag are
 * static so the nested dialog fragments can edit the policy and call updatePolicy on their target
 * activity, which means initDataUsage must run before any of them.
 */
package com.sec.android.easysettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkPolicy;
import android.net.NetworkPolicyManager;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.Bundle;
import android.os.INetworkManagementService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Pair;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.telephony.MultiSimManager;

import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Locale;

public class DataUsageActivity extends Activity implements View.OnClickListener
{

	/**
	 * Index of the SIM whose subscriber id builds the template; set in onCreate before the first
	 * initDataUsage reads it.
	 */
	private int mSimSlot;
	/**
	 * Static so the nested static dialog fragments can read it; it is rebuilt on every
	 * initDataUsage call.
	 */
	private static NetworkTemplate mTemplate;
	private ConnectivityManager mConnService;
	private INetworkManagementService mNetworkService;
	private INetworkStatsService mStatsService;
	private INetworkStatsSession mStatsSession;
	private NetworkPolicyManager mPolicyManager;

	private View limitView;
	/**
	 * Shared with the dialog fragments, which write warning and limit values through it; replaced
	 * and re-read on every initDataUsage.
	 */
	private static NetworkPolicyEditor mPolicyEditor;
	/**
	 * True when the policy has no limit. updatePolicy sets it before updateBody and the type
	 * dialog read it, and that dialog's clicks also set it.
	 */
	private static boolean warningOnly = false;
	private ProgressBar mUsageProgressBar;
	private TextView mSelectedUsage, mUsageSummary, mRemainingSummary;
	private Button btnSetWarningBytes, btnSetLimitBytes;
	private View warningView;
	private View limitType;

	private TextView mWarningProgressText;
	private ImageView mWarningProgressMark;
	private TextView mLimitProgressText;
	private View mLimitProgressMark;

	private TextView mDataUsageTypeTitleText, mDataUsageResetTitleText;

	private RelativeLayout mProgressMarkParentLayout;
	/**
	 * Pixel widths measured in initWidth; they stay 0 until the first layout, so margins computed
	 * earlier use zeros.
	 */
	private int mMarkingBarWidth;
	private int mMarkingTextWidth;
	private int mProgressMarkParentWidth;

	private NumberPicker mResetDatePicker;
	/**
	 * Inner text field of whichever number picker was set up last; each dialog overwrites it with
	 * its own picker's field.
	 */
	private static EditText et;
	private TextView mDaysLeftUntilReset;
	private ImageView mMoreButton;

	/**
	 * Hands the newly picked reset day, with the device's current time zone, to the policy editor,
	 * then redraws so the usage range and numbers follow the new cycle.
	 */
	NumberPicker.OnValueChangeListener resetChangeListener = new NumberPicker.OnValueChangeListener()
	{

		public void onValueChange(NumberPicker cycleDayPicker, int oldVal, int newVal)
		{

			int cycleDay = cycleDayPicker.getValue();
			final String cycleTimezone = new Time().timezone;
			mPolicyEditor.setPolicyCycleDay(mTemplate, cycleDay, cycleTimezone);
			updatePolicy();
		}
	};
	/**
	 * With more than one slot and exactly one SIM inserted, the slot whose SIM state is READY
	 * wins, slot 0 checked first, falling back to 0. With two SIMs the caller's "simSlot" extra
	 * decides, defaulting to 0. Single-slot devices always use 0. The reset-day picker's inner
	 * field is made non-focusable, cursorless and hover-consuming so the day can only be scrolled,
	 * not typed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.data_usage_settings);

		Intent intent = getIntent();
		if (MultiSimManager.getSimSlotCount() > 1) {
			Log.i("EasyDataUsageActivity", "MultiSIM");
			if(MultiSimManager.getInsertedSimCount() ==1){
			    if( "READY".equals(MultiSimManager.getTelephonyProperty("gsm.sim.state", 0, "UNKNOWN")) ){
			    Log.i("EasyDataUsageActivity", "sim 1 only");
			    mSimSlot = 0;
			    }else if( "READY".equals(MultiSimManager.getTelephonyProperty("gsm.sim.state", 1, "UNKNOWN"))){
			    Log.i("EasyDataUsageActivity", "sim 2 only");
			    mSimSlot = 1;
			    }else{
			        mSimSlot=0;
			    }
			}else{
			mSimSlot = intent.getIntExtra("simSlot", 0);
			} 
			} else {
			Log.i("EasyDataUsageActivity", "SingleSIM");
				mSimSlot = 0;
		}
		Log.i("EasyDataUsageActivity", "mSimSlot : [" + mSimSlot+"]");
		limitType = findViewById(R.id.btn_limit_type);
		limitType.setOnClickListener(this);

		mUsageSummary = (TextView) findViewById(R.id.text_summary_used);
		mRemainingSummary = (TextView) findViewById(R.id.text_summary_remained);

		warningView = findViewById(R.id.layout_warning_button);
		limitView = findViewById(R.id.layout_limit_button);
		mSelectedUsage = (TextView) findViewById(R.id.text_selected_usage);

		btnSetWarningBytes = (Button) findViewById(R.id.btn_warning_limit);

		btnSetWarningBytes.setOnClickListener(this);
		btnSetWarningBytes.requestFocus();

		btnSetLimitBytes = (Button) findViewById(R.id.btn_limit_bytes);
		btnSetLimitBytes.setOnClickListener(this);

		mUsageProgressBar = (ProgressBar)findViewById(R.id.datausage_progress);

		mProgressMarkParentLayout = (RelativeLayout)findViewById(R.id.layout_progress_summary);
		mWarningProgressMark = (ImageView)findViewById(R.id.layout_progress_warning_summary);
		mLimitProgressMark = findViewById(R.id.layout_progress_limit_summary);
		mWarningProgressText = (TextView)findViewById(R.id.layout_progress_warning_summary_text);
		mLimitProgressText = (TextView)findViewById(R.id.layout_progress_limit_summary_text);
		mDataUsageTypeTitleText = (TextView)findViewById(R.id.datausage_type_title_text);
		mDataUsageResetTitleText = (TextView)findViewById(R.id.datausage_reset_title_text);

		mMoreButton = (ImageView)findViewById(R.id.more_button);

		mResetDatePicker = (NumberPicker) findViewById(R.id.reset_date_picker);
		mResetDatePicker.setMinValue(1);
		mResetDatePicker.setMaxValue(31);
		mResetDatePicker.setWrapSelectorWheel(true);

		mResetDatePicker.setOnValueChangedListener(resetChangeListener);
		et = (EditText) mResetDatePicker.findViewById(com.android.internal.R.id.numberpicker_input);

				et.setFocusable(false);
		et.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		et.setCursorVisible(false);
		et.setOnHoverListener(new View.OnHoverListener()
		{
			public boolean onHover(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
			{
				return true;
			}
		});

		mDaysLeftUntilReset = (TextView) this.findViewById(R.id.text_days_left);
		mDaysLeftUntilReset.setVisibility(View.GONE);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initWidth();	
		setIndicatorTransparency();
	}
	
	/**
	 * Registers a layout listener that stays attached and fires on every layout pass, but only
	 * recomputes when the parent width changes, including the first time it becomes non-zero. The
	 * mark width is taken 2 px narrower and the text 10 px wider to space the label from the mark,
	 * and initDataUsage reruns so margins use the new widths.
	 */
	private void initWidth(){
        mProgressMarkParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(){
               
                if(mProgressMarkParentWidth == 0 ||  mProgressMarkParentWidth != mProgressMarkParentLayout.getWidth()) {
                    mProgressMarkParentWidth = mProgressMarkParentLayout.getWidth();
                    mMarkingBarWidth = mWarningProgressMark.getWidth() - 2;
                    mMarkingTextWidth = mWarningProgressText.getWidth() + 10;
                    Log.i("EasyDataUsageActivity", " ----   mProgressMarkParentWidth : "+mProgressMarkParentWidth);
                    Log.i("EasyDataUsageActivity", " ----   mMarkingBarWidth : "+mMarkingBarWidth);
                    initDataUsage();
                }
            }
            });
	}
	/**
	 * Rebuilds services, session and policies each time the screen returns, so changes made
	 * elsewhere show up.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		initDataUsage();
	}
	/**
	 * Dispatches by view id to the type, warning or limit dialog; each dialog records this
	 * activity as its target.
	 */
	public void onClick(View view)
	{
		if (view.getId() == limitType.getId()) 
		{
			DataUsageType.show(this);
		} 
		else if (view.getId() == btnSetWarningBytes.getId()) 
		{
			WarningFragment.show(this);
		} 
		else if (view.getId() == btnSetLimitBytes.getId()) 
		{
			LimitFragment.show(this);
		}
	}

	/**
	 * Runs from onResume and from the layout listener, so it can run several times. Each run
	 * closes the previous stats session before opening a new one, and a RemoteException from
	 * opening it is rethrown unchecked. Controls are enabled only when a policy exists for the
	 * template, bandwidth control and mobile data are on, and the global airplane-mode setting is
	 * 0.
	 */
	private void initDataUsage()
	{
		mNetworkService = INetworkManagementService.Stub.asInterface(ServiceManager
				.getService(Context.NETWORKMANAGEMENT_SERVICE));
		mStatsService = INetworkStatsService.Stub.asInterface(ServiceManager
				.getService(Context.NETWORK_STATS_SERVICE));
		mPolicyManager = NetworkPolicyManager.from(this);

		mTemplate = NetworkTemplate.buildTemplateMobileAll(getActiveSubscriberId(this));

		mConnService = ConnectivityManager.from(this);
		try {
			// open a session for reading network statistics, closing the one opened before
			if (mStatsSession != null) {
				mStatsSession.close();
			}
			mStatsSession = mStatsService.openSession();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}

		mPolicyEditor = new NetworkPolicyEditor(mPolicyManager);
		mPolicyEditor.read();
		
		int mAirplaneMode = Settings.Global.getInt(getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0);
		Log.i("EasyDataUsageActivity", "mAirplaneMode : " + mAirplaneMode);

		if (isNetworkPolicyModifiable(mPolicyEditor.getPolicy(mTemplate))
				&& (mAirplaneMode == 0))
		{
			enableUI();
		} 
		else
		{
			disableUI();
		}
		
		updatePolicy();
	}
	
	/**
	 * Colours the four title texts; used only on the device models matched in enableUI and
	 * disableUI.
	 */
	private void setAllTitleColor(int color){
		
		mWarningProgressText.setTextColor(color);
		mLimitProgressText.setTextColor(color);
		mDataUsageTypeTitleText.setTextColor(color);
		mDataUsageResetTitleText.setTextColor(color);
	}
	private void setDescriptionColor(int color){
		mSelectedUsage.setTextColor(color);
	}
	
	/**
	 * Turns off every editing control. On a few models matched by substring in the
	 * ro.product.model property it also greys the titles and description with an explicit colour.
	 */
	private void disableUI()
	{

		limitType.setEnabled(false);
		btnSetLimitBytes.setEnabled(false);
		btnSetWarningBytes.setEnabled(false);
		mResetDatePicker.setEnabled(false);
		mMoreButton.setEnabled(false);
        String productModel = SystemProperties.get("ro.product.model", "Unknown");
        if(productModel.contains("GT-S7275")||productModel.contains("GT-I9152")||productModel.contains("GT-I9150")){
        	setAllTitleColor(0xFF6B6B6B);
        	setDescriptionColor(0xFF6B6B6B);
        }
		
	}

	/**
	 * Mirror of disableUI, restoring explicit bright colours on the same model list.
	 */
	private void enableUI()
	{

		limitType.setEnabled(true);
		btnSetLimitBytes.setEnabled(true);
		btnSetWarningBytes.setEnabled(true);
		mResetDatePicker.setEnabled(true);
		mMoreButton.setEnabled(true);
        String productModel = SystemProperties.get("ro.product.model", "Unknown");
        if(productModel.contains("GT-S7275")||productModel.contains("GT-I9152")||productModel.contains("GT-I9150")){
        	setAllTitleColor(0xFFFFFFFF);
        	setDescriptionColor(0xFFAFBCC2);
        }
	}

	/**
	 * getOrCreatePolicy ensures a policy exists before its limit is read. warningOnly is set
	 * before updateBody reads it. With a limit, the warning mark sits at warning/limit of the
	 * parent width. For example, width 600, warning 2048 MB and limit 4096 MB give ratio 0.5 and a
	 * margin of 300; with bar width 8 the mark margin is 292, and with text width 60 the label
	 * goes at 232, or right of the mark when that would be under 10. Without a limit both go to
	 * the right edge.
	 */
	private void updatePolicy()
	{
		final NetworkPolicy policy = mPolicyEditor.getOrCreatePolicy(mTemplate);
		if(policy.limitBytes == NetworkPolicy.LIMIT_DISABLED) {
			mRemainingSummary.setVisibility(View.GONE);
			warningOnly = true;
		} else {
			mRemainingSummary.setVisibility(View.VISIBLE);
			warningOnly = false;
		}
		updateBody();

		final long warning_bytes = mPolicyEditor.getPolicyWarningBytes(mTemplate);
		String size = formatFileSize(this, warning_bytes, false);
		btnSetWarningBytes.setText(size);
		Log.i("EasyDataUsageActivity", " Warning bytes : "+warning_bytes+"   ::::    "+size);
		
		final long limit_bytes = mPolicyEditor.getPolicyLimitBytes(mTemplate);
		size = formatFileSize(this, limit_bytes, false);
		btnSetLimitBytes.setText(size);
		Log.i("EasyDataUsageActivity", " Limit bytes : "+limit_bytes+"   ::::    "+size);
		
		if(policy.limitBytes != NetworkPolicy.LIMIT_DISABLED) {
		    int _warning_mb = (int)(warning_bytes / (1024 * 1024));
            int _limit_profile_mb = (int)(limit_bytes / (1024 * 1024));
            int Mark_margin = (int)(mProgressMarkParentWidth*( (float)_warning_mb/_limit_profile_mb ));
            Log.i("EasyDataUsageActivity", "-- CALCULATED MARGIN ratio : "+((float)_warning_mb / _limit_profile_mb));
            Log.i("EasyDataUsageActivity", "-- CALCULATED MARGIN : "+Mark_margin);
            setWarningMarkMargin(Mark_margin - mMarkingBarWidth);
            if(Mark_margin - mMarkingBarWidth - mMarkingTextWidth <10){
                setWarningTextMargin(Mark_margin + mMarkingBarWidth +10);
            }else {
                setWarningTextMargin(Mark_margin  - mMarkingBarWidth - mMarkingTextWidth);
            }
		}else {
            setWarningMarkMargin(mProgressMarkParentWidth - mMarkingBarWidth);
            setWarningTextMargin(mProgressMarkParentWidth - mMarkingBarWidth - mMarkingTextWidth);
		}
		
		int cycle_date =  mPolicyEditor.getPolicyCycleDay(mTemplate);
		mResetDatePicker.setValue(cycle_date);

		getStartDate(cycle_date);
		getEndDate(cycle_date);

		// With a limit, one percent is limit/100 bytes. For example, a 4 GiB limit with 2 GiB
		// warning and 3 GiB used gives warning 50 and usage 75. Primary progress stops at 50 and
		// secondary shows 75. Without a limit the scale is warning/100, so the max lands near 100.
		// Under 100 bytes the step is 0 and both stay 0.
		long usage_bytes = readDataUsage(0L, 0L, limit_bytes);
		int warning_progress = 0;
		int usage_progress = 0;
		int progress_max = 100;
		long bytes_to_a_percent;
		int width_to_a_percent;

		if( policy.limitBytes == NetworkPolicy.LIMIT_DISABLED ) {
			bytes_to_a_percent = warning_bytes / progress_max;
			if(bytes_to_a_percent > 0)
			{
				 warning_progress = (int) (warning_bytes / bytes_to_a_percent);
				 usage_progress = (int) (usage_bytes / bytes_to_a_percent);
			}
			mUsageProgressBar.setMax( warning_progress );
		}else{
			bytes_to_a_percent = limit_bytes / progress_max;
			if(bytes_to_a_percent > 0)
			{
				warning_progress = (int) (warning_bytes / bytes_to_a_percent);
				usage_progress = (int) (usage_bytes / bytes_to_a_percent);
			}
			mUsageProgressBar.setMax( progress_max );
		}
		
		width_to_a_percent = mUsageProgressBar.getWidth() / progress_max;

		if(usage_progress < warning_progress){
			mUsageProgressBar.setProgress(usage_progress);
		}else {
			mUsageProgressBar.setProgress(warning_progress);
		}
		
		mUsageProgressBar.setSecondaryProgress(usage_progress);
	}
	/**
	 * Replaces the mark's layout params with new wrap-content ones, so only this left margin
	 * places it inside the relative layout.
	 */
	private void setWarningMarkMargin(int margin){
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    params.setMargins(margin, 0, 0, 0);
	    mWarningProgressMark.setLayoutParams(params);
	    Log.i("EasyDataUsageActivity"," --- Setting Warning Margin By : "+ margin);
	}
	/**
	 * Same placement as the mark, applied to the warning label.
	 */
	private void setWarningTextMargin(int margin){
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    params.setMargins(margin, 0, 0, 0);
	    mWarningProgressText.setLayoutParams(params);
	}

	/**
	 * The start and end arguments are overwritten: first with the stats history's bounds, then
	 * with the bounds of a policy cycle when one overlaps the history. The loop steps through the
	 * cycles the policy yields while the current one starts after the history ends. It falls back
	 * to now and now+1 when there is no history. With no history, or after a RemoteException,
	 * usage is 0. Remaining bytes below zero display as 0. Both summaries are set here and the
	 * total is returned for the progress bar.
	 */
	private long readDataUsage(long start, long end, long limit) {

		NetworkStatsHistory.Entry entry;
		final long totalBytes;
		final long remainBytes;

		final long now = System.currentTimeMillis();
		try {
			final NetworkStatsHistory history = mStatsSession.getHistoryForNetwork(mTemplate,
					NetworkStatsHistory.FIELD_RX_BYTES | NetworkStatsHistory.FIELD_TX_BYTES);
			long historyStart = Long.MAX_VALUE;
			long historyEnd = Long.MIN_VALUE;
			if (history != null) {
				start = history.getStart();
				end = history.getEnd();
				historyStart = history.getStart();
				historyEnd = history.getEnd();
			}
			if (historyStart == Long.MAX_VALUE) {
				historyStart = now;
			}
			if (historyEnd == Long.MIN_VALUE) {
				historyEnd = (now + 1);
			}
			NetworkPolicy policy = mPolicyEditor.getPolicy(mTemplate);
			if (policy != null) {
				Iterator<Pair<ZonedDateTime, ZonedDateTime>> cycles = NetworkPolicyManager.cycleIterator(policy);
				Pair<ZonedDateTime, ZonedDateTime> cycle = cycles.next();
				while (cycle.first.toInstant().toEpochMilli() > historyEnd && cycles.hasNext()) {
					cycle = cycles.next();
				}
				long cycleEnd = cycle.second.toInstant().toEpochMilli();
				if (cycleEnd > historyStart) {
					long cycleStart = cycle.first.toInstant().toEpochMilli();

					start = cycleStart;
					end = cycleEnd;
				}
			}
			if (history != null) {
				entry = history.getValues(start, end, now, null);
			} else {
				entry = null;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			entry = null;
		}
		if (entry != null) {
			totalBytes = entry.rxBytes + entry.txBytes; 

		} else {
			totalBytes = 0;
		}
		remainBytes = limit - totalBytes;
		final String sTotalBytes = android.text.format.Formatter.formatFileSize(this, totalBytes);
		final String sRemainBytes = android.text.format.Formatter.formatFileSize(this, (remainBytes < 0 
				? 0 : remainBytes));
		final String sRange = formatDateRange(this, start, end);

		mUsageSummary.setText(getString(R.string.data_usage_total_during_range, sTotalBytes, 
				sRange));

		mRemainingSummary.setText(getString(R.string.data_usage_remain_during_range, sRemainBytes));
		
		return totalBytes;

	}

	/**
	 * Shows or hides the limit button and limit mark and sets the type description from
	 * warningOnly, so warningOnly must be current when this runs.
	 */
	private void updateBody()
	{
		if (warningOnly) {
			limitView.setVisibility(View.GONE);
			mSelectedUsage.setText(getString(R.string.datausage_type_warning_only));
			mLimitProgressMark.setVisibility(View.GONE);
		} else {
			limitView.setVisibility(View.VISIBLE);
			mSelectedUsage.setText(getString(R.string.datausage_type_warning_and_limit));
			mLimitProgressMark.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Also logs each input; a null policy short-circuits before the service calls in the return.
	 */
	private boolean isNetworkPolicyModifiable(NetworkPolicy policy)
	{
		Log.i("EasyDataUsageActivity", "policy : [" + policy+"]");
		Log.i("EasyDataUsageActivity", "isBandwidthControlEnabled : [" + isBandwidthControlEnabled()+"]");
		Log.i("EasyDataUsageActivity", "isMobileDataEnabled() : [" + isMobileDataEnabled()+"]");
		return policy != null && isBandwidthControlEnabled() && isMobileDataEnabled();
	}

	/**
	 * A RemoteException counts as disabled, which keeps the editing controls off.
	 */
	private boolean isBandwidthControlEnabled()
	{
		try {
			return mNetworkService.isBandwidthControlEnabled();
		} catch (RemoteException e) {
			return false; 
		}
	}

	private boolean isMobileDataEnabled()
	{
		return mConnService.getMobileDataEnabled();
	}


	/**
	 * Looks up the subscriber for mSimSlot, which must already be chosen; the result feeds the
	 * mobile template.
	 */
	private String getActiveSubscriberId(Context context)
	{
		Log.i("EasyDataUsageActivity"," mSimSlot : " + mSimSlot );
		Log.i("EasyDataUsageActivity"," MultiSimManager.getSubscriberId(mSimSlot) : " + MultiSimManager.getSubscriberId(mSimSlot) );
		return MultiSimManager.getSubscriberId(mSimSlot);
	}


	/**
	 * Returns the cycle day in the current month, keeping the current time of day, or in the month
	 * before when that day is still ahead. For example, on the 10th with day 15 it gives the 15th
	 * of last month. Days past the month's end roll forward under the default lenient calendar,
	 * and so are later stepped back.
	 */
	private long getStartDate(int startdate)
	{
		long start = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(start);
		cal.set(Calendar.DAY_OF_MONTH, startdate);

		if (start < cal.getTimeInMillis()) {
			// Cycle day not reached yet this month; fall back one month
			cal.add(Calendar.MONTH, -1);
		}

		return cal.getTimeInMillis();
	}

	/**
	 * Returns the later of the current time and the given value.
	 */
	private long getEndDate(int startdate)
	{
		long end = System.currentTimeMillis();
		if (end < startdate) {
			end =  startdate;
		}
		return end;
	}

	/**
	 * One builder and formatter shared by all callers. The formatter's locale is fixed when the
	 * class loads.
	 */
	private static final StringBuilder sBuilder = new StringBuilder(50);
	private static final Formatter sFormatter = new Formatter(sBuilder, Locale.getDefault());

	/**
	 * Locks the shared builder and clears it before formatting, so concurrent calls cannot mix
	 * their text into each other's results.
	 */
	public static String formatDateRange(Context context, long start, long end)
	{
		final int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;

		synchronized (sBuilder) {
			sBuilder.setLength(0);
			return DateUtils.formatDateRange(context, sFormatter, start, end, flags, null)
					.toString();
		} }

	/**
	 * Divides by 1024 twice, then again up to three more times while the value exceeds 900, moving
	 * to the next suffix each time. For example, 1572864 bytes gives 1.5, shown as "1.50", and
	 * 2147483648 gives 2048, then 2.0 with the next suffix. Zero or negative input shows 0. Values
	 * under 1 keep two decimals. shorter trims to one decimal below 10 and none below 100, and 100
	 * or more never shows decimals. A null context returns an empty string.
	 */
	private static String formatFileSize(Context context, long number, boolean shorter) {
		if (context == null) {
			return "";
		}

		float result = number;
		// framework string resources for the size suffixes
		int suffix = 17039482;
		if (result > 0) {
			result = result / 1024;
			if(result > 0) {
				result = result / 1024;
			} else {
				result = 0;
			}
		} else{
			result = 0;
		}

		if (result > 900) {
			suffix = 17039483;
			result = result / 1024;
		}
		if (result > 900) {
			suffix = 17039484;
			result = result / 1024;
		}
		if (result > 900) {
			suffix = 17039485;
			result = result / 1024;
		}
		String value;
		if (result < 1) {
			value = String.format("%.2f", result);
		} else if (result < 10) {
			if (shorter) {
				value = String.format("%.1f", result);
			} else {
				value = String.format("%.2f", result);
			}
		} else if (result < 100) {
			if (shorter) {
				value = String.format("%.0f", result);
			} else {
				value = String.format("%.2f", result);
			}
		} else {
			value = String.format("%.0f", result);
		}
		return context.getResources().getString(17039486,
				value,
				context.getString(suffix));
	}
	/**
	 * ORs the system-bar-background flag into the window's layout attributes object.
	 */
	private void setIndicatorTransparency() {
		WindowManager.LayoutParams wmLp = this.getWindow().getAttributes();

		wmLp.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
	}

	/**
	 * Dialog choosing between warning only and warning plus limit, tagged the same as the byte
	 * editors. Each choice updates the policy, refreshes the target activity and dismisses the
	 * dialog.
	 */
	public static class DataUsageType extends DialogFragment
	{
		private RadioButton rbtnWarningOnly;
		private RadioButton rbtnWarningAndLimit;
		/**
		 * Each show() and each dialog creation, a restored one included, overwrites this with the
		 * latest activity, and the click handlers refresh through it.
		 */
		static DataUsageActivity target;

		/**
		 * Records the activity for the click handlers before the fragment manager creates the
		 * dialog.
		 */
		public static void show(DataUsageActivity parent) {
			target = parent;
			final DataUsageType dialog = new DataUsageType();
			dialog.show(parent.getFragmentManager(), "warning_editor");
		}

		/**
		 * limitBytes is captured when the dialog is built, so choosing warning plus limit sets a
		 * new limit only if none existed then. That new limit is 1.2 times the warning, kept
		 * inside the clamp. For example, a 2 GiB warning gives about 2.4 GiB, raised to 5368709120
		 * bytes, and a 10 GiB warning gives 12 GiB unchanged. Choosing warning only removes the
		 * limit.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Context context = getActivity();
			target = (DataUsageActivity) context;

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final LayoutInflater dialogInflater = LayoutInflater.from(builder.getContext());

			final View view = dialogInflater.inflate(R.layout.datauasge_types, null, false);

			rbtnWarningOnly = (RadioButton) view.findViewById(R.id.btn_warning_only);
			final View layoutWarning = view.findViewById(R.id.layout_warning);
			final long limitBytes = mPolicyEditor.getPolicyLimitBytes(mTemplate);

			layoutWarning.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					warningOnly = true;
					updateUsageTypeStates();
					mPolicyEditor.setPolicyLimitBytes(mTemplate,
							NetworkPolicy.LIMIT_DISABLED);
					target.updatePolicy();
					dismiss();
				}
			});

			rbtnWarningAndLimit = (RadioButton) view.findViewById(R.id.btn_warning_and_limit);
			final View layoutLimit = view.findViewById(R.id.layout_limit);
			layoutLimit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
					warningOnly = false;
					if(limitBytes == NetworkPolicy.LIMIT_DISABLED) {
						long minLimitBytes = (long) (mPolicyEditor.getPolicy(mTemplate).warningBytes * 1.2f);
						// clamp between 5 GB and 100 GB
						long limitBytes = Math.min(
								Math.max(5368709120L, minLimitBytes),
								107374182400L);
						mPolicyEditor.setPolicyLimitBytes(mTemplate, limitBytes);
					}
					updateUsageTypeStates();
					target.updatePolicy();
					dismiss(); 
				}
			});
		
	
			updateUsageTypeStates();
			builder.setTitle(R.string.datausage_type_title);
			builder.setView(view);

			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			return builder.create();
		}

		/**
		 * Checks exactly one radio button according to the static warningOnly flag.
		 */
		private void updateUsageTypeStates() {
			if ( warningOnly ) {
				rbtnWarningOnly.setChecked(true);
				rbtnWarningAndLimit.setChecked(false);
			} else {
				rbtnWarningOnly.setChecked(false);
				rbtnWarningAndLimit.setChecked(true);
			}
		}

	}

	/**
	 * Editor for the limit, in units of 1024×1024 bytes, up to 102400.
	 */
	public static class LimitFragment extends DialogFragment {
		/**
		 * Set by both show and onCreateDialog, so after the fragment is recreated it points at the
		 * new activity.
		 */
		static DataUsageActivity target;

		public static void show(DataUsageActivity parent) {
			target = parent;
			final LimitFragment dialog = new LimitFragment();
			dialog.show(parent.getFragmentManager(), "warning_editor");
		}
		/**
		 * When both a warning and a positive limit exist, the minimum is the warning plus one,
		 * keeping the limit above it: a 2048 MB warning gives 2049. Otherwise the minimum is 1.
		 * The starting value is capped at 102400. On OK the value is multiplied as a long because
		 * 102400 × 1048576 = 107374182400 exceeds the int range. Clearing focus first lets the
		 * picker take up any value still being typed.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Context context = getActivity();
			target = (DataUsageActivity) context;

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final LayoutInflater dialogInflater = LayoutInflater.from(builder.getContext());

			final View view = dialogInflater.inflate(R.layout.datausage_bytes, null, false);
			final TextView byteSuffix = (TextView) view.findViewById(R.id.byteSuffix);
			byteSuffix.setText(17039482);

			final NumberPicker bytesPicker = (NumberPicker) view.findViewById(R.id.bytes);
			final long warningBytes = mPolicyEditor.getPolicyWarningBytes(mTemplate);
			final long limitBytes = mPolicyEditor.getPolicyLimitBytes(mTemplate);
			int maximum_limit = 102400;

			et = (EditText) bytesPicker.findViewById(com.android.internal.R.id.numberpicker_input);
			et.setPrivateImeOptions("inputType=YearDateTime_edittext");
			et.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			bytesPicker.setMaxValue(maximum_limit);

			if ((warningBytes != NetworkPolicy.LIMIT_DISABLED) && (limitBytes > 0)) {
				bytesPicker.setMinValue((int) (warningBytes / (1024 * 1024)) + 1);
			} else {
				bytesPicker.setMinValue(1);
			} 

			int limit_mb = (int) (limitBytes / (1024 * 1024));
			if(limit_mb > maximum_limit) {
				bytesPicker.setValue(maximum_limit);
			} else {
				bytesPicker.setValue(limit_mb);
			} 
			bytesPicker.setWrapSelectorWheel(false);

			builder.setTitle(R.string.datausage_set_limit);
			builder.setView(view);

			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							bytesPicker.clearFocus();
							final long bytes = (long)bytesPicker.getValue() * (1024 * 1024);
							mPolicyEditor.setPolicyLimitBytes(mTemplate, bytes);
							target.updatePolicy();
						}
					});

			return builder.create();
		}
	}

	/**
	 * Editor for the warning, in units of 1024×1024 bytes, starting from 0.
	 */
	public static class WarningFragment extends DialogFragment {
		/**
		 * Refreshed in show and onCreateDialog just like the limit editor's target.
		 */
		static DataUsageActivity target;

		public static void show(DataUsageActivity parent) {
			target = parent;
			final WarningFragment dialog = new WarningFragment();
			dialog.show(parent.getFragmentManager(), "warning_editor");
		}
		/**
		 * With a limit set, the maximum is one unit below the limit, keeping the warning under it:
		 * a 4096 MB limit allows up to 4095. Without a limit the maximum is 102399. The starting
		 * value is capped at that maximum, and OK multiplies as a long like the limit editor.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Context context = getActivity();
			target = (DataUsageActivity) context;

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final LayoutInflater dialogInflater = LayoutInflater.from(builder.getContext());

			final View view = dialogInflater.inflate(R.layout.datausage_bytes, null, false);
			final TextView byteSuffix = (TextView) view.findViewById(R.id.byteSuffix);
			byteSuffix.setText(17039482);

			final NumberPicker bytesPicker = (NumberPicker) view.findViewById(R.id.bytes);
			final long warningBytes = mPolicyEditor.getPolicyWarningBytes(mTemplate);
			final long limitBytes = mPolicyEditor.getPolicyLimitBytes(mTemplate);
			int maximum_warning = 102399;

			bytesPicker.setMinValue(0);
			et = (EditText) bytesPicker.findViewById(com.android.internal.R.id.numberpicker_input);
			et.setPrivateImeOptions("inputType=YearDateTime_edittext");
			et.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

			if (limitBytes != NetworkPolicy.LIMIT_DISABLED) {
				bytesPicker.setMaxValue((int) (limitBytes / (1024 * 1024)) - 1);
			} else {
				bytesPicker.setMaxValue(maximum_warning);
			}
			int warning_mb = (int) (warningBytes / (1024 * 1024));
			if(warning_mb > maximum_warning) {
				bytesPicker.setValue(maximum_warning);
			} else {
				bytesPicker.setValue(warning_mb);
			}
			bytesPicker.setWrapSelectorWheel(false);

			builder.setTitle(R.string.datausage_set_warning);
			builder.setView(view);

			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							bytesPicker.clearFocus();
							final long bytes = (long)bytesPicker.getValue() * (1024 * 1024);
							mPolicyEditor.setPolicyWarningBytes(mTemplate, bytes);
							target.updatePolicy();
						}
					});

			return builder.create();
		}
	}
}
