/*
 * Hosts the app's main screen: a left sliding menu over a content frame into which list and
 * account pages are added. onCreate reads the screen width and the isLogin extra, opens one
 * fragment transaction that initSlidingmenu fills with the user list page and commits, then binds
 * the menu views and fills the header from Config.userData. Each menu tap in onClick starts a
 * fresh transaction, hides every page created so far, and then does one of four things: shows the
 * cached page, creates and adds it once, opens another activity, or asks for login through
 * exitLogin. Logging out blanks the stored profile in setDataNull before the login screen opens.
 */
package com.gardatra.user.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.util.Config;

@SuppressLint("HandlerLeak")
public class MenuActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Time in milliseconds of the last back press still waiting for a second one; 0 means none is
	 * pending, and onKeyDown checks that before allowing exit.
	 */
	private long time;
	/**
	 * Static, so each instance's findViewById writes the same two shared header view references.
	 */
	protected static TextView userName;
	protected static ImageView user_image;
	private FragmentManager fragmentManager;
	FragmentTransaction transaction;
	private Button menu_exit_id;
	private boolean isLogin; // 用户是否登陆状态参数
	private UserInfoFramentActivity userInfoFrament; // 用户信息页面
	UserListFreagment userListFreagment; // 用户列表页面
	SjListFreagment sjListFreagment;
	private BeenReleasedFreagment beenReleasedFreagment; // 已发布预约
	private MesssageListFreagment messsageListFreagment; // 消息列表
	private CollectionFreagment collectionFreagment; // 收藏列表
	SlidingMenu sm;

	private SharedPreferences sp;
	// 要切换的fragment
	Fragment contentFragmetn;
	private UserListFreagment contentFeagment;
	ImageLoader imageFetcher;
	private LinearLayout layout_bottom;
	/**
	 * Screen width in pixels, read in onCreate before initSlidingmenu uses it to size the menu
	 * panel.
	 */
	int width;
	int httpPostType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.right_menu_layout);
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		fragmentManager = getSupportFragmentManager();
		// The transaction opened here is the one initSlidingmenu adds the first page to and
		// commits, so it must exist before that call, just as width must already be set.
		transaction = fragmentManager.beginTransaction();
		initSlidingmenu();
		// A missing extra counts as logged out.
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		imageFetcher = GardatraUserApplication.imageLoader;
		// Views must be bound before setTextView, which writes to userName, layout_bottom and
		// menu_exit_id.
		findViewById();
		setTextView();
	}

	/**
	 * Binds the header and menu views and routes every menu entry to this activity's onClick.
	 */
	public void findViewById() {
		userName = (TextView) findViewById(R.id.userName);
		user_image = (ImageView) findViewById(R.id.user_image);
		menu_exit_id = (Button) findViewById(R.id.menu_exit_id);

		userName.setOnClickListener(this);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		findViewById(R.id.menu_userList_layout).setOnClickListener(this);
		findViewById(R.id.menu_acount_id).setOnClickListener(this);
		findViewById(R.id.menu_sj_list_id).setOnClickListener(this);
		findViewById(R.id.menu_yuyue_list_id).setOnClickListener(this);
		findViewById(R.id.menu_sc_list_id).setOnClickListener(this);
		findViewById(R.id.me_tender_id).setOnClickListener(this);
		findViewById(R.id.user_image).setOnClickListener(this);
		findViewById(R.id.menu_exit_id).setOnClickListener(this);
		findViewById(R.id.menu_setting).setOnClickListener(this);
	}

	// 初始化slidingMenu
	public void initSlidingmenu() {
		contentFeagment = new UserListFreagment();
		// 生成侧滑菜单
		// 设置slidingmenu 属性
		sm = new SlidingMenu(getApplicationContext());
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setBehindScrollScale(0f); // 去掉slidingmenu 抽屉效果
		// The menu panel spans the screen less 100 px, e.g. 980 px on a 1080-px-wide screen.
		sm.setBehindWidth(width - 100);
		sm.setFadeDegree(0.35f);
		// SLIDING_CONTENT slides the content view rather than the whole window.
		sm.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		sm.setMenu(R.layout.left_menu_layout); // 设置侧滑菜单布局

		// During onCreate userInfoFrament has not been set yet, so the user list page is created
		// here and becomes the first visible page.
		if (userInfoFrament == null) {
			userListFreagment = new UserListFreagment();
		}

		transaction.add(R.id.framentLayout, userListFreagment);
		// Committing here uses up the transaction from onCreate; onClick begins a new one for
		// every later change.
		transaction.commit();
	}

	/**
	 * 设置显示文字和头像
	 * 
	 */
	private void setTextView() {
		// When logged out, Config.userData gets a fresh empty UserDomain, so later reads find an
		// object, and the bottom block is hidden.
		if (!isLogin) {
			Config.userData = new UserDomain();
			userName.setText("请登录");
			layout_bottom.setVisibility(View.GONE);
		} else {
			layout_bottom.setVisibility(View.VISIBLE);
			userName.setText(Config.userData.getUsername());
			// The cover URL is loaded asynchronously by the shared ImageLoader with the app-wide
			// display options.
			imageFetcher.displayImage(Config.userData.getCover(), user_image, GardatraUserApplication.options);
			menu_exit_id.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 切换左侧菜单fragment显示内容
	 * 
	 * @param fragment
	 */
	public void switchContent(Fragment fragment, int index, FragmentTransaction transaction) {
		// 如果没有登录判断选择打开界面
		// 已发布预约,列表界面,显示消息
		if (!isLogin) {
			// 已经发布预约
			if (fragment instanceof BeenReleasedFreagment) {
				// Logged-out users get a login prompt whose text depends on the page type, and
				// nothing is added.
				exitLogin("您需要登陆才能记录已经发过的预约,\n" + "是否登陆？", 0);
			}

			else if (fragment instanceof MesssageListFreagment) {
				exitLogin("您需要登陆才能查看消息,\n" + "是否登陆？", 0);
			}

			else {
				exitLogin("您还没有登录，是否登录", 0);
			}

		} else {
			// 添加fragment显示到前台
			transaction.add(R.id.framentLayout, fragment);
			// The fragment is only queued on the passed transaction; this overload does not commit
			// it.
			sm.showContent();
		}
	}

	/**
	 * Adds the page to the content frame, commits and slides the menu closed; onClick calls it the
	 * first time each page is opened, after hideFragments has queued hides on the same
	 * transaction, so the new page is the only visible one.
	 */
	public void switchContent(Fragment fragment, FragmentTransaction transaction) {
		// 添加fragment显示到前台
		transaction.add(R.id.framentLayout, fragment);
		transaction.commit();
		sm.showContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// An open menu is closed by any key, and the key is reported as unhandled (false).
		if (sm.isMenuShowing()) {
			sm.toggle();
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Two back presses within 2000 ms exit. A press at 10000 ms stores the time, and
				// one at 11500 ms (1500 < 2000) exits; one at 12500 ms instead restarts the window
				// and shows the hint again.
				if (System.currentTimeMillis() - time < 2000 && time != 0) {
					time = 0;
					GardatraUserApplication.getInstance().exit();
					flag = true;
				} else {
					time = System.currentTimeMillis();
					Toast.makeText(this, "再点击一次退出", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				// Keys other than back get the default handling.
				flag = super.onKeyDown(keyCode, event);
				break;
			}
		}

		return flag;
	}

	/**
	 * 弹出登陆或退出登陆的确认对话框
	 */
	public void exitLogin(String title, final int type) {
		View view = View.inflate(this, R.layout.dialog_exit_layout, null);
		// A new dialog is built from dialog_exit_layout on each call, with the title shown in its
		// textView2.
		final Dialog exit_dialog = new Dialog(this, R.style.FullHeightDialog);

		TextView titleTc = (TextView) view.findViewById(R.id.textView2);
		titleTc.setText(title);
		View.OnClickListener exit_dialog_listener = new View.OnClickListener() {
			private TextView textview;

			@Override
			public void onClick(View v) {
				// Either button dismisses the dialog first, and the close button does nothing
				// more.
				exit_dialog.dismiss();
				switch (v.getId()) {
				case R.id.closeDialogId:
					exit_dialog.dismiss();
					break;

				case R.id.sureDialog:
					// 可以点击登陆
					if (type == 1) {
						sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
						setDataNull(sp);
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						GardatraUserApplication.getInstance().exitFinish();
					} else {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
					}
					break;
				}
			}
		};
		Button closeDialogId = (Button) view.findViewById(R.id.closeDialogId);
		Button sureDialog = (Button) view.findViewById(R.id.sureDialog);

		closeDialogId.setOnClickListener(exit_dialog_listener);
		sureDialog.setOnClickListener(exit_dialog_listener);

		exit_dialog.setContentView(view);
		exit_dialog.show();
	}

	/**
	 * 数据清空
	 */
	public void setDataNull(SharedPreferences sp) {
		// Each profile key is overwritten with an empty string rather than removed, and commit
		// writes the file synchronously before the in-memory state is cleared.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("id", "");
		editor.putString("email", "");
		editor.putString("tags", "");
		editor.putString("username", "");
		editor.putString("cover", "");
		editor.putString("city_id", "");
		editor.putString("intro", "");
		editor.putString("lng", "");
		editor.putString("score", "");
		editor.putString("uc_uid", "");
		editor.putString("score_level", "");
		editor.putString("status", "");
		editor.putString("cate", "");
		editor.putString("last_ip", "");
		editor.putString("birthday", "");
		editor.putString("mobile", "");
		editor.putString("province", "");
		editor.putString("gender", "");
		editor.putString("lat", "");
		editor.commit();
		// Config.userData is left null here, unlike the logged-out branch of setTextView, which
		// installs an empty UserDomain.
		Config.userData = null;
		Config.subLocality="";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Support fragments' requests carry the fragment index plus one in the upper 16 bits. A
		// code of 65537 shifts to 1 and returns here, while an activity code such as 5 shifts to 0
		// and continues.
		if ((requestCode >> 16) != 0) return; // a page's own request: super has given it to that page

		// Activity-level results go only to the user info, user list and sjList pages, and only
		// once each has been created.
		if (userInfoFrament != null) {
			userInfoFrament.onActivityResult(requestCode, resultCode, data);
		}

		if (userListFreagment != null) {
			userListFreagment.onActivityResult(requestCode, resultCode, data);
		}

		if (sjListFreagment != null) {
			sjListFreagment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Queues a hide for every page created so far; pages are hidden rather than removed, so each
	 * keeps its views and state and can be shown again.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (userInfoFrament != null) {
			transaction.hide(userInfoFrament);
		}

		if (userListFreagment != null) {
			transaction.hide(userListFreagment);
		}

		if (sjListFreagment != null) {
			transaction.hide(sjListFreagment);
		}

		if (beenReleasedFreagment != null) {
			transaction.hide(beenReleasedFreagment);
		}

		if (messsageListFreagment != null) {
			transaction.hide(messsageListFreagment);
		}

		if (collectionFreagment != null) {
			transaction.hide(collectionFreagment);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// A fresh transaction is needed for each tap because the earlier one was committed. The
		// hides are applied only in branches that commit, so taps that open an activity or a
		// dialog leave the current page visible.
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (v.getId()) {

		case R.id.userName:
			// Tapping the name only acts when logged out.
			if (!isLogin) {
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.user_image:
			if (!isLogin) {
				intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			} else {
				// The first open creates and adds the page; later taps show the same instance
				// again.
				if (userInfoFrament == null) {
					userInfoFrament = new UserInfoFramentActivity();
					switchContent(userInfoFrament, transaction);
				} else {
					transaction.show(userInfoFrament);
					transaction.commit();
					sm.showContent();
				}
			}
			break;

		case R.id.menu_userList_layout:
			if (userListFreagment == null) {
				userListFreagment = new UserListFreagment();
				switchContent(userListFreagment, transaction);
			} else {
				transaction.show(userListFreagment);
				transaction.commit();
				sm.showContent();
			}
			break;
		case R.id.menu_sj_list_id:
			if (sjListFreagment == null) {
				sjListFreagment = new SjListFreagment();
				switchContent(sjListFreagment, transaction);
			} else {
				transaction.show(sjListFreagment);
				transaction.commit();
				sm.showContent();
			}
			break;
		case R.id.menu_yuyue_list_id:
			// Reservations and messages need login; logged-out users get the prompt with type 0,
			// which only opens the login screen.
			if (!isLogin) {
				exitLogin("您需要登陆才能记录已经发过的预约,\n" + "是否登陆？", 0);
			} else {
				if (beenReleasedFreagment == null) {
					beenReleasedFreagment = new BeenReleasedFreagment();
					switchContent(beenReleasedFreagment, transaction);
				} else {
					transaction.show(beenReleasedFreagment);
					transaction.commit();
					sm.showContent();
				}

			}

			break;
		case R.id.menu_sc_list_id:
			if (collectionFreagment == null) {
				collectionFreagment = new CollectionFreagment();
				switchContent(collectionFreagment, transaction);
			} else {
				transaction.show(collectionFreagment);
				transaction.commit();
				sm.showContent();
			}
			break;
		case R.id.me_tender_id:
			intent.setClass(getApplicationContext(), DecorateInfoActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.menu_acount_id:
			if (!isLogin) {
				exitLogin("您需要登陆才能查看消息,\n" + "是否登陆？", 0);
			} else {
				if (messsageListFreagment == null) {
					messsageListFreagment = new MesssageListFreagment();
					switchContent(messsageListFreagment, transaction);
				} else {
					transaction.show(messsageListFreagment);
					transaction.commit();
					sm.showContent();
				}

			}
			break;
		case R.id.menu_setting:
			Intent intent2 = new Intent(getApplicationContext(), SettingFreagmentActivity.class);
			startActivity(intent2);
			break;
		case R.id.menu_exit_id:
			// type 1 makes the confirm button log out.
			exitLogin("您确定退出登录吗", 1);
			break;
		}
	}
}
