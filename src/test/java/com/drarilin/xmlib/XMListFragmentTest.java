/*
 * Robolectric tests for XMListFragment against a local JDK HttpServer that serves pages of JSON
 * rows at /list. The server records each requested page in order. Page "1" answers body1, and any
 * other page answers a single row titled "c". open builds the fragment from a URL with a #page#
 * placeholder and attaches it to a fresh activity. Loading is asynchronous, so every check polls
 * with waitFor until the adapter rows, summed up by titles, reach the expected state.
 */
package com.drarilin.xmlib;

import static com.drarilin.Robo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.drarilin.xmlib.list.XMListConfig;
import com.drarilin.xmlib.list.XMListEntry;
import com.drarilin.xmlib.list.XMListFragment;
import com.drarilin.xmlib.list.XMViewHolder;
import com.drarilin.xmlib.manager.XMContentManager;
import com.drarilin.xmlib.manager.XMMenuManager;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XMListFragmentTest {
	HttpServer server;
	List<String> pages = new ArrayList<String>();
	/**
	 * Thirty rows: "a" then 29 "b"s, which titles reports as "ab30". A test may replace it before
	 * open is called.
	 */
	String body1 = "[{\"title\":\"a\"}" + ",{\"title\":\"b\"}".repeat(29) + "]";

	@Before
	public void serve() throws Exception {
		// Port 0 lets the OS pick a free port. The tests read it back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/list", exchange -> {
			// "p=1" yields "1" and "p=new" yields "new". These go into pages in request order.
			String page = exchange.getRequestURI().getQuery().replace("p=", "");
			pages.add(page);
			byte[] body = (page.equals("1") ? body1 : "[{\"title\":\"c\"}]").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	XMListFragment open() throws Exception {
		XMListFragment fragment = XMListFragment.newListFragment(
				new XMListConfig().url("http://127.0.0.1:" + server.getAddress().getPort() + "/list?p=#page#"));
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	/** The first and last titles, and how many rows there are. */
	static String titles(XMListFragment fragment) {
		List<XMListEntry> rows = fragment.getAdapter().getData();
		// Example: rows a, b…b (30) give "ab30". No rows give "".
		return rows.isEmpty() ? "" : rows.get(0).getS("title") + rows.get(rows.size() - 1).getS("title") + rows.size();
	}

	@Test
	public void loadsPagesAndRefreshesToTheFirst() throws Exception {
		XMListFragment fragment = open();
		waitFor(() -> titles(fragment).equals("ab30"));

		// Asks for page 2. The poll waits for first row "a", last row "c" and a count of 30.
		fragment.loadNextPage();
		waitFor(() -> titles(fragment).equals("ac30"));

		// A refresh requests page 1 again and the list returns to "ab30", so the server saw pages
		// 1, 2, 1.
		fragment.onRefresh();
		waitFor(() -> titles(fragment).equals("ab30"));
		assertEquals("[1, 2, 1]", pages.toString());
	}

	@Test
	public void aViewMadeAgainAndANewConfigGetTheirList() throws Exception {
		XMListFragment fragment = open();
		waitFor(() -> titles(fragment).equals("ab30"));
		FragmentManager manager = fragment.getFragmentManager();
		// Replacing the fragment with an empty one on the back stack and popping it destroys and
		// rebuilds the fragment's view. The new RecyclerView must get back the same adapter and a
		// layout manager.
		manager.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
		manager.executePendingTransactions();
		manager.popBackStackImmediate();
		RecyclerView list = ((SuperRecyclerView) fragment.getView().findViewById(R.id.list)).getRecyclerView();
		waitFor(() -> list.getAdapter() == fragment.getAdapter() && list.getLayoutManager() != null);

		// A Bundle under the key "config" switches the URL to p=new. The server answers its single
		// "c" row, so the list becomes "cc1".
		Bundle other = new Bundle();
		other.putSerializable("config", new XMListConfig().url("http://127.0.0.1:" + server.getAddress().getPort() + "/list?p=new"));
		fragment.forceLoad(other);
		waitFor(() -> pages.contains("new") && titles(fragment).equals("cc1"));
	}

	@Test
	public void emptyAnswerShowsTheEmptyState() throws Exception {
		// The field is set per test object, so only this fetch gets an empty array. That shows the
		// empty view and hides the RecyclerView.
		body1 = "[]";
		XMListFragment fragment = open();
		waitFor(() -> pages.size() == 1 && fragment.getGridView().getEmptyView().getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, fragment.getGridView().getRecyclerView().getVisibility());
	}

	@Test
	public void optionsMenuReachesTheMenuManager() throws Exception {
		XMListFragment fragment = open();
		RoboMenu menu = new RoboMenu();
		MenuItem item = menu.add(0, XMMenuManager.OPTION_REFRESH, 0, "Refresh");
		fragment.onCreateOptionsMenu(menu, null);
		// With the base XMMenuManager the option reports false. The subclass below returns true
		// and records the id it was given. XM.menuManager is static, so it is set back to null at
		// the end.
		XM.menuManager = new XMMenuManager();
		assertFalse(fragment.onOptionsItemSelected(item));

		List<Integer> clicked = new ArrayList<Integer>();
		XM.menuManager = new XMMenuManager() {
			@Override
			public boolean menuClick(Menu menu, MenuItem option, int optionId, Object tag, android.app.Activity act) {
				clicked.add(optionId);
				return true;
			}
		};
		assertTrue(fragment.onOptionsItemSelected(item));
		assertEquals(XMMenuManager.OPTION_REFRESH, (int) clicked.get(0));
		XM.menuManager = null;
	}

	@Test
	public void contentManagerGivesItsBaseAnswers() {
		// The base content manager returns true for view binding, click and context menu even with
		// null holder and activity, and null from contextMenuCreate.
		XMContentManager content = new XMContentManager();
		XMListEntry entry = new XMListEntry().setS("title", "a");
		assertTrue(content.contentView(new XMListConfig(), entry, (XMViewHolder) null, 0));
		assertTrue(content.contentClick(new XMListConfig(), entry, 0, null));
		assertTrue(content.contextMenu(XMContentManager.CONTEXT_OPEN_CHAPTER, entry, "", "", null, null));
		assertEquals(null, content.contextMenuCreate(XMContentManager.CONTEXT_OPEN_CHAPTER, entry, "", "", null, null, null));
	}
}
