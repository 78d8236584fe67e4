package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardatra.user.ServerTest;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two address maps open on the map stand-in and run their code. */
@RunWith(RobolectricTestRunner.class)
public class AddressMapsTest extends ServerTest {
	@Test
	public void opensTheMapZoomedInWithoutZoomButtons() {
		DisplayPositionActivity position = Robolectric.buildActivity(DisplayPositionActivity.class,
				new Intent().putExtra("addr", "江苏省南京市玄武区中山路10号")).setup().get();
		MapView map = position.findViewById(R.id.bmapView);
		assertTrue(((TextView) map.getChildAt(1)).getText().toString().endsWith("14级"));
		assertEquals(View.GONE, map.getChildAt(2).getVisibility());
		position.findViewById(R.id.menu).performClick();
		assertTrue(position.isFinishing());
	}

	@Test
	public void addressMapViewOpensFromAnIntentAndItsButtonDoesNotCrashIt() {
		AddressMapView addressMap = Robolectric.buildActivity(AddressMapView.class, new Intent()).setup().get();
		MapView map = addressMap.findViewById(R.id.bmapView);
		assertEquals(View.VISIBLE, map.getVisibility());
		addressMap.findViewById(R.id.me_where).performClick();
		assertEquals(3, map.getChildCount());
	}
}
