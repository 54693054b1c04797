/*
 * Shows picked image files as cells followed by one "add" tile, capped through maxImages. Each
 * cell loads either a file path or the add drawable with Glide. Image cells show a delete control
 * that reports the cell's position to onItemDeleteListener. The caller holds the path list and
 * swaps it in through refresh, which redraws every cell.
 */
package com.gartenix.letar.ui.colearningcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartenix.letar.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCommunicationCommentAdapter extends BaseAdapter {
    /**
     * The add tile takes one of these slots, so with 7 the add tile shows only while at most 5
     * paths are held.
     */
    private int maxImages = 7; //可添加图片的最大张数
    private List<String> list;
    private Context mContext;
    private onItemDeleteListener mOnItemDeleteListener;

    public ImageCommunicationCommentAdapter(Context context, List<String> list) {
        mContext = context;
        this.list = list;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        // Stores one more than asked so the add tile fits: setMaxImages(9) keeps 10, and the add
        // tile disappears once 9 paths are held; getMaxImages then returns 10.
        this.maxImages = maxImages + 1;
    }

    @Override
    public int getCount() {
        // A null list gives just the add tile; otherwise the add tile is dropped once size+1
        // reaches maxImages, so with 7 both 5 and 6 paths give 6 cells.
        return list == null ? 1 : list.size() + 1 >= maxImages ?
                list.size() : list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below the list size have an entry here; the add tile has none.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_communication_comment_image, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) (convertView.getTag());
        }
        // Any position past the list, or every position when the list is null, draws the add tile
        // with its delete control hidden.
        if (null != list && position < list.size()) {
            File file = new File(list.get(position));
            Glide.with(mContext).load(file).into(viewHolder.ivImage);
            viewHolder.rlDeleteImage.setVisibility(View.VISIBLE);
            viewHolder.rlDeleteImage.setBackgroundResource(R.drawable.icon_delected_background);
            viewHolder.rlDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position this cell was bound with; a delete listener must be set
                    // before a delete control is tapped.
                    mOnItemDeleteListener.onDeleteClick(position);
                }
            });

        } else {
            Glide.with(mContext).load(R.drawable.common_img_add).into(viewHolder.ivImage);
            viewHolder.rlDeleteImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener mTestBtnDeleted) {
        this.mOnItemDeleteListener = mTestBtnDeleted;
    }

    public interface onItemDeleteListener {
        void onDeleteClick(int position);
    }

    public void refresh(ArrayList<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView ivImage;
        RelativeLayout rlDeleteImage;
        View root;

        public ViewHolder(View root) {
            ivImage = root.findViewById(R.id.iv_image);
            rlDeleteImage = root.findViewById(R.id.rl_delete_image);
            this.root = root;
        }
    }
}
