/*
 * Robolectric tests that drive the main screen's product list through loading, row display, item
 * dialogs, recreation and a failed load. Loading runs on a background thread and posts results to
 * the main looper, so tests poll with waitFor until a condition holds. row renders one adapter
 * view and reads its text fields, and tapAndPress clicks an item and then a dialog button. Started
 * intents are read back from the activity's shadow.
 */
package com.apps.billigfylla;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/* Lets the background load run, handing what it posts to the UI thread, for at most 5 s */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 10 ms give the 5 s limit; on timeout the loop just returns, so the
		// caller's assertion is what fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Posted main-thread work stays queued until the test drains the looper, so each round
			// runs it.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ListView waitForLoadedList(MainActivity activity) throws InterruptedException {
		ListView list = activity.findViewById(R.id.list);
		// Only a nonzero count ends the wait, so a list that loads empty waits the full 5 s.
		waitFor(() -> list.getCount() > 0);
		return list;
	}

	private static String[] row(ListView list, int position) {
		// A fresh view with no recycled one is built, and its five fields are read in the order
		// the assertions expect.
		View v = list.getAdapter().getView(position, null, list);
		int[] ids = {R.id.mainNameAndPercentage, R.id.subNameAndID, R.id.categoryAndCountry, R.id.volume, R.id.price};
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			texts[i] = ((TextView) v.findViewById(ids[i])).getText().toString();
		return texts;
	}

	private static void tapAndPress(ListView list, int position, int button) {
		list.performItemClick(null, position, position);
		// The first idle lets the dialog appear before the latest dialog is fetched; the second
		// runs the button's handler.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheCategoryOneRowAProduct() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = waitForLoadedList(activity);
		assertEquals("Öl", activity.getTitle().toString());
		assertEquals(3, list.getCount());
		// Row 1 below shows the bare ID, 1002, where row 0 pairs a sub-name with its ID.
		assertArrayEquals(new String[] {"Provöl (5.3 %)", "Ljus lager (1001)", "Öl (Sverige)", "500 ml", "14.90 kr"}, row(list, 0));
		assertArrayEquals(new String[] {"Exempelporter (6.5 %)", "1002", "Öl (Irland)", "330 ml", "24.50 kr"}, row(list, 1));
	}

	@Test
	public void leavingWhileTheListLoadsCrashesNothing() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		List<Throwable> thrown = new ArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on other threads would not fail the test by themselves, so they are collected
		// here.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			// The load opens the asset through this AssetManager, so it waits until the screen is gone
			synchronized (controller.get().getAssets()) {
				controller.start().resume().pause().stop().destroy();
			}
			// Waiting on the background thread by its name lets the held-back load finish after
			// destroy, so any crash it causes is recorded.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getName().equals("MagentoBackground"))
					t.join(5000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// Comparing with an empty list prints any caught exception in the failure message.
		assertEquals(new ArrayList<Throwable>(), thrown);
	}

	@Test
	public void aRecreatedActivityKeepsOneListAndTheOpenDialog() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Row 0 is tapped before recreation, so the dialog must survive it too.
		waitForLoadedList(controller.get()).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity activity = controller.recreate().get();
		assertEquals(3, waitForLoadedList(activity).getCount());
		// One child shows the restored fragment was not joined by a second, newly added one.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.systembolaget.se/Sok-dryck/Dryck/?varuNr=1001", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void yesOpensTheTappedProductsPageAndNoOpensNothing() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = waitForLoadedList(activity);
		// Row 2 holds product 1003, whose number ends the expected page address.
		tapAndPress(list, 2, DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.systembolaget.se/Sok-dryck/Dryck/?varuNr=1003", intent.getDataString());
		tapAndPress(list, 1, DialogInterface.BUTTON_NEGATIVE);
		// Each started intent is taken once, so null here means the negative button started
		// nothing new.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aMissingAssetShowsTheToastAndAnEmptyList() throws InterruptedException {
		// A plain host activity lets the fragment use an asset name with no file behind it.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ProductListFragment fragment = new ProductListFragment("saknas", R.string.ol);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// The toast is awaited instead of the list, since a failed load leaves the list empty.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Kunde inte ansluta till servern!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) fragment.getView().findViewById(R.id.list)).getCount());
	}
}
