/*
 * Builds a two-page month calendar in code: a header with the year-month title and arrow buttons,
 * a seven-column weekday row, and a ViewFlipper holding one grid for the current month and one for
 * the next. Each grid's adapter lays out 42 cells starting at the weekday of the 1st. While
 * rendering, the adapters write shared outer fields: maxNum (cell of the current month's last
 * day), num (cell of the reference day) and nextMaxNum (first greyed cell of the next month).
 * Touches on both grids go to one GestureDetector. Taps select a day inside the window of `number`
 * days counted from num and notify the listener, and horizontal flings change page only when that
 * window runs past the month's end. The isNext flag records which page is shown and changes both
 * cell colours and which taps count.
 */
package com.nordaren.huaiyangmeishi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nordaren.huaiyangmeishi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own touch, gesture and animation listener, so both grids share one detector and one
 * set of flags.
 */
public class CalendarView extends LinearLayout implements View.OnTouchListener, GestureDetector.OnGestureListener,
		Animation.AnimationListener {

	// 设置id号
	private static final int DEFAULT_ID = 0xFF0000;
	// 设置swipe
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * A fling that drifts more than this many pixels vertically is ignored.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * A fling must move horizontally faster than this many pixels per second, and farther than
	 * SWIPE_MIN_DISTANCE pixels, to change page.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// 设置左右滑动
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	// 手势检测
	GestureDetector gDetector;

	// 设置顶部的topView默认高度
	int topViewHeight = 40;

	// 顶部的三个view布局
	// 左侧向左按钮
	ImageButton leftBtn;
	// 中间是年月的标题
	TextView title;
	// 向右按钮
	ImageButton rightBtn;
	// 中间是底部的主布局
	LinearLayout mainView;
	// 星期List数组
	private static final String[] WEEK_NUMBER = new String[] { "日", "一", "二", "三", "四", "五", "六" };
	// 底部的两个布局
	ViewFlipper vf;
	// 上下文
	Context mContext;
	// 当前月份的CalendarGridView
	CalendarGridView cgv;
	// 下一个月份的CalendarGridView
	CalendarGridView cgv1;

	// 当前月份的CalendarGridViewAdapter
	CalendarGridViewAdapter adapter;
	// 下一个月份的CalendarGridViewAdapter
	CalendarGridViewAdapter adapter1;

	// 选中的日期
	Calendar calSelected = Calendar.getInstance();
	// 这个号码只是用来判断年关于整月日的布局的，不用管
	int num, maxNum;
	/**
	 * Position of the first next-month cell rendered as greyed; taps at or beyond it on the next
	 * page are ignored.
	 */
	int nextMaxNum;
	/**
	 * Set by the first adapter's getDate, so the next-month adapter, built afterwards, leaves
	 * maxNum as the current month's value.
	 */
	boolean isFirst = false;
	// 是否已添加右侧按钮
	boolean flag = false;
	// 用来判断，是否是下一个月的view
	boolean isNext = false;
	// 是否已保存nextMaxNum
	boolean isSave = false;

	// 可见天数
	public int number;

	// 上下文
	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private OnCalendarViewListener mListener;

	public void setOnCalendarViewListener(OnCalendarViewListener listener) {
		mListener = listener;
	}

	public void init() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		int mMonth = calendar.get(Calendar.MONTH);
		int mYear = calendar.get(Calendar.YEAR);
		int mWeek = calendar.get(Calendar.DAY_OF_WEEK);
		initViews();
	}

	/**
	 * mainView must be attached before the three init methods run, since each adds its row to it
	 * and the rows stack in call order.
	 */
	public void initViews() {
		mainView = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainView.setLayoutParams(params);
		mainView.setGravity(Gravity.CENTER);
		mainView.setOrientation(LinearLayout.VERTICAL);

		addView(mainView);

		initTopViews();
		initMiddleViews();
		initBottomViews();
	}

	/**
	 * Only the title is added here; the arrow buttons are added and removed later by the adapter's
	 * getView and by onFling, depending on the page shown.
	 */
	public void initTopViews() {
		topView = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				dip2px(mContext, topViewHeight));
		topView.setBackgroundColor(Color.WHITE);
		topView.setLayoutParams(params);

		leftBtn = new ImageButton(mContext);
		leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_left));
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(dip2px(mContext, 25), dip2px(
				mContext, 22));
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// These margins are raw pixels, unlike the button size, which is converted from dp.
		leftParams.setMargins(20, 0, 0, 0);
		leftBtn.setLayoutParams(leftParams);

		rightBtn = new ImageButton(mContext);
		rightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_right));
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(dip2px(mContext, 25), dip2px(
				mContext, 22));
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.setMargins(0, 0, 20, 0);
		rightBtn.setLayoutParams(rightParams);

		title = new TextView(mContext);
		LayoutParams centerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(centerParams);
		title.setText(getCurrentTime());

		topView.addView(title);
		mainView.addView(topView);
	}

	public void initMiddleViews() {
		GridView topInfoView = new GridView(mContext);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		topInfoView.setLayoutParams(params);
		topInfoView.setNumColumns(7);
		topInfoView.setGravity(Gravity.CENTER);
		topInfoView.setVerticalSpacing(1);
		topInfoView.setHorizontalSpacing(1);
		topInfoView.setBackgroundColor(Color.argb(255, 227, 238, 244));

		int childWidth = screenWidth / 7;
		int offset = screenWidth - (childWidth * 7);
		int padding = offset / 2;
		topInfoView.setPadding(padding, 0, 0, 0);

		weekGridAdapter adapter = new weekGridAdapter(mContext);
		topInfoView.setAdapter(adapter);

		mainView.addView(topInfoView);

	}

	/**
	 * Sets screenWidth, which the slide animations use as their travel distance: the "in"
	 * animations start one screen width off-screen and the "out" ones end there, each lasting 400
	 * ms.
	 */
	public void initBottomViews() {
		gDetector = new GestureDetector(mContext, this);
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

		slideLeftIn = new TranslateAnimation(screenWidth, 0.0f, 0.0f, 0.0f);
		slideLeftIn.setDuration(400);
		slideLeftIn.setAnimationListener(this);

		slideLeftOut = new TranslateAnimation(0.0f, -screenWidth, 0.0f, 0.0f);
		slideLeftOut.setDuration(400);
		slideLeftOut.setAnimationListener(this);

		slideRightIn = new TranslateAnimation(-screenWidth, 0.0f, 0.0f, 0.0f);
		slideRightIn.setDuration(400);
		slideRightIn.setAnimationListener(this);

		slideRightOut = new TranslateAnimation(0.0f, screenWidth, 0.0f, 0.0f);
		slideRightOut.setDuration(400);
		slideRightOut.setAnimationListener(this);

		vf = new ViewFlipper(mContext);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mainView.addView(vf, params);

		Calendar nowCal = Calendar.getInstance();
		cgv = new CalendarGridView(mContext);
		// Must be built before adapter1, because getDate writes maxNum only while isFirst is still
		// false.
		adapter = new CalendarGridViewAdapter(mContext, nowCal);
		cgv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		Calendar nextCal = Calendar.getInstance();
		// Calendar.add rolls the month over into the next year, so the second grid always holds
		// the month after the current one.
		nextCal.add(Calendar.MONTH, 1);
		cgv1 = new CalendarGridView(mContext);
		adapter1 = new CalendarGridViewAdapter(mContext, nextCal);
		cgv1.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();

		if (vf.getChildCount() != 0) {
			vf.removeAllViews();
		}

		vf.addView(cgv);
		vf.addView(cgv1);

		// Both grids send their touches to onTouch, which feeds the shared gesture detector.
		cgv.setOnTouchListener(this);
		cgv1.setOnTouchListener(this);
	}

	/**
	 * number is read while rendering, tapping and flinging; setting it does not refresh the grids
	 * by itself.
	 */
	public void setVisiableItem(int number) {
		this.number = number;
	}

	private int screenWidth;
	RelativeLayout topView;

	public String getCurrentTime() {
		Date date = new Date();
		// 取时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		return sdf.format(date);
	}

	/**
	 * Adding one month rolls over the year, so in December this gives January of the next year.
	 */
	public String getNextTime() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		return sdf.format(cal.getTime());
	}

	// 根据DisplayMetrics和context，将dp转成pix
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; for example, 25 dp at density 2.0 gives 50 px.
		return Math.round(dipValue * scale);
	}

	// 获取屏幕宽度
	public int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * Compares only year, month and day, so two times on the same day are equal; neither argument
	 * may be null.
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		Boolean flag = false;
		if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate()) {
			flag = true;
		}
		return flag;
	}

	// 监听滑动事件
	// 返回结果是-》onfling
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, and since onDown returns false, the grid itself still
		// receives the down event.
		return gDetector.onTouchEvent(event);
	}

	// 点下
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// 按下后未移动也未抬起
	@Override
	public void onShowPress(MotionEvent e) {

	}

	// 点单一
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// 点击下个月的cgv1
		if (isNext) {
			// pointToPosition gives the adapter position under the tap. Each cell's id is its
			// position plus DEFAULT_ID (set in getView), so the cell and its Date tag are found
			// from that position.
			int Position = cgv1.pointToPosition((int) e.getX(), (int) e.getY());
			LinearLayout txtDay = (LinearLayout) cgv1.findViewById(Position + DEFAULT_ID);
			if (txtDay != null && txtDay.getTag() != null) {
				Date date = (Date) txtDay.getTag();
				// 触发接口
				if (mListener != null) {
					// On the next page only cells before nextMaxNum can be selected; without a
					// listener the tap changes nothing.
					if (Position >= nextMaxNum)
						return false;
					// 是否选中样式的view
					calSelected.setTime(date);
					adapter1.setSelectedDate(calSelected);
					adapter1.notifyDataSetChanged();
					mListener.onCalendarItemClick(this, date);
				}
			}
		} else {
			int position = cgv.pointToPosition((int) e.getX(), (int) e.getY());
			LinearLayout txtDay = (LinearLayout) cgv.findViewById(position + DEFAULT_ID);
			if (txtDay != null && txtDay.getTag() != null) {
				Date date = (Date) txtDay.getTag();
				// 触发接口
				if (mListener != null) {
					// On the current page the cell must lie between num and maxNum and fewer than
					// number cells after num; for example, num 10 and number 7 allow positions 10
					// to 16.
					if (position >= num && position <= maxNum) {
						if (num + number > position) {
							// 是否选中样式的view
							calSelected.setTime(date);
							adapter.setSelectedDate(calSelected);
							adapter.notifyDataSetChanged();
							mListener.onCalendarItemClick(this, date);
						}
					}
				}
			}
		}
		// The tap is never reported as consumed.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	// 长按时间
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		try {
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return result;

			// The finger moved left. The animations are set even when the window fits in the month
			// and the page does not change.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// 向左滑

				vf.setInAnimation(slideLeftIn);
				vf.setOutAnimation(slideLeftOut);

				// 可见天数超出当前月时才切换到下个月
				if ( (num + number) > maxNum && !isNext) {
					// 显示下一个view
					vf.showNext();
					// The page flag and title switch after showNext. adapter1 receives number
					// minus (maxNum - num); for example, number 10, num 25 and maxNum 32 give 3.
					setNextViewItem();
					adapter1.setNextVisitableNumber(number - (maxNum - num));
					topView.addView(leftBtn);
					topView.removeView(rightBtn);
				}

				result = true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
					&& ((isNext))) {
				// 向右滑
				vf.setInAnimation(slideRightIn);
				vf.setOutAnimation(slideRightOut);
				// Only reached from the next page, since the branch condition requires isNext.
				vf.showPrevious();
				setPrevViewItem();
				topView.removeView(leftBtn);

				// isNext is false by now, so the right arrow comes back whenever the window still
				// runs past the month's end.
				if ((num + number) > maxNum && !isNext) {
					topView.addView(rightBtn);
				}
				result = true;
			}
		} catch (Exception e) {
		}
		// An exception in the try block is swallowed; because result becomes true only at the end
		// of each branch, the fling then reports false.
		return result;
	}

	// 动画开始
	@Override
	public void onAnimationStart(Animation animation) {

	}

	// 动画结束
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	// 动画重复
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	// 星期标题的适配器
	public class weekGridAdapter extends BaseAdapter {
		Context mContext;
		// 星期数组
		String[] titles = new String[] { "日", "一", "二", "三", "四", "五", "六" };

		public weekGridAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new TextView is built on every call; convertView is not reused.
			TextView text = new TextView(mContext);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			text.setLayoutParams(params);
			text.setPadding(0, 0, 0, 0);
			text.setGravity(Gravity.CENTER);
			text.setText(getItem(position) + "");
			// 周六
			if (position == 6) {
				text.setBackgroundColor(Color.argb(255, 82, 155, 208));
				text.setTextColor(Color.WHITE);
				// 周日
			} else if (position == 0) {
				text.setBackgroundColor(Color.argb(255, 188, 68, 69));
				text.setTextColor(Color.WHITE);
				// 周一到周五
			} else {
				text.setTextColor(Color.BLACK);
			}

			return text;
		}
	}

	// 获取周几
	public static String getWeek(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK_NUMBER from Sunday
		// at 0.
		return WEEK_NUMBER[calendar.get(Calendar.DAY_OF_WEEK) - 1] + "";
	}

	// 获取周几。数组的号码
	public int getWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Same Sunday-first mapping, giving 0 to 6; the adapter uses it as the number of blank
		// cells before the 1st.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return week_index;
	}

	public class CalendarGridView extends GridView {

		public CalendarGridView(Context context) {
			super(context);
			// Also replaces the outer view's mContext with the context passed in.
			CalendarView.this.mContext = context;
			initGridViews();
		}

		// 初始化打开的GridView
		public void initGridViews() {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			setLayoutParams(params);
			setNumColumns(7);
			setGravity(Gravity.CENTER);
			setVerticalSpacing(1);
			setHorizontalSpacing(1);
			setBackgroundColor(Color.argb(255, 227, 238, 244));
		}

	}

	// vf中日期GridView的适配器
	public class CalendarGridViewAdapter extends BaseAdapter {
		/**
		 * Always 42 entries, one per cell of a six-row, seven-column grid.
		 */
		ArrayList<Date> titleList;
		/**
		 * mCal is a cursor that getDate advances day by day; todayCal keeps the reference date
		 * passed to the constructor and sets which month the grid belongs to.
		 */
		Calendar mCal = Calendar.getInstance();
		Calendar todayCal = Calendar.getInstance();
		Context mContext;
		int index;
		// 下一个可见天数
		int nextNum;

		/**
		 * Times are copied with setTime, so the caller's Calendar is not changed.
		 */
		public CalendarGridViewAdapter(Context context, Calendar cal) {
			todayCal.setTime(cal.getTime());
			mContext = context;
			mCal.setTime(cal.getTime());
			mCal.set(Calendar.DATE, 1);
			// index is the weekday of the 1st of the month, the count of leading blank cells.
			index = getWeek(mCal.getTime());
			titleList = getDate();
		}

		/**
		 * Leading blank cells hold new Date(); after them come consecutive days from the 1st,
		 * running into the following month until all 42 cells are filled. maxNum is the cell after
		 * which mCal leaves the month. For example, index 3 and a 30-day month place days at cells
		 * 3 to 32, so maxNum is 32.
		 */
		public ArrayList<Date> getDate() {
			ArrayList<Date> list = new ArrayList<Date>();
			mCal.set(Calendar.DATE, 1);
			for (int i = 0; i < 42; i++) {
				if (i < index) {
					// 前面的空白格
					list.add(new Date());
				} else {
					list.add(mCal.getTime());
					mCal.add(Calendar.DATE, 1);
					if (mCal.get(Calendar.MONTH) != todayCal.get(Calendar.MONTH) && !isFirst) {
						maxNum = i;
						isFirst = true;
					}
				}
			}
			return list;
		}

		@Override
		public int getCount() {
			return titleList.size();
		}

		@Override
		public Object getItem(int position) {
			return titleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new cell is built on every call. Its id (position plus DEFAULT_ID) and its Date
			// tag are what onSingleTapUp uses to find the tapped date.
			LinearLayout bottomLayout = new LinearLayout(mContext);
			bottomLayout.setId(position + DEFAULT_ID);
			bottomLayout.setGravity(Gravity.CENTER);
			bottomLayout.setBackgroundColor(Color.WHITE);
			Date date = (Date) getItem(position);
			bottomLayout.setTag(date);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			TextView yinli = new TextView(mContext);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					dip2px(mContext, 30));
			yinli.setGravity(Gravity.CENTER);
			int day = date.getDate();
			int currenrMonth = todayCal.get(Calendar.MONTH);
			// The day number is shown only from index on and only for dates in this grid's month;
			// the other cells are blank and grey.
			if (position >= index && calendar.get(Calendar.MONTH) == currenrMonth) {
				// In the next-month grid, cells past the leftover visible count, counted from the
				// month's first cell, are greyed, and the first such position is saved once as
				// nextMaxNum.
				if (position > index + CalendarView.this.number - (maxNum - num) - 2 && isNext) {
					yinli.setText(day + "");
					bottomLayout.setBackgroundColor(Color.argb(255, 238, 238, 238));
					// 保存nextMaxNum
					if (!isSave) {
						nextMaxNum = position;
						isSave = true;
					}

				} else {
					yinli.setText(day + "");
				}
			} else {
				yinli.setText("");
				bottomLayout.setBackgroundColor(Color.argb(255, 238, 238, 238));
			}

			// On the current page, the reference day's cell is green and its position becomes num,
			// which the window checks measure from.
			if (equalsDate(todayCal.getTime(), date) && position >= index && !isNext) {
				bottomLayout.setBackgroundColor(Color.argb(255, 109, 214, 151));
				num = position;

			} else if (calendar.compareTo(todayCal) >= 0 && index < position && num + number > position) {
				// Inside the window, cells past the month's last day are grey when the window runs
				// beyond maxNum.
				if ((num + number > maxNum) && position > maxNum) {
					bottomLayout.setBackgroundColor(Color.argb(255, 238, 238, 238));
				}

			} else {
				// 不可见的颜色设置
				if (!isNext) {
					// Cells outside the window are greyed only on the current page.
					bottomLayout.setBackgroundColor(Color.argb(255, 238, 238, 238));
				}
			}

			// 设置选中的view
			if (equalsDate(calSelected.getTime(), date) && position >= index) {
				// The selected colour overrides the earlier ones; on the next page it applies only
				// before nextMaxNum.
				if (isNext && position < nextMaxNum) {
					bottomLayout.setBackgroundColor(Color.argb(255, 220, 226, 255));
				} else if (!isNext) {
					bottomLayout.setBackgroundColor(Color.argb(255, 220, 226, 255));
				}
			}

			bottomLayout.setLayoutParams(params);
			bottomLayout.addView(yinli);
			// The right arrow is added on the first render where the window runs past the month's
			// end; flag keeps it from being added twice.
			if ((num + number) > maxNum && !isNext && !flag) {
				topView.addView(rightBtn);
				flag = true;
			}
			return bottomLayout;
		}

		// 设置选中的日期
		public void setSelectedDate(Calendar cal) {
			// calSelected belongs to the outer view, so both adapters share one selection.
			calSelected = cal;
		}

		public void setNextVisitableNumber(int num) {
			nextNum = num;
		}

	}

	public interface OnCalendarViewListener {
		/**
		 * Called only for taps that pass the window checks in onSingleTapUp.
		 */
		public void onCalendarItemClick(CalendarView calendarView, Date date);
	}

	/**
	 * onFling calls this after showNext, so cells rendered afterwards follow the next-page rules.
	 */
	public void setNextViewItem() {
		title.setText(getNextTime());
		isNext = true;
	}

	public void setPrevViewItem() {
		// Restores the current month's title and the current-page rules for later renders and
		// taps.
		title.setText(getCurrentTime());
		isNext = false;
	}

}
