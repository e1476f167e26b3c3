/*
 * Collects invoice details for a takeaway order and returns them with result code 1. The result is
 * either the no-invoice choice, sent as invoiceId "*" alone, or a title type, title text and tax
 * number. For the second case, invoiceId joins type, title and tax number with '|' into one string
 * that identifies the choice.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.welrotra.ckj20000888.R;

/**
 * 外卖订单发票：不开发票（invoiceId "*"），或填写单位/个人抬头和税号；以结果码 1 返回
 * invoiceId、invoiceType（1 单位 2 个人）、lookUp、taxNumber。invoiceId 由类型、抬头和税号组成。
 */
public class TakeAwayBillList extends Activity {

    public RadioButton companyRadio;
    public EditText lookUpEdit, taxNumberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeaway_bill_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.发票);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        companyRadio = (RadioButton) findViewById(R.id.takeaway_bill_rb_company);
        lookUpEdit = (EditText) findViewById(R.id.takeaway_bill_et_lookup);
        taxNumberEdit = (EditText) findViewById(R.id.takeaway_bill_et_taxnumber);
        findViewById(R.id.takeaway_bill_tv_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only invoiceId is sent here; invoiceType, lookUp and taxNumber are absent from
                // this result.
                setResult(1, new Intent().putExtra("invoiceId", "*"));
                finish();
            }
        });
        findViewById(R.id.takeaway_bill_btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = companyRadio.isChecked() ? "1" : "2";
                String lookUp = lookUpEdit.getText().toString().trim();
                // The tax number is read only for a company title. A personal title always sends
                // an empty string, even if the field holds text.
                String taxNumber = "1".equals(type) ? taxNumberEdit.getText().toString().trim() : "";
                Intent data = new Intent();
                // Example: a company title Abc with tax number 123 gives "1|Abc|123", while a
                // personal title Abc gives "2|Abc|" with a trailing separator.
                data.putExtra("invoiceId", type + "|" + lookUp + "|" + taxNumber);
                data.putExtra("invoiceType", type);
                data.putExtra("lookUp", lookUp);
                data.putExtra("taxNumber", taxNumber);
                setResult(1, data);
                finish();
            }
        });
    }
}
