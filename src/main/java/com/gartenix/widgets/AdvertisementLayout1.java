/*
 * Shows a list of Ad items as a looping banner in a ViewPager whose height is its width times a
 * ratio, with a row of dots marking the current ad. startAD wraps the list with a copy of the last
 * ad in front and a copy of the first ad behind, sets the adapter and starts at page 1. When auto
 * scroll is asked for, it also starts a one-thread scheduler. Each tick advances the shared
 * pageIndex off the main thread and posts to a Handler that moves the pager. PagerListener updates
 * the dots, restarts the timer on each selection and jumps without animation from a copy page to
 * its real page, and detaching from the window stops the scheduler.
 */
package com.gartenix.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartenix.entitylibary.model.Ad;
import com.gartenix.letar.R;
import com.gartenix.letar.adapter.BannerAdapter;
import com.gartenix.widgets.carousel.ViewPagerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdvertisementLayout1 extends LinearLayout {
	private boolean isShowIndicator = true;
	private ViewPager viewPager;
	private LinearLayout group;
	private int currentItem = 0; // 当前图片的索引号
	private int currentPosition = 0;
	private Context context;
	private int dp6, dp9;
	private List<Ad> list;
	private ImageView[] images;
	private LinearLayout indicatorLayout;
	private BannerAdapter.OnItemClickListener onItemClickListener;
	// 定义一个ScheduledExecutorService对象,使viewPager每隔一段时间，跳到下一个页面（即执行ViewPagerScrollTask的run方法）
	private ScheduledExecutorService scheduledExecutorService;

	// 自动切换的间隔（秒）
	private int TIME_UNIT;
	// Whether the last startAD asked for auto scroll; a selected page restarts the timer only then.
	private boolean isAutoScroll;
	/**
	 * Index into the wrapped list shown by the pager: 1 is the first real ad, while 0 and
	 * list.size()+1 are the copies. The timer task and the page listener write it, and the handler
	 * reads it.
	 */
	int pageIndex = 1;
	/**
	 * Height-to-width ratio used by onMeasure; startAD replaces it unless it is passed -1.
	 */
	private float RATIO = 0.5f;

	/**
	 * Receives dot taps; only the dots built by the two-argument initListNavigation forward clicks
	 * to it.
	 */
	private indicatorClickListener mIndicatorClickListener;

	public void setmIndicatorClickListener(indicatorClickListener mIndicatorClickListener) {
		this.mIndicatorClickListener = mIndicatorClickListener;
	}

	@SuppressLint("NewApi")
	public AdvertisementLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AdvertisementLayout1(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_ad1, null);
		initView(view);
		this.setIndicatorCenter(Gravity.CENTER);
		addView(view);
	}

	public AdvertisementLayout1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ad);
		// 0.5 applies when the ratio attribute is absent.
		RATIO = typedArray.getFloat(R.styleable.ad_ratio, 0.5f);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_ad1, null);
		initView(view);
		this.setIndicatorCenter(Gravity.CENTER);
		addView(view);
		typedArray.recycle();
	}

	public AdvertisementLayout1(Context context, int defStyle) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_ad1, null);
		initView(view);
		this.setIndicatorCenter(Gravity.CENTER);
		addView(view);
	}

	/**
	 * Rounds to the nearest pixel: at density 3, 6 dp gives 6*3+0.5 = 18.5, which the cast turns
	 * into 18.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Caches the dot sizes in pixels and finds the pager and dot container in the inflated layout;
	 * it must run before any method that touches indicatorLayout.
	 */
	private void initView(View view) {
		dp6 = dip2px(view.getContext(), 6);
		dp9 = dip2px(view.getContext(), 9);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		ViewPagerUtils.smoothForViewPager(getContext(), viewPager, 666);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(pageIndex); // 切换当前显示的图片
		}
	};

	// 设置底部指示点的位置
	public void setCircleGravity(int gravity) {
		// The cast needs the dot container's parent in layout_ad1 to be a FrameLayout; the
		// container itself always sits bottom centre, and the argument only changes how the dots
		// line up inside it.
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams(); // 取指示点容器当前的布局参数
		linearParams.gravity = Gravity.BOTTOM | Gravity.CENTER;// 控件的位置在容器的底部居中
		indicatorLayout.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

		indicatorLayout.setGravity(gravity);
	}

	public void setIndicatorCenter(int gravity) {
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams(); // 取指示点容器当前的布局参数
		linearParams.gravity = Gravity.BOTTOM | Gravity.CENTER;// 控件的位置在容器的底部居中
		// This is 12 pixels, not dp, so the gap looks smaller on denser screens.
		linearParams.bottomMargin = 12;
		indicatorLayout.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

		indicatorLayout.setGravity(gravity);
	}

	/**
	 * Marks one dot filled and the rest empty. A negative index, as from the leading copy page,
	 * leaves the dots untouched, and an index past the last dot only empties them all.
	 */
	private void setIndicator(int selectItem) {
		if (selectItem < 0) {
			return;
		}
		for (int i = 0; i < images.length; i++) {
			images[i].setBackgroundResource(R.drawable.common_icon_dot_empty);
		}
		if (images.length > selectItem) {
			images[selectItem].setBackgroundResource(R.drawable.common_icon_dot_fill);
		}
	}

	public interface indicatorClickListener {
		void onIndicatorClick(View view, int position);
	}

	/**
	 * 按宽度和比例计算控件高度
	 *
	 * @see android.view.View#measure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置该控件得宽高
		setMeasuredDimension(
				getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec)
		);

		int width = getMeasuredWidth();
		// For example, width 1080 with RATIO 0.5 gives 540; the children are then measured at
		// exactly that size, whatever height the parent offered.
		int height = (int) (width * RATIO); // 设置图片的高度

		super.onMeasure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
		);
	}


	/**
	 * Builds plain dots for the five-argument startAD: the first is dp9 wide and the rest dp6,
	 * with 6-pixel side margins. setIndicator is not called here, so the dots start with a
	 * transparent background.
	 */
	private void initListNavigation(int size) {
		images = new ImageView[size];
		for (int i = 0; i < size; i++) {
			images[i] = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10); // 容器中每个小圆点的宽度，高度
			if (i == 0) {
				params.height = params.width = dp9;
			} else {
				params.height = params.width = dp6;
			}
			params.leftMargin = 6;
			params.rightMargin = 6;
			images[i].setLayoutParams(params); // 设置小圆点的宽和高
			images[i].setBackgroundColor(Color.TRANSPARENT); // 设置小圆点背景为透明色
			indicatorLayout.addView(images[i]); // 将每个小圆点按顺序加入容器中
		}
	}

	/**
	 * Clears the container and inflates one clickable dot per ad, tagging each with its index so
	 * that a click hands that index to mIndicatorClickListener; then it fills dot 0.
	 */
	private void initListNavigation(final int size, Context context) {
		if (isShowIndicator) {
			images = new ImageView[size];
			indicatorLayout.removeAllViews();
			for (int i = 0; i < images.length; i++) {
				final View indicatorView = LayoutInflater.from(context).inflate(R.layout.a_cycle_view_viewpager_indicator, null);
				indicatorView.setTag(i);
				indicatorView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (int) view.getTag();
						if (mIndicatorClickListener != null) {
							mIndicatorClickListener.onIndicatorClick(view, position);
						}
					}
				});
				images[i] = (ImageView) indicatorView.findViewById(R.id.image_indicator);
				indicatorLayout.addView(indicatorView);
			}
		}

		if (isShowIndicator) {
			setIndicator(0);
		}
	}

	/**
	 * set the picture ratio,the picture will scale as (width * ratio).
	 *
	 * @param ratio
	 */
	public void startAD(int size, int isTime,     //
						boolean isAutoScroll, ArrayList<Ad> requestList, float ratio) {
		// Passing -1 keeps the current ratio.
		if (ratio != -1) {
			RATIO = ratio;
		}

		list = requestList;
		indicatorLayout.removeAllViews();
		this.isAutoScroll = isAutoScroll;
		// The interval is only updated when auto scroll is on; zero or a negative value becomes 1
		// second.
		if (isAutoScroll) {
			if (isTime <= 0) {
				TIME_UNIT = 1;
			} else {
				TIME_UNIT = isTime;
			}
		}

		initListNavigation(size);
		// With no ads, the whole banner area is hidden and the pager is left as it was.
		if (size <= 0) {
			findViewById(R.id.linear_ad).setVisibility(View.GONE);
		} else {
			findViewById(R.id.linear_ad).setVisibility(View.VISIBLE);

			BannerAdapter adapter = new BannerAdapter(context, getList(requestList));
			if (onItemClickListener != null) {
				adapter.setOnItemClickListener(onItemClickListener);
			}
			viewPager.setAdapter(adapter);
			viewPager.addOnPageChangeListener(new PagerListener());
			// Page 1 is the first real ad, since page 0 holds the copy of the last one.
			viewPager.setCurrentItem(pageIndex);
			if (isAutoScroll) {
				// The old scheduler is shut down before the new one starts; otherwise both would
				// keep advancing pageIndex.
				if (scheduledExecutorService != null) {
					scheduledExecutorService.shutdown();
				}
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new AdvertisementLayout1.ViewPagerScrollTask(), TIME_UNIT, TIME_UNIT, TimeUnit.SECONDS);
			} else {
				if (scheduledExecutorService != null) {
					scheduledExecutorService.shutdown();
				}
			}
		}
	}

	public void startAD(int size, int isTime,     //
						boolean isAutoScroll, ArrayList<Ad> requestList, float ratio, Activity activity) {
		if (ratio != -1) {
			RATIO = ratio;
		}

		list = requestList;
		this.isAutoScroll = isAutoScroll;
		if (isAutoScroll) {
			if (isTime <= 0) {
				TIME_UNIT = 1;
			} else {
				TIME_UNIT = isTime;
			}
		}

		// Unlike the overload above, the dots here are inflated and clickable, and
		// initListNavigation clears the container itself.
		initListNavigation(size, context);
		if (size <= 0) {
			findViewById(R.id.linear_ad).setVisibility(View.GONE);
		} else {
			findViewById(R.id.linear_ad).setVisibility(View.VISIBLE);

			BannerAdapter adapter = new BannerAdapter(context, getList(requestList));
			if (onItemClickListener != null) {
				adapter.setOnItemClickListener(onItemClickListener);
			}
			viewPager.setAdapter(adapter);
			viewPager.addOnPageChangeListener(new PagerListener());
			viewPager.setCurrentItem(pageIndex);
			if (isAutoScroll) {
				if (scheduledExecutorService != null) {
					scheduledExecutorService.shutdown();
				}
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new AdvertisementLayout1.ViewPagerScrollTask(), TIME_UNIT, TIME_UNIT, TimeUnit.SECONDS);
			} else {
				if (scheduledExecutorService != null) {
					scheduledExecutorService.shutdown();
				}
			}
		}
	}

	/**
	 * 启动
	 *
	 * @param size int 图片的张数
	 * @param isTime int 间隔时间
	 * @param isAutoScroll boolean 是否自动滚动
	 * @param requestList ArrayList<Ad>
	 */
	public void startAD(int size, int isTime, boolean isAutoScroll, ArrayList<Ad> requestList) {
		// Passing the current RATIO leaves the ratio unchanged.
		startAD(size, isTime, isAutoScroll, requestList, RATIO);
	}

	/**
	 * For more than one ad, the result has a copy of the last ad in front and a copy of the first
	 * behind, so [A, B, C] becomes [C, A, B, C, A]. A single ad or an empty list is copied as is,
	 * and the dots are hidden. requestList must not be null.
	 */
	private ArrayList<Ad> getList(ArrayList<Ad> requestList) {
		ArrayList<Ad> list = new ArrayList<Ad>();
		if (requestList.size() > 1) {
			indicatorLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < requestList.size(); i++) {
				if (i == 0) {
					list.add(requestList.get(requestList.size() - 1));
				}
				list.add(requestList.get(i));
				if (i == requestList.size() - 1) {
					list.add(requestList.get(0));
				}
			}
		} else {
			list.addAll(requestList);
			indicatorLayout.setVisibility(View.GONE);
		}
		return list;
	}

	private class ViewPagerScrollTask implements Runnable {

		@Override
		public void run() {

			// Advances one page per tick. With 3 ads, index 3 goes to 4, which meets
			// list.size()+1, so it wraps straight to 1 rather than landing on the trailing copy.
			synchronized (viewPager) {
				pageIndex++;
				if (pageIndex >= list.size() + 1) {
					pageIndex = 1;
				}
				// Views may only be changed on the handler's thread, so the page move is posted
				// there.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	private class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// 重新设置pagerTask

			if (scheduledExecutorService != null) {
				// Any selection, by hand or by timer, restarts the full interval, so the next
				// automatic step comes TIME_UNIT seconds after the latest change.
				scheduledExecutorService.shutdown();
			}
			if (isAutoScroll) {
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new ViewPagerScrollTask(), TIME_UNIT, TIME_UNIT, TimeUnit.SECONDS);
			}

			pageIndex = position;
			// The wrapped position minus one is the dot index: page 1 lights dot 0, and page 0
			// gives -1, which setIndicator ignores.
			int temp = position - 1;

			if (isShowIndicator) {
				setIndicator(temp);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Once a drag starts or scrolling stops on a copy page, the pager jumps without
			// animation to the matching real page. Page 0 goes to list.size(), the last real ad,
			// and list.size()+1 goes to 1.
			if ((arg0 == ViewPager.SCROLL_STATE_IDLE) || (arg0 == ViewPager.SCROLL_STATE_DRAGGING)) {// 页面滚动完毕或空闲的时候
																										// 从第size页--->第一页
																										// 或者从第0页--->第size页
				if (pageIndex == 0) {
					pageIndex = list.size();
					viewPager.setCurrentItem(pageIndex, false);
				} else if (pageIndex == list.size() + 1) {
					pageIndex = 1;
					viewPager.setCurrentItem(pageIndex, false);
				} else viewPager.setCurrentItem(pageIndex);
			}
		}
	}

	/**
	 * 设置广告栏的点击事件
	 *
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(BannerAdapter.OnItemClickListener onItemClickListener) {
		// Only adapters built by later startAD calls receive this listener.
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * The banner is gone with its screen, so its timer thread is stopped too.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The scheduler is null until a startAD call with auto scroll creates it.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

}
