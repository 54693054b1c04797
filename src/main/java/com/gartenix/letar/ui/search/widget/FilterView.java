/*
 * Drop-down filter bar with three header tabs (category, sort, filter) over a mask and a panel
 * that holds up to three list views. Tapping a tab does not open anything by itself: it records
 * the tab and reports it through OnFilterClickListener, and the host then calls show(position).
 * show fills the lists for that mode and slides the panel down; hide() slides it back up. Category
 * mode chains three lists, where the left entry picked feeds the center list and the center entry
 * feeds the right list; sort and filter modes reuse the right list alone. Selections live in
 * fields that survive closing, and setFilterData must run before show because show reads mActivity
 * and filterData.
 */
package com.gartenix.letar.ui.search.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.ui.search.adapter.FilterCenterAdapter;
import com.gartenix.letar.ui.search.adapter.FilterLeftAdapter;
import com.gartenix.letar.ui.search.adapter.FilterOneAdapter;
import com.gartenix.letar.ui.search.adapter.FilterRightAdapter;
import com.gartenix.letar.ui.search.model.FilterData;
import com.gartenix.letar.ui.search.model.FilterEntity;
import com.gartenix.letar.ui.search.model.FilterThreeEntity;
import com.gartenix.letar.ui.search.model.FilterTwoEntity;
import com.gartenix.openapi.utils.LogUtil;

import java.util.List;

/**
 * 筛选控件
 */
public class FilterView extends LinearLayout implements View.OnClickListener {
    /**
     * Tab codes passed to OnFilterClickListener and show. They are only compared in the switch
     * statements of show, rotateArrowUp and rotateArrowDown, and -1 is used elsewhere to mean no
     * tab.
     */
    public static final int POSITION_FILTER = 0;
    public static final int POSITION_SORT = 1;
    public static final int POSITION_CATEGORY = 2;

    private Context mContext;
    TextView tvCategoryTitle;
    TextView tvSortTitle;
    TextView tvFilterTitle;
    ImageView ivCategoryArrow;
    ImageView ivSortArrow;
    ImageView ivFilterArrow;
    LinearLayout llCategory;
    LinearLayout llSort;
    LinearLayout llFilter;
    LinearLayout llContentListView;
    ListView lvLeft;
    ListView lvRight;
    ListView lvCenter;
    View viewMaskBg;
    LinearLayout llHeadLayout;

    /**
     * filterPosition is the tab last tapped (set in onClick), and lastFilterPosition is the tab
     * the panel is open for (set in show). hide resets both to -1.
     */
    private int filterPosition = -1;
    private int lastFilterPosition = -1;
    /**
     * Replaced by a new instance on every opening of the filter tab.
     */
    private FilterOneAdapter filterAdapter;
    /**
     * 被选中的三级分类
     */
    private FilterEntity rightSelectedCategoryEntity;
    /**
     * 已选择的排序的index
     */
    private int selectSortIndex = -1;
    /**
     * 已选择的分类的index
     */
    private int leftSelectedCategoryIndex = -1;
    /**
     * 选择了左边哪个选项
     */
    private int lastFirstCategoryIndex = -1;
    /**
     * 选择了中间哪个选项
     */
    private int lastSecondCategoryIndex = -1;
    private int lastThirdCategoryIndex = -1;
    /**
     * 判断有没有选择三级分类
     */
    private boolean hasThirdCategory = false;

    /**
     * Used only for getResources() when colouring titles; it stays null until setFilterData runs.
     */
    private Activity mActivity;
    private FilterData filterData;
    /**
     * 一级分类适配器
     */
    private FilterLeftAdapter leftAdapter;
    /**
     * 二级分类适配器
     */
    private FilterCenterAdapter centerAdapter;
    /**
     * 三级分类适配器
     */
    private FilterRightAdapter rightAdapter;
    /**
     * 排序适配器
     */
    private FilterOneAdapter sortAdapter;

