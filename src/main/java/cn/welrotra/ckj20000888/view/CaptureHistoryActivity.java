/*
 * Shows the saved scan history in a list and lets the user open, delete or clear entries. onCreate
 * creates the manager, wires the title buttons and the list, then calls refreshHistory, which
 * reloads every item from the manager into the adapter. Each delete or clear goes through a
 * confirmation dialog whose "yes" handler changes the manager and then calls refreshHistory again.
 * Tapping an item opens CaptureAnalyticalActivity with that item's result text.
 */
package cn.welrotra.ckj20000888.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.mcd.db.CaptureHistoryManager;
import cn.cyrenia.mcd.vo.model.QcodeHistoryItem;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.view.adapter.CaptureHistoryAdapter;

import java.util.List;

/**
 * 扫描操作历史
 */
public class CaptureHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * Filled only by refreshHistory, so list positions follow the order returned by
     * buildHistoryItems.
     */
    public CaptureHistoryAdapter adapter;

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    public static final int DIALOG_CLEAR = 1; //清除提示
    public static final int DIALOG_DELETE = 2; //删除提示

    public ListView historyListView; //历史记录
    public Button leftButton; //标题左侧按钮
    public Button rightButton; //标题右侧按钮
    public CaptureHistoryManager historyManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_capture_hitory_layout);
        historyManager = new CaptureHistoryManager(this);
        // Both init calls must run before refreshHistory, which dereferences the adapter and
        // rightButton that they assign.
        initTitleAndButtons(); //标题
        initHistoryList(); //初始化历史记录
        refreshHistory(); //刷新历史记录
    }

    /**
     * 刷新历史记录数据
     */
    public final void refreshHistory()
    {
        // The adapter is cleared and refilled from a fresh list rather than patched, so each call
        // reflects the manager's current contents. When the list is empty the clear button is
        // hidden and the empty view shows instead.
        List<QcodeHistoryItem> histories = historyManager.buildHistoryItems();
        adapter.clear();

        if (histories.isEmpty())
            rightButton.setVisibility(View.INVISIBLE);
        else
            adapter.addAll(histories);
    }

    /**
     * 处理标题相关和按钮
     */
    public final void initTitleAndButtons()
    {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.操作历史));

        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setBackgroundResource(R.drawable.view_bar_delete);

        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The manager reference is dropped before the activity closes.
                historyManager = null;
                finish();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With an empty adapter the tap does nothing, so the clear dialog only appears
                // when there is something to clear.
                if (adapter.getCount() > 0)
                    showDialog(DIALOG_CLEAR);
            }
        });
    }

    /**
     * 处理历史列表
     */
    public final void initHistoryList()
    {
        historyListView = findViewById(R.id.historyList);
        TextView noDataTextView = findViewById(R.id.tv_no_data);
        // Hidden at first; setEmptyView below lets the ListView show it only while the adapter has
        // no items.
        noDataTextView.setVisibility(View.GONE);

        historyListView.setDividerHeight(0);
        // Created without data; refreshHistory fills it later.
        adapter = new CaptureHistoryAdapter(this, null);
        historyListView.setAdapter(adapter);
        historyListView.setEmptyView(noDataTextView);
        historyListView.setOnItemClickListener(this);
        historyListView.setOnItemLongClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(int id, final Bundle args)
    {
        if (id == DIALOG_CLEAR)
        {
            // Confirming clears all stored history and reloads the now empty list, which also
            // hides the clear button.
            return new AlertDialog.Builder(this).setMessage(R.string.清除历史记录).setPositiveButton(R.string.是, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    historyManager.clearHistory();
                    refreshHistory();
                }
            }).setNegativeButton(R.string.否, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dismissDialog(DIALOG_CLEAR);
                }
            }).create();
        }
        else if (id == DIALOG_DELETE)
        {
            return new AlertDialog.Builder(this).setMessage(R.string.删除该记录).setPositiveButton(R.string.是, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // args is the Bundle this dialog was built with, captured by the listener, so
                    // the index is fixed when the dialog is created. That is why onItemLongClick
                    // removes the dialog before showing it. For example, long pressing row 3
                    // passes 3 here and deletes manager item 3, which matches because the adapter
                    // was filled in the manager's order.
                    int index = args.getInt("position");
                    historyManager.deleteHistoryItem(index);
                    refreshHistory();
                }
            }).setNegativeButton(R.string.否, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dismissDialog(DIALOG_DELETE);
                }
            }).create();
        }
        else
        {
            // Any other id gets the default handling.
            return super.onCreateDialog(id);
        }

    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args)
    {
        super.onPrepareDialog(id, dialog, args);
        // onPrepareDialog runs on every showDialog call; a dialog that is still on screen is
        // dismissed here.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View clickView, int position, long id)
    {
        // A null item is ignored; otherwise its result text goes to the analysis screen under the
        // "contentStr" key.
        QcodeHistoryItem item = (QcodeHistoryItem) parentView.getItemAtPosition(position);
        if (item == null)
            return;
        Intent intent = new Intent(this, CaptureAnalyticalActivity.class);
        intent.putExtra("contentStr", item.getResult().getText());
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onItemLongClick(AdapterView<?> parentView, View longClickView, int position, long id)
    {
        Bundle bundle = new Bundle();
        // Read back under the same "position" key by the delete dialog's confirm handler.
        bundle.putInt("position", position);
        removeDialog(DIALOG_DELETE); // 删除对话框按本次长按的位置重新创建
        showDialog(DIALOG_DELETE, bundle);
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * These static accessors let code holding an activity instance read or replace its manager and
     * adapter, or trigger a reload; setHistoryManager returns the value it just assigned.
     */
    public static CaptureHistoryManager getHistoryManager(CaptureHistoryActivity captureHistoryActivity)
    {
        return captureHistoryActivity.historyManager;
    }

    public static CaptureHistoryManager setHistoryManager(CaptureHistoryActivity captureHistoryActivity, CaptureHistoryManager historyManager)
    {
        captureHistoryActivity.historyManager = historyManager;
        return captureHistoryActivity.historyManager;
    }

    public static CaptureHistoryAdapter getHistoryAdapter(CaptureHistoryActivity captureHistoryActivity)
    {
        return captureHistoryActivity.adapter;
    }

    public static void refreshHistoryOf(CaptureHistoryActivity captureHistoryActivity)
    {
        captureHistoryActivity.refreshHistory();
    }
}
