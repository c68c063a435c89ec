package com.velrorel.komuna.fragments;

import android.app.Fragment;

/**
 * Base of every screen that FragmentPanel shows in its frame_container.
 */
public class BaseFragment extends Fragment {
}
