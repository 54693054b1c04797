/*
 * Shows a list of SortModel course entries as slidable RecyclerView rows, each with a letter
 * header, a name, an image and pin, unpin (dowm) and delete actions. onBindViewHolder uses
 * getSectionForPosition and getPositionForSection so that only the first row of each letter group
 * shows its header. The pin, unpin and delete taps are passed to the CallBack given in the
 * constructor, using the holder's current adapter position. A tap on the name opens
 * Mystudy2Activity for that course. updateList swaps the backing list and redraws every row.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.utils.MyImageView;

import java.util.List;

public class SortAdapter extends SlideRecyclerViewBaseAdapter {

    /**
     * Every bind and click handler reads this list by index, so its size must not change unless
     * the adapter is notified afterwards.
     */
    private List<SortModel> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Receives pin, unpin and delete requests with an adapter position; the adapter never changes
     * mData for them itself.
     */
    private CallBack mCallBack;
    private String name;
    private int id;

    public SortAdapter(Context context, List<SortModel> data,CallBack callBack) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mCallBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = mInflater.inflate(R.layout.item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example: letters "A", "A", "B" give sections 65, 65 and 66;
            // getPositionForSection(65) is 0 and getPositionForSection(66) is 2, so rows 0 and 2
            // show a tag and row 1 hides it. A lowercase first letter never equals the uppercased
            // comparison, so that row shows no tag.
            myHolder.tvTag.setVisibility(View.VISIBLE);
            myHolder.tvTag.setText(mData.get(position).getLetters());
        } else {
            // The tag is hidden explicitly because a recycled holder may still show the tag from
            // an earlier row.
            myHolder.tvTag.setVisibility(View.GONE);
        }

        //点击事件
        if (mOnItemClickListener != null) {
            // The listener is attached only if one was set before this bind, and it reports the
            // position from bind time.
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // Caching is turned on before the URL is set; a null image clears the drawable so a
        // recycled row doesn't keep the previous picture.
        if (mData.get(position).getImage() != null) {
            myHolder.myImageView.isUseCache = true;
            myHolder.myImageView.setImageURL(mData.get(position).getImage());
        } else {
            myHolder.myImageView.setImageDrawable(null);
        }
        // An is_stick of "1" offers the unpin action and "0" offers pin; any other non-null value
        // leaves both views as the recycled holder had them, and null throws here.
        if(mData.get(position).getIs_stick().equals("1")){
            myHolder.tvDowm.setVisibility(View.VISIBLE);
            myHolder.tvTop.setVisibility(View.GONE);
        }else if(mData.get(position).getIs_stick().equals("0")){
            myHolder.tvDowm.setVisibility(View.GONE);
            myHolder.tvTop.setVisibility(View.VISIBLE);
        }
        myHolder.tvName.setText(mData.get(position).getCourse_name());
        myHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position from bind time; course_id goes under "key" and a fixed "0"
                // goes under "key2" for Mystudy2Activity.
                name = mData.get(position).getCourse_name();
                Intent intent = new Intent(mContext, Mystudy2Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key",mData.get(position).getCourse_id());
                bundle.putString("key2","0");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        myHolder.tvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition reflects moves made since binding and is negative once the
                // holder is no longer tied to a row; the check skips that case.
                int adapterPosition = myHolder.getAdapterPosition();
                if (adapterPosition >= 0) {
                    mCallBack.topItem(adapterPosition);
                }
            }
        });

        myHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = myHolder.getAdapterPosition();
                if (adapterPosition >= 0) {
                    mCallBack.deleteItem(adapterPosition);
                }
            }
        });


        myHolder.tvDowm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = myHolder.getAdapterPosition();
                if (adapterPosition >= 0) {
                    mCallBack.dowmItem(adapterPosition);
                }
            }
        });



    }



    /**
     * Looks up the row's views once per inflated layout and passes the slide view to the base
     * class's bindSlideState.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvDelete;
        TextView tvTop;
        TextView tvDowm;
        SlideTouchView mSlideTouchView;
        TextView tvTag;
        MyImageView myImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tag);
            tvName = (TextView) itemView.findViewById(R.id.name);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            tvTop = (TextView) itemView.findViewById(R.id.tv_top);
            tvDowm = (TextView) itemView.findViewById(R.id.tv_dowm);
            myImageView = (MyImageView) itemView.findViewById(R.id.myimage);
            mSlideTouchView = (SlideTouchView) itemView.findViewById(R.id.mSlideTouchView);
            bindSlideState(mSlideTouchView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int[] getBindOnClickViewsIds() {
        // Returns an empty array, so the base class receives no extra view ids.
        return new int[0];
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list rather than a copy, then redraws every row.
     */
    public void updateList(List<SortModel> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public int getSectionForPosition(int position) {
        // Returns the character code of the first character of letters, without uppercasing it; an
        // empty letters string throws.
        return mData.get(position).getLetters().charAt(0);
    }

    //返回首字母（大写）的Char值等于section的第一个位置，没有则返回-1
    public int getPositionForSection(int section) {
        // A linear scan from the top, so the first match wins; with n rows each call takes up to n
        // steps, and every bind makes one call.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Implemented by the owner of the list to act on row actions; each index is the adapter
     * position at the moment of the click.
     */
    public interface CallBack {
        void topItem(int i);

        void dowmItem(int i);

        void deleteItem(int i);
    }
}
