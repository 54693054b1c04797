/*
 * Loads up to 100 of the user's orders in one request. The rows go to the adapter through orders,
 * and each row's order_id is kept in orderIds at the same index. Taps toggle the checkbox only for
 * rows not yet invoiced. submit maps the adapter's checked rows back to ids by their index in
 * orders, validates the form and posts the ids as one comma-joined string. On success it unticks
 * select-all and reloads the list.
 */
package com.gartenix.letar.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.etity.Invoice;
import com.gartenix.letar.ui.mine.adapter.InvoiceAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Invoices: lists my paid orders (/api/Order/invoiceOrderList), lets the user tick the ones not
 * invoiced yet and request one invoice for them with a title, tax number and e-mail
 * (/api/Order/applyInvoice).
 */
@ContentView(R.layout.activity_invoice)
public class InvoiceActivity extends BaseKtActivity {

    /**
     * Handed to the adapter in init; its row indices are the ones orderIds is aligned with.
     */
    private final List<Invoice.DataBeanX.DataBean> orders = new ArrayList<>();
    /** order_id of each row of orders, same index. */
    private final List<String> orderIds = new ArrayList<>();
    private InvoiceAdapter adapter;
    private TextView tvEmpty;
    private EditText etTitle, etTax, etEmail;
    private HttpUtils httpUtils;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("发票管理");
        httpUtils = new HttpUtils();
        tvEmpty = (TextView) findViewById(R.id.tv_invoice_empty);
        etTitle = (EditText) findViewById(R.id.et_invoice_title);
        etTax = (EditText) findViewById(R.id.et_invoice_tax);
        etEmail = (EditText) findViewById(R.id.et_invoice_email);
        ListView listView = (ListView) findViewById(R.id.lv_invoice);
        adapter = new InvoiceAdapter(this, R.layout.item_invoice, orders);
        adapter.setonItemListener(new InvoiceAdapter.onItemListener() {
            @Override
            public void onItemClick(int position) {
                // is_bill "0" marks an order not yet invoiced; taps on any other row are ignored.
                if ("0".equals(orders.get(position).getIs_bill())) {
                    // getChildAt counts only visible children, so the adapter position is shifted
                    // by the first visible one, e.g. position 12 with 10 first visible is child 2.
                    CheckBox box = (CheckBox) listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(R.id.cb);
                    box.setChecked(!box.isChecked());
                }
            }
        });
        listView.setAdapter(adapter);
        ((CheckBox) findViewById(R.id.cb_invoice_all)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The select-all box sends 1 to the adapter when ticked and 2 when unticked.
                adapter.setCheckBoxState(isChecked ? 1 : 2);
            }
        });
        findViewById(R.id.tv_invoice_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        requestOrders();
    }

    private void requestOrders() {
        JSONObject body = new JSONObject();
        try {
            body.put("n", "invoiceOrderList");
            body.put("s", PacketUtil.session_id);
            JSONObject ta = new JSONObject();
            // This call pages through ta with pa and li instead of q. Only page 1 with 100 rows is
            // ever requested.
            ta.put("pa", 1);
            ta.put("li", 100);
            body.put("ta", ta);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.postJson(Api.INSTANCE.getBASE_URL() + "/api/Order/invoiceOrderList", body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                progressDialogShow();
            }

            @Override
            public void onSuccess(String data) {
                List<Invoice.DataBeanX.DataBean> rows = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                Invoice invoice = new Gson().fromJson(data, Invoice.class);
                if (invoice != null && invoice.getData() != null && invoice.getData().getData() != null) {
                    rows.addAll(invoice.getData().getData());
                    // The adapter's rows carry no id, so the ids are read from the same array.
                    try {
                        // The reply is parsed again as raw JSON, and ids are added in array order,
                        // so ids.get(i) belongs to rows.get(i). If this parse fails, ids ends up
                        // shorter and submit skips the rows that have no id.
                        JSONArray array = new JSONObject(data).getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            ids.add(array.getJSONObject(i).optString("order_id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared and refilled even when the reply is empty, so ids from an earlier load
                // never outlive their rows.
                orderIds.clear();
                orderIds.addAll(ids);
                adapter.refresh(rows);
                tvEmpty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String msg) {
                // On failure the previous rows and ids are kept; only the empty text is updated.
                tvEmpty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinsh() {
                progressDialogDismiss();
            }
        });
    }

    private void submit() {
        List<String> selected = new ArrayList<>();
        for (Invoice.DataBeanX.DataBean bean : adapter.getCbsResult()) {
            // The row's index in orders finds its id. Rows that are not found, that have no id, or
            // that are already invoiced are dropped even if checked.
            int index = orders.indexOf(bean);
            if (index >= 0 && index < orderIds.size() && "0".equals(bean.getIs_bill())) {
                selected.add(orderIds.get(index));
            }
        }
        String title = etTitle.getText().toString().trim();
        String tax = etTax.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        // The checks run after collecting the selection; the tax number is optional and is sent
        // even when empty.
        if (selected.isEmpty()) {
            toast(this, "请选择要开发票的订单");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            toast(this, "请输入发票抬头");
            return;
        }
        // The email must match Android's EMAIL_ADDRESS pattern, so an empty field fails too.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            toast(this, "请输入正确的邮箱");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("n", "applyInvoice");
            body.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            // Ids are sent as one string, e.g. orders 31 and 42 become "31,42".
            q.put("order_ids", TextUtils.join(",", selected));
            q.put("title", title);
            q.put("tax_number", tax);
            q.put("email", email);
            body.put("q", q);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.postJson(Api.INSTANCE.getBASE_URL() + "/api/Order/applyInvoice", body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                progressDialogShow();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject reply = new JSONObject(data);
                    if ("200".equals(reply.optString("code"))) {
                        toast(InvoiceActivity.this, "发票申请已提交");
                        ((CheckBox) findViewById(R.id.cb_invoice_all)).setChecked(false);
                        // The reload fetches fresh is_bill values, so the orders just invoiced can
                        // no longer be ticked.
                        requestOrders();
                    } else {
                        toast(InvoiceActivity.this, reply.optString("msg", "提交失败"));
                    }
                } catch (JSONException e) {
                    toast(InvoiceActivity.this, "提交失败");
                }
            }

            @Override
            public void onError(String msg) {
                toast(InvoiceActivity.this, "网络异常");
            }

            @Override
            public void onFinsh() {
                progressDialogDismiss();
            }
        });
    }
}
