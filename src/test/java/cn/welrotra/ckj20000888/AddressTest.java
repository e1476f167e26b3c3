/*
 * Robolectric tests that drive the address screens through the app's server data, read back
 * through store(). Each test logs in a member where needed, opens screens with Robolectric, waits
 * on conditions with waitFor, then checks views, toasts, dialogs, result intents and stored
 * records. Screens that start other screens are chained by hand: next opens the started activity
 * with its own intent, and back passes the finished child's result to its parent, so children must
 * finish before back. Positions come from simulated network fixes, and the Geocoder shadow turns a
 * point into the address of the nearest known place. openTheApp resets the static location fields
 * that several tests read.
 */
package cn.welrotra.ckj20000888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.free.PostalCodeVo;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.DialogWithNewSysColor3;
import cn.cyrenia.vertify.activity.mapAddress.AddressAddorEdit;
import cn.cyrenia.vertify.activity.mapAddress.AddressList;
import cn.cyrenia.vertify.activity.mapAddress.AddressListProduct;
import cn.cyrenia.vertify.activity.mapAddress.AddressListTakeaway;
import cn.cyrenia.vertify.activity.mapAddress.ChoseMyAddress;
import cn.cyrenia.vertify.activity.mapAddress.ChoseMyAddressSearchGoogle;
import cn.cyrenia.vertify.activity.mapAddress.CurrentAddressSearchGoogle;
import cn.cyrenia.vertify.activity.mapAddress.CurrentAddressSelect;
import cn.cyrenia.vertify.activity.mapAddress.SelCity;
import cn.cyrenia.vertify.activity.mapAddress.SelWebCountry;
import cn.cyrenia.vertify.activity.mapAddress.SelectAddressActivity;
import cn.cyrenia.vertify.activity.mapAddress.SelectAddressGoogleSearch;
import cn.cyrenia.vertify.activity.mapAddress.SelectPostalAct;
import cn.cyrenia.vertify.activity.mapAddress.dialog.PostalRuleDialog;
import cn.cyrenia.vertify.activity.persion.AreaTypeSelectList;
import cn.cyrenia.vertify.activity.persion.SmsAreaTypeSelectList;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stub.server.Store;

