/*
 * Binds each MyDownLoadModel to an item_my_download row for the CommonRecyclerViewAdapter base.
 * Each row shows the file name and size text, a checkbox for the selection state and an icon
 * chosen by file type. Whether the checkboxes show comes from the static
 * MyDownLoadActivity.showCheckbox flag. The flag is read only at bind time, so rows reflect a
 * change once they are bound again.
 */
package com.gartenix.letar.ui.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.MyDownLoadModel;
import com.gartenix.letar.ui.course.MyDownLoadActivity;

import java.util.List;

public class MyDownLoadAdapter extends CommonRecyclerViewAdapter<MyDownLoadModel> {

    private List<MyDownLoadModel> loadModelList;
    private Context mContext;

    public MyDownLoadAdapter(Context mContext, List<MyDownLoadModel> loadModelList) {
        super(mContext, loadModelList);
        this.loadModelList = loadModelList;
        this.mContext = mContext;
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_my_download;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, MyDownLoadModel model, int position) {
        CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_download);
        ImageView ivFileType = (ImageView) holder.getView(R.id.iv_download_file_type);
        TextView tvDownloadFileName = (TextView) holder.getView(R.id.tv_download_file_name);
        TextView tvDownloadFileSize = (TextView) holder.getView(R.id.tv_download_file_size);
        if (MyDownLoadActivity.showCheckbox){
            checkBox.setVisibility(View.VISIBLE);
        }else {
            checkBox.setVisibility(View.GONE);
        }
        // The checked state is set in both cases because row views are reused; setting only true
        // would leave old ticks on other rows.
        if (model.isSelected()){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }
        tvDownloadFileName.setText(model.getFileName());
        tvDownloadFileSize.setText(model.getFileSize());
        // Only types 1 and 2 set an icon. Any other value leaves the image the reused view held
        // before.
        if (model.getFileType() == 1) {
            ivFileType.setImageResource(R.drawable.icon_pdf);
        } else if (model.getFileType() == 2) {//File为ppt文件
            ivFileType.setImageResource(R.drawable.icon_ppt);
        }
    }
}
