/*
 * Contract the host activity must implement: both fragments cast their activity to it in onAttach,
 * and MainFragment calls setSwitchFagment with a tab name to change tabs.
 */
package com.ralsario.jingjiren.fragment;

import android.os.Bundle;

public interface FragmentDataRefushListener {
	public void setNotiIconVis(String tabName);

	public void setNotiIconGone(String tabName);

	public void setSwitchFagment(String tabName);

	public void setFragmentSwitchBundle(Bundle bundle);

	public Bundle getFragmentSwitchBundle();
}