    private FilterEntity selectedFilterEntity;
    private FilterEntity selectedSortEntity;
    /**
     * Drives the center list; setCategoryAdapter reads it without a null check once the left list
     * is set up.
     */
    private FilterThreeEntity leftSelectedCategoryEntity;
    private FilterTwoEntity centerSelectedCategoryEntity;
    private OnFilterClickListener onFilterClickListener;
    private OnItemSecondCategoryClickListener onItemSecondCategoryClickListener;
    private OnItemCategoryClickListener onItemCategoryClickListener;
    private OnItemSortClickListener onItemSortClickListener;
    private OnItemFilterClickListener onItemFilterClickListener;
    private OnItemFirstCategoryClickListener onItemFirstCategoryClickListener;


    /**
     * panelHeight is measured on the first layout after the panel becomes visible, and hide slides
     * up by the same distance. Before any show it is 0, so an early hide moves the panel by
     * nothing.
     */
    private boolean isShowing = false;
    private int panelHeight;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The inflated children must exist before initView hides them and initListener attaches
     * handlers, hence this order.
     */
    private void init(Context context) {
        this.mContext = context;
        // With this view as root and attachment on, the layout's views become children of this
        // LinearLayout, so lookups on the returned view find them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_filter_layout, this);
        tvCategoryTitle = view.findViewById(R.id.tv_category_title);
        tvSortTitle = view.findViewById(R.id.tv_sort_title);
        tvFilterTitle = view.findViewById(R.id.tv_filter_title);
        ivCategoryArrow = view.findViewById(R.id.iv_category_arrow);
        ivSortArrow = view.findViewById(R.id.iv_sort_arrow);
        ivFilterArrow = view.findViewById(R.id.iv_filter_arrow);
        llCategory = view.findViewById(R.id.ll_category);
        llSort = view.findViewById(R.id.ll_sort);
        llFilter = view.findViewById(R.id.ll_filter);
        llContentListView = view.findViewById(R.id.ll_content_list_view);
        lvLeft = view.findViewById(R.id.lv_left);
        lvRight = view.findViewById(R.id.lv_right);
        lvCenter = view.findViewById(R.id.lv_center);
        viewMaskBg = view.findViewById(R.id.view_mask_bg);
        initView();
        initListener();
    }

    private void initView() {
        viewMaskBg.setVisibility(GONE);
        llContentListView.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        llCategory.setOnClickListener(this);
        llSort.setOnClickListener(this);
        llFilter.setOnClickListener(this);
        viewMaskBg.setOnClickListener(this);
        // Returning true consumes touches that reach the panel container. Child list views are
        // dispatched to first, so their own rows still get taps.
        llContentListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //导致的点击事件会悬浮到下面，这里拦截下
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Tab taps only record the position and notify; whether the panel opens is up to the
        // listener calling show. A mask tap closes the panel directly.
        switch (view.getId()) {
            case R.id.ll_category:
                filterPosition = POSITION_CATEGORY;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_sort:
                filterPosition = POSITION_SORT;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_filter:
                filterPosition = POSITION_FILTER;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.view_mask_bg:
                hide();
                break;
        }
    }


    /**
     * Restores the normal colour and arrow image on all three tabs without touching their text, so
     * chosen titles stay visible.
     */
    public void resetViewStatus() {
        tvCategoryTitle.setTextColor(mContext.getResources().getColor(R.color.black2));
        ivCategoryArrow.setImageResource(R.drawable.icon_arrow_normal);
        tvSortTitle.setTextColor(mContext.getResources().getColor(R.color.black2));
        ivSortArrow.setImageResource(R.drawable.icon_arrow_normal);
        tvFilterTitle.setTextColor(mContext.getResources().getColor(R.color.black2));
        ivFilterArrow.setImageResource(R.drawable.icon_arrow_normal);
    }

    public void resetAllStatus() {
        resetViewStatus();
        hide();
    }

