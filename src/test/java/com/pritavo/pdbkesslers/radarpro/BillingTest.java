/*
 * Opens the subscription page through the options menu under Robolectric and checks prices,
 * discount labels, active marks and buy buttons against IabHelper's ownership, which tests set
 * with the static IabHelper.setOwned. MainActivity reads ownership when it is created, so
 * ownership must be set before openBilling. ownNothing resets it after each test because the
 * static value outlives the test.
 */
package com.pritavo.pdbkesslers.radarpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.pritavo.pdbkesslers.radarpro.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    MainActivity activity;

    void openBilling() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Item 1 is the billing option, and idle(0) runs the fragment transaction that commit
        // posted, so the page's views exist before they are read.
        shadowOf(activity).clickMenuItem(1);
        Host.idle(0);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void ownNothing() {
        // Only monthly is reset because it is the only item any test here sets owned.
        IabHelper.setOwned(MainActivity.item_monthly, false);
    }

    @Test
    public void nothingOwnedShowsPricesAndABuyEndsUnpaid() {
        openBilling();
        assertEquals("Subscription", activity.getSupportActionBar().getTitle());
        assertEquals("$0.99", text(R.id.tV_weeklyprice));
        assertEquals("$2.99", text(R.id.tV_monthlyprice));
        assertEquals("$24.99", text(R.id.tV_annualprice));
        // against 52/12 and 52 weeks at $0.99
        assertEquals("-30%", text(R.id.tV_savemonthly));
        assertEquals("-51%", text(R.id.tV_saveannual));
        for (int id : new int[]{R.id.tV_weeklyactive, R.id.tV_monthlyactive, R.id.tV_annualactive}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        // With nothing set owned, the test expects the buy to end without success: purchased stays
        // empty and every buy button stays enabled.
        activity.findViewById(R.id.btn_annualBuy).performClick();
        Host.idle(0);
        assertFalse(activity.getIspurchased());
        for (int id : new int[]{R.id.btn_weeklyBuy, R.id.btn_monthlyBuy, R.id.btn_annualBuy}) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void aPlanOwnedShowsActiveAndDisablesBuying() {
        // Set before openBilling, because MainActivity reads ownership only in onCreate.
        IabHelper.setOwned(MainActivity.item_monthly, true);
        openBilling();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tV_weeklyactive).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tV_monthlyactive).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tV_annualactive).getVisibility());
        for (int id : new int[]{R.id.btn_weeklyBuy, R.id.btn_monthlyBuy, R.id.btn_annualBuy}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
    }
}
