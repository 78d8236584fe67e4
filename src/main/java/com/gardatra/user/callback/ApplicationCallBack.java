/*
 * Shows a progress fragment while a UserAppCallBack request runs and removes it afterwards. The
 * fragment-manager constructors turn the progress bar on. onPShowProgressBar adds a fresh
 * ProgressFragment to the target view, and onPDismissProgressBar removes that stored instance, so
 * each dismiss needs a show before it. On failure the dismiss then calls
 * onPFailureDismissProgressBar, an empty hook for subclasses.
 */
package com.gardatra.user.callback;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.gardatra.user.activity.ProgressFragment;

public abstract class ApplicationCallBack extends UserAppCallBack {
	public ApplicationCallBack(boolean showProgressBar,
			MyActivityCallBackState activityCallBackState) {
		super(showProgressBar, activityCallBackState);
	}

	private ProgressFragment progressFragment;
	FragmentManager fm;
	private int progressLayoutId;
	/**
	 * Container view the fragment is added into; the shorter constructor passes
	 * android.R.id.content, the activity's content root.
	 */
	private int attachToViewId;

	public ApplicationCallBack(MyActivityCallBackState activityCallBackState,
			FragmentManager fm, int progressLayoutId, int attachToViewId) {
		this(true, activityCallBackState);
		this.fm = fm;
		this.progressLayoutId = progressLayoutId;
		this.attachToViewId = attachToViewId;
	}

	public ApplicationCallBack(MyActivityCallBackState activityCallBackState,
			FragmentManager fm, int progressLayoutId) {
		this(activityCallBackState, fm, progressLayoutId, android.R.id.content);
	}

	@Override
	public void onPShowProgressBar() {
		progressFragment = new ProgressFragment(progressLayoutId);
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(attachToViewId, progressFragment, "progressfragment");
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onPDismissProgressBar(boolean success) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(progressFragment);
		ft.commitAllowingStateLoss();
		if (!success) {
			onPFailureDismissProgressBar();
		}
	}

	public void onPFailureDismissProgressBar() {

	}
}
