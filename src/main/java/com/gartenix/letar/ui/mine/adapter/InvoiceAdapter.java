/*
 * ArrayAdapter for invoice order rows, with a checkbox shown only on rows whose is_bill is "0".
 * Checked state lives in a SparseBooleanArray keyed by row position, not in the views. getView
 * restores each recycled checkbox from that array, and the checkbox listener writes changes back
 * into it. refresh swaps the rows and resets every position to unchecked, setCheckBoxState checks,
 * clears or inverts them all, and getCbsResult maps checked positions back to beans. Taps on a row
 * go to the listener given to setonItemListener.
 */
package com.gartenix.letar.ui.mine.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.etity.Invoice;

import java.util.ArrayList;
import java.util.List;

public class InvoiceAdapter extends ArrayAdapter<Invoice.DataBeanX.DataBean> {

    private static final String TAG = "ContentAdapter";
    /**
     * This is the same list handed to the ArrayAdapter constructor, and refresh mutates it in
     * place, so the base adapter and this field always see the same rows.
     */
    List<Invoice.DataBeanX.DataBean> objects;
    /**
     * Keys run from 0 to the row count minus 1. The array's size is also the range that
     * setCheckBoxState walks.
     */
    private SparseBooleanArray cb_result;//存放CheckBox的选中状态

    public InvoiceAdapter(Context context, int resource, List<Invoice.DataBeanX.DataBean> objects) {
        super(context, resource, objects);
        this.objects = objects;
        // One false entry is seeded per row, so the key set matches the positions from the start.
        cb_result = new SparseBooleanArray();
        for (int i = 0; i < objects.size(); i++) {
            cb_result.put(i, false);
        }
    }

    /**
     * Inflates and looks up the views only when there is no recycled view, and keeps the lookups
     * in the view's tag. Every field is then rebound for the current position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_invoice, null);
            viewHolder.tvCourseName = (TextView) convertView.findViewById(R.id.kechen);
            viewHolder.tvBillState = (TextView) convertView.findViewById(R.id.kaipiao);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.tvTeacherName = (TextView) convertView.findViewById(R.id.lvdian);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.money);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            viewHolder.tvOrderName = (TextView) convertView.findViewById(R.id.landian);
            viewHolder.tvTeacherIcon = (TextView) convertView.findViewById(R.id.lvdianic);
            viewHolder.tvOrderIcon = (TextView) convertView.findViewById(R.id.landianic);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvCourseName.setText(objects.get(position).getOrder_type_name());
        // Rows with is_bill "0" show 未开发票 and a visible checkbox. Other rows hide the checkbox
        // with GONE but still get its tag and checked state from the array.
        if (objects.get(position).getIs_bill().equals("0")) {
            viewHolder.tvBillState.setText("未开发票");
            viewHolder.checkBox.setTag(position);
            viewHolder.checkBox.setChecked(cb_result.get(position));
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvBillState.setText("已开发票");
            viewHolder.checkBox.setTag(position);
            viewHolder.checkBox.setChecked(cb_result.get(position));
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        viewHolder.tvTime.setText(objects.get(position).getCreated_at());
        viewHolder.tvTeacherName.setText(objects.get(position).getTeacher_name());
        viewHolder.tvPrice.setText(objects.get(position).getOrder_price());
        viewHolder.tvOrderName.setText(objects.get(position).getOrder_name());
        // The icon is decided from the text just set, so an empty teacher name hides it. TextView
        // shows a null as empty, so a null name hides it too.
        if (viewHolder.tvTeacherName.getText().toString().isEmpty()) {
            viewHolder.tvTeacherIcon.setVisibility(View.GONE);
        } else {
            viewHolder.tvTeacherIcon.setVisibility(View.VISIBLE);
        }
        if (viewHolder.tvOrderName.getText().toString().isEmpty()) {
            viewHolder.tvOrderIcon.setVisibility(View.GONE);
        } else {
            viewHolder.tvOrderIcon.setVisibility(View.VISIBLE);
        }
        // The tag must be set before setChecked. On a recycled view the earlier listener is still
        // attached when setChecked fires, and it reads the position from this tag. It therefore
        // stores the value just read back into the same key, which leaves the array unchanged.
        viewHolder.checkBox.setTag(position);
        viewHolder.checkBox.setChecked(cb_result.get(position));

        // The listener reads the position from the tag rather than capturing it, so it always
        // updates the row the view currently shows.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                int getPosition = (Integer) buttonView.getTag();
                cb_result.put(getPosition, isChecked);//保存当前的选中状态
            }
        });
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This captures the bound position. setonItemListener must have been called before
                // any row is tapped.
                monItemListener.onItemClick(position);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {

        return objects.size();
    }

    /**
     * Replaces the rows in place, then rebuilds the array with one false per new row, so
     * selections from the old list never carry over to new rows at the same positions.
     */
    public void refresh(List<Invoice.DataBeanX.DataBean> dataList) {
        objects.clear();
        objects.addAll(dataList);
        notifyDataSetChanged();
        //当刷新数据时，需要让选择框都设置为未选中状态
        cb_result.clear();
        for (int i = 0; i < dataList.size(); i++) {
            cb_result.put(i, false);
        }
    }

