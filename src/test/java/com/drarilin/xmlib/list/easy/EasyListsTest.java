/*
 * Robolectric tests for the easy list helpers: RecyclerEasy loading favorites and paging through
 * loadData, SpinnerEasy showing rows and reporting selections, and XMEasyViewHolder binding entry
 * fields to views by key. Each test gets a fresh activity and a SuperRecyclerView inflated from
 * fragment_list. Loads run asynchronously, so checks poll with waitFor or drain the main thread
 * with idle.
 */
package com.drarilin.xmlib.list.easy;

import static com.drarilin.Robo.idle;
import static com.drarilin.Robo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarilin.xmlib.R;
import com.drarilin.xmlib.app.DBFavoriteEntry;
import com.drarilin.xmlib.list.XMListConfig;
import com.drarilin.xmlib.list.XMListEntry;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyListsTest {
	FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	/**
	 * Inflated without a parent. RecyclerEasy takes it directly.
	 */
	SuperRecyclerView recycler = (SuperRecyclerView) LayoutInflater.from(activity).inflate(R.layout.fragment_list, null);

	@Test
	public void recyclerEasyListsFavoritesNewestFirst() throws Exception {
		// Two favorites with times 1 and 2. With no loadData override, RecyclerEasy lists
		// favorites newest first, so k2 comes first, and each row's tag is its DBFavoriteEntry.
		for (int i = 1; i <= 2; i++) {
			DBFavoriteEntry favorite = new DBFavoriteEntry("k" + i, "Title " + i, "");
			favorite._time = i;
			favorite.insertOrUpdate();
		}
		RecyclerEasy easy = new RecyclerEasy(recycler, activity);
		easy.forceLoad();
		waitFor(() -> easy.mAdapter.getItemCount() == 2);
		assertEquals("k2", ((DBFavoriteEntry) easy.mAdapter.getItem(0).getTag())._stub);
	}

	@Test
	public void recyclerEasyPagesUntilAnEmptyPageAndReloads() throws Exception {
		// A mutable list, so the later clear changes what page 1 returns.
		List<Object> firstPage = new ArrayList<Object>(Arrays.asList("a", "b"));
		RecyclerEasy easy = new RecyclerEasy(recycler, activity) {
			@Override
			public Object[] loadData() {
				// Page 1 returns firstPage, page 2 returns "c", and any later page returns an
				// empty array, which marks the last page.
				return mListConfig.page == 1 ? firstPage.toArray() : mListConfig.page == 2 ? new Object[]{"c"} : new Object[0];
			}
		}.pageEnable().reloadEnable();
		easy.forceLoad();
		waitFor(() -> easy.mAdapter.getItemCount() == 2);
		easy.nextPage();
		waitFor(() -> easy.mAdapter.getItemCount() == 3);
		assertEquals(3, easy.mCurrentData.size());
		easy.nextPage();
		// After the empty page, isLastPage is set. idle lets pending main-thread work finish
		// before checking that the count stayed 3.
		waitFor(() -> easy.isLastPage);
		idle();
		assertEquals(3, easy.mAdapter.getItemCount());

		// Reads SwipeRefreshLayout's private mListener by reflection, to call the listener
		// RecyclerEasy registered. A refresh reloads from page 1 with isLastPage cleared, giving
		// two items again.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		SwipeRefreshLayout.OnRefreshListener swipe = (SwipeRefreshLayout.OnRefreshListener) listener.get(recycler.getSwipeToRefresh());
		swipe.onRefresh();
		waitFor(() -> easy.mAdapter.getItemCount() == 2);
		assertFalse(easy.isLastPage);
		assertEquals(1, easy.mListConfig.page);

		// With page 1 now empty, a refresh leaves the adapter with zero items.
		firstPage.clear();
		swipe.onRefresh();
		waitFor(() -> easy.mAdapter.getItemCount() == 0);
	}

	@Test
	public void spinnerEasyShowsTitlesAndReportsTheSelection() {
		List<String> picked = new ArrayList<String>();
		Spinner spinner = new Spinner(activity);
		// itemClick is overridden to record the chosen entry's title. The first row "one" is shown
		// as selected, and selecting position 1 reports "two".
		SpinnerEasy easy = new SpinnerEasy(spinner, R.layout.list_item_text, R.layout.list_item_text, activity) {
			@Override
			protected void itemClick(int position, XMListEntry entry) {
				picked.add(entry.getS("title"));
			}
		};
		easy.addData("one");
		easy.addData("two");
		activity.setContentView(spinner);
		idle();
		assertEquals("one", ((TextView) spinner.getSelectedView().findViewById(R.id.title)).getText().toString());
		spinner.setSelection(1);
		idle();
		assertEquals("two", picked.get(picked.size() - 1));

		Spinner plain = new Spinner(activity);
		// With layout ids 0, the selected view itself is the TextView showing the text.
		new SpinnerEasy(plain, 0, 0, activity).addData("three");
		activity.setContentView(plain);
		idle();
		assertEquals("three", ((TextView) plain.getSelectedView()).getText().toString());
	}

	@Test
	public void easyViewHolderBindsTextAndImagesAndRecycles() {
		View row = LayoutInflater.from(activity).inflate(R.layout.list_item_clip, null);
		// Keys, view ids and types are parallel arrays. TYPE_AUTO on the thumbnail, given an int
		// drawable resource, is stored as TYPE_IMAGE in mConfigTypes after binding.
		XMEasyViewHolder holder = new XMEasyViewHolder(row, new XMListConfig(), new String[]{"title", "thumbnail", "description"},
				new Integer[]{R.id.title, R.id.thumbnail, R.id.description},
				new Integer[]{XMEasyViewHolder.TYPE_AUTO, XMEasyViewHolder.TYPE_AUTO, XMEasyViewHolder.TYPE_TEXT});
		XMListEntry entry = new XMListEntry().setS("title", "Cat").setI("thumbnail", R.drawable.stub_image);
		holder.onBindViewHolder(entry, 0);
		ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
		assertEquals("Cat", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
		assertEquals(XMEasyViewHolder.TYPE_IMAGE, (int) holder.mConfigTypes.get(1));

		// recycle empties the thumbnail's bitmap but leaves the title text in place.
		holder.recycle();
		assertNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
		assertTrue(((TextView) row.findViewById(R.id.title)).getText().length() > 0);

		View plainRow = LayoutInflater.from(activity).inflate(R.layout.list_item_clip, null);
		// The two-argument constructor, once bound, attaches a click listener to the row.
		XMEasyViewHolder plain = new XMEasyViewHolder(plainRow, new XMListConfig());
		plain.onBindViewHolder(entry, 0);
		assertTrue(plainRow.hasOnClickListeners());
		plain.recycle();
	}
}
