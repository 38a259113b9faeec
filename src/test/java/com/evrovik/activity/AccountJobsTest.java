package com.evrovik.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evrovik.JobTest;
import com.evrovik.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountJobsTest extends JobTest {

	@Test
	public void welcomePagesLeadToLogin() {
		WelcomeActivity a = Robolectric.setupActivity(WelcomeActivity.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.welcome_pager);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		await(() -> pager.getChildCount() > 0);
		View enter = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View e = pager.getChildAt(i).findViewById(R.id.enter_iv);
			if (e.getVisibility() == View.VISIBLE)
				enter = e;
		}
		enter.performClick();
		Intent next = started(a);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
