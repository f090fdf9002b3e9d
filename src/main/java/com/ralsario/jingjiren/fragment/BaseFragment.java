package com.ralsario.jingjiren.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the main screen's tab fragments, which MainActivity creates with Fragment.instantiate.
 */
public class BaseFragment extends Fragment {
}
