/*
 * Inflates the fragment_periphery layout and returns it unchanged; no data is loaded and no views
 * or listeners are set up, so the screen shows exactly what that layout contains.
 */
package com.example.administrator.text.Framgnet;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.text.R;

/**
 * 周边信息
 */
public class PeripheryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_periphery, container, false);
    }
}
