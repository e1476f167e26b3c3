/*
 * Loads a list of impression sources from a web service, shows them in a ListView and returns the
 * chosen impressions to the caller. onCreate wires the back and confirm views and calls
 * requestImpressList, which shows the progress widget and posts a request whose reply goes to
 * ListResultHandler. The handler parses the "impressSourceList" entry into impressSources and
 * calls setData to show it. On confirm, every LessonImpressVo whose isChecked is 1, across all
 * sources, is returned under "impressList" with RESULT_OK.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.lesson.LessonImpressSourceVo;
import cn.cyrenia.mcd.vo.lesson.LessonImpressVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonImpressSourceListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LessonImpressSourceListAct extends AppBaseAct implements View.OnClickListener {

    @Bind(R.id.rel_topmenubg)
    RelativeLayout rel_topMenu;
    @Bind(R.id.btn_back)
    Button btn_back;
    @Bind(R.id.wid_loaddata)
    LoadDataProgress load;
    @Bind(R.id.lesson_impress_source_text_confirm)
    TextView tv_confirm;
    @Bind(R.id.lesson_impress_source_lv_list)
    ListView lv_list;

    /**
     * Stays null until a reply has been parsed.
     */
    private ArrayList<LessonImpressSourceVo> impressSources;
    private LessonImpressSourceListAdapter impressAdapter;
    /**
     * Created before requestImpressList is called, so the first request always has a handler to
     * report to.
     */
    private ListResultHandler listHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_impress_source_list);
        ButterKnife.bind(this);
        setTopMenuViewColor();
        listHandler = new ListResultHandler();

        btn_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        //获取印象来源的列表数据
        requestImpressList();
    }

    @Override
    public void setTopMenuViewColor(){
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
        FunctionPublic.setTextColorFromRootView(rel_topMenu);
        FunctionPublic.setButtonBg(mContext,btn_back,R.drawable.t_back_new, R.drawable.black_back);
    }

    /**
     * The first call creates the adapter with the list as it is now; later calls only ask the
     * existing adapter to refresh.
     */
    private void setData() {
        if (impressAdapter == null) {
            impressAdapter = new LessonImpressSourceListAdapter(mContext, impressSources);
            lv_list.setAdapter(impressAdapter);
        } else {
            impressAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求印象来源的列表信息
     */
    private void requestImpressList() {
        // The progress widget is shown for each request, including each retry, and is hidden when
        // a reply with what 1 arrives.
        load.show(R.string.数据加载);
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        // The handler only reacts to messages whose what is 1, the same number passed first here.
        WebServicePool workPool = new WebServicePool(1, this.listHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.LESSON_WS, "getLessonImpressList");
        workPool.doRequest(workPool);
    }

    /**
     * 加载列表数据
     */
    public class ListResultHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");

            if (msg.what == 1) {
                load.hidden();

                // A missing reply or a web error keeps the screen open with an error view instead
                // of closing it.
                if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                    load.showError(R.string.加载失败, true, false, "255");
                    // Retrying calls requestImpressList again, which shows the progress widget and
                    // sends a new request to the same handler.
                    load.setInterfaceRef(() -> requestImpressList());
                    return;
                }

                // Any other reply that checkResult rejects closes the screen with no result set.
                if (!checkResult(result, YYGYContants.getResourceTxt(R.string.数据获取失败), null)) {
                    finish();
                    return;
                }

                Type type = new TypeToken<ArrayList<LessonImpressSourceVo>>() {
                }.getType();
                // The list is read from the "impressSourceList" entry of the reply and replaces
                // impressSources as a whole.
                impressSources = JsonParserDyn.parseItem2Vo(result, type, "impressSourceList");
                setData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.lesson_impress_source_text_confirm:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    /**
     * 拿到选中的印象来源
     */
    private void confirmSelection() {
        ArrayList<LessonImpressVo> impressList = new ArrayList<>();
        // impressSources stays null until the first successful load, so a confirm tap before that
        // point iterates an empty list and finds no selection.
        for (LessonImpressSourceVo sourceVo : impressSources != null ? impressSources : new ArrayList<LessonImpressSourceVo>()) {
            // The inner loop walks every impression of every source, so checked items from several
            // sources are collected in source order.
            for (LessonImpressVo impressVo : sourceVo.getImpressList()) {
                if (impressVo.getIsChecked() == 1) {
                    impressList.add(impressVo);
                }
            }
        }

        // If nothing is checked, a toast asks the user to choose, and the screen stays open.
        if (impressList.size() == 0) {
            initToast(YYGYContants.getResourceTxt(R.string.请) + YYGYContants.getResourceTxt(R.string.选择印象));
            return;
        }

        Intent it = new Intent();
        // The caller reads the chosen impressions under the "impressList" key.
        it.putParcelableArrayListExtra("impressList", impressList);
        setResult(Activity.RESULT_OK, it);
        finish();
    }
}
