package com.gardatra.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a loading layout (progress_big_view or progress_small_view) while a request runs;
 * ApplicationCallBack adds and removes it.
 */
public class ProgressFragment extends Fragment {

	/** Android makes the fragment again with this constructor; the layout id stays in the arguments. */
	public ProgressFragment() {
	}

	/**
	 * The id goes into the arguments, not a field, so it is still there when Android makes the
	 * fragment again.
	 */
	public ProgressFragment(int layoutId) {
		Bundle args = new Bundle();
		args.putInt("layoutId", layoutId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(getArguments().getInt("layoutId"), container, false);
	}
}
