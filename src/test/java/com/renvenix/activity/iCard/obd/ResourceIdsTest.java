/*
 * Checks that R.string.app_name, as compiled into the test, resolves in the running resources to
 * the entry named app_name with the text 汽车诊断.
 */
package com.renvenix.activity.iCard.obd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void resourcesAreFoundByTheIdsOfTheFirstCommitsR() {
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
		assertEquals("汽车诊断", res.getString(R.string.app_name));
	}
}
