/*
 * Shows the static rules layout; MainFragment pushes it onto the back stack.
 */
package com.telvalor.slowko.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvalor.slowko.R;

public class RulesFragment extends Fragment {

    /**
     * Public no-argument constructor lets the framework recreate the fragment.
     */
    public RulesFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rules, container, false);
    }
}
