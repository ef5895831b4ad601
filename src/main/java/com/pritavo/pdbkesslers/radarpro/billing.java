/*
 * Shows the weekly, monthly and annual subscription plans, and sends each buy button to the
 * hosting MainActivity. Every time the fragment resumes, it reads prices, discount text and
 * purchase flags again from the activity. This means the host must be a MainActivity. onCreateView
 * must also run before onResume, because onResume looks up views in the stored root.
 */
package com.pritavo.pdbkesslers.radarpro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pritavo.pdbkesslers.radarpro.util.IabHelper;

import javax.annotation.Nullable;

public class billing extends Fragment {
    /**
     * Root view set in onCreateView and used by onResume to find the price labels and buttons.
     */
    View view;

    @Override
    public void onResume() {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.billing);
        ((TextView)view.findViewById(R.id.tV_weeklyprice)).setText(((MainActivity)getActivity()).getweeklyprice());
        ((TextView)view.findViewById(R.id.tV_monthlyprice)).setText(((MainActivity)getActivity()).getmonthlyprice());
        ((TextView)view.findViewById(R.id.tV_annualprice)).setText(((MainActivity)getActivity()).getannualprice());
        ((TextView)view.findViewById(R.id.tV_savemonthly)).setText(((MainActivity)getActivity()).getDiscountmonthly());
        ((TextView)view.findViewById(R.id.tV_saveannual)).setText(((MainActivity)getActivity()).getDiscountannual());
        // The "active" labels are only ever shown here, never hidden again. Their hidden state
        // depends on the layout's default visibility.
        if (((MainActivity)getActivity()).getWeekly_ispurchased()){
            view.findViewById(R.id.tV_weeklyactive).setVisibility(View.VISIBLE);
        }
        if (((MainActivity)getActivity()).getMonthly_ispurchased()){
            view.findViewById(R.id.tV_monthlyactive).setVisibility(View.VISIBLE);
        }
        if (((MainActivity)getActivity()).getAnnual_ispurchased()){
            view.findViewById(R.id.tV_annualactive).setVisibility(View.VISIBLE);
        }
        // When getIspurchased is true, all three buttons are disabled together. Nothing in this
        // fragment enables them again.
        if (((MainActivity)getActivity()).getIspurchased()){
            view.findViewById(R.id.btn_weeklyBuy).setEnabled(false);
            view.findViewById(R.id.btn_monthlyBuy).setEnabled(false);
            view.findViewById(R.id.btn_annualBuy).setEnabled(false);
        }

        // The superclass is called after the views are filled in.
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.billing, container, false);
        Button weeklybuyButton = (Button)view.findViewById(R.id.btn_weeklyBuy);
        Button monthlybuyButton = (Button)view.findViewById(R.id.btn_monthlyBuy);
        Button annualbuyButton = (Button)view.findViewById(R.id.btn_annualBuy);
        weeklybuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((MainActivity)getActivity()).buy(MainActivity.item_weekly);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Thrown when the helper already has an async operation running. It is only
                    // printed, so the click does nothing else.
                    e.printStackTrace();
                }
            }
        });
        monthlybuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((MainActivity)getActivity()).buy(MainActivity.item_monthly);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
        annualbuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((MainActivity)getActivity()).buy(MainActivity.item_annual);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
