/*
 * Builds the settings page from R.layout.settings and writes each choice straight into radar's
 * static fields heading_type and northup, which the radar page reads. Both groups get
 * radar.ToggleListener for check changes and one shared click listener on every child. The groups
 * are then checked from the current static values, so the page opens showing the settings in
 * effect.
 */
package com.pritavo.pdbkesslers.radarpro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import javax.annotation.Nullable;

/**
 * Settings page: heading source (GPS, compass, none: radar.heading_type 0, 1, 2) and orientation
 * (heading up, north up: radar.northup), each a RadioGroup of ToggleButtons.
 */
public class settings extends Fragment {
    View view;

    @Override
    public void onResume() {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.settings);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.settings, container, false);
        final RadioGroup heading = (RadioGroup)view.findViewById(R.id.rG_heading);
        final RadioGroup orientation = (RadioGroup)view.findViewById(R.id.rG_orientation);
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so a tap on the button already chosen checks it again.
                RadioGroup group = (RadioGroup)v.getParent();
                group.clearCheck();
                group.check(v.getId());
                // heading_type is the checked button's position among the heading group's
                // children, so the layout's child order sets the meaning of each value.
                radar.heading_type = heading.indexOfChild(heading.findViewById(heading.getCheckedRadioButtonId()));
                radar.northup = orientation.getCheckedRadioButtonId() == R.id.tB_northup;
            }
        };
        // Listeners are set before the initial checks below, so radar.ToggleListener also sees
        // those checks. The click listener does not, since check() is not a click.
        for (RadioGroup group : new RadioGroup[]{heading, orientation}) {
            group.setOnCheckedChangeListener(radar.ToggleListener);
            for (int j = 0; j < group.getChildCount(); j++) {
                group.getChildAt(j).setOnClickListener(toggle);
            }
        }
        // heading_type must be a child index from 0 to the child count minus one, or getChildAt
        // returns null and this line throws.
        heading.check(heading.getChildAt(radar.heading_type).getId());
        orientation.check(orientation.getChildAt(radar.northup ? 1 : 0).getId());
        return view;
    }
}
