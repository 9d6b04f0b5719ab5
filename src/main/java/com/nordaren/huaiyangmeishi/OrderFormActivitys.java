/*
 * Lets the user pick a booking day and time slot, then stores the choice. initViews expands the
 * "#"-separated "start-end" periods for today and tomorrow into slots spaced by the "period"
 * extra. It also builds a strip of day entries and restores any saved choice. Clicking a day or
 * picking a date in the calendar dialog marks one day and swaps the time grid: the first day shows
 * today's slots and any other day shows tomorrow's. doSaveCalendar copies the marked day and time
 * into an OrderCalendarInfo, saves it and leaves.
 */
package com.nordaren.huaiyangmeishi;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.nordaren.huaiyangmeishi.adapter.MyAdapter;
import com.nordaren.huaiyangmeishi.adapter.TimeSelectAdapter;
import com.nordaren.huaiyangmeishi.info.MyInfo;
import com.nordaren.huaiyangmeishi.info.TimeInfo;
import com.nordaren.huaiyangmeishi.order.info.OrderCalendarInfo;
import com.nordaren.huaiyangmeishi.widget.CalendarView;
import com.nordaren.huaiyangmeishi.widget.MyHorizontalScrollView;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.BaseSharedUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：选择预订日期和时间</br>
 */
