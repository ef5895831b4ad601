/*
 * Reads the three subscription ownerships from IabHelper once in onCreate into purchased, then
 * shows a page by replacing the fragment in android.R.id.content when option 0, 1 or 2 is chosen.
 * Pages call back into the activity for the installation id, prices, discount labels and ownership
 * flags. buy adds an item to purchased only when the purchase flow reports success. The helper is
 * created in onCreate and disposed in onDestroy, so these calls hold only between the two.
 */
package com.pritavo.pdbkesslers.radarpro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.pritavo.pdbkesslers.radarpro.util.IabHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Launcher. Hosts the radar, subscription and settings pages, chosen from the options menu, and
 * holds the store and this installation's id.
 */
public class MainActivity extends AppCompatActivity {
    static final String item_weekly = "weekly";
    static final String item_monthly = "monthly";
    static final String item_annual = "annual";
    IabHelper mHelper;
    /**
     * Product ids currently owned, filled in onCreate and by successful purchases. Nothing here
     * removes an id, so getIspurchased stays true once any plan is held.
     */
    Set<String> purchased = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new IabHelper();
        // Ownership is read only here, so a plan bought elsewhere shows only after the activity is
        // created again.
        for (String item : new String[]{item_weekly, item_monthly, item_annual}) {
            if (mHelper.isOwned(item)) {
                purchased.add(item);
            }
        }
        // On recreation the fragment manager brings back the page that was shown, so only a first
        // start opens the radar.
        if (savedInstanceState == null) {
            show(new radar());
        }
    }

    @Override
    protected void onDestroy() {
        mHelper.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids 0, 1 and 2 are the cases in onOptionsItemSelected, and the tests click them by
        // number, so they must change together.
        menu.add(0, 0, 0, R.string.app_name);
        menu.add(0, 1, 0, R.string.billing);
        menu.add(0, 2, 0, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                show(new radar());
                return true;
            case 1:
                show(new billing());
                return true;
            case 2:
                show(new settings());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Replacing the page destroys the one shown before, so each page's onResume sets the title.
    void show(Fragment page) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
    }

    /**
     * Id of this installation, under which the backend keys this aircraft. Made once and kept in
     * the preferences across restarts.
     */
    public String getId() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // apply() updates the in-memory preferences at once, so the getString below already sees
        // the new id while the disk write is still pending.
        if (!preferences.contains("id")) {
            preferences.edit().putString("id", UUID.randomUUID().toString()).apply();
        }
        return preferences.getString("id", null);
    }

    public String getweeklyprice() {
        return mHelper.getPrice(item_weekly);
    }

    public String getmonthlyprice() {
        return mHelper.getPrice(item_monthly);
    }

    public String getannualprice() {
        return mHelper.getPrice(item_annual);
    }

    public String getDiscountmonthly() {
        return discount(item_monthly, 52 / 12.0);
    }

    public String getDiscountannual() {
        return discount(item_annual, 52);
    }

    /**
     * What a plan saves against paying weekly for its number of weeks, e.g. "-30%".
     */
    String discount(String item, double weeks) {
        // Weekly micros times the plan's weeks gives what paying weekly would cost, and the plan's
        // price as a fraction of that gives the saving. For example, at $0.99 a week, 52/12 weeks
        // cost $4.29 and $2.99 / 4.29 = 0.697, so the label is "-30%". Over 52 weeks weekly costs
        // $51.48 and $24.99 / 51.48 = 0.485, so the label is "-51%".
        double weekly = mHelper.getPriceAmountMicros(item_weekly) * weeks;
        return "-" + Math.round(100 * (1 - mHelper.getPriceAmountMicros(item) / weekly)) + "%";
    }

    public boolean getWeekly_ispurchased() {
        return purchased.contains(item_weekly);
    }

    public boolean getMonthly_ispurchased() {
        return purchased.contains(item_monthly);
    }

    public boolean getAnnual_ispurchased() {
        return purchased.contains(item_annual);
    }

    public boolean getIspurchased() {
        return !purchased.isEmpty();
    }

    /**
     * purchased is updated only when the flow finishes, not when buy returns. It records the item
     * the listener reports, and records nothing when success is false.
     */
    public void buy(String item) throws IabHelper.IabAsyncInProgressException {
        mHelper.launchSubscriptionPurchaseFlow(item, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(boolean success, String item) {
                if (success) {
                    purchased.add(item);
                }
            }
        });
    }
}
