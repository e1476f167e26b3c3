/*
 * Shows the signed-in user's app list from a web service, with pull-down refresh, a search box,
 * and title buttons for QR scanning and a "more" screen. requestApps posts a request whose what
 * code (2 for the first load or a retry, 3 for a refresh, 4 for a search) comes back to MyHandler,
 * with the reply text under "soresult"; "-1" marks a failure. A successful reply goes through
 * onAppsLoaded, which appends to allApps, stores the batch in AppsHistoryManager and feeds both
 * lists to the adapter. onResume sends the user to login when no user id is stored, and reloads
 * the list after an app screen was opened.
 */
package cn.welrotra.ckj20000888.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.cyrenia.mcd.db.AppsHistoryManager;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.model.AppListResult;
import cn.cyrenia.mcd.vo.model.VersionCopyRightResult;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.network.VersionUpdateManager;
import cn.cyrenia.vertify.network.request.NetWorkRequest;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;
import cn.welrotra.ckj20000888.view.adapter.ViewMyAppListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的应用列表
 */
public class ViewMyAppList extends BaseActivity implements View.OnClickListener{
	public Button leftButton,rightButton;
	public Button deleteButton,cancelButton;
	public ImageView noDataImage;
	public EditText searchEdit;

	public ViewMyAppListAdapter adapter;
	public PullDownListView listView;
	public final static int SUCCESS = 1;
	/**
	 * allApps backs the adapter and keeps every loaded batch until a refresh clears it.
	 * latestItems is the last batch, and cachedApps is the stored apps read back for the current
	 * user.
	 */
	public ArrayList<AppListResult.AppVo> allApps = new ArrayList<AppListResult.AppVo>(),latestItems,cachedApps;
	/**
	 * Page for the next request: onAppsLoaded increments it and both refresh paths reset it to 1.
	 */
	public int page = 1;
	public MyHandler myHandler = new MyHandler();
	public int searchEnterCount = 0;
	/**
	 * Set when an app is opened from the list; onResume consumes it to reload the list once.
	 */
	public boolean needToRefresh=false;
	public Info userInfo;
	public AppsHistoryManager historyManager;
	public long lastBackTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewmyapplist);
		initTitleBar();
		initWidget();
		userInfo = new Info(context);
		initBaseDesplaySize();
		HQCHApplication.isViewing = false;
		HQCHApplication.isDeployAlone = false;
		historyManager = new AppsHistoryManager(this);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		// The overlay stays until onAppsLoaded hides it, or until MyHandler case 2 turns it into
		// an error view with a retry.
		load.show(R.string.数据加载,true,true,"255");
		requestApps(page, 2);
		checkVersionUpdate();
	}
	
	public final void initWidget() {
		deleteButton = (Button) findViewById(R.id.viewmyapplist_btn_delete);
		ButtonColorFilter.setButtonFocusChanged(deleteButton);
		deleteButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.viewmyapplist_btn_cancel);
		ButtonColorFilter.setButtonFocusChanged(cancelButton);
		cancelButton.setOnClickListener(this);
		noDataImage = (ImageView) findViewById(R.id.viewlit_img_nodata);
		listView = (PullDownListView) findViewById(R.id.viewmyapplist_listview);
		listView.setDividerHeight(0);
		searchEdit = (EditText) findViewById(R.id.viewmyapplist_et_search);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 按下和抬起各触发一次，第二次时执行搜索
					searchEnterCount++;
					if (searchEnterCount == 2) {
						// Resetting to 0 lets the next Enter press start a fresh down/up pair.
						searchEnterCount = 0;
						PublicUtil.closeKeyBoard(ViewMyAppList.this);
						// Searching is a page-1 request with what code 4; requestApps sends the
						// search box text as userName.
						headRefreshAppList();
					}
					ret = true;
				}

				return ret;
			}
		});
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshAppList();
			}
		}, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				Intent intent = new Intent(ViewMyAppList.this, DownLoadAppActivity.class);
				intent.putExtra("type", 1);
				// Position is reduced by one so row 0 of the pull-down list is not read as an app;
				// tapping row 3 opens allApps.get(2).
				intent.putExtra("app", (Serializable) allApps.get(position-1));
				setNeedToRefresh(true);
				ViewMyAppList.this.startActivityForResult(intent, 1);
			}
		});
	}

	public final void checkVersionUpdate() {

		WebServicePool webServicePool = new WebServicePool(new NetWorkRequest.OnSuccessListener() {
			@Override
			public void onResponse(String soapObject) {
				VersionCopyRightResult verResult ;
				verResult = (VersionCopyRightResult) JSONUtil.parserJson(soapObject,VersionCopyRightResult.class);
				// Only a reply with retFlag 1 is acted on; other replies, unparseable JSON and
				// network errors leave the app unchanged.
				if(verResult != null && 1 == verResult.getRetFlag()){
					int newVerCode = verResult.getVerCode();
					String newVerName = verResult.getVerUrl();
					int currentVersion = Integer.parseInt(YYGYContants.VERSION_CODE);
					// Integer version codes are compared: local 5 against server 6 starts the
					// update flow with the getVerUrl value, while an equal or lower server code
					// does nothing.
					if(currentVersion < newVerCode){
						VersionUpdateManager versionUpdateManager = new VersionUpdateManager(newVerName, "1");
						versionUpdateManager.checkUpdate();
					}
				}
			}
		}, new NetWorkRequest.OnErrorListener() {
			@Override
			public void onErrorResponse(String error) {
			}
		},"json", "{\"deviceType\":\"1\"}", "http://ws.cms.vendor.example", HQCHApplication.IP_CMS +"/software.ws","version");
		webServicePool.doRequest(webServicePool);
	}

	public final void initTitleBar() {
		leftButton = (Button)findViewById(R.id.btn_left);  //设置左边的图标

		rightButton = (Button)findViewById(R.id.btn_right);



		leftButton.setBackgroundResource(R.drawable.view_icon_qrcode);
		rightButton.setBackgroundResource(R.drawable.view_icon_more);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		ButtonColorFilter.setButtonFocusChanged(rightButton);
		ButtonColorFilter.setButtonFocusChanged(leftButton);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(YYGYContants.getResourceTxt(R.string.我的应用));

	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_left:
			// The scanner opens only with camera permission already granted; otherwise permission
			// is requested, and onRequestPermissionsResult opens the scanner on a grant.
			if(ContextCompat.checkSelfPermission(this, PublicUtil.cameraPermission)== PackageManager.PERMISSION_GRANTED){
				intent = new Intent(context, CaptureActivity.class);
				this.startActivity(intent);
			}else{
				PublicUtil.requestPermissions(this,PublicUtil.cameraPermission);
			}
			break;
		case R.id.btn_right:
			intent = new Intent(context, MoreActivity.class);
			this.startActivity(intent);
			break;
		case R.id.viewmyapplist_btn_cancel:
			PublicUtil.closeKeyBoard(this);
			// Cancel reloads the full list only when the trimmed search text is empty; with text
			// present it only closes the keyboard.
			if (StringUtil.isNull(searchEdit.getText().toString().trim())){
				refreshAppList();
			}
			break;
		case R.id.viewmyapplist_btn_delete:
			searchEdit.setText("");
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The first grant result decides whether the scanner opens.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			Intent intent;
			intent = new Intent(context, CaptureActivity.class);
			this.startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit. A second press 1500 ms after the hint finishes
			// and calls System.exit(0), while one 2500 ms later shows the hint again.
			if ((System.currentTimeMillis() - lastBackTime) > 2000) {
				Toast.makeText(getApplicationContext(),YYGYContants.getResourceTxt(R.string.再按一次退出程序), Toast.LENGTH_SHORT).show();
				lastBackTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		}
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (userInfo.getUserId() == null) {
		 	this.finish();
		 	this.startActivity(new Intent(context, LoginActivity.class));
		}
		HQCHApplication.isViewing = false;
		HQCHApplication.isDeployAlone = false;
		// The flag is cleared before reloading so later resumes do not reload again.
		if (needToRefresh) {
			needToRefresh = false;
			refreshAppList();
		}
	}
	
	public final void refreshAppList() {
		listView.autoHeadRefresh();
		page = 1;
		requestApps(page, 3);
	}

	public final void headRefreshAppList(){
		listView.autoHeadRefresh();
		page = 1;
		requestApps(page,4);
	}
		
	/**
	 * The what value is echoed in the handler message and picks the branch in MyHandler. Each
	 * request asks for up to 99 apps, and isIndependent chooses the endpoint.
	 */
	public final void requestApps(int toPage,int what) {
		Map<String, Object> paraMap = new HashMap<String, Object>();

		paraMap.put("currPage", toPage);
		paraMap.put("pageSize", 99);
		paraMap.put("userId", userInfo.getUserId());
		paraMap.put("userName", searchEdit.getText().toString());
		paraMap.put("appId", HQCHApplication.CLIENT_FLAG);
		WebServicePool webServicePool = new WebServicePool(what, myHandler,
				"json", PublicUtil.map2Json(paraMap),
				"http://ws.cms.vendor.example", HQCHApplication.isIndependent ? YYGYContants.UPDATA_SUBURL : HQCHApplication.IP_CYRENIA_UPDATE+"/v2.0/software.ws",
				"appList");
		webServicePool.doRequest(webServicePool);
	}
	
	public final void onAppsLoaded(String json) {
		load.hidden();
		// Both refresh paths set page to 1, so after a refresh reply page is 2.
		page++;
		AppListResult result = (AppListResult) JSONUtil.parserJson(json, AppListResult.class);
		 latestItems = (ArrayList<AppListResult.AppVo>) result.getItem();
		 // A null batch adds nothing to allApps but is still passed to saveApps.
		 if (latestItems != null) {
			 allApps.addAll(latestItems);
		 }
		 historyManager.saveApps(latestItems, userInfo.getUserId());
		 // Reading back after saving means the stored list given to the adapter includes this
		 // batch.
		 cachedApps = historyManager.getAll(userInfo.getUserId());
		// Later loads change allApps in place, so notifyDataSetChanged is enough once the adapter
		// exists.
		if (adapter == null) {
            adapter = new ViewMyAppListAdapter(this, allApps);
			adapter.setmDataSrouceDb(cachedApps);
			listView.setAdapter(adapter);
		} else {
			adapter.setmDataSrouceDb(cachedApps);
			adapter.notifyDataSetChanged();
		}

		listView.onFootNodata(0, 0);
		// The no-data image reflects the combined list after this load, not just the latest batch.
		if (allApps == null || allApps.size() == 0) {
			initToast(YYGYContants.getResourceTxt(R.string.没有记录), 0);
			noDataImage.setVisibility(View.VISIBLE);
		} else {
			noDataImage.setVisibility(View.GONE);
		}
	}
	
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String resultStr = bundle.getString("soresult");
			switch (msg.what) {
			case 2:
				listView.onFootRefreshComplete();
				if ("-1".equals(resultStr)) {
					load.showError(R.string.加载失败,true,false,"255");
					load.setInterfaceRef(new IReloadDataProgress() {

						@Override
						public void reloadData() {
							load.show(R.string.数据加载,true,true,"255");
							// page only advances on success, so the retry asks again for the page
							// that failed.
							requestApps(page, 2);
						}
					});
				}else {
					onAppsLoaded(resultStr);
				}
				break;
			case 3:
				listView.onHeadRefreshComplete();
				// A failed refresh or search only ends the header indicator, and the list keeps
				// its old rows.
				if (!"-1".equals(resultStr)) {
					if (allApps != null) {
						// Clearing first makes the reply replace the list instead of being
						// appended.
						allApps.clear();
						cachedApps.clear();
					}
					onAppsLoaded(resultStr);
				}
				break;
			case 4:
				listView.onHeadRefreshComplete();
				if (!"-1".equals(resultStr)) {
					if (allApps != null) {
						allApps.clear();
						cachedApps.clear();
					}
					onAppsLoaded(resultStr);
				}
				break;
				
			default:
				break;
			}
		}
	}
	
 	public void setNeedToRefresh(boolean needToRefresh) {
		this.needToRefresh = needToRefresh;
	}
	
}
