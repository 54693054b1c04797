package com.gartenix.letar.ui.gongxuequan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter for rows with a SlideTouchView: keeps at most one row open, closes a row
 * when it is rebound to other data, keeps each row's position current and reports clicks on the
 * views named by getBindOnClickViewsIds to the OnClickSlideItemListener.
 */
public abstract class SlideRecyclerViewBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ISlideAdapter {

    private ISlide openSlide;
    private OnClickSlideItemListener onClickSlideItemListener;

    private final SlideStateListener stateListener = new SlideStateListener() {
        @Override
        public void onSlideStateChanged(ISlide slide, boolean open) {
            if (open) {
                if (openSlide != null && openSlide != slide) {
                    openSlide.close();
                }
                openSlide = slide;
            } else if (openSlide == slide) {
                openSlide = null;
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindSlidePosition(holder.itemView, position);
        onBindViewHolder(holder, position);
    }

    /** Gives the row's slide view its adapter position; a recycled open row is closed at once. */
    @Override
    public void bindSlidePosition(View convertView, final int position) {
        final ISlide slide = findSlide(convertView);
        if (slide == null) {
            return;
        }
        if (slide.getPostion() != position && slide.isOpen()) {
            slide.close(false);
        }
        slide.setPostion(position);
        for (int id : getBindOnClickViewsIds()) {
            View view = convertView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickSlideItemListener != null) {
                            onClickSlideItemListener.onClick(slide, v, slide.getPostion());
                        }
                    }
                });
            }
        }
    }

    /** Registers the row's slide view so that only one row is open at a time. */
    @Override
    public void bindSlideState(View convertView) {
        ISlide slide = findSlide(convertView);
        if (slide != null) {
            slide.setOnSlideStateListener(stateListener);
        }
    }

    @Override
    public void closeAll() {
        if (openSlide != null) {
            openSlide.close();
            openSlide = null;
        }
    }

    @Override
    public void setOnClickSlideItemListener(OnClickSlideItemListener l) {
        this.onClickSlideItemListener = l;
    }

    private static ISlide findSlide(View view) {
        if (view instanceof ISlide) {
            return (ISlide) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ISlide slide = findSlide(group.getChildAt(i));
                if (slide != null) {
                    return slide;
                }
            }
        }
        return null;
    }
}
