package com.gardatra.user.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.CompanyUserInfo;

import java.util.ArrayList;

/**
 * Lists the companies saved as favourites, in the rows of the company list.
 */
public class CollectCompanyListAdapter extends UserListAdapter {
	/**
	 * Adds nothing to UserListAdapter. Favourite companies use the same rows, distance and logos
	 * as the company list.
	 */
	public CollectCompanyListAdapter(Context context,ArrayList<CompanyUserInfo> messageList,FragmentManager fm,MyActivityCallBackState activityCallBackState){
		super(context, messageList, fm, activityCallBackState);
	}
}
