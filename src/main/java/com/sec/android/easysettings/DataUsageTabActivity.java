/*
 * Builds a tabbed screen with one tab for each inserted SIM, each tab hosting DataUsageActivity
 * with the slot number passed as an extra. Tab labels and icons come from Settings.System values,
 * or from fixed slot strings when a SIM is not ready. onCreate adds the tabs, and onResume
 * rewrites the labels and icons of the existing tab views. onTabChanged records the chosen slot in
 * mActivePhone by matching the tab id against the current SIM names.
 */
package com.sec.android.easysettings;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.samsung.android.telephony.MultiSimManager;

public class DataUsageTabActivity extends TabActivity implements TabHost.OnTabChangeListener{
	private int mActivePhone;
	private static TabHost mTabHost;
	/**
	 * Read once when the class loads and never refreshed, so every instance uses the same count;
	 * with zero, no tabs are added.
	 */
	private static int multiSimNum = MultiSimManager.getInsertedSimCount();
	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        mTabHost = getTabHost();
        // The listener is registered before any tab exists, so the tab changes made while tabs are
        // added and selected are also seen by onTabChanged.
        mTabHost.setOnTabChangedListener(this); 
 
        for (int simSlotNum=0; simSlotNum<multiSimNum; simSlotNum++) {
        	setupSimTab(simSlotNum);
        }
        // On a new instance mActivePhone is still 0, so the first slot's tab is shown.
        mTabHost.setCurrentTab(mActivePhone);
        
        Log.i("DataUsageTabActivity", "multiSimNum : " + multiSimNum);
        setIndicatorTransparency();
    }
	
	@Override
    public void onResume() {
        super.onResume();
        
        for (int simSlotNum=0; simSlotNum<multiSimNum; simSlotNum++) {
	        // Tab view index equals slot number because setupSimTab adds tabs in slot order,
	        // starting at 0.
	        ImageView simIcon = ((ImageView)mTabHost.getTabWidget().getChildTabViewAt(simSlotNum).findViewById(android.R.id.icon));
	        simIcon.setImageDrawable(getResources().getDrawable(getSimIcon(simSlotNum)));
	        simIcon.setVisibility(View.VISIBLE);
	        TextView simName = ((TextView)mTabHost.getTabWidget().getChildTabViewAt(simSlotNum).findViewById(android.R.id.title));
	        simName.setText(getSimName(simSlotNum));
	        simName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                // Any item other than home throws rather than returning false.
                throw new IllegalArgumentException(); 
       }
    }
    
    public void onTabChanged(String tabId) {
    	for (int simSlotNum=0; simSlotNum<multiSimNum; simSlotNum++) {
    		String tabName = getSimName(simSlotNum);
    		// The loop does not stop at a match, so if two slots share a name, the higher slot
    		// wins.
    		if (tabId.equals(tabName))
    			mActivePhone = simSlotNum;
    	}

    }
    
    private void setupSimTab(int simSlot) {
    	Intent intent = new Intent();
		// The simSlot extra tells the hosted activity which SIM's data to show.
		intent.setClassName("com.sec.android.easysettings", "com.sec.android.easysettings.DataUsageActivity");
		intent.putExtra("simSlot", simSlot);

		String tabName = getSimName(simSlot);
		// The SIM name serves as both the tab tag, which onTabChanged compares, and the visible
		// label.
		mTabHost.addTab(mTabHost.newTabSpec(tabName).setIndicator(getSimName(simSlot), getResources().getDrawable(getSimIcon(simSlot))).setContent(intent));
    }
    
    private String getSimName(int simId) {
        String retString;
        
        // Slot 0 reads state index 0, and every other slot reads index 1 and the second set of
        // keys.
        if (simId == 0) {
            // Any state other than READY, including the "UNKNOWN" default, gives the generic slot
            // label instead of the user-set name.
            if (!"READY".equals(MultiSimManager.getTelephonyProperty("gsm.sim.state", 0, "UNKNOWN")))
                retString = getResources().getString(R.string.slot1_tab);
            else
                retString = Settings.System.getString(getContentResolver(), "select_name_1");
        } else {
            if (!"READY".equals(MultiSimManager.getTelephonyProperty("gsm.sim.state", 1, "UNKNOWN")))
                retString = getResources().getString(R.string.slot2_tab);
            else
                retString = Settings.System.getString(getContentResolver(), "select_name_2");
        }
        
        return retString;
    }

    private int getSimIcon(int simId) {
    	int simIcon1 = 0;
    	int simIcon2 = 0;
        int retSimIcon;
        int retDrawable;
        
    	try{
    		// If select_icon_1 is missing, the exception skips the second read too, so both stay 0
    		// and either slot gets sim_card_48_01.
    		simIcon1 = Settings.System.getInt(getContentResolver(), "select_icon_1");
    		simIcon2 = Settings.System.getInt(getContentResolver(), "select_icon_2");
    	} catch(Settings.SettingNotFoundException e) {
    		e.printStackTrace();
    	}
    	
    	if(simId == 0){
    		retSimIcon = simIcon1;
    	} else {
    		retSimIcon = simIcon2;
    	}
    	log("SIM 1 ICON : " + simIcon1 + ", SIM 2 ICON : " + simIcon2 + ", ret_sim_icon = " + retSimIcon);
    	// Values 0 to 8 each pick a drawable, and any other value falls back to the same icon as
    	// 0.
    	switch(retSimIcon){
    		 case(0): {
                 retDrawable = R.drawable.sim_card_48_01;
                 break;
             }
    		 case(1): {
                 retDrawable = R.drawable.sim_card_48_02;
                 break;
             }
             case(2):{
                 retDrawable = R.drawable.sim_card_48_call;
                 break;
             }
             case(3): {
                retDrawable = R.drawable.sim_card_48_sms;
                break;
             }
             case(4): {
                retDrawable = R.drawable.sim_card_48_mms;
                break;
             }
             case(5): {
                retDrawable = R.drawable.sim_card_48_internet;
                break;
             }
             case(6): {
                retDrawable = R.drawable.sim_card_48_home;
                break;
             }
             case(7): {
                 retDrawable = R.drawable.sim_card_48_office;
                 break;
             }
             case(8): {
                 retDrawable = R.drawable.sim_card_48_heart;
                 break;
             }
    		 default: {
         		retDrawable = R.drawable.sim_card_48_01;
         		break;
         	}
    	}
    	return retDrawable;
    }
    private static void log(String msg) {
        Log.d("DataUsageTabActivity", msg);
    }
    
    private void setIndicatorTransparency() {
    	android.view.WindowManager.LayoutParams wmLp;
    	wmLp = getWindow().getAttributes();
    	// ORs the flag into the window's current layout params, keeping the flags already set.
    	wmLp.flags |= android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
    }
 }
