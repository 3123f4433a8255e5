/*
 * Uses the platform's month CalendarView as the fragment's whole view, built in code with the
 * fragment's context instead of inflated from a layout.
 */
package com.haibin.calendarview.calendar.calendar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

/**
 * 日历：月历
 */
public class CalendarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new CalendarView(getContext());
    }
}
