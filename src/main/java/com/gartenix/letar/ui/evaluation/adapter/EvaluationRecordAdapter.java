/*
 * Fills one vertical row per past evaluation record with its image, title, level line, price type
 * and tested count.
 */
package com.gartenix.letar.ui.evaluation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.EvaluationRecordModel;
import com.gartenix.letar.utils.GlideImgManager;

import java.util.List;

/**
 * 我的测评记录适配器
 */
public class EvaluationRecordAdapter extends CommonRecyclerViewAdapter<EvaluationRecordModel.DataBean> {
    /**
     * The base adapter is given the application context, which convert then uses to load images.
     */
    public EvaluationRecordAdapter(Context context, List<EvaluationRecordModel.DataBean> data) {
        super(context.getApplicationContext(), data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(CommonRecyclerViewHolder holder, EvaluationRecordModel.DataBean model, int position) {
        // 测评背景
        ImageView bgIv =  holder.getView(R.id.iv_item_evaluation_record_bg);
        // 测评标题
        TextView titleTv =  holder.getView(R.id.tv_item_evaluation_record_title);
        // 测评等级
        TextView levelTv =  holder.getView(R.id.tv_item_evaluation_record_level);
        // 测评类型
        TextView typeTv =  holder.getView(R.id.tv_item_evaluation_record_type);
        // 测评人数
        TextView numberTv =  holder.getView(R.id.tv_item_evaluation_record_number);

        //填充数据
        GlideImgManager.load(context,model.getImgurl(),bgIv);
        titleTv.setText(model.getTitle());
        // The level is prefixed with a label, so a level of "B级" reads "测评评级：B级".
        levelTv.setText("测评评级：" + model.getLevel());
        // type 1 shows free, 2 shows VIP and 3 shows paid. Other numbers leave the view's text
        // unchanged, and a non-numeric type makes parseInt throw.
        int type = Integer.parseInt(model.getType());
        switch (type) {
            case 1:
                typeTv.setText("免费");
                break;
            case 2:
                typeTv.setText("VIP");
                break;
            case 3:
                typeTv.setText("付费");
                break;
            default:
                break;
        }
        // A recordnum of "120" shows as "120人已测".
        numberTv.setText(model.getRecordnum() + "人已测");
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_evaluation_record;
    }
}
