/*
 * Holds the host activity's lifecycle stage as one of the numbered constants. Its accessors are
 * synchronized, so a stage set on one thread is seen by readers on another. UserAppCallBack only
 * reacts to onDestroy.
 */
package com.gardatra.user.callback;

public class MyActivityCallBackState implements UserAppCallBack.ActivityCallBackState {
	public static int onCreate = 1;
	public static int onStart = 2;
	public static int onRestart = 3;
	public static int onResume = 4;
	public static int onPause = 5;
	public static int onStop = 6;
	public static int onDestroy = 7;

	@Override
	public synchronized int getActivityLifeState() {
		return activityLifeState;
	}

	@Override
	public synchronized void setActivityLifeState(int activityLifeState) {
		this.activityLifeState = activityLifeState;
	}

	/**
	 * Starts at 0, which matches none of the constants until a stage is first set.
	 */
	private int activityLifeState = 0;

}