    /**
     * 设置分类适配器
     */
    private void setCategoryAdapter() {
        lvLeft.setVisibility(View.VISIBLE);
        lvCenter.setVisibility(View.VISIBLE);
        lvRight.setVisibility(View.VISIBLE);

        // lastFirstCategoryHeight is the number of first-level entries, used as the upper bound
        // when restoring lastFirstCategoryIndex.
        List<FilterThreeEntity> threeCategoryList = filterData.getCategory();
        leftAdapter = new FilterLeftAdapter(mContext, threeCategoryList);
        int lastFirstCategoryHeight = threeCategoryList.size();
        lvLeft.setAdapter(leftAdapter);

        // The left entry is picked in priority order. First comes an index pushed in by
        // refreshFirstCategoryIndex (>0), then the row the user last tapped (>0 and in range),
        // otherwise entry 1, unless refreshCategoryThirdTitle has already placed the entities.
        // Example: 5 entries, leftSelectedCategoryIndex -1, lastFirstCategoryIndex 3, so entry 3
        // is chosen and row 3 is scrolled into view. With one entry or fewer nothing is chosen
        // here and the previous value stays.
        if (filterData.getCategory()!=null && filterData.getCategory().size()>1) {
            if (leftSelectedCategoryIndex > 0) {
                leftSelectedCategoryEntity = filterData.getCategory().get(leftSelectedCategoryIndex);
            } else if (lastFirstCategoryIndex > 0 && lastFirstCategoryIndex < lastFirstCategoryHeight) {
                // Posted 100 ms later so the selection applies after the list lays out the adapter
                // it was just given.
                lvLeft.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lvLeft.setSelection(lastFirstCategoryIndex);
                    }
                }, 100);
                leftSelectedCategoryEntity = filterData.getCategory().get(lastFirstCategoryIndex);
            } else {
                //如果选择了三级分类或者二级分类，不要重置中间的分类部分
                if (!hasThirdCategory) {
                    leftSelectedCategoryEntity = filterData.getCategory().get(1);
                }
            }
        }
        leftAdapter.setSelectedEntity(leftSelectedCategoryEntity);

        /**
         * item点击
         */
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 clears the remembered index to -1, so the next opening falls back to the
                // default instead of restoring row 0. It also sets the title to the entry's type
                // plus a suffix and closes the panel. Other rows keep the panel open and do not
                // rebuild the center list here; setCenterAdapterRefresh does that from the new
                // leftSelectedCategoryEntity.
                if (i > 0) {
                    lastFirstCategoryIndex = i;
                } else {
                    lastFirstCategoryIndex = -1;
                }
                /**
                 * 设置选中状态
                 */
                leftSelectedCategoryEntity = filterData.getCategory().get(i);
                leftAdapter.setSelectedEntity(leftSelectedCategoryEntity);
                if (onItemFirstCategoryClickListener != null) {
                    onItemFirstCategoryClickListener.onItemCategoryClick(leftSelectedCategoryEntity, i);
                }
                if (i == 0) {
                    String title = leftSelectedCategoryEntity.getType();
                    tvCategoryTitle.setText(title + "分类");
                    hide();
                }
            }
        });

        // Relies on leftSelectedCategoryEntity having been set, either by the block above or by an
        // earlier opening or refresh call.
        centerAdapter = new FilterCenterAdapter(mContext, leftSelectedCategoryEntity.getList());
        LogUtil.e("ailibin","list: "+leftSelectedCategoryEntity.toString());
        List<FilterTwoEntity> list = leftSelectedCategoryEntity.getList();
        if (list != null) {
            /**
             * 第二级分类数量
             */
            int lastSecondCategoryHeight = list.size();
            // The center entry follows the left logic. An index pushed in from outside selects row
            // 0 of the entry. Otherwise the last tapped center row is restored if it is in range,
            // and here row 0 counts. Failing both, row 1 is used when there are at least two rows,
            // or row 0 when there is exactly one, unless hasThirdCategory is set. Example: 4 rows,
            // no outside index, lastSecondCategoryIndex 2, so entry 2 is highlighted and scrolled
            // to.
            if (leftSelectedCategoryIndex > 0) {
                centerSelectedCategoryEntity = leftSelectedCategoryEntity.getList().get(0);
            } else if (lastSecondCategoryIndex >= 0 && lastSecondCategoryIndex < lastSecondCategoryHeight) {
                lvCenter.post(new Runnable() {
                    @Override
                    public void run() {
                        lvCenter.setSelection(lastSecondCategoryIndex);
                    }
                });
                centerSelectedCategoryEntity = leftSelectedCategoryEntity.getList().get(lastSecondCategoryIndex);
            } else {
                if (!hasThirdCategory) {
                    if(lastSecondCategoryHeight>1){
                        centerSelectedCategoryEntity = leftSelectedCategoryEntity.getList().get(1);
                    }
                    if(lastSecondCategoryHeight==1){
                        centerSelectedCategoryEntity = leftSelectedCategoryEntity.getList().get(0);
                    }

                }
            }

        }
        // Any exception while binding the center list is printed and setup continues with the
        // right list.
        try {
            lvCenter.setAdapter(centerAdapter);
            centerAdapter.setSelectedEntity(centerSelectedCategoryEntity);

        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 中间二级菜单点击
         */
        lvCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The right list is swapped to the tapped entry's children before listeners hear
                // about it. rightAdapter is created further down in this method, and clicks can
                // only arrive after the method returns, so it is set by then. Row 0 replaces the
                // title with the left entry's type and closes the panel; other rows leave it open
                // for a third-level pick.
                lastSecondCategoryIndex = i;
                centerSelectedCategoryEntity = leftSelectedCategoryEntity.getList().get(i);
                centerAdapter.setSelectedEntity(centerSelectedCategoryEntity);
                tvCategoryTitle.setText(centerSelectedCategoryEntity.getType());

                rightAdapter.updateList(centerSelectedCategoryEntity.getList());

                if (onItemSecondCategoryClickListener != null) {
                    onItemSecondCategoryClickListener.onItemCategoryClick(leftSelectedCategoryEntity, centerSelectedCategoryEntity, i);
                }
                if (i == 0) {
                    String title = leftSelectedCategoryEntity.getType();
                    tvCategoryTitle.setText(title);
                    hide();
                }
            }
        });

        /**
         * 右侧三级菜单
         */
        rightAdapter = new FilterRightAdapter(mContext, centerSelectedCategoryEntity != null ? centerSelectedCategoryEntity.getList() : null);
        lvRight.setAdapter(rightAdapter);
        rightAdapter.setSelectedEntity(rightSelectedCategoryEntity);
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every right tap closes the panel. Row 0 shows the center entry's type as the
                // title, and other rows show the tapped item's key.
                rightSelectedCategoryEntity = centerSelectedCategoryEntity.getList().get(i);
                rightAdapter.setSelectedEntity(rightSelectedCategoryEntity);

                if (onItemCategoryClickListener != null) {
                    onItemCategoryClickListener.onItemCategoryClick(leftSelectedCategoryEntity, centerSelectedCategoryEntity, rightSelectedCategoryEntity, i);
                }
                if (i == 0) {
                    String title = centerSelectedCategoryEntity.getType();
                    tvCategoryTitle.setText(title);
                } else {
                    tvCategoryTitle.setText(rightSelectedCategoryEntity.getKey());
                }

                hide();
            }
        });
    }


    /**
     * Rebuilds the center list for the current leftSelectedCategoryEntity, which must be non-null.
     * A non-null centerAdapter means setCategoryAdapter has already run, and that run also created
     * rightAdapter. With at least two rows, row 1 becomes selected and remembered, and the right
     * list follows it. With 0 or 1 rows only the center contents change. index == -1 also retitles
     * the tab with the left entry's type.
     */
    public void setCenterAdapterRefresh(final int index) {
        List<FilterTwoEntity> twoCategoryList = leftSelectedCategoryEntity.getList();
        if (twoCategoryList != null && centerAdapter != null) {
            centerAdapter.updateList(twoCategoryList);

            if (twoCategoryList.size() > 1) {
                centerSelectedCategoryEntity = leftSelectedCategoryEntity.getList().get(1);
                centerAdapter.setSelectedEntity(centerSelectedCategoryEntity);

                //这里需要中间看见第一条数据，界面需要处理一下
                lvCenter.post(new Runnable() {
                    @Override
                    public void run() {
                        lvCenter.smoothScrollToPosition(0);
                    }
                });
                lastSecondCategoryIndex = 1;
                rightAdapter.updateList(centerSelectedCategoryEntity.getList());
                if (index == -1) {
                    tvCategoryTitle.setText(leftSelectedCategoryEntity.getType());
                    invalidate();
                }
            }
        }
    }

    /**
     * 刷新排序index
     */
    public void refreshSortIndex(int index) {
        // Only stores the index. It takes effect in refreshSortTitle or on the next sort opening,
        // and only when it is above 0.
        selectSortIndex = index;
    }

    /**
     * 刷新一级分类选中index
     */
    public void refreshFirstCategoryIndex(int index) {
        // When above 0, setCategoryAdapter uses this index over the last tapped left row and
        // selects center row 0.
        leftSelectedCategoryIndex = index;
    }

    /**
     * 刷新排序tv
     */
    public void refreshSortTitle() {
        // Example: 3 sorts and index 2 give entry 2's key. With a single sort, any positive index
        // falls back to entry 0. There is no range check, so with more than one sort the index
        // must be below the list size.
        if (selectSortIndex > 0) {
            if (filterData.getSorts().size() > 1) {
                selectedSortEntity = filterData.getSorts().get(selectSortIndex);
            } else {
                selectedSortEntity = filterData.getSorts().get(0);
            }

            tvSortTitle.setText(selectedSortEntity.getKey());
        }
    }

    /**
     * 刷新一级分类title
     */
    public void refreshCategoryTitle(long value) {
        // Both the stored index and value must be positive. value is only tested, and the entry is
        // looked up by index. This also replaces leftSelectedCategoryEntity.
        if (leftSelectedCategoryIndex > 0 && value > 0) {
            List<FilterThreeEntity> threeCategoryList = filterData.getCategory();
            if (threeCategoryList != null) {
                leftSelectedCategoryEntity = threeCategoryList.get(leftSelectedCategoryIndex);
                tvCategoryTitle.setText(leftSelectedCategoryEntity.getType());
            }
        }
    }

    /**
     * refresh 三级分类
     */
    public void refreshCategoryThirdTitle(long value) {
        // Searches all three levels in list order for the first third-level entity whose value
        // equals the argument. On a match it stores all three entities, sets the title to the key,
        // sets hasThirdCategory and stops, so duplicate values resolve to the earliest one.
        // Without a match nothing changes. The class never sets hasThirdCategory back to false.
        List<FilterThreeEntity> threeCategoryList = filterData.getCategory();
        if (threeCategoryList != null) {
            int threeCategoryGroup = threeCategoryList.size();
            for (int i = 0; i < threeCategoryGroup; i++) {
                FilterThreeEntity filterThreeEntity = threeCategoryList.get(i);
                if (filterThreeEntity != null) {
                    List<FilterTwoEntity> twoEntityList = filterThreeEntity.getList();
                    int twoCategoryGroup = twoEntityList.size();
                    for (int j = 0; j < twoCategoryGroup; j++) {
                        FilterTwoEntity filterTwoEntity = twoEntityList.get(j);
                        if (filterTwoEntity != null) {
                            List<FilterEntity> threeCategory = filterTwoEntity.getList();
                            int threeCategoryGroups = threeCategory.size();
                            for (int k = 0; k < threeCategoryGroups; k++) {
                                FilterEntity categoryEntity = threeCategory.get(k);
                                if (categoryEntity.getValue() == value) {
                                    leftSelectedCategoryEntity = threeCategoryList.get(i);
                                    centerSelectedCategoryEntity = twoEntityList.get(j);
                                    rightSelectedCategoryEntity = categoryEntity;
                                    hasThirdCategory = true;
                                    tvCategoryTitle.setText(categoryEntity.getKey());
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置排序适配器
     */
    private void setSortAdapter() {
        // Sort mode hides the left and center lists and reuses lvRight. Its adapter and click
        // handler replace whatever the last mode installed.
        lvLeft.setVisibility(View.GONE);
        lvCenter.setVisibility(View.GONE);
        lvRight.setVisibility(View.VISIBLE);
        sortAdapter = new FilterOneAdapter(mContext, filterData.getSorts());
        lvRight.setAdapter(sortAdapter);

        // Restores the title and colour of a sort chosen through refreshSortIndex; it only applies
        // when the index is above 0.
        if (selectSortIndex > 0) {
            if (filterData.getSorts().size() > 1) {
                selectedSortEntity = filterData.getSorts().get(selectSortIndex);
            } else {
                selectedSortEntity = filterData.getSorts().get(0);
            }

            tvSortTitle.setText(selectedSortEntity.getKey());
            tvSortTitle.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
            invalidate();
            sortAdapter.updateList(filterData.getSorts());
            LogUtil.e("ailibin", "selectSortIndex: " + selectSortIndex);
        }

        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The title and colour change only if a sort listener is registered. The panel
                // closes either way.
                selectedSortEntity = filterData.getSorts().get(i);
                sortAdapter.setSelectedEntity(selectedSortEntity);
                if (onItemSortClickListener != null) {
                    onItemSortClickListener.onItemSortClick(selectedSortEntity);
                    tvSortTitle.setText(selectedSortEntity.getKey());
                    tvSortTitle.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                    invalidate();
                }

                hide();
            }
        });
    }
    /**
     * 设置筛选适配器
     */
    private void setFilterAdapter() {
        // Same single-list layout as sort. The fresh adapter is not given the earlier
        // selectedFilterEntity.
        lvLeft.setVisibility(View.GONE);
        lvCenter.setVisibility(View.GONE);
        lvRight.setVisibility(View.VISIBLE);
        // The title changes only when a filter listener is set, and the panel closes after every
        // tap.
        filterAdapter = new FilterOneAdapter(mContext, filterData.getFilters());
        lvRight.setAdapter(filterAdapter);
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedFilterEntity = filterData.getFilters().get(i);
                filterAdapter.setSelectedEntity(selectedFilterEntity);
                if (onItemFilterClickListener != null) {
                    onItemFilterClickListener.onItemFilterClick(selectedFilterEntity);
                    tvFilterTitle.setText(selectedFilterEntity.getKey());
                    tvFilterTitle.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                    invalidate();
                }

                hide();
            }
        });
    }


    public void show(int position) {
        // A second show for the tab already open acts as a toggle and closes the panel.
        if (isShowing && lastFilterPosition == position) {
            hide();
            return;
        }

        // Only when the panel is closed: it is made visible, then the first layout measures its
        // height and slides it from -height to 0. The listener removes itself first so the slide
        // runs once. Switching tabs while open keeps the panel in place and only swaps its
        // contents.
        if (!isShowing) {
            viewMaskBg.setVisibility(View.VISIBLE);
            llContentListView.setVisibility(View.VISIBLE);

            llContentListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    llContentListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    panelHeight = llContentListView.getHeight();
                    ObjectAnimator.ofFloat(llContentListView, "translationY", -panelHeight, 0).setDuration(200).start();
                }
            });
        }
        isShowing = true;

        // All tabs are reset, then the new arrow turns up and the previous one turns down before
        // the position is recorded. Example: with the filter tab (0) open, show(1) turns the sort
        // arrow up and the filter arrow down and sets lastFilterPosition to 1. On a first opening
        // lastFilterPosition is -1, so no arrow turns down.
        resetViewStatus();

        rotateArrowUp(position);
        rotateArrowDown(lastFilterPosition);
        lastFilterPosition = position;

        // The chosen tab is highlighted and its lists rebuilt. A position outside 0 to 2 matches
        // no case and leaves the panel with its previous contents.
        switch (position) {
            case POSITION_FILTER:
                tvFilterTitle.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                ivFilterArrow.setImageResource(R.drawable.icon_arrow_normal);
                setFilterAdapter();
                break;
            case POSITION_SORT:
                tvSortTitle.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                ivSortArrow.setImageResource(R.drawable.icon_arrow_normal);
                setSortAdapter();
                break;

            case POSITION_CATEGORY:
                tvCategoryTitle.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                ivCategoryArrow.setImageResource(R.drawable.icon_arrow_normal);
                setCategoryAdapter();
                break;
        }

    }

    /**
     * Both remembered tabs have their arrows turned down before being cleared to -1, so a repeated
     * hide animates no arrow. The slide-up runs even if the panel was already closed.
     */
    public void hide() {
        isShowing = false;
        resetViewStatus();
        rotateArrowDown(filterPosition);
        rotateArrowDown(lastFilterPosition);
        filterPosition = -1;
        lastFilterPosition = -1;

        viewMaskBg.setVisibility(View.GONE);

        // The panel is hidden only at the end of the 200 ms slide, and only if show has not
        // reopened it meanwhile.
        ObjectAnimator animator = ObjectAnimator.ofFloat(llContentListView, "translationY", 0, -panelHeight).setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShowing) {
                    llContentListView.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * Stores the references only. It must precede show, which reads both fields.
     */
    public void setFilterData(Activity activity, FilterData filterData) {
        this.mActivity = activity;
        this.filterData = filterData;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Returns -1 after hide or before any tab tap.
     */
    public int getFilterPosition() {
        return filterPosition;
    }

    /**
     * -1 and unknown positions match no case and animate nothing.
     */
    private void rotateArrowUp(int position) {
        switch (position) {
            case POSITION_FILTER:
                rotateArrowUpAnimation(ivFilterArrow);
                break;
            case POSITION_SORT:
                rotateArrowUpAnimation(ivSortArrow);
                break;
            case POSITION_CATEGORY:
                rotateArrowUpAnimation(ivCategoryArrow);
                break;
        }
    }

    private void rotateArrowDown(int position) {
        switch (position) {
            case POSITION_FILTER:
                rotateArrowDownAnimation(ivFilterArrow);
                break;
            case POSITION_SORT:
                rotateArrowDownAnimation(ivSortArrow);
                break;
            case POSITION_CATEGORY:
                rotateArrowDownAnimation(ivCategoryArrow);
                break;
        }
    }

    /**
     * Turns the arrow 0 to 180 degrees about its center in 200 ms. fillAfter keeps the end pose,
     * because a view animation does not change the view's own rotation.
     */
    public static void rotateArrowUpAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        imageView.startAnimation(rotate);
    }

    /**
     * Mirror of the up animation, from 180 back to 0, which undoes the pose kept by fillAfter.
     */
    public static void rotateArrowDownAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        imageView.startAnimation(rotate);
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public void setOnItemCategoryClickListener(OnItemCategoryClickListener onItemCategoryClickListener) {
        this.onItemCategoryClickListener = onItemCategoryClickListener;
    }

    public void setOnItemFirstCategoryClickListener(OnItemFirstCategoryClickListener listener) {
        this.onItemFirstCategoryClickListener = listener;
    }

    public void setOnItemSecondCategoryClickListener(OnItemSecondCategoryClickListener listener) {
        this.onItemSecondCategoryClickListener = listener;
    }


    public void setOnItemSortClickListener(OnItemSortClickListener onItemSortClickListener) {
        this.onItemSortClickListener = onItemSortClickListener;
    }

    public void setOnItemFilterClickListener(OnItemFilterClickListener onItemFilterClickListener) {
        this.onItemFilterClickListener = onItemFilterClickListener;
    }

    /**
     * Receives one of the POSITION constants from a tab tap.
     */
    public interface OnFilterClickListener {
        void onFilterClick(int position);
    }
    /**
     * position is the tapped left row. Row 0 is also the case where the view closes the panel
     * itself.
     */
    public interface OnItemFirstCategoryClickListener {
        void onItemCategoryClick(FilterThreeEntity filterFirstCategoryEntity, int position);
    }
    public interface OnItemSecondCategoryClickListener {
        void onItemCategoryClick(FilterThreeEntity filterCategoryEntity, FilterTwoEntity filterSecondCategoryEntity, int position);
    }
    /**
     * position is the tapped right row, and the panel has already been told to close.
     */
    public interface OnItemCategoryClickListener {
        void onItemCategoryClick(FilterThreeEntity filterCategoryEntity, FilterTwoEntity filterSecondCategoryEntity, FilterEntity filterThirdCategoryEntity, int position);
    }

    public interface OnItemSortClickListener {
        void onItemSortClick(FilterEntity filterSortEntity);
    }

    public interface OnItemFilterClickListener {
        void onItemFilterClick(FilterEntity filterEntity);
    }
}
