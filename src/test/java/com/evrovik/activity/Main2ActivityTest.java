/*
 * Checks under Robolectric that the running application is EvroVikApplication, and that
 * Main2Activity, once Robolectric has created, started and resumed it, holds both the civ view and
 * the weather_wether_tv view.
 */
package com.evrovik.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

	@Test
	public void showsTheIndexLayoutUnderTheRealApplication() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof EvroVikApplication);
		Main2Activity activity = Robolectric.setupActivity(Main2Activity.class);
		assertNotNull(activity.findViewById(R.id.civ));
		assertNotNull(activity.findViewById(R.id.weather_wether_tv));
	}
}