/**
 * Saved addresses, the address form with its region, map and phone code pickers, picking an
 * address for an order or as my position, place search and nearby places, and the device position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressTest.DeviceGeocoder.class)
public class AddressTest extends AppTestSupport {

	/** The device's geocoding service: the place of the Places stand-in nearest to a point gives its street and country. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Reports geocoding as available, so callers that check isPresent go on to call
		 * getFromLocation.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// A linear scan finds the smallest distance in metres over PlacesClient.PLACES. The
			// list must be non-empty, or nearest stays null and the lines below throw.
			Place nearest = null;
			// distanceBetween writes its result into the array's first slot, so one array serves
			// every place.
			float[] d = new float[1];
			float best = Float.MAX_VALUE;
			for (Place p : PlacesClient.PLACES) {
				Location.distanceBetween(lat, lng, p.getLatLng().latitude, p.getLatLng().longitude, d);
				// The strict comparison keeps the first of two equally near places.
				if (d[0] < best) {
					best = d[0];
					nearest = p;
				}
			}
			Address a = new Address(Locale.CHINA);
			a.setLatitude(lat);
			a.setLongitude(lng);
			a.setCountryCode(nearest.getCountry());
			// JP maps to 日本, and every other country code maps to 台湾.
			a.setCountryName("JP".equals(nearest.getCountry()) ? "日本" : "台湾");
			a.setAddressLine(0, nearest.getAddress());
			// The result always holds exactly one address, whatever max is. It is copied into an
			// ArrayList because singletonList is unmodifiable.
			return new ArrayList<Address>(Collections.singletonList(a));
		}
	}

	/** The platform screens run inside an opened app, allowed to locate, with a Google key. */
	@Before
	public void openTheApp() {
		// Main is set up before every test, and initBaseDesplaySize is called on it explicitly.
		// locateAt later calls HQCHApplication.mainActivity.
		Robolectric.buildActivity(Main.class).setup().get().initBaseDesplaySize();
		// Permissions are granted on the application shadow, so the screens' location and storage
		// permission checks pass.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
		googleKey("test-key");
		// These statics outlive a single test in the same process, so they are cleared here.
		// locateAt's wait relies on LOCATION_DETAIL starting null.
		YYGYContants.LOCATION_DETAIL = null;
		YYGYContants.LOCATION = "";
		YYGYContants.LOCATION_COUNTRY_CODE = null;
		YYGYContants.smsAreaTypeList = new ArrayList<>();
		HQCHApplication.currentPosName = "";
		HQCHApplication.currentLat = "";
		HQCHApplication.currentLng = "";
	}

	/** The app's manifest key for Google Maps and Places (null: none), as the app reads it at start. */
	private static void googleKey(String key) {
		// Writes the key into the application's meta-data in the package manager shadow and then
		// has the app read it again. info.metaData must already be non-null for putString.
		ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
		info.metaData.putString("com.google.android.geo.API_KEY", key);
		HQCHApplication.getInstance().initGoogleLocationKey();
	}

	/** The device's network position moves there. */
	private static void fix(double lat, double lng) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation delivers the fix through the LocationManager shadow to whatever is
		// listening on the network provider.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** The app locates as Main does, the device finds itself there, the app publishes the result. */
	private static void locateAt(double lat, double lng) {
		// The location request is made before the fix arrives, so the fix reaches an active
		// request.
		HQCHApplication.mainActivity.refreshLocation();
		fix(lat, lng);
		// LOCATION is published as "lng,lat", so the wait matches its start. For example,
		// locateAt(35.6810, 139.7670) waits for a value starting with "139.767", as String.valueOf
		// prints it.
		waitFor(() -> YYGYContants.LOCATION_DETAIL != null && YYGYContants.LOCATION.startsWith(String.valueOf(lng)));
	}

	private static Intent intent(Class<?> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come in key, value pairs. An odd count throws on the last key, because extras[i +
		// 1] is out of range.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start, resume and visible, so its views exist
		// before the test touches them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the activity started last, opened with the caller's intent. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Peeking checks the class without consuming the intent. getNextStartedActivityForResult
		// then removes it, so each started screen is opened once.
		Intent started = shadowOf(from).peekNextStartedActivity();
		assertEquals(screen.getName(), className(started));
		return open(screen, shadowOf(from).getNextStartedActivityForResult().intent);
	}

	/** Hands the finished child's result back to the activity that started it with started. */
	private static void back(Activity parent, Intent started, Activity child) {
		// The child must already be finishing, which means it called finish after setting its
		// result.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static ListAdapter rows(AdapterView<?> list) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// A list with header views wraps its adapter. Unwrapping gives data rows indexed from 0,
		// while tap positions still count the headers.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String rowText(AdapterView<?> list, int row, int viewId) {
		// Builds a fresh row view from the adapter instead of reading the list's on-screen child.
		return ((TextView) rows(list).getView(row, null, list).findViewById(viewId)).getText().toString();
	}

	/** A tap on a row (header rows count in position). */
	private static void tap(AdapterView<?> list, int position) {
		// The item click listener receives a null view and id 0.
		list.performItemClick(null, position, 0);
	}

	private static DialogWithNewSysColor3 dialog() {
		// This is a cast, so the test fails with ClassCastException if the newest dialog is of
		// another type.
		return (DialogWithNewSysColor3) ShadowDialog.getLatestDialog();
	}

	private static void press(DialogWithNewSysColor3 dialog, int buttonId) {
		// The button is found through the dialog's rootView and clicked directly.
		dialog.rootView.findViewById(buttonId).performClick();
	}

	private static AddressList openAddressList() {
		final AddressList list = open(AddressList.class, intent(AddressList.class));
		// The list counts as loaded once its adapter is set.
		waitFor(() -> list.adapter != null);
		return list;
	}

	private static AddressAddorEdit waitForm(final AddressAddorEdit form) {
		// The form counts as ready when its progress view is gone and a phone country code is
		// filled in.
		waitFor(() -> form.loadProgress.getVisibility() == View.GONE && form.countryCodeView.length() > 0);
		return form;
	}

	@Test
	public void addressListShowsTheAddressesAndDeletesOneInEditMode() {
		memberLogin("m801");
		final AddressList list = openAddressList();
		assertEquals(6, list.addressList.size());
		assertEquals("张伟\t09011112222", rowText(list.listView, 0, R.id.item_myaddress_contactmsg));
		assertEquals("有乐町站 2-9-17 501室", rowText(list.listView, 0, R.id.item_myaddress_location));
		assertEquals("东京都千代田区 1000006", rowText(list.listView, 0, R.id.item_myaddress_city));
		// The delete button stays hidden until managerText switches the list into edit mode.
		assertEquals(View.GONE, rows(list.listView).getView(2, null, list.listView).findViewById(R.id.item_myaddress_fra_del).getVisibility());

		list.managerText.performClick();
		View third = rows(list.listView).getView(2, null, list.listView);
		assertEquals(View.VISIBLE, third.findViewById(R.id.item_myaddress_fra_del).getVisibility());
		third.findViewById(R.id.item_myaddress_fra_del).performClick();
		waitForToast(text(R.string.删除成功));
		// After deleting data row 2, the list shrinks from 6 to 5 and A3 is gone from the store.
		// The deletion also ends edit mode.
		waitFor(() -> list.addressList.size() == 5);
		assertNull(store().address("A3"));
		assertFalse(list.editMode);
	}

	@Test
	public void manageAfterAFailedLoadKeepsTheList() {
		memberLogin("m801");
		final AddressList list;
		// The server is down only while the screen loads. serverUp runs in finally, so a failure
		// here cannot leave later steps without a server.
		serverDown();
		try {
			list = open(AddressList.class, intent(AddressList.class));
			waitFor(() -> list.loadProgress.reloadButton.getVisibility() == View.VISIBLE);
		} finally {
			serverUp();
		}
		// After a failed load, manage still switches to edit mode and the screen stays open.
		list.managerText.performClick();
		assertTrue(list.editMode);
		assertFalse(list.isFinishing());
	}

	@Test
	public void pickingAnAddressWithoutPostcodeAsksForItFirst() {
		memberLogin("m801");
		AddressList list = openAddressList();
		// Position 4 is A4, which is addressList index 3 below, because one header precedes the
		// data rows.
		tap(list.listView, 4);
		DialogWithNewSysColor3 ask = dialog();
		assertEquals(text(R.string.该地址需要补充邮编), ask.titleView.getText().toString());
		press(ask, R.id.dialog_with_syscolor_btn_sure);
		// Peeking leaves the intent queued, so next can still open the form from it.
		Intent edit = shadowOf(list).peekNextStartedActivity();
		assertEquals("A4", ((MyAddressListInfroVo) edit.getSerializableExtra("addressVo")).getAddressId());
		AddressAddorEdit form = waitForm(next(list, AddressAddorEdit.class));
		assertEquals(text(R.string.编辑地址), form.titleView.getText().toString());
		assertEquals(View.VISIBLE, form.postalCodeLayout.getVisibility());
		// With the postcode row visible but empty, save is refused with a toast.
		form.saveText.performClick();
		assertEquals(text(R.string.请填写邮编), ShadowToast.getTextOfLatestToast());

		form.postalCodeEdit.setText("1000005");
		form.saveText.performClick();
		waitForToast(text(R.string.新增地址成功));
		assertEquals("1000005", store().address("A4").postalcode);
		// The form's result reaches the list, which reloads; index 3 then shows the new postcode.
		back(list, edit, form);
		waitFor(() -> "1000005".equals(list.addressList.get(3).getPostalcode()));

		// With a postcode, the same tap picks the address. The list finishes with result code 4
		// and returns the place name, the "lng,lat" location and the postcode.
		tap(list.listView, 4);
		assertTrue(list.isFinishing());
		assertEquals(4, shadowOf(list).getResultCode());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals("东京站 丸之内北口", picked.getStringExtra("baiduAddress"));
		assertEquals("139.767125,35.681236", picked.getStringExtra("location"));
		assertEquals("1000005", picked.getStringExtra("postalcode"));
		assertEquals("1", picked.getStringExtra("openPostalcode"));
	}

	/** A new address with its region and city, and the map picker's keyword search. */
	@Test
	public void newAddressTakesItsRegionCityAndMapPlace() {
		memberLogin("m802");
		locateAt(35.6810, 139.7670);
		AddressList list = openAddressList();
		list.addButton.performClick();
		AddressAddorEdit form = waitForm(next(list, AddressAddorEdit.class));
		assertEquals(text(R.string.新建地址), form.titleView.getText().toString());
		assertEquals("+81", form.countryCodeView.getText().toString());
		form.nameEdit.setText("李娜");
		form.womenRadio.performClick();
		form.phoneEdit.setText("09055554444");

		form.areaText.performClick();
		Intent area = shadowOf(form).peekNextStartedActivity();
		assertEquals("2", area.getStringExtra("isSecond"));
		final SelWebCountry region = next(form, SelWebCountry.class);
		waitFor(() -> region.countries != null);
		assertEquals("日本", rowText(region.listView, 0, R.id.buy_selarea_item_name));
		// SelWebCountry has two levels: tapping a country reloads the same list with its
		// provinces, and tapping a province starts SelCity.
		tap(region.listView, 0);
		waitFor(() -> region.provinces != null);
		assertEquals("东京都", rowText(region.listView, 0, R.id.buy_selarea_item_name));
		tap(region.listView, 0);
		Intent cityIntent = shadowOf(region).peekNextStartedActivity();
		final SelCity city = next(region, SelCity.class);
		waitFor(() -> city.adapter != null);
		assertEquals(3, city.cityList.size());
		// Row 1 of the three cities is picked. Results then travel child to parent, city to region
		// and then region to form, which is why back is called in that order.
		tap(city.listView, 1);
		back(region, cityIntent, city);
		back(form, area, region);
		assertEquals("东京都中央区", form.areaText.getText().toString());

		form.addressText.performClick();
		Intent mapIntent = shadowOf(form).peekNextStartedActivity();
		SelectAddressActivity map = next(form, SelectAddressActivity.class);
		assertEquals("日本", map.addressTextView.getText().toString());
		map.searchEditText.setText("银座");
		// Enter in the map's search box starts the keyword search with JP as its country code.
		pressEnter(map.searchEditText);
		Intent searchIntent = shadowOf(map).peekNextStartedActivity();
		assertEquals("JP", searchIntent.getStringExtra("countryCode"));
		final SelectAddressGoogleSearch search = next(map, SelectAddressGoogleSearch.class);
		waitFor(() -> search.addressAdapter != null);
		assertEquals("银座四丁目", rowText(search.listView, 0, R.id.locationpois_name));
		tap(search.listView, 0);
		waitFor(search::isFinishing);
		// The search result goes to the map first and then from the map to the form, mirroring the
		// order the screens were started.
		back(map, searchIntent, search);
		back(form, mapIntent, map);
		assertEquals("东京都中央区银座4丁目银座四丁目", form.addressText.getText().toString());

		form.detailEdit.setText("4-5-6 2楼");
		form.postalCodeEdit.setText("1040061");
		form.saveText.performClick();
		waitForToast(text(R.string.新增地址成功));
		Store.Address saved = store().addressesOf("m802").get(0);
		// The saved record is flattened into one string so that a single assertion checks contact,
		// sex, country code, phone, province, city, area, detail, "lng,lat" location and postcode.
		// With womenRadio checked, sex is stored as 2.
		assertEquals("李娜 2 +81 09055554444 13 13102 东京都中央区 4-5-6 2楼 139.76505,35.671989 1040061",
				saved.contactPerson + " " + saved.sex + " " + saved.countryCode + " " + saved.contactPhone + " " + saved.provinceId + " "
						+ saved.cityId + " " + saved.areaName + " " + saved.detailAddress + " " + saved.location + " " + saved.postalcode);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
	}

	@Test
	public void theFormChecksItsFieldsInOrder() {
		memberLogin("m803");
		locateAt(34.7025, 135.4960);
		AddressAddorEdit form = waitForm(open(AddressAddorEdit.class, intent(AddressAddorEdit.class)));
		// Each save shows one toast, in field order. Each step fixes only the field that toast
		// named, so the next save fails on the following check.
		String[] expected = { "请填写联繫人姓名", "请选择您的性别", "请填写联繫电话", "手机号码格式有误", "请选择所在地区", "请选择您的地址",
				"请填写具体地址", "请填写邮编" };
		for (int step = 0; step < expected.length; step++) {
			form.saveText.performClick();
			assertEquals(expected[step], ShadowToast.getTextOfLatestToast());
			switch (step) {
				case 0: form.nameEdit.setText("王芳"); break;
				case 1: form.manRadio.performClick(); break;
				// "12ab" gets step 3 past the empty-phone check so that it fails the format check
				// instead.
				case 2: form.phoneEdit.setText("12ab"); break;
				case 3: form.phoneEdit.setText("0312345678"); break;
				case 4:
					form.areaText.performClick();
					// The picker is never opened. Its result is fed back directly with the extras
					// the form reads, keyed to the intent the form started.
					shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 1, new Intent()
							.putExtra("countryCodeSimple", "JP").putExtra("name", "大阪府").putExtra("provinceId", "27"));
					break;
				case 5:
					form.addressText.performClick();
					shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 4, new Intent()
							.putExtra("selectAddress", "大阪站").putExtra("location", "135.495951,34.702485"));
					break;
				case 6: form.detailEdit.setText("梅田3-1-1"); break;
				default: form.postalCodeEdit.setText("5300001");
			}
		}
		// Nothing is stored while any check fails. Only the ninth save, after the eight refusals,
		// succeeds.
		assertEquals(0, store().addressesOf("m803").size());
		form.saveText.performClick();
		waitForToast(text(R.string.新增地址成功));
		// The stored name is the place and the detail joined with a space.
		assertEquals("大阪站 梅田3-1-1", store().addressesOf("m803").get(0).addressName());
	}

	/** With Japanese postal areas on, the postal area picker replaces the map row and is required; it hands its area back. */
	@Test
	public void japaneseAddressTakesAPostalAreaInsteadOfTheMapPlace() {
		// havePostal on this client's platform record is set before the form opens, which swaps
		// the map row for the postal area row.
		store().platform(HQCHApplication.CLIENT_FLAG).havePostal = 1;
		memberLogin("m803");
		locateAt(35.6810, 139.7670);
		AddressAddorEdit form = waitForm(open(AddressAddorEdit.class, intent(AddressAddorEdit.class)));
		assertEquals(View.GONE, form.addressLayout.getVisibility());
		assertEquals(View.VISIBLE, form.jpPostalLayout.getVisibility());
		form.nameEdit.setText("王芳");
		form.womenRadio.performClick();
		form.phoneEdit.setText("0312345678");
		form.detailEdit.setText("丸之内1-9-1");
		form.postalCodeEdit.setText("1000005");
		form.areaText.performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 1, new Intent()
				.putExtra("countryCodeSimple", "JP").putExtra("name", "东京都").putExtra("provinceId", "13"));
		form.saveText.performClick();
		// With the area chosen but no postal area picked, save asks for one.
		assertEquals(text(R.string.请选择邮编), ShadowToast.getTextOfLatestToast());

		PostalCodeVo appArea = new PostalCodeVo();
		appArea.setPostalId("JP271");
		// The app already holds a postal area. The assertions below check that the picker leaves
		// this same object in place.
		HQCHApplication.postalCode = appArea;
		form.jpPostalLayout.performClick();
		Intent postal = shadowOf(form).peekNextStartedActivity();
		final SelectPostalAct picker = next(form, SelectPostalAct.class);
		waitFor(() -> picker.postalList != null);
		// The header's selected marker stays hidden even though HQCHApplication.postalCode is set.
		assertEquals(View.GONE, picker.ll_list.getAdapter().getView(1, null, picker.ll_list)
				.findViewById(R.id.postal_list_header_ll_selected).getVisibility());
		// The tapped row opens a PostalRuleDialog, and confirming it finishes the picker with
		// RESULT_OK.
		picker.ll_list.performItemClick(null, 1 + 2, 0);
		((PostalRuleDialog) ShadowDialog.getLatestDialog()).tv_confirm.performClick();
		back(form, postal, picker);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertSame(appArea, HQCHApplication.postalCode);
		// The form shows the picked area's name, while HQCHApplication.postalCode still holds the
		// earlier object.
		assertEquals("东京都中央区", form.jpPostalText.getText().toString());
		form.saveText.performClick();
		waitForToast(text(R.string.新增地址成功));
		Store.Address saved = store().addressesOf("m803").get(0);
		// No map place was chosen, so the stored location is the device fix in "lng,lat" form.
		assertEquals("JP102 139.767,35.681", saved.postalId + " " + saved.location);
	}

	@Test
	public void phoneCodeComesFromTheSmsCodeList() {
		memberLogin("m801");
		AddressAddorEdit form = waitForm(open(AddressAddorEdit.class, intent(AddressAddorEdit.class)));
		form.areaSelectLayout.performClick();
		Intent pick = shadowOf(form).peekNextStartedActivity();
		final SmsAreaTypeSelectList codes = next(form, SmsAreaTypeSelectList.class);
		final AdapterView<?> listView = codes.findViewById(R.id.areatye_listview);
		// The wait lasts until all four codes are in the adapter, not just until the adapter is
		// set.
		waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 4);
		assertEquals("台湾", rowText(listView, 2, R.id.areatype_item_tv_name));
		tap(listView, 2);
		back(form, pick, codes);
		assertEquals("+886", form.countryCodeView.getText().toString());

		// The second screen must not fetch again: the count of served getSMSCountryCodeList calls
		// stays the same, and the four rows are there right after setup without any wait.
		int asked = store().timesServed("sms.ws:getSMSCountryCodeList");
		SmsAreaTypeSelectList again = open(SmsAreaTypeSelectList.class, intent(SmsAreaTypeSelectList.class));
		assertEquals(4, ((AdapterView<?>) again.findViewById(R.id.areatye_listview)).getAdapter().getCount());
		assertEquals(asked, store().timesServed("sms.ws:getSMSCountryCodeList"));
	}

	@Test
	public void countryCodeListReturnsTheCodeTapped() {
		// This runs without a member login.
		AreaTypeSelectList codes = open(AreaTypeSelectList.class, intent(AreaTypeSelectList.class));
		final AdapterView<?> listView = codes.findViewById(R.id.areatye_listview);
		waitFor(() -> listView.getAdapter() != null);
		assertEquals(3, listView.getAdapter().getCount());
		assertEquals("+95", rowText(listView, 2, R.id.areatype_item_tv_number));
		tap(listView, 2);
		// Result code 1 carries the tapped row's code under "areatypenumber".
		assertEquals(1, shadowOf(codes).getResultCode());
		assertEquals("+95", shadowOf(codes).getResultIntent().getStringExtra("areatypenumber"));
	}

	private static List<String> ids(AdapterView<?> list) {
		// Collects the data rows' address ids in display order; rows() leaves out the headers.
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			ids.add(((MyAddressListInfroVo) rows(list).getItem(i)).getAddressId());
		}
		return ids;
	}

	@Test
	public void takeawayListPutsAddressesInRangeFirstAndChecksTheFee() {
		memberLogin("m801");
		final AddressListTakeaway sameFee = open(AddressListTakeaway.class, intent(AddressListTakeaway.class, "shopId", "S1", "deliveryPrice", "3"));
		final AdapterView<?> listView = sameFee.findViewById(R.id.takeaway_address_listview);
		waitFor(() -> listView.getAdapter() != null);
		// In-range addresses come first (A1, A2, A4, A6), then the out-of-range ones (A3, A5).
		// Data row 4 is the first out-of-range row and shows its notice, while row 3 does not.
		assertEquals("[A1, A2, A4, A6, A3, A5]", ids(listView).toString());
		View firstOut = rows(listView).getView(4, null, listView);
		assertEquals(View.VISIBLE, firstOut.findViewById(R.id.takeaway_address_item_ll_out).getVisibility());
		assertEquals("*超出配送范围", ((TextView) firstOut.findViewById(R.id.takeaway_address_item_tv_unavailable)).getText().toString());
		assertEquals(View.GONE, rows(listView).getView(3, null, listView).findViewById(R.id.takeaway_address_item_tv_unavailable).getVisibility());
		// Position 1 is A1, the first data row after one header. It closes the screen with result
		// code 2 without any dialog.
		tap(listView, 1);
		waitFor(sameFee::isFinishing);
		assertEquals(2, shadowOf(sameFee).getResultCode());
		assertEquals("A1", ((MyAddressListInfroVo) shadowOf(sameFee).getResultIntent().getSerializableExtra("addressVo")).getAddressId());

		// A fresh screen is opened for the dialog cases, because the first one has finished.
		final AddressListTakeaway list = open(AddressListTakeaway.class, intent(AddressListTakeaway.class, "shopId", "S1", "deliveryPrice", "3"));
		final AdapterView<?> rowsView = list.findViewById(R.id.takeaway_address_listview);
		waitFor(() -> rowsView.getAdapter() != null);
		// Position 5 is A3, which is out of range. Its dialog is confirmed and the list stays
		// usable for the next taps.
		tap(rowsView, 5);
		assertEquals(text(R.string.超出配送范围), dialog().titleView.getText().toString());
		press(dialog(), R.id.dialog_with_syscolor_btn_confirm);
		// Position 3 is A4, which lacks a postcode. Cancelling the postcode prompt keeps the list.
		tap(rowsView, 3);
		assertEquals(text(R.string.该地址需要补充邮编), dialog().titleView.getText().toString());
		press(dialog(), R.id.dialog_with_syscolor_btn_cancel);
		// Position 2 is A2, whose fee differs from the deliveryPrice passed in. The dialog shows
		// "3" parsed as 3.0 changing to 5.3, and sure picks A2 with result code 2.
		tap(rowsView, 2);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogWithNewSysColor3
				&& dialog().titleView.getText().toString().startsWith(text(R.string.配送费将由)));
		assertEquals(text(R.string.配送费将由) + "3.0" + text(R.string.变为) + "5.3", dialog().titleView.getText().toString());
		press(dialog(), R.id.dialog_with_syscolor_btn_sure);
		assertEquals(2, shadowOf(list).getResultCode());
		assertEquals("A2", ((MyAddressListInfroVo) shadowOf(list).getResultIntent().getSerializableExtra("addressVo")).getAddressId());
	}

	@Test
	public void productListMarksWhatTheGoodsCannotReach() {
		memberLogin("m801");
		final AddressListProduct list = open(AddressListProduct.class, intent(AddressListProduct.class, "groupIds", "G2"));
		waitFor(() -> list.adapter != null);
		// With groupIds G2, data row 4 is marked as unavailable.
		assertEquals(View.VISIBLE, rows(list.listView).getView(4, null, list.listView).findViewById(R.id.takeaway_address_item_tv_unavailable).getVisibility());
		// Position 5 is that row: its dialog message explains why, and confirm dismisses it.
		// Position 3 (A3) is accepted with result code 4 under the "address" extra.
		tap(list.listView, 5);
		assertEquals("部分商品不支持配送到该地区", dialog().messageView.getText().toString());
		press(dialog(), R.id.dialog_with_syscolor_btn_confirm);
		tap(list.listView, 3);
		assertEquals(4, shadowOf(list).getResultCode());
		assertEquals("A3", ((MyAddressListInfroVo) shadowOf(list).getResultIntent().getSerializableExtra("address")).getAddressId());
	}

	@Test
	public void aFailedProductListRefreshKeepsTheAddresses() {
		memberLogin("m801");
		final AddressListProduct list = open(AddressListProduct.class, intent(AddressListProduct.class, "groupIds", "G2"));
		waitFor(() -> list.adapter != null);
		final int shown = list.combinedList.size();
		list.addButton.performClick();
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		serverDown();
		try {
			// Returning from the add screen makes the list reload, and the server is down for that
			// reload only.
			shadowOf(list).receiveResult(started, Activity.RESULT_CANCELED, null);
			// The wait ends on either the reload error or a changed list, so the assertion below
			// checks whichever happened.
			waitFor(() -> list.loadProgress.reloadButton.getVisibility() == View.VISIBLE || list.combinedList.size() != shown);
		} finally {
			serverUp();
		}
		// A failed reload leaves the rows that were shown before it.
		assertEquals(shown, list.combinedList.size());
	}
	private static String names(List<BaiduiAddressVo> places) {
		// Place names in list order, rendered like "[a, b]" so that one assertion compares the
		// whole list.
		List<String> names = new ArrayList<String>();
		for (BaiduiAddressVo p : places) {
			names.add(p.getName());
		}
		return names.toString();
	}

	@Test
	public void myAddressIsASavedAddressOrTheCurrentPosition() {
		memberLogin("m801");
		locateAt(35.6810, 139.7670);
		final ChoseMyAddress mine = open(ChoseMyAddress.class, intent(ChoseMyAddress.class));
		waitFor(() -> mine.addressAdapter != null);
		assertEquals(6, mine.topListView.getAdapter().getCount());
		assertEquals(View.VISIBLE, mine.expandLayout.getVisibility());
		// Expanding the list switches the fold text to the collapse label.
		mine.expandLayout.performClick();
		assertEquals(text(R.string.收起地址), mine.foldText.getText().toString());
		// Position 1 picks a saved address. The result carries its name and "lng,lat" location,
		// and HQCHApplication.currentLat takes the latitude part.
		tap(mine.topListView, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
		assertEquals("日本桥 1-4-1 12楼", shadowOf(mine).getResultIntent().getStringExtra("name"));
		assertEquals("139.774494,35.684071", shadowOf(mine).getResultIntent().getStringExtra("location"));
		assertEquals("35.684071", HQCHApplication.currentLat);

		ChoseMyAddress here = open(ChoseMyAddress.class, intent(ChoseMyAddress.class));
		// autoLocationText returns the geocoded street of the fix and the published location,
		// printed as String.valueOf prints 139.7670 and 35.6810.
		here.autoLocationText.performClick();
		assertEquals("东京都千代田区丸之内1丁目", shadowOf(here).getResultIntent().getStringExtra("name"));
		assertEquals("139.767,35.681", shadowOf(here).getResultIntent().getStringExtra("location"));
	}

	/** An address added meanwhile shows in both lists, and a tap picks the row shown. */
	@Test
	public void anAddedAddressShowsInTheListsAndATapPicksTheRowShown() {
		memberLogin("m801");
		locateAt(35.6810, 139.7670);
		final ChoseMyAddress mine = open(ChoseMyAddress.class, intent(ChoseMyAddress.class));
		final CurrentAddressSelect select = open(CurrentAddressSelect.class, intent(CurrentAddressSelect.class, "isTakeaway", "1"));
		waitFor(() -> mine.addressAdapter != null && select.takeawayAdapter != null);
		// A JSON round trip copies A1, and the copy gets a cleared id and a new detail.
		// saveAddress returns null, and both lists later grow from 6 to 7.
		Store.Address added = new Gson().fromJson(new Gson().toJson(store().address("A1")), Store.Address.class);
		added.addressId = "";
		added.detailAddress = "3-1 8楼";
		assertNull(store().saveAddress(added, HQCHApplication.CLIENT_FLAG));
		mine.addLocationText.performClick();
		// ChoseMyAddress receives RESULT_OK and CurrentAddressSelect RESULT_CANCELED. Both lists
		// still refresh, so either result code triggers the reload.
		shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivity(), Activity.RESULT_OK, null);
		select.addAddressText.performClick();
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		waitFor(() -> rows(mine.topListView).getCount() == 7 && rows(select.historyListView).getCount() == 7);
		// The new address is the first row in both lists, and tapping it returns that row.
		assertEquals("有乐町站 3-1 8楼", rowText(mine.topListView, 0, R.id.item_myaddress_location));
		assertEquals("有乐町站 3-1 8楼", rowText(select.historyListView, 0, R.id.item_myaddress_location));
		tap(mine.topListView, 0);
		assertEquals("有乐町站 3-1 8楼", shadowOf(mine).getResultIntent().getStringExtra("name"));
		tap(select.historyListView, 0);
		assertEquals("有乐町站 3-1 8楼", HQCHApplication.currentPosName);
	}

	/** Places of the located country whose name or address has the keyword. */
	@Test
	public void keywordSearchFromMyAddressReturnsThePlaceTapped() {
		locateAt(35.6810, 139.7670);
		ChoseMyAddress mine = open(ChoseMyAddress.class, intent(ChoseMyAddress.class));
		// With no login, the saved-address section is hidden.
		assertEquals(View.GONE, mine.myAddressLayout.getVisibility());
		mine.inputEdit.setText("站");
		pressEnter(mine.inputEdit);
		Intent ask = shadowOf(mine).peekNextStartedActivity();
		// The search country comes from the located position: JP for this fix.
		assertEquals("JP", ask.getStringExtra("countryCodeSimple"));
		final ChoseMyAddressSearchGoogle search = next(mine, ChoseMyAddressSearchGoogle.class);
		waitFor(() -> search.resultAdapter != null);
		// Places whose name or address contains 站 appear in the order returned. Position 3 picks
		// the fourth of them, 新宿站, because this list has no header.
		assertEquals("[东京站, 有乐町站, 秋叶原站, 新宿站, 涩谷站]", names(search.results));
		tap(search.resultListView, 3);
		waitFor(search::isFinishing);
		back(mine, ask, search);
		assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
		assertEquals("新宿站", shadowOf(mine).getResultIntent().getStringExtra("name"));
		assertEquals("139.700258,35.690921", shadowOf(mine).getResultIntent().getStringExtra("location"));
	}

	/** Nearby places of the device's position; a searched place is kept in the history. */
	@Test
	public void currentPositionOffersNearbyPlacesAndRemembersSearches() {
		locateAt(35.6745, 139.7640);
		// Template id T9 comes back as "templateId" in the result.
		final CurrentAddressSelect select = open(CurrentAddressSelect.class, intent(CurrentAddressSelect.class, "id", "T9"));
		waitFor(() -> select.nearbyAddresses != null && select.nearbyAddresses.size() == 5);
		assertEquals("[有乐町站, 银座四丁目, 东京站, 日本桥, 秋叶原站]", names(select.nearbyAddresses));
		// The position text is the Geocoder shadow's address for the nearest place, 有乐町站.
		assertEquals("东京都千代田区有乐町2丁目", select.currentPositionText.getText().toString());
		// History is hidden before any search has been made.
		assertEquals(View.GONE, select.historyLayout.getVisibility());

		select.searchEditText.setText("浅草");
		pressEnter(select.searchEditText);
		Intent ask = shadowOf(select).peekNextStartedActivity();
		final CurrentAddressSearchGoogle search = next(select, CurrentAddressSearchGoogle.class);
		waitFor(() -> search.adapter != null);
		// Position 1 of the results is 浅草寺. The result gives template id, name, lat and lng as
		// separate extras.
		tap(search.listView, 1);
		waitFor(search::isFinishing);
		back(select, ask, search);
		Intent chosen = shadowOf(select).getResultIntent();
		assertEquals("T9 浅草寺 35.714765 139.796655", chosen.getStringExtra("templateId") + " " + chosen.getStringExtra("posName")
				+ " " + chosen.getStringExtra("lat") + " " + chosen.getStringExtra("lng"));
		assertEquals("浅草寺", HQCHApplication.currentPosName);

		// A new screen lists the searched place in its history, so the history outlives the screen
		// that made it.
		CurrentAddressSelect again = open(CurrentAddressSelect.class, intent(CurrentAddressSelect.class, "id", "T9"));
		assertEquals(View.VISIBLE, again.historyLayout.getVisibility());
		assertEquals("浅草寺", rowText(again.historyListView, 0, R.id.address_list_tv_name));
		tap(again.historyListView, 0);
		assertEquals("浅草寺 139.796655", shadowOf(again).getResultIntent().getStringExtra("posName") + " "
				+ shadowOf(again).getResultIntent().getStringExtra("lng"));
		// Nearby places finish loading after the history tap. The nearby pick also sets
		// HQCHApplication's current lat and lng.
		waitFor(() -> again.nearbyAddresses != null && again.nearbyAddresses.size() == 5);
		tap(again.nearbyListView, 0);
		assertEquals("有乐町站 35.675069 139.763328", shadowOf(again).getResultIntent().getStringExtra("posName") + " "
				+ HQCHApplication.currentLat + " " + HQCHApplication.currentLng);
	}

	/** For takeaway: the saved addresses instead of the history; relocating shows the new street. */
	@Test
	public void takeawayPositionIsASavedAddressAndRelocates() {
		memberLogin("m801");
		locateAt(35.6810, 139.7670);
		final CurrentAddressSelect select = open(CurrentAddressSelect.class, intent(CurrentAddressSelect.class, "isTakeaway", "1"));
		waitFor(() -> select.takeawayAdapter != null);
		// With isTakeaway, the history list holds the six saved addresses under the
		// delivery-address title.
		assertEquals(6, select.historyListView.getAdapter().getCount());
		assertEquals(View.VISIBLE, select.foldLayout.getVisibility());
		assertEquals(text(R.string.我的收货地址), select.historyTitleText.getText().toString());

		// Relocating starts a new request before the fix arrives. The street and currentLat then
		// follow the new fix, with 35.7140 printed as "35.714".
		select.relocationLayout.performClick();
		fix(35.7140, 139.7960);
		waitFor(() -> "东京都台东区浅草2丁目".equals(select.currentPositionText.getText().toString()));
		assertEquals("35.714", HQCHApplication.currentLat);

		// A saved address at position 5 replaces the relocated position: currentLat and
		// currentPosName become that address's latitude and name.
		tap(select.historyListView, 5);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("35.671989", HQCHApplication.currentLat);
		assertEquals("银座四丁目 4-6-16 3楼", HQCHApplication.currentPosName);
	}

	/** The list starts with the places named like the current position; a tap returns the place. */
	@Test
	public void mapPickerListsPlacesLikeTheCurrentPosition() {
		locateAt(35.6810, 139.7670);
		// The place list follows currentPosName, so it holds only 东京站.
		HQCHApplication.currentPosName = "东京站";
		final SelectAddressActivity map = open(SelectAddressActivity.class, intent(SelectAddressActivity.class,
				"countryCodeSimple", "JP", "countryName", "东京都", "aliasName", "日本", "needSelectCountry", "0"));
		waitFor(() -> map.addressAdapter != null);
		assertEquals("[东京站]", names(map.addressList));
		tap(map.addressListView, 0);
		waitFor(map::isFinishing);
		// Result code 4 returns the place's street as selectAddress and its "lng,lat" location.
		assertEquals(4, shadowOf(map).getResultCode());
		assertEquals("东京都千代田区丸之内1丁目", shadowOf(map).getResultIntent().getStringExtra("selectAddress"));
		assertEquals("139.767125,35.681236", shadowOf(map).getResultIntent().getStringExtra("location"));
	}

	@Test
	public void mapPickerKeywordSearchOpensBeforeAnyPosition() {
		// The keyword search starts and passes its keyword even before any position is known.
		SelectAddressActivity map = open(SelectAddressActivity.class, intent(SelectAddressActivity.class,
				"countryCodeSimple", "JP", "needSelectCountry", "1"));
		map.searchEditText.setText("银座");
		pressEnter(map.searchEditText);
		Intent search = shadowOf(map).peekNextStartedActivity();
		assertEquals(SelectAddressGoogleSearch.class.getName(), className(search));
		assertEquals("银座", search.getStringExtra("keyword"));
	}

	/** With a Google key the test screen locates with the phone and logs the steps. */
	@Test
	public void locationTestScreenLogsThePhoneFix() {
		open(LocationTestAct.class, intent(LocationTestAct.class));
		fix(25.0340, 121.5645);
		// The nearest place to this fix is in TW, so the country code is TW. LOCATION prints
		// 25.0340 as 25.034.
		waitFor(() -> "121.5645,25.034".equals(YYGYContants.LOCATION));
		assertEquals("TW", YYGYContants.LOCATION_COUNTRY_CODE);
		assertTrue(LocationTestAct.tv_log.getText().toString().contains(">>>当前是网络定位"));
	}

	/** Without a Google key: the platform's position for the app, published as a phone fix is. */
	@Test
	public void withoutGoogleKeyThePlatformGivesThePosition() {
		// With the key removed, LOCATION is the 东京站 point rather than any fix, and no fix is
		// simulated in this test.
		googleKey(null);
		open(LocationTestAct.class, intent(LocationTestAct.class));
		waitFor(() -> YYGYContants.LOCATION_DETAIL != null);
		assertEquals("139.767125,35.681236", YYGYContants.LOCATION);
		assertEquals("JP", YYGYContants.LOCATION_COUNTRY_CODE);
		assertEquals("东京都千代田区丸之内1丁目", YYGYContants.LOCATION_DETAIL.getStreet());
		// The position is also broadcast. The first broadcast must carry the asserted action and
		// city name.
		waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("cn.cyrenia.baidulocation", sent.getAction());
		assertEquals("东京", sent.getStringExtra("cityName"));
	}
}
