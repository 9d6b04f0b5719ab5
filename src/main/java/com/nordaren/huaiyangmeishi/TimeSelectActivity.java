/*
 * Lets the user pick a day and a time slot for an order, and saves the choice. initViews builds up
 * to four grids of "HH:mm" slots, one grid for each period in the stored "tomorrow" string. It
 * selects the start of today's first period and shows today with earlier slots disabled. The
 * arrows and the calendar dialog move the shared year, month and day fields, and each move calls
 * initToday or initFortherDay, which keep timeSelect in step with the grids. doSureSelect turns
 * the title and timeSelect into an OrderCalendarInfo kept in shared storage.
 */
package com.nordaren.huaiyangmeishi;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.adapter.TimeSelectAdapter;
import com.nordaren.huaiyangmeishi.info.TimeInfo;
import com.nordaren.huaiyangmeishi.order.info.OrderCalendarInfo;
import com.nordaren.huaiyangmeishi.widget.CalendarView;
import com.nordaren.huaiyangmeishi.widget.MyGridView;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.BaseSharedUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelectActivity extends BaseActivity {
	
	/**
	 * Chosen slot as "HH:mm". Clicks, reFreshTime and initFortherDay set it; it is cleared when
	 * today has nothing bookable, and it is saved as the order time.
	 */
	public String timeSelect;
	
	/**
	 * Start of today's first period, or of tomorrow's first period when today has none. For today,
	 * slots before it are disabled.
	 */
	String valueStart;
	/**
	 * Raw "#"-separated periods for today, where "-" marks an empty one. A ':' anywhere means
	 * today has at least one period.
	 */
	String today;
	/**
	 * Slot selected first in initTimeList; reFreshTime selects it again when the view returns to
	 * today.
	 */
	String initTime;
	
	TimeSelectAdapter adapter01;
	TimeSelectAdapter adapter02;
	TimeSelectAdapter adapter03;
	TimeSelectAdapter adapter04;
	
	MyGridView mgridView01;
	MyGridView mgridView02;
	MyGridView mgridView03;
	MyGridView mgridView04;
	
	/**
	 * Titles that show a date use this pattern, which matches format, so doSureSelect can parse
	 * them back.
	 */
	String pattern = "yyyy-MM-dd";
	
	/**
	 * List n holds the slots of the nth tomorrow period and feeds grid n. A "-" period leaves its
	 * list empty, and initToday then hides that grid.
	 */
	ArrayList<TimeInfo> timeList01 = new ArrayList<TimeInfo>();
	ArrayList<TimeInfo> timeList02 = new ArrayList<TimeInfo>();
	ArrayList<TimeInfo> timeList03 = new ArrayList<TimeInfo>();
	ArrayList<TimeInfo> timeList04 = new ArrayList<TimeInfo>();
	
	boolean isFind = false;
	
	// 当前时间
	SimpleDateFormat sdf;
	/**
	 * Day currently shown; only getCalendarTime and the calendar dialog change these three fields.
	 */
	int year; // 当前年月日
	int month;
	int day;
	String currentTime; // 当前时间
	TextView title; // 时间文本框
	Calendar cal; // 时间对象
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);// 当前时间的格式
	SimpleDateFormat format01 = new SimpleDateFormat("MM-dd", Locale.CHINA);// 当前时间的格式
	
	/**
	 * Taken when the activity is created; it is the reference for today and for the day-count
	 * labels.
	 */
	Calendar mCal = Calendar.getInstance(); // 当前的时间
	Calendar selectCal = Calendar.getInstance();
	/**
	 * Also taken at creation, time of day included, so the dialog reacts only to days later than
	 * that moment.
	 */
	Calendar todayCal = Calendar.getInstance();
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_select_btn:
			doSureSelect();
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		// getCalendarTime stops going back at today; once on today, the slot first selected is
		// restored.
		case R.id.time_up:
			currentTime = getCalendarTime(pattern, -1);
			title.setText(currentTime);
			if(currentTime.equals("今天")){
				reFreshTime();
			}
			break;
		case R.id.time_down:
			// Going forward has no limit, and each step to a day after today enables every slot
			// again.
			currentTime = getCalendarTime(pattern, 1);
			title.setText(currentTime);
			break;
		case R.id.rili_btn:
			showDialog();
			break;
		default:
			break;
		}
	}


	@Override
	protected int getContentViewLayoutId() {
		return R.layout.time_select_activity;
	}

	@Override
	protected void initViews() {
		initGridView();
		initTimeList();
		// Start from the real today so that the first getCalendarTime call lands on it and
		// disables past slots.
		year = mCal.get(Calendar.YEAR); // 获取当前年份
		month = mCal.get(Calendar.MONTH);// 获取当前月份
		day = mCal.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		currentTime = getCalendarTime(pattern, 0);
		title = (TextView) getView(R.id.time_text);
		title.setText(currentTime);

	}

	@Override
	protected void setViewData() {

	}

	/**
	 * 获取当前时间
	 */
	public String getCalendarTime(String pattern, int num) {
		// Moves the shown day by num days and returns its title. Days at or before today snap back
		// to today, and initToday disables past slots. Later days get every slot through
		// initFortherDay and are labelled by their day count: 1 gives "明天", 2 gives "后天", and any
		// other count gives the date in pattern.
		sdf = new SimpleDateFormat(pattern);
		cal = Calendar.getInstance();
		cal.set(year, month, day);
		cal.add(Calendar.DAY_OF_MONTH, num);
		year = cal.get(Calendar.YEAR); // 获取当前年份
		month = cal.get(Calendar.MONTH);// 获取当前月份
		day = cal.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		String times ;
		// Equal fields or any time earlier than mCal count as today.
		if((year==mCal.get(Calendar.YEAR) && month==mCal.get(Calendar.MONTH) && day==mCal.get(Calendar.DAY_OF_MONTH)) || (cal.compareTo(mCal)<0)){
			year = mCal.get(Calendar.YEAR); // 获取当前年份
			month = mCal.get(Calendar.MONTH);// 获取当前月份
			day = mCal.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
			
			// Past slots are disabled again every time the view lands on today.
			initToday();
			
			if(year==mCal.get(Calendar.YEAR) && month==mCal.get(Calendar.MONTH) && day==mCal.get(Calendar.DAY_OF_MONTH)){
				times = "今天";
			}else{
				times = sdf.format(mCal.getTime());
			}
		}else{
			initFortherDay();
			
			// Integer division by the milliseconds in a day. cal was built after mCal and has the
			// later time of day, so one day plus a few seconds gives 1.
			int xcts = (int)((cal.getTimeInMillis()-mCal.getTimeInMillis())/86400000l);
			if(xcts==1){
				times = "明天";
			}else if(xcts==2){
				times = "后天";
			}else{
				times = sdf.format(cal.getTime());
			}
		}
		return times;
	}
	
	/**
	 * Gives each of the four grids its own adapter; this must run before initTimeList, which fills
	 * those adapters.
	 */
	public void initGridView(){
		mgridView01 = (MyGridView) findViewById(R.id.grid_view01);
		mgridView02 = (MyGridView) findViewById(R.id.grid_view02);
		mgridView03 = (MyGridView) findViewById(R.id.grid_view03);
		mgridView04 = (MyGridView) findViewById(R.id.grid_view04);
		
		adapter01 = new TimeSelectAdapter(this);
		adapter02 = new TimeSelectAdapter(this);
		adapter03 = new TimeSelectAdapter(this);
		adapter04 = new TimeSelectAdapter(this);
		
		mgridView01.setAdapter(adapter01);
		mgridView02.setAdapter(adapter02);
		mgridView03.setAdapter(adapter03);
		mgridView04.setAdapter(adapter04);
	}
	
	/**
	 * 初始化时间数据
	 */
	public void initTimeList(){
		OrderCalendarInfo object = new BaseSharedUtil(this).getObject("OrderCalendarInfo", OrderCalendarInfo.class);
		
		// Example: today "-#11:00-13:00" skips the empty first period and gives valueStart
		// "11:00".
		today= getData("today", "");
		String tomorrow = getData("tomorrow", "");
		// Slot step in minutes. It must be stored as a whole number, because parseInt throws on
		// the empty default.
		int pd = Integer.parseInt(getData("period", ""));
		
		String[] todayPeroid = today.split("#");
		String[] tomorrowPeroid = tomorrow.split("#");
		
		// Only the first non-empty period of today counts.
		for(int i=0; i<todayPeroid.length; i++){
			String tp = todayPeroid[i];
			if(!tp.equals("-")){
				valueStart = tp.split("-")[0];
				break;
			}
		}
		
		// Each tomorrow period becomes a list of slots: period i goes to grid i, and only the
		// first four periods have a grid.
		for(int i=0; i<tomorrowPeroid.length; i++){
			String tp = tomorrowPeroid[i];
			if(!tp.equals("-")){
				
				String[] tpValue = tp.split("-");
				String valueStart = tpValue[0];
				String valueEnd = tpValue[1];
				// Without a ':' today has no periods, so tomorrow's first start becomes the
				// default selection instead; later periods leave it.
				if(!today.contains(":") && (this.valueStart == null || !this.valueStart.contains(":"))){
					this.valueStart = valueStart;
				}
				
				Calendar calStart = Calendar.getInstance();
				Calendar calEnd = Calendar.getInstance();
				// Segments must be "HH:mm-HH:mm"; formatToDate returns null for anything else.
				calStart.setTime(formatToDate(valueStart));
				calEnd.setTime(formatToDate(valueEnd));
				
				// Slots run from start to end inclusive: "09:00-10:00" with period 30 gives 09:00,
				// 09:30 and 10:00.
				while(true){
					Date date = calStart.getTime();
					// Once past the end, the finished list goes to its adapter and the loop stops.
					if(calStart.compareTo(calEnd)>0){
						switch(i){
						case 0:
							adapter01.setListObj(timeList01);
							adapter01.notifyDataSetChanged();
							break;
						case 1:
							adapter02.setListObj(timeList02);
							adapter02.notifyDataSetChanged();
							break;
						case 2: 
							adapter03.setListObj(timeList03);
							adapter03.notifyDataSetChanged();
							break;
						case 3:
							adapter04.setListObj(timeList04);
							adapter04.notifyDataSetChanged();
							break;
						}
						break;
					}
					String time = formatToString(date);
					
					TimeInfo info = new TimeInfo();
					info.time = time;
					
					// The slot equal to valueStart starts out selected and also becomes initTime.
					if(info.time.equals(this.valueStart)){
						info.isSelected = true;
						this.timeSelect = info.time;
						this.initTime = info.time;
					}
					
					switch(i){
					case 0:
						timeList01.add(info);
						break;
					case 1:
						timeList02.add(info);
						break;
					case 2: 
						timeList03.add(info);
						break;
					case 3:
						timeList04.add(info);
						break;
					}
					calStart.add(Calendar.MINUTE, pd);
				}
			}
		}
		// Clicking an enabled slot selects it as the only one across all four grids and stores its
		// time; disabled slots ignore clicks. The other three listeners do the same for their own
		// grid.
		adapter01.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {// 第一个
			@Override
			public void onItemClick(BaseAdapter<? extends Object> adapter, View itemView, View clickView, int position) {
				if(clickView.getId() == R.id.time_text){
					TimeInfo tInfo = adapter01.getItem(position);
					if(tInfo.enableSelected){
						for(int i=0; i<adapter01.getCount(); i++){
							TimeInfo info = adapter01.getItem(i);
							if(i == position && info.enableSelected){
								info.isSelected = true;
								timeSelect = info.time;
							}else{
								info.isSelected = false;
							}
						}
						for(int j=0; j<adapter02.getCount(); j++){
							TimeInfo info = adapter02.getItem(j);
							info.isSelected = false;
						}
						for(int j=0; j<adapter03.getCount(); j++){
							TimeInfo info = adapter03.getItem(j);
							info.isSelected = false;
						}
						for(int j=0; j<adapter04.getCount(); j++){
							TimeInfo info = adapter04.getItem(j);
							info.isSelected = false;
						}
						
						adapter01.notifyDataSetChanged();
						adapter02.notifyDataSetChanged();
						adapter03.notifyDataSetChanged();
						adapter04.notifyDataSetChanged();
					}
				}
			}
		});
		adapter02.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {// 第二个
			@Override
			public void onItemClick(BaseAdapter<? extends Object> adapter, View itemView, View clickView, int position) {
				if(clickView.getId() == R.id.time_text){
					TimeInfo tInfo = adapter02.getItem(position);
					if(tInfo.enableSelected){
						for(int i=0; i<adapter02.getCount(); i++){
							TimeInfo info = adapter02.getItem(i);
							if(i == position && info.enableSelected){
								info.isSelected = true;
								timeSelect = info.time;
							}else{
								info.isSelected = false;
							}
						}
						for(int j=0; j<adapter04.getCount(); j++){
							TimeInfo info = adapter04.getItem(j);
							info.isSelected = false;
						}
						for(int j=0; j<adapter03.getCount(); j++){
							TimeInfo info = adapter03.getItem(j);
							info.isSelected = false;
						}
						for(int j=0; j<adapter01.getCount(); j++){
							TimeInfo info = adapter01.getItem(j);
							info.isSelected = false;
						}
						
						adapter01.notifyDataSetChanged();
						adapter02.notifyDataSetChanged();
						adapter03.notifyDataSetChanged();
						adapter04.notifyDataSetChanged();
					}
				}
			}
		});
		adapter03.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {// 第三个
			@Override
			public void onItemClick(BaseAdapter<? extends Object> adapter, View itemView, View clickView, int position) {
				if(clickView.getId() == R.id.time_text){
					TimeInfo tInfo = adapter03.getItem(position);
					if(tInfo.enableSelected){
						for(int i=0; i<adapter03.getCount(); i++){
							TimeInfo info = adapter03.getItem(i);
							if(i == position && info.enableSelected){
								info.isSelected = true;
								timeSelect = info.time;
							}else{
								info.isSelected = false;
							}
						}
						for(int j=0; j<adapter02.getCount(); j++){
							TimeInfo info = adapter02.getItem(j);
							info.isSelected = false;
						}
						for(int j=0; j<adapter01.getCount(); j++){
							TimeInfo info = adapter01.getItem(j);
							info.isSelected = false;
						}
						for(int j=0; j<adapter04.getCount(); j++){
							TimeInfo info = adapter04.getItem(j);
							info.isSelected = false;
						}
						
						adapter01.notifyDataSetChanged();
						adapter02.notifyDataSetChanged();
						adapter03.notifyDataSetChanged();
						adapter04.notifyDataSetChanged();
					}
				}
			}
		});
		adapter04.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {// 第四个
			@Override
			public void onItemClick(BaseAdapter<? extends Object> adapter, View itemView, View clickView, int position) {
				if(clickView.getId() == R.id.time_text){
					TimeInfo tInfo = adapter04.getItem(position);
					if(tInfo.enableSelected){
						for(int i=0; i<adapter04.getCount(); i++){
							TimeInfo info = adapter04.getItem(i);
							if(i == position && info.enableSelected){
								info.isSelected = true;
								timeSelect = info.time;
							}else{
								info.isSelected = false;
							}
						}
						for(int j=0; j<adapter02.getCount(); j++){
							TimeInfo info = adapter02.getItem(j);
							info.isSelected = false;
						}
						for(int j=0; j<adapter03.getCount(); j++){
							TimeInfo info = adapter03.getItem(j);
							info.isSelected = false;
						}
						for(int j=0; j<adapter01.getCount(); j++){
							TimeInfo info = adapter01.getItem(j);
							info.isSelected = false;
						}
						
						adapter01.notifyDataSetChanged();
						adapter02.notifyDataSetChanged();
						adapter03.notifyDataSetChanged();
						adapter04.notifyDataSetChanged();
					}
				}
			}
		});
		
	}
	
	
	/**
	 * 字符串转Date类型
	 */
	public Date formatToDate(String time){
		// Both ends of a period are parsed onto the same base day, so comparing them compares only
		// the times. A parse failure prints the trace and returns null.
		SimpleDateFormat simple = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = simple.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			date = null;
		}
		return date;
	}
	
	/**
	 * Date类型转字符串
	 */
	public String formatToString(Date time){
		// Uses the same "HH:mm" pattern, so generated slots compare equal to the valueStart and
		// initTime strings.
		SimpleDateFormat simple = new SimpleDateFormat("HH:mm");
		return simple.format(time);
	}

	/**
	 * 显示日历
	 */
	public void showDialog() {
		// Opens a calendar. Picking a day after todayCal moves the shown day there, sets the
		// title, resets the slots and closes the dialog; any other pick leaves the dialog open.
		dialog = new Dialog(this, R.style.mystyle);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.calendar_dialog);
		CalendarView calendarView = (CalendarView)window.findViewById(R.id.calendar);
		calendarView.setOnCalendarViewListener(new CalendarView.OnCalendarViewListener() {
			@Override
			public void onCalendarItemClick(CalendarView view,Date date) {
				String clickDate = format.format(date);
				selectCal.setTime(date);
				if(todayCal.compareTo(selectCal)<0){
					// cal was set by getCalendarTime during initViews, so it exists whenever the
					// dialog is in use.
					cal.setTime(date);
					year = cal.get(Calendar.YEAR); // 获取当前年份
					month = cal.get(Calendar.MONTH);// 获取当前月份
					day = cal.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
					
					// The picked day comes at midnight and todayCal holds the time of day the page
					// opened, so the day count is rounded up: tomorrow gives 1, the day after 2.
					int xcts = (int)Math.ceil((selectCal.getTimeInMillis()-todayCal.getTimeInMillis())/86400000d);
					if(xcts==1){
						title.setText("明天");
						initFortherDay();
					}else if(xcts==2){
						title.setText("后天");
						initFortherDay();
					}else if(year==mCal.get(Calendar.YEAR) && month==mCal.get(Calendar.MONTH) && day==mCal.get(Calendar.DAY_OF_MONTH)){
						title.setText("今天");
						initToday();
						reFreshTime();
					}else{
						title.setText(clickDate);
						initFortherDay();
					}
					
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 日历的确定按钮
	 */
	public void doSureSelect(){
		// For "今天", "明天" and "后天" the date comes from cal and the label itself serves as the week.
		// Any other title is parsed back with format and its weekday name is worked out. If
		// parsing fails, year, week and day stay unset, but the time is still saved.
		String titleName = title.getText().toString();
		
		OrderCalendarInfo ocinfo = new OrderCalendarInfo();
		
		if(titleName.equals("今天") || titleName.equals("明天") || titleName.equals("后天")){
			Date da = cal.getTime();
			ocinfo.year = format.format(da);
			ocinfo.week = titleName;
			ocinfo.day = format01.format(da);
		}else{
			Date date;
			try {
				date = format.parse(titleName);
				ocinfo.year = format.format(date);
				ocinfo.week = getWeek(format.format(date));
				ocinfo.day = format01.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		ocinfo.time = timeSelect;
		
		new BaseSharedUtil(this).setObject("OrderCalendarInfos", ocinfo);
		
		onBackPressed();
		finish();
	}
	
	/**
	 * 调用方法获取 星期
	 * @param pTime ： 是String类型的 "yyyy-MM-dd"
	 */
	private String getWeek(String pTime) {

		// Maps DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to its weekday name; a Monday
		// gives 2, which becomes "星期一". If parsing fails, c keeps the current date.
		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();

		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "星期日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "星期一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "星期二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "星期三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "星期四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "星期五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "星期六";
		}
		return Week;
	}
	
	/**
	 * 刷新时间
	 */
	public void reFreshTime(){
		// In every grid, selects the slots equal to initTime and clears the others. It then drops
		// timeSelect if the last initToday found no bookable slot.
		for(int i=0; i<adapter01.getCount(); i++){
			TimeInfo info = adapter01.getItem(i);
			if(info.time.equals(this.initTime)){
				this.timeSelect = info.time;
				info.isSelected = true;
			}else{
				info.isSelected = false;
			}
		}
		
		for(int i=0; i<adapter02.getCount(); i++){
			TimeInfo info = adapter02.getItem(i);
			if(info.time.equals(this.initTime)){
				this.timeSelect = info.time;
				info.isSelected = true;
			}else{
				info.isSelected = false;
			}
		}
		
		for(int i=0; i<adapter03.getCount(); i++){
			TimeInfo info = adapter03.getItem(i);
			if(info.time.equals(this.initTime)){
				this.timeSelect = info.time;
				info.isSelected = true;
			}else{
				info.isSelected = false;
			}
		}
		
		for(int i=0; i<adapter04.getCount(); i++){
			TimeInfo info = adapter04.getItem(i);
			if(info.time.equals(this.initTime)){
				this.timeSelect = info.time;
				info.isSelected = true;
			}else{
				info.isSelected = false;
			}
		}
		// It runs after initToday: with nothing bookable today the slot stays unchosen.
		if(!isFind){
			this.timeSelect = null;
		}
		
		adapter01.notifyDataSetChanged();
		adapter02.notifyDataSetChanged();
		adapter03.notifyDataSetChanged();
		adapter04.notifyDataSetChanged();
	}

	/**
	 * For today, disables slots in grid order until the slot equal to valueStart is found; that
	 * slot and all later ones stay enabled. Empty lists hide their grid. When none is found,
	 * timeSelect is cleared.
	 */
	private void initToday(){
		
		// Reset on each call; reFreshTime reads the value left here.
		isFind = false;
		
		if(timeList01.size()==0){
			mgridView01.setVisibility(View.GONE);
		}else{
			for(int i=0; i<timeList01.size(); i++){
				TimeInfo info = timeList01.get(i);
				if(!info.time.equals(this.valueStart)){
					info.enableSelected = false;
				}else{
					// valueStart can match while today has no ':' only when it came from tomorrow.
					// That slot is then disabled too and the search goes on, so every slot ends up
					// disabled.
					if(today.contains(":")){
						isFind = true;
						break;
					}else{
						info.enableSelected = false;
					}
				}
			}
		}
		
		if(timeList02.size()==0){
			mgridView02.setVisibility(View.GONE);
		}else{
			// Once the start slot has been found in an earlier grid, later grids are left as they
			// are.
			if(!isFind){
				for(int i=0; i<timeList02.size(); i++){
					TimeInfo info = timeList02.get(i);
					if(!info.time.equals(this.valueStart)){
						info.enableSelected = false;
					}else{
						if(today.contains(":")){
							isFind = true;
							break;
						}else{
							info.enableSelected = false;
						}
					}
				}
				
			}
		}
		
		
		if(timeList03.size()==0){
			mgridView03.setVisibility(View.GONE);
		}else{
			if(!isFind){
				for(int i=0; i<timeList03.size(); i++){
					TimeInfo info = timeList03.get(i);
					if(!info.time.equals(this.valueStart)){
						info.enableSelected = false;
					}else{
						if(today.contains(":")){
							isFind = true;
							break;
						}else{
							info.enableSelected = false;
						}
					}
				}
			}
		}
		
		if(timeList04.size()==0){
			mgridView04.setVisibility(View.GONE);
		}else{
			if(!isFind){
				for(int i=0; i<timeList04.size(); i++){
					TimeInfo info = timeList04.get(i);
					if(!info.time.equals(this.valueStart)){
						info.enableSelected = false;
					}else{
						if(today.contains(":")){
							isFind = true;
							break;
						}else{
							info.enableSelected = false;
						}
					}
				}
			}
		}
		
		// No slot is bookable today, so none stays chosen.
		if(!isFind){
			this.timeSelect = null;
		}
		
		adapter01.notifyDataSetChanged();
		adapter02.notifyDataSetChanged();
		adapter03.notifyDataSetChanged();
		adapter04.notifyDataSetChanged();
	}
	
	/**
	 * Any day other than today offers every slot; this undoes what initToday disabled, and the
	 * slot shown as chosen is chosen again.
	 */
	private void initFortherDay(){
		// The last selected slot in grid order becomes timeSelect; if none is selected, timeSelect
		// keeps its value.
		for(int i=0; i<adapter01.getCount(); i++){
			TimeInfo info = adapter01.getItem(i);
			info.enableSelected = true;
			if(info.isSelected){
				timeSelect = info.time;
			}
		}
		
		for(int i=0; i<adapter02.getCount(); i++){
			TimeInfo info = adapter02.getItem(i);
			info.enableSelected = true;
			if(info.isSelected){
				timeSelect = info.time;
			}
		}
		
		for(int i=0; i<adapter03.getCount(); i++){
			TimeInfo info = adapter03.getItem(i);
			info.enableSelected = true;
			if(info.isSelected){
				timeSelect = info.time;
			}
		}
		
		for(int i=0; i<adapter04.getCount(); i++){
			TimeInfo info = adapter04.getItem(i);
			info.enableSelected = true;
			if(info.isSelected){
				timeSelect = info.time;
			}
		}
		
		adapter01.notifyDataSetChanged();
		adapter02.notifyDataSetChanged();
		adapter03.notifyDataSetChanged();
		adapter04.notifyDataSetChanged();
	}
}
