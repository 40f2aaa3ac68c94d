/*
 * Shows one product list fragment, for the "ol" category, filling the whole content area, and
 * takes the screen title from that fragment's name resource.
 */
package com.apps.billigfylla;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is built on every create, but after a restart it is only used for its
		// title.
		ProductListFragment fragment = new ProductListFragment("ol", R.string.ol);
		setTitle(fragment.getNameId());
		// After a restart the fragment manager brings back the fragment it had
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}
}