    /**
     * Mode 1 checks every position, mode 2 clears every one, and mode 3 inverts each. Any other
     * value leaves the array as it was but still redraws. Mode 3 falls through into default, which
     * only breaks.
     */
    public void setCheckBoxState(int selMode) {
        if (cb_result != null && cb_result.size() != 0) {
            int len = cb_result.size();
            switch (selMode) {
                case 1:
                    for (int i = 0; i < len; i++) {
                        cb_result.put(i, true);
                    }
                    break;
                case 2:
                    for (int i = 0; i < len; i++) {
                        cb_result.put(i, false);
                    }
                    break;
                case 3:
                    for (int i = 0; i < len; i++) {
                        // valueAt(i) and put(i, …) point at the same entry here because the keys
                        // are exactly 0..len-1 in ascending order.
                        Boolean bool = cb_result.valueAt(i);
                        if (bool != null)
                            cb_result.put(i, !bool);
                    }
                default:
                    break;
            }
        }
        // The redraw runs even when the array is empty, so the checkboxes always repaint from the
        // array.
        notifyDataSetChanged();
    }

    /**
     * Walks the array in key order, so the beans come back in row order: {0:false, 1:true, 2:true}
     * returns the beans at positions 1 and 2. An empty array gives an empty list. Mode 1 of
     * setCheckBoxState also marks rows whose checkbox is hidden, so those rows appear here as
     * well.
     */
    public List<Invoice.DataBeanX.DataBean> getCbsResult() {
        List<Invoice.DataBeanX.DataBean> tar = new ArrayList<>();
        int len = cb_result.size();
        if (len == 0)
            return tar;
        for (int i = 0; i < len; i++) {
            if (cb_result.valueAt(i)) {
                tar.add(objects.get(cb_result.keyAt(i)));
            }
        }
        return tar;
    }
    /*条目点击回调*/
    public interface onItemListener {
        /**
         * Receives the tapped row's position.
         */
        public void onItemClick(int mi);
    }

    /**
     * Stays null until setonItemListener is called.
     */
    private onItemListener monItemListener;


    public void setonItemListener(onItemListener monItemListener) {
        this.monItemListener = monItemListener;
    }


    /**
     * Holds the view lookups for one row. It is stored in the row view's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView tvCourseName;//课程名称
        TextView tvBillState;//发票状态
        TextView tvTime;//时间
        TextView tvTeacherName;//老师名字
        TextView tvPrice;//价格
        TextView tvTeacherIcon;
        TextView tvOrderIcon;
        CheckBox checkBox;//选择框
        TextView tvOrderName;
        LinearLayout itemLayout;
    }

}
