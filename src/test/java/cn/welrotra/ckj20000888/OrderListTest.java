/*
 * Drives one app's order screens. The group list opens a group's order list. That list loads ten
 * orders a page, filters by status, searches by order number, refreshes on pull-down and opens an
 * order's detail. A separate screen pages one order's operation log. Each test builds its screen
 * from an intent carrying the extras the screen reads. It waits until the screen's adapter is set,
 * then asserts on the screen's public fields against the data store() holds.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.welrotra.ckj20000888.view.ViewOperatorHistory;
import cn.welrotra.ckj20000888.view.ViewOrderDetail;
import cn.welrotra.ckj20000888.view.ViewOrderGropList;
import cn.welrotra.ckj20000888.view.ViewOrderList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

/** An app's order groups, a group's orders with filter, search and paging, an order's log. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends AppTestSupport {

	private ViewOrderList openOrders(String groupId) {
		// CLIENT_FLAG is static state. It gets the same app id the group test passes as appid, and
		// it is set before the screen is built so the screen sees it from its first step.
		HQCHApplication.CLIENT_FLAG = "2001";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewOrderList.class);
		intent.putExtra("groupid", groupId);
		// setup() takes the activity through create, start and resume. The orders show up later,
		// hence the wait for the adapter below.
		final ViewOrderList list = Robolectric.buildActivity(ViewOrderList.class, intent).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return list.adapter != null;
			}
		});
		return list;
	}

	/**
	 * The size must match exactly, not as a minimum, so a load that brings more rows than expected
	 * never meets the condition.
	 */
	private static void waitForCount(final ViewOrderList list, final int count) {
		waitFor(new Condition() {
			public boolean met() {
				return list.orders.size() == count;
			}
		});
	}

	@Test
	public void groupsOfTheAppOpenTheirOrders() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewOrderGropList.class);
		intent.putExtra("title", "青禾小馆");
		intent.putExtra("appid", "2001");
		final ViewOrderGropList groups = Robolectric.buildActivity(ViewOrderGropList.class, intent).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return groups.adapter != null;
			}
		});
		// The app has one group, the order management group, with two children, and it starts
		// expanded.
		assertEquals(1, groups.adapter.getGroupCount());
		assertEquals(text(R.string.订单管理), groups.groupList.get(0).getGroupName());
		assertEquals(2, groups.adapter.getChildrenCount(0));
		assertTrue(groups.listView.isGroupExpanded(0));
		// In the expanded list, position 0 is the group header and positions 1 and 2 are its two
		// children, so position 2 opens the second one, g2.
		groups.listView.performItemClick(null, 2, 0);
		Intent next = shadowOf(groups).getNextStartedActivity();
		assertEquals(ViewOrderList.class.getName(), className(next));
		assertEquals("g2", next.getStringExtra("groupid"));
	}

	@Test
	public void listsTenOrdersAPageAndTheFooterLoadsTheRest() {
		ViewOrderList list = openOrders("g1");
		// Group g1 holds fourteen orders. The first page shows ten, while the button label already
		// counts all fourteen.
		assertEquals(10, list.orders.size());
		assertEquals(text(R.string.全部订单) + "(14)", list.orderTypeButton.getText().toString());
		assertEquals("5002", list.orders.get(0).getId());
		// The footer's load brings the remaining four (14 - 10), and with nothing left the footer
		// hides.
		list.listView.loadMore();
		waitForCount(list, 14);
		assertEquals(View.GONE, list.listView.footView.getVisibility());
		// A further load at the end must add nothing. settle lets any late reply land before the
		// count is checked again.
		list.listView.loadMore();
		settle();
		assertEquals(14, list.orders.size());
	}

	@Test
	public void statusFilterShowsItsOrdersAndCount() {
		ViewOrderList list = openOrders("g1");
		list.orderTypeButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 3 of the status dialog is the awaiting-shipment filter. Its three orders all carry
		// status 1, and the label swaps the count 14 for 3.
		shadowOf(dialog).clickOnItem(3);
		waitForCount(list, 3);
		assertEquals(text(R.string.待发货) + "(3)", list.orderTypeButton.getText().toString());
		for (int i = 0; i < 3; i++) {
			assertEquals("1", list.orders.get(i).getStatus());
		}
	}

	@Test
	public void searchByOrderNumberAndPullDownRefresh() {
		ViewOrderList list = openOrders("g1");
		EditText search = (EditText) list.findViewById(R.id.vieworderlist_et_search);
		search.setText("5013");
		// Searching by a number narrows the list to that single order. After the field is cleared,
		// a pull-down refresh returns to the unfiltered first page of ten.
		pressEnter(search);
		waitForCount(list, 1);
		assertEquals("5013", list.orders.get(0).getId());
		search.setText("");
		pullDown(list.listView);
		waitForCount(list, 10);
	}

	@Test
	public void failedPullDownRefreshIsReportedAndTheFooterLoadsNoDuplicates() {
		ViewOrderList list = openOrders("g1");
		// The server is brought back in finally, so a failed toast wait doesn't leave it down for
		// the loadMore below.
		serverDown();
		try {
			pullDown(list.listView);
			waitForToast(text(R.string.加载失败));
		} finally {
			serverUp();
		}
		// After the failed refresh, a load-more must not append rows already shown. Set.add
		// returns false on a repeated id, which fails the assertTrue.
		list.listView.loadMore();
		settle();
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < list.orders.size(); i++) {
			assertTrue(ids.add(list.orders.get(i).getId()));
		}
	}

	@Test
	public void anOrderOpensItsDetailAndAChangeThereRefreshesTheList() {
		ViewOrderList list = openOrders("g1");
		// Position 1 maps to orders.get(0), the 5002 order the list shows first. The detail intent
		// carries that order's id, member, app and group.
		list.listView.performItemClick(null, 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewOrderDetail.class.getName(), className(detail));
		assertEquals("5002", detail.getStringExtra("id"));
		assertEquals("2001", detail.getStringExtra("appid"));
		assertEquals("m802", detail.getStringExtra("memberid"));
		assertEquals("g1", detail.getStringExtra("groupid"));

		// The stored order changes before the detail reports back. The list can therefore only
		// show status 1 if result code 1 makes it fetch again.
		store().order("5002").status = "1";
		shadowOf(list).receiveResult(detail, 1, null);
		final ViewOrderList refreshed = list;
		waitFor(new Condition() {
			public boolean met() {
				// isEmpty guards get(0) for any moment the list is empty.
				return "1".equals(refreshed.orders.isEmpty() ? null : refreshed.orders.get(0).getStatus());
			}
		});
	}

	@Test
	public void operationLogPagesByTen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewOperatorHistory.class);
		intent.putExtra("orderid", "5001");
		final ViewOperatorHistory history = Robolectric.buildActivity(ViewOperatorHistory.class, intent).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return history.adapter != null;
			}
		});
		// Order 5001 has twelve log entries: ten on the first page and two after one load-more.
		// The footer then hides.
		assertEquals(10, history.historyList.size());
		history.listView.loadMore();
		waitFor(new Condition() {
			public boolean met() {
				return history.historyList.size() == 12;
			}
		});
		assertEquals(View.GONE, history.listView.footView.getVisibility());
	}
}