public class OrderFormActivitys extends BaseActivity {
	MyAdapter madapter;
	GridView mGridView;
	TimeSelectAdapter Timeadapter;
	MyHorizontalScrollView scrollview;
	/**
	 * Number of day entries in the strip, and the number of items the calendar dialog shows.
	 */
	private int timeLength=20;
	/**
	 * Set when a saved day label matches an entry, so the strip is scrolled to it after layout.
	 */
	boolean ableSelected=false;
	int selectedId=0;
	/**
	 * Slots generated for today; tomorrowTimeList holds tomorrow's, and the two fields below end
	 * up pointing at these same lists.
	 */
	ArrayList<TimeInfo> timeList=new ArrayList<TimeInfo>();
	ArrayList<TimeInfo> tomorrowTimeList=new ArrayList<TimeInfo>();
	ArrayList<TimeInfo> timeToday=new ArrayList<TimeInfo>();
	ArrayList<TimeInfo> timeTomrrow=new ArrayList<TimeInfo>();
	Dialog dialog;
	
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_order_from;
	}
	@Override
	protected void initViews() {
		
		// Null when nothing was saved; every use below checks for that.
		OrderCalendarInfo ocInfo= new BaseSharedUtil(this).getObject("OrderCalendarInfo", OrderCalendarInfo.class);
		//今天时间
		String today=getData("today", "");
		//明天时间
		String tomorrow=getData("tomorrow", "");
		//间隔时间
		int pd=Integer.parseInt(getData("period", ""));
		// Each piece has the form "HH:mm-HH:mm"; a bare "-" marks no period and is skipped, since
		// splitting it yields no elements and tpValue[1] would throw.
		String todayPeroid[]=today.split("#");
		String tomorrowPeroid[]=tomorrow.split("#");
		for (int i = 0; i < todayPeroid.length; i++) {
			String tp=todayPeroid[i];
			if (!tp.equals("-")) {
			String tpValue[]=tp.split("-");
			String valueStart=tpValue[0];
			String valueEnd=tpValue[1];
			// Both times come from an "HH:mm" parse, so they share the same base date and only the
			// time of day differs.
			Calendar calStart=Calendar.getInstance();
            Calendar calEnd=Calendar.getInstance();
            calStart.setTime(formatToDate(valueStart));
            calEnd.setTime(formatToDate(valueEnd));
            while (true) {
                Date date = calStart.getTime();
                // The loop stops only once start passes end, so the end time is included:
                // "09:00-10:00" with pd 30 gives 09:00, 09:30, 10:00. The loop ends only if pd is
                // positive.
                if (calStart.compareTo(calEnd)>0) {
                    break;
                }
                String time=formatToString(date);
                TimeInfo info=new TimeInfo();
                info.time=time;
                timeList.add(info);
                calStart.add(Calendar.MINUTE, pd);
            }
			}
		}
		// Same expansion for tomorrow's periods.
		for (int i = 0; i <tomorrowPeroid.length; i++) {
			String tp=tomorrowPeroid[i];
			if (!tp.equals("-")) {
			String tpValue[]=tp.split("-");
			String valueStart=tpValue[0];
			String valueEnd=tpValue[1];
			Calendar calStart=Calendar.getInstance();
            Calendar calEnd=Calendar.getInstance();
            calStart.setTime(formatToDate(valueStart));
            calEnd.setTime(formatToDate(valueEnd));
            while (true) {
                Date date = calStart.getTime();
                if (calStart.compareTo(calEnd)>0) {
                    break;
                }
                String time=formatToString(date);
                TimeInfo info=new TimeInfo();
                info.time=time;
                tomorrowTimeList.add(info);
                calStart.add(Calendar.MINUTE, pd);
            }
			}
		}
		// These are aliases, not copies, so selection flags set through either name are shared.
		timeToday=timeList;
		timeTomrrow=tomorrowTimeList;
		Timeadapter=new TimeSelectAdapter(this);
		Timeadapter.setListObj(timeList);
		// Only today's list is marked here; a slot is selected when its text equals the saved
		// time.
		for (int i = 0; i < Timeadapter.getCount(); i++) {
			TimeInfo info = Timeadapter.getListObj().get(i);
			if(ocInfo!=null&&info.time.equals(ocInfo.time)){
				info.isSelected=true;
			}else{
				info.isSelected=false;
			}
			
		}
		Timeadapter.notifyDataSetChanged();
		
		scrollview=(MyHorizontalScrollView) findViewById(R.id.my_scrollview);
		madapter=new MyAdapter(this);
		ArrayList<MyInfo> list=new ArrayList<MyInfo>();
		// Entry 0 is "今天", entry 1 is "明天", and later ones get a weekday name. userPwd holds
		// "MM-dd" and year holds "yyyy-MM-dd" for the date i days ahead.
		for (int i = 0; i < timeLength; i++) {
			MyInfo info=new MyInfo();
			if(i==0){
				info.userName="今天";
			}else if (i==1) {
				info.userName="明天";
			}else{
			info.userName=getWeek(getDateStr(format, i));
			}
			info.userPwd=getDateStr1("MM-dd", i);
			info.year=getDateStr(format, i);
			// With a saved choice, entries whose label equals the saved week label are marked;
			// without one, today is the default.
			if(ocInfo!=null&&!ocInfo.equals("")&&info.userName.equals(ocInfo.week)){
				info.isSelected=true;
				ableSelected=true;
				selectedId=i;
			}else if(ocInfo!=null&&!ocInfo.equals("")&&!info.userName.equals(ocInfo.week)){
				info.isSelected=false;
			}else{
				if (i==0) {
					info.isSelected=true;
				}else{
					info.isSelected=false;
				}
			}
			list.add(info);
		}
		madapter.setListObj(list);
		madapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseAdapter<? extends Object> adapter,
					View itemView, View clickView, int position) {
				switch (clickView.getId()) {
				case R.id.layout:
					// Scrolls so the clicked entry sits one entry-width from the left edge; for
					// position 3 the offset is 2 widths.
					scrollview.scrollTo(scrollview.getSubViewWidth()*(position-1), 0);
					for (int i = 0; i < adapter.getCount(); i++) {
						MyInfo infos=(MyInfo) adapter.getItem(i);
						if (i!=position) {
							infos.isSelected=false;
						}else{
							infos.isSelected=true;
						}
					}
					selectedId=position;
					// Only the first entry uses today's slots; every later day uses tomorrow's.
					if (position==0) {
						Timeadapter.setListObj(timeToday);
					}else{
						Timeadapter.setListObj(timeTomrrow);
					}
					scrollview.initFirstScreenView();
					Timeadapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		});
		if (ableSelected) {
		// Posted so the scroll runs after layout, when the entry width is known.
		scrollview.post(new Runnable() {
			@Override
			public void run() {
				scrollview.scrollTo(scrollview.getSubViewWidth()*(selectedId-1), 0);
			}
		});
		}
		scrollview.setAdapters(madapter);
		
		
		mGridView=(GridView) findViewById(R.id.time_gridview);
		mGridView.setAdapter(Timeadapter);
		Timeadapter.notifyDataSetChanged();
		Timeadapter.setListObj(timeList);
		Timeadapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseAdapter<? extends Object> adapter,
					View itemView, View clickView, int position) {
				switch (clickView.getId()) { 
				case R.id.time_text:
					// Keeps exactly one slot selected in the list shown now.
					for (int i = 0; i < adapter.getCount(); i++) {
						TimeInfo info=(TimeInfo) adapter.getItem(i);
						if(i==position){
							info.isSelected=true;
						}
						else{
							info.isSelected=false;
						}
					}
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		});
		
	}
	@Override
	protected void setViewData() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favorite_back:
			onBackPressed();
			break;
		case R.id.rili:
			showDialog();
			break;
		case R.id.time_select_btn:
			doSaveCalendar();
			break;

		default:
			break;
		}
	}
	/**
	 * 保存时间
	 */
	public void doSaveCalendar() {
		// Takes the first marked day and the first marked slot of the list currently in the grid.
		OrderCalendarInfo ocinfo=new OrderCalendarInfo();
		ArrayList<MyInfo> infoList=madapter.getListObj();
		for (int i = 0; i < madapter.getCount(); i++) {
			MyInfo info=infoList.get(i);
			if (info.isSelected) {
				ocinfo.week=info.userName;
				ocinfo.day=info.userPwd;
				ocinfo.year=info.year;
				break;
			}
		}
		ArrayList<TimeInfo> timeList=Timeadapter.getListObj();
		for (int i = 0; i < timeList.size(); i++) {
			TimeInfo info=timeList.get(i);
			if (info.isSelected) {
				ocinfo.time=info.time;
				break;
			}
		}
		// Without a selected slot the user gets a toast and stays on the screen.
		if (ocinfo.time==null||ocinfo.time.equals("null")) {
			toast("请选择时间!");
		}else{
		new  BaseSharedUtil(this).setObject("OrderCalendarInfos", ocinfo);
		onBackPressed();
		finish();
		}
	}
	@Override
	public Handler getHandler() {
		return null;
	}
	
	public void showDialog(){
		// A new dialog is built on each call and replaces the field, so the listener below
		// dismisses the latest one.
		dialog=new Dialog(this, R.style.mystyle);
		dialog.show();
		Window window=dialog.getWindow();
		window.setContentView(R.layout.calendar_dialog);
		CalendarView calendarView=(CalendarView) window.findViewById(R.id.calendar);
		calendarView.setVisiableItem(timeLength);
		calendarView.setOnCalendarViewListener(new CalendarView.OnCalendarViewListener() {
			@Override
			public void onCalendarItemClick(CalendarView calendarView, Date date) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
				for (int i = 0; i < madapter.getCount(); i++) {
					MyInfo info=madapter.getItem(i);
					// Days are matched by their "yyyy-MM-dd" text. A date outside the strip
					// matches nothing, so entry 0 ends up unmarked and the grid switches to
					// tomorrow's slots.
					if(info.year.equals(sdf.format(date))){
						info.isSelected=true;
						scrollview.scrollTo(scrollview.getSubViewWidth()*(i-1), 0);
						dialog.dismiss();
					}else{
						info.isSelected=false;
					}
				}
				if (madapter.getItem(0).isSelected) {
					Timeadapter.setListObj(timeToday);
				}else{
					Timeadapter.setListObj(timeTomrrow);
				}
				Timeadapter.notifyDataSetChanged();
				scrollview.initFirstScreenView();
			}
		});
		
		
	}
	/**
	 * Formats the date afterDay days from now with the given pattern; getDateStr1 does the same.
	 */
	public  String getDateStr(String dateFormater,int afterDay) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormater);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, afterDay);
        return sdf1.format(calendar.getTime());
    }
	public  String getDateStr1(String dateFormater,int afterDay) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormater);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, afterDay);
        return sdf1.format(calendar.getTime());
    }
	String format="yyyy-MM-dd";
	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If parsing fails, c keeps the
	 * current time and today's weekday is returned.
	 */
	private String getWeek(String pTime) {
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
     * String类型转Date 
     * HH:mm 09:17 24小时
     * */  
	public Date formatToDate(String time) {  
        // Returns null when the text is not "HH:mm".
        SimpleDateFormat simple = new SimpleDateFormat("HH:mm");  
        Date date = null;   
        try {  
            date = simple.parse(time);  
        } catch (ParseException e) {  
            e.printStackTrace();  
        }  
        return date;   
    }   
	
	/** 
     * Date转时间的String 
     */  
	public String formatToString(Date time) {  
        // Formats the time of day as 24-hour "HH:mm", the same pattern the slots are compared
        // with.
        SimpleDateFormat simple = new SimpleDateFormat("HH:mm");  
        return simple.format(time);  
    } 
}
