/*
 * Runs a table-booking form for the restaurant whose id and name are read from stored data under
 * "retId" and "retNm". initViews clears any earlier time choice, fills name, phone and sex from
 * the cached UserInfo, then initInThread binds views on a worker thread and posts FILE_INIT so
 * that init runs through the handler and starts the user, room and table/time queries. Every
 * network reply comes back through onAfterRequest, which picks a branch by request code; the
 * table/time reply fills roomsList, labels the two seat-type buttons and stores a default date and
 * time. doCommit combines DatingService, the chosen or default time, the people count and the
 * phone into an order, and a successful reply opens OrderformDetailActivity. Because these steps
 * share fields, doCommit depends on the table/time reply having arrived first.
 */
package com.nordaren.huaiyangmeishi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.nordaren.huaiyangmeishi.info.OrderFormInfo;
import com.nordaren.huaiyangmeishi.info.OrderIdList;
import com.nordaren.huaiyangmeishi.info.PersonNumInfo;
import com.nordaren.huaiyangmeishi.info.RoomsInfo;
import com.nordaren.huaiyangmeishi.info.RoomsList;
import com.nordaren.huaiyangmeishi.info.UserIdList;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.huaiyangmeishi.info.VerPhone;
import com.nordaren.huaiyangmeishi.order.info.OrderCalendarInfo;
import com.nordaren.huaiyangmeishi.widget.MyScrollView;
import com.nordaren.sdk.zhifusdk.ScreenManager;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点餐表单页面
 */
@SuppressLint("ResourceAsColor")
public class FavoriteActivity extends BaseActivity {
	public String time;

	public String UserName, UserTel;
	private TextView mTimeText;
	private TextView cantingName;
	private ImageView mSubImg;
	private LinearLayout mScreenLaout;
	private EditText mTelEdit;
	private TextView mPersonNumImage;
	private TextView mViewLine, mViewLine2, mViewLine3;
	// 屏幕
	private int width;
	private int height;
	private String resturantName;
	private String orderID;
	private String Num;
	public String Address;
	public String Getrooms;
	public String Location;
	private String orderSite;
	private TextView MNameText;
	private int j;
	private String sexname;
	/**
	 * Restaurant id used by the room and table queries and by the order; initInThread replaces the
	 * empty default with the stored "retId", or "1" when none is stored.
	 */
	public String retId = "", retId2 = "";
	/**
	 * Restaurant name from the stored "retNm", shown in cantingName by init.
	 */
	public String Name;
	// 选择的时间和选择的人数
	private String Time;
	private String Data01;
	private String Data02;
	private String Data03;
	private String Data;
	private String room;
	private String UserId;
	private UserInfo info;
	private EditText orderName, orderTel;

	/**
	 * Label for the chosen date and time; initViews binds it, and both onResume and the table/time
	 * reply write to it.
	 */
	TextView text;
	private TextView mNumText;
	// 显示屏幕已选择性别
	private TextView textMan;
	private TextView textWoman;
	// 性别选择
	public final int[] RESIDS = new int[] { R.id.favorite_man, R.id.favorite_women, };
	private LinearLayout layout;

	private TextView mTelPhoText;
	ScreenManager manager;
	// 实时时间
	private String mTime;

	ArrayList<PersonNumInfo> listdata01;
	String itemText;
	SimpleDateFormat format;
	/**
	 * When false, the sex buttons and the phone-clear button ignore clicks; the value starts true.
	 */
	boolean editable = true;

	// 初始化界面
	private void init() {

		showProgress();

		// info is set by initInThread's worker from the cached UserInfo; when nothing is cached,
		// doGetUserId asks the server and onAfterRequest caches the first returned record.
		if (info == null) {
			// 显示餐厅名字
			cantingName.setText(Name + "");
			// 再请求
			doGetUserId();
		} else {
			cantingName.setText(Name + "");
		}

		// 查询当前餐厅的包间信息
		doGetQuanBaoAndRooms();
		// doGetTableId's reply is the one that sets roomsList, the seat button labels and the
		// default time, which doCommit needs.
		doGetTableId();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Message code that initInThread sends once its views and cached values are in place.
	 */
	public final int FILE_INIT = 1;
	/**
	 * Created during field initialisation, so it runs on the thread that builds the activity; only
	 * FILE_INIT is handled, and other codes fall through the switch.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILE_INIT:
				init();
				break;
			}
		}
	};

	/**
	 * Request code passed to startActivityForResult when the scanner is opened.
	 */
	private final int INTENT_GO_CAPTURE = 4098;

	@Override
	public int[] getHolderResIds() {
		return RESIDS;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.favorite_back:
			// When the stored flag isVertify equals "1", back clears the ScreenManager stack
			// except two activities and finishes, instead of the normal back handling.
			if (getData("isVertify", "").equals("1")) {
				manager.removeAllActivityExceptTwo();
				finish();
			} else {
				onBackPressed();
			}
			break;
		case R.id.favorite_button:
			// 调用扫一扫
			goScanner();
			break;
		// 选择时间
		case R.id.time_select:
			// today, tomorrow and period come from the table/time reply, so they are null if the
			// time picker is opened before that reply.
			Bundle bundle = new Bundle();
			bundle.putString("time", mCurrentTime);
			bundle.putString("today", today);
			bundle.putString("tomorrow", tomorrow);
			bundle.putString("period", period);
			goActivity(TimeSelectActivity.class, bundle);
			break;
		// 选择人数
		case R.id.people_select:
			showDialog();
			break;
		// 订座类型
		case R.id.favorite_dating:
			// DatingService records the choice for doCommit: true books roomsList entry 0, false
			// books entry 1.
			holder.setSelected(v.getId(), R.id.favorite_baojian);
			DatingService = true;
			break;
		case R.id.favorite_baojian:
			holder.setSelected(v.getId(), R.id.favorite_dating);
			DatingService = false;
			break;
		// 性別
		case R.id.favorite_man:
			// The selected state of favorite_man later becomes sex "1", and an unselected one
			// becomes "0", in doSubmitUserInfo and in the phone-check reply.
			if (editable)
				holder.setSelected(v.getId(), R.id.favorite_women);
			break;
		case R.id.favorite_women:
			if (editable)
				holder.setSelected(v.getId(), R.id.favorite_man);
			break;
		case R.id.favorite_delete:
			if (editable)
				mTelEdit.setText("");
			break;
		case R.id.favorite_btn:
			doCommit();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (getData("isVertify", "").equals("1")) {
			manager.removeAllActivityExceptTwo();
			finish();
		}
		super.onBackPressed();
	}

	// 显示人数添加的弹出框
	private void showPeopleNumDialog() {
		Dialog dialog = new Dialog(FavoriteActivity.this, R.style.mystyle);
	}

	// 确认后跳转订单详情
	private void initAlertDialog() {
		new AlertDialog.Builder(this).setTitle("警告").setMessage("你确定吗？").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(FavoriteActivity.this, OrderformDetailActivity.class);
						Bundle bundle = new Bundle();
						goActivity(OrderformDetailActivity.class, bundle);
					}
				}).setNegativeButton("消息", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();

	}

	/**
	 * Filled from TIMES_TWO, TIMES_ONE and TIMES_LENGTH of the table/time reply; today and
	 * tomorrow are '#'-separated lists of slots such as "11:00-11:30".
	 */
	String today;
	String tomorrow;
	String period;

	// 页面加载完成
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the choice stored under "OrderCalendarInfos". initViews removes that key, so only
		// a choice saved after this screen opened is shown here; the default stored under
		// "OrderCalendarInfo" is shown by the table/time reply itself.
		OrderCalendarInfo ocInfo = new BaseSharedUtil(this).getObject("OrderCalendarInfos", OrderCalendarInfo.class);
		if (ocInfo != null)
			text.setText(ocInfo.day + " " + ocInfo.week+" "+ocInfo.time);
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_favorite;
	}

	// 现实人数选择的dialog
	private void showDialog() {
		// The dialog takes half the screen height and the wheel takes three quarters of that; on a
		// 1920-pixel screen the dialog is 960 and the wheel is 720.
		int height = getWindowManager().getDefaultDisplay().getHeight();
		dialog = new Dialog(FavoriteActivity.this);
		dialog.setContentView(R.layout.dialog_layout);
		dialog.getWindow().getAttributes().height = height / 2;

		dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

		dialog.setTitle("请选择人数");

		dialog.show();
		final MyScrollView view = (MyScrollView) dialog.getWindow().findViewById(R.id.my_scroll_view);
		view.setHeight(dialog.getWindow().getAttributes().height * 3 / 4);
		view.setOffset(1);
		view.initTitle("1");
		view.setItems(Arrays.asList(listItem));
		// Reset to "1" to match initTitle, so confirming without scrolling picks 1 instead of the
		// previous choice; Persontext changes only when sure_btn is pressed.
		itemText = "1";
		view.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				itemText = item;
			}
		});
		dialog.getWindow().findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Persontext.setText(itemText);

				dialog.dismiss();
			}
		});
	}

	String mCurrentTime;

	SimpleDateFormat sdFormat;

	/* 人数 */
	TextView Persontext;
	Dialog dialog;
	/**
	 * People counts offered in the picker, from 1 to 12.
	 */
	public String[] listItem = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
	private String week;

	@Override
	protected void initViews() {
		// Removing the earlier choice stops a time picked on a previous visit from being used by
		// onResume or doCommit.
		new BaseSharedUtil(this).remove("OrderCalendarInfos");
		manager = ScreenManager.getScreenManager();
		// Registers this screen on the ScreenManager stack and drops VerfityActivity from it.
		manager.pushActivity(this);
		manager.removeActivity(VerfityActivity.class);
		Persontext = (TextView) findViewById(R.id.person_num);
		// The default of 1 matches the picker's initial item.
		Persontext.setText("1");
		initInThread();

		UserInfo idInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
		// Without a cached user the fields start empty; init fetches the user again.
		if (idInfo == null)
			idInfo = new UserInfo();
		EditText phoneNumber = (EditText) getView(R.id.favorite_tel);
		phoneNumber.setText(idInfo.ACCESS_NUMBER);
		EditText userNm = (EditText) getView(R.id.ordername);
		userNm.setText(idInfo.USER_NM);
		// SEX "1" selects man and anything else selects woman; performClick goes through onClick,
		// so the editable guard and the holder selection apply.
		if ("1".equalsIgnoreCase(idInfo.SEX)) {
			holder.getView(R.id.favorite_man).performClick();
		} else {
			holder.getView(R.id.favorite_women).performClick();
		}
		// Starts on the first seat type, so DatingService is true until the user picks the other.
		holder.getView(R.id.favorite_dating).performClick();

		// 获取当前时间
		getCurrentTime();

		// Bound here on the UI thread; init runs later, after the worker's FILE_INIT message is
		// handled.
		text = (TextView) getView(R.id.time_text);

	}

	String[] ableSelectTime = new String[] { "11:00", "11:30", "12:00", "12:30", "13:00", "13:30", "14:00", "14:30", "15:00", "15:30",
			"16:00", "16:30", "17:00", "17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30" };

	@Override
	protected void setViewData() {

	}

	// 获取当前日期 MM月dd日
	public String getCurrentTime() {
		// getData(pattern) and getData(pattern, date) below format the current or the given date
		// with a new SimpleDateFormat that replaces sdFormat; getData(key, default) with two
		// strings is a different overload that reads stored data.
		sdFormat = new SimpleDateFormat("MM月dd日");
		Date date = new Date();
		return sdFormat.format(date);
	}

	public String getData(String sdformat) {
		sdFormat = new SimpleDateFormat(sdformat);
		Date date = new Date();
		return sdFormat.format(date);
	}

	public String getData(String sdformat, Date date) {
		sdFormat = new SimpleDateFormat(sdformat);
		return sdFormat.format(date);
	}

	private void getSystemTime() {
		final SimpleDateFormat sDFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						mTime = sDFormat.format(curDate); // 更新时间
						handler.sendMessage(handler.obtainMessage(100, mTime));
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	private int mPersonNumber = 1;

	/**
	 * The worker sets retId, Name, cantingName, info and the edit fields before sending FILE_INIT,
	 * so init finds them set when it runs on the handler.
	 */
	private void initInThread() {
		showProgress();
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = FILE_INIT;
				retId = getData("retId", "1");
				Name = getData("retNm", "");
				retId2 = retId;
				cantingName = (TextView) findViewById(R.id.cantingName);
				// null when no user is cached; UserId then stays unset until the user-id reply.
				info = (UserInfo) getUserInfo();
				if (info != null)
					UserId = info.USER_ID;
				orderName = (EditText) findViewById(R.id.ordername);
				orderName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handledflag = false;
						System.out.println("actionId  " + actionId);
						// Next or Enter in the name field moves focus to the phone field instead
						// of leaving the field.
						if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
							orderTel.requestFocus();
							handledflag = true;
						}
						return handledflag;
					}
				});
				orderTel = (EditText) findViewById(R.id.favorite_tel);
				orderTel.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean actionflag = false;
						// Send or Enter in the phone field submits the order exactly as the submit
						// button does.
						if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
							doCommit();
							actionflag = true;
						}

						return actionflag;
					}
				});
				layout = (LinearLayout) findViewById(R.id.favorite_delete);
				textMan = (TextView) findViewById(R.id.favorite_man);
				textWoman = (TextView) findViewById(R.id.favorite_women);

				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	private String getTelPho() {
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// 获取手机号
		return manager.getLine1Number();
	}

	private void goScanner() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, INTENT_GO_CAPTURE);
	}

	private Object getUserInfo() {
		return new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
	}

	public boolean timeGoing = false;
	private boolean DatingService = true;
	SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd");

	ArrayList<String> rooms;
	ArrayList<RoomsInfo> roomsList;

	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag,
			int... progressParams) {
		// Reset on every reply, but only the rooms branch fills it.
		rooms = new ArrayList<String>();
		System.out.println("result :::::: " + result);
		// User reply: the first record is cached under the UserInfo class name and its USER_ID
		// goes into UserId; an empty list throws inside the try, which prints the error and caches
		// nothing.
		if (requestCode == R_HTTP_GetGetUserId) {

			if (result != null) {
				try {
					Gson gson = new Gson();
					UserIdList datalist = gson.fromJson(result + "", UserIdList.class);
					// 此处保存用户信息
					BaseSharedUtil util = new BaseSharedUtil(FavoriteActivity.this);
					util.setObject(UserInfo.class.getName(), datalist.dataList24.get(0));
					Log.d("info", datalist.dataList24.get(0) + "");
					UserId = datalist.dataList24.get(0).USER_ID;

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				onNetError();
			}

		} else if (requestCode == R_HTTP_doGetQuanBaoAndRooms) {

			if (result != null) {
				try {
					Gson gson = new Gson();
					RoomsList datalist = gson.fromJson(result + "", RoomsList.class);

					for (int i = 0; i < datalist.dataList23.size(); i++) {
						rooms.add(i, datalist.dataList23.get(i).TABLE_NM);
					}

					roomDataList = datalist.dataList23;

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				onNetError();
			}

		}
		else if (requestCode == R_HTTP_doGetID) {
			if (result != null) {

				try {
					Gson gson = new Gson();
					OrderIdList datalist = gson.fromJson(result + "", OrderIdList.class);
					BaseSharedUtil baseshare = new BaseSharedUtil(FavoriteActivity.this);
					baseshare.setObject("OrderId", datalist.dataList28.get(0));
					orderID = datalist.dataList28.get(0).ORDER_ID;
					return;

				} catch (Exception e) {
					onNetError();
				}

			} else {
				onNetError();
			}
			timeGoing = false;
		} else if (requestCode == R_HTTP_Commit) {
			// Commit reply: the outer RESULT_CODE must be "1", then the inner RESULT_MAP
			// resultCode is read; both inner outcomes open the detail page with resultMsg as "id",
			// and a non-"1" inner code also shows it as a toast.
			if (result != null) {
				JSONObject json = (JSONObject) result;
				String resultCode = json.optString("RESULT_CODE");
				String resultMsg = json.optString("RESULT_MSG");
				if (resultCode.equals("1")) {
					json = json.optJSONObject("RESULT_MAP");
					resultCode = json.optString("resultCode");
					resultMsg = json.optString("resultMsg");

					if (resultCode.equals("1")) {
						// With Data from a yyyy-MM-dd string and Time "12:30", the date passed on
						// is that day followed by " 12:30:00".
						String date = Data + " " + Time + ":00";
						Bundle data = new Bundle();
						data.putString("id", resultMsg);
						data.putString("userNm", getValue(R.id.ordername));
						data.putString("date", date);
						data.putString("flag", "1");
						goActivity(OrderformDetailActivity.class, data);
					} else {
						toast(resultMsg);
						String date = Data + " " + Time + ":00";
						Bundle data = new Bundle();
						data.putString("id", resultMsg);
						data.putString("userNm", getValue(R.id.ordername));
						data.putString("date", date);
						data.putString("flag", "1");
						goActivity(OrderformDetailActivity.class, data);
					}
				} else {
					toast(resultMsg);
				}
			}
		} else if (requestCode == R_HTTP_Commit_USER) {
			// After the user update reply, the order id is requested whatever the reply held.
			doGetID();
		} else if (requestCode == R_HTTP_VER_PHONE) {
			if (result != null) {
				try {
					Gson gson = new Gson();
					VerPhone datalist = gson.fromJson(result + "", VerPhone.class);
					if (datalist.dataList80.size() == 0) { // 没有
						Bundle bundle = new Bundle();
						bundle.putString("accessNumber", getValue(R.id.favorite_tel));
						bundle.putString("sex", holder.getView(R.id.favorite_man).isSelected() ? "1" : "0");
						bundle.putString("userNm", getValue(R.id.ordername));
						bundle.putString("userId", new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class).USER_ID);
						bundle.putString("toFav", "1");
						goActivity(VerfityActivity.class, bundle);
					} else {
						// 更新修改的用户信息
						UserInfo info = new BaseSharedUtil(FavoriteActivity.this).getObject(UserInfo.class.getName(), UserInfo.class);
						info.ACCESS_NUMBER = datalist.dataList80.get(0).ACCESS_NUMBER;
						info.USER_ID = datalist.dataList80.get(0).USER_ID;
						info.USER_NM = datalist.dataList80.get(0).USER_NM;
						info.SEX = datalist.dataList80.get(0).SEX;
						BaseSharedUtil util = new BaseSharedUtil(FavoriteActivity.this);
						util.setObject(UserInfo.class.getName(), info);

						doGetID();
					}
				} catch (Exception e) {
					onNetError();
				}
			} else {
				onNetError();
			}
		} else if (requestCode == R_HTTP_REQUEST_HAS_GET) {
			if (result != null) {
				JSONObject json = (JSONObject) result;
				String resultCode = json.optString("RESULT_CODE");
				String resultMsg = json.optString("RESULT_MSG");
				roomsList = new ArrayList<RoomsInfo>();
				if (resultCode.equals("1")) {
					JSONObject requestJson = json.optJSONObject("RESULT_MAP");
					today = requestJson.optString("TIMES_TWO");
					tomorrow = requestJson.optString("TIMES_ONE");
					period = requestJson.optString("TIMES_LENGTH");

					// RESULT_LIST is read from the top level, not from RESULT_MAP; an element that
					// fails to parse is printed and skipped.
					JSONArray requestArray = json.optJSONArray("RESULT_LIST");

					for (int i = 0; i < requestArray.length(); i++) {
						try {
							requestJson = requestArray.getJSONObject(i);
							RoomsInfo info = new RoomsInfo(requestJson);
							roomsList.add(info);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					TextView dtText = (TextView) holder.getView(R.id.favorite_dating);
					TextView bjText = (TextView) holder.getView(R.id.favorite_baojian);
					// One table type puts its name on the dating button and disables the second
					// with the unable drawable; two or more label both buttons with entries 0 and
					// 1; an empty list leaves both buttons unchanged.
					for (int i = 0; i < roomsList.size(); i++) {
						if (roomsList.size() == 1) {
							dtText.setText(roomsList.get(0).TABLE_NM);
							bjText.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_sex_right_unable_select));
							bjText.setEnabled(false);
						} else {
							dtText.setText(roomsList.get(0).TABLE_NM);
							bjText.setText(roomsList.get(1).TABLE_NM);
						}
					}
					// For today = "-#11:00-11:30#12:00-12:30", "-" is skipped for lacking ':', and
					// the first slot gives HourAndMinute "11:00"; isFirst stops later slots from
					// replacing it.
					String todayPeroid[] = today.split("#");

					// 当天时间进行展开
					for (int i = 0; i < todayPeroid.length; i++) {
						String tp = todayPeroid[i];
						if (tp.contains(":")) {
							// Year holds the full yyyy-MM-dd date, which doCommit later uses as
							// the date part of expectedDt.
							Year = getData(weekFormat);
							MonthAndDay = formatToString(new Date());
							Week = getWeek(getData(weekFormat));
							Week = "今天";

							if (!tp.equals("-") && !isFirst) {
								isFirst = true;
								HourAndMinute =  tp.split("-")[0];
								text.setText(MonthAndDay + " " + Week + " " + HourAndMinute);
							}
						 }
					}

					// 当天全部时间已选完
					if (!today.contains(":") && !isFirstTomorrow) {
						String tomorrowPeroid[] = tomorrow.split("#");
						for (int i = 0; i < tomorrowPeroid.length; i++) {
							String tp = tomorrowPeroid[i];
							if (tp.contains(":")) {
								String[] tpValue = tp.split("-");
								isFirstTomorrow = true;
								Year = formatYearToString(getSomeDay());
								MonthAndDay = formatToString(getSomeDay());
								Week = getWeek(getData(weekFormat,getSomeDay()));
								Week = "明天";
								HourAndMinute = tpValue[0];
								text.setText(MonthAndDay + " " + Week + " " + HourAndMinute);
								break;
							}
						}
					}
					
					// Saved as the default that doCommit uses when no choice is stored under
					// "OrderCalendarInfos"; if neither day had a slot, these fields keep their
					// earlier values, which are null on the first reply.
					OrderCalendarInfo info = new OrderCalendarInfo();
					info.year = Year;
					info.day = MonthAndDay;
					info.week = Week;
					info.time = HourAndMinute;
					new BaseSharedUtil(this).setObject("OrderCalendarInfo", info);

				} else {
					toast(resultMsg);
				}
			}
		}
	}

	/**
	 * Default date and time parts from the table/time reply, copied into the stored
	 * OrderCalendarInfo.
	 */
	String Year, MonthAndDay, Week, HourAndMinute;

	String weekFormat = "yyyy-MM-dd";
	public String formatToString(Date time) {
		SimpleDateFormat simple = new SimpleDateFormat("MM月dd日");
		return simple.format(time);
	}
	public String formatYearToString(Date time) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		return simple.format(time);
	}
	/**
	 * 获取明天日期
	 */
	public Date getSomeDay() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		return cal.getTime();
	}

	/**
	 * Neither flag is reset, so only the first table/time reply in this activity sets the default
	 * slot shown in the label.
	 */
	boolean isFirst = false;
	boolean isFirstTomorrow = false;

	SimpleDateFormat sdformat = new SimpleDateFormat("MM月dd日");

	Calendar calendar = Calendar.getInstance();

	SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH:mm");

	/**
	 * 获取userInfo信息 并保存
	 */
	private void doGetUserId() {
		try {
			String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
			String configNumber = "24";

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("configNumber", configNumber);

			doHttp(R_HTTP_GetGetUserId, url, params, "1001");
		} catch (Exception e) {
		}
	}

	/**
	 * 返回全部类型和平常包间
	 */

	private void doGetQuanBaoAndRooms() {
		try {
			String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
			String configNumber = "23";

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("configNumber", configNumber);
			params.put("retId", retId);

			doHttp(R_HTTP_doGetQuanBaoAndRooms, url, params, null);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取orderId
	 */
	private void doGetID() {
		try {
			String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
			String configNumber = "28";

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("configNumber", configNumber);

			doHttp(R_HTTP_doGetID, url, params, "1001");
		} catch (Exception e) {
			timeGoing = false;
			toast("参数错误");
		}
	}

	/**
	 * 提交用户信息修改
	 */
	private void doSubmitUserInfo() {
		try {
			if (getValue(R.id.ordername).length() == 0) {
				toast("请输入用户名");
			} else if (getValue(R.id.favorite_tel).length() == 0) {
				toast("请输入手机号");
			} else {

				String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("configNumber", "51");
				params.put("userNm", getValue(R.id.ordername));
				params.put("accessNumber", getValue(orderTel));
				// 用1代表男 0代表 女
				params.put("sex", holder.getView(R.id.favorite_man).isSelected() ? "1" : "0");
				params.put("userId", UserId);

				doHttp(R_HTTP_Commit_USER, url, params, "1001");
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 查询餐厅的可订时间和桌型
	 */
	private void doGetTableId() {
		try {
			String url = getString(R.string.app_base_url) + "OrderlistController/queryDcInfo.do";
			JSONObject params = new JSONObject();
			params.put("retId", retId);
			getHttpJSON(url, R_HTTP_REQUEST_HAS_GET, params, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 请求码
	private int R_HTTP_GetGetUserId = 2;
	private int R_HTTP_doGetID = 1;
	private int R_HTTP_Commit = 4;
	private int R_HTTP_Commit_USER = 6;
	private int R_HTTP_doGetQuanBaoAndRooms = 5;
	private int R_HTTP_VER_PHONE = 8;
	private int R_HTTP_REQUEST_HAS_GET = 20;

	private ArrayList<RoomsInfo> roomDataList = null;

	/**
	 * 提交订单
	 */
	private void doCommit() {
		OrderFormInfo params = new OrderFormInfo();
		UserInfo idInfo = new BaseSharedUtil(FavoriteActivity.this).getObject(UserInfo.class.getName(), UserInfo.class);
		// The user's id as init's refetch left it when no user is cached yet.
		params.userId = idInfo == null ? UserId : idInfo.USER_ID;
		params.retId = retId;
		// DatingService picks the first table type, otherwise the second. The second can only be
		// chosen when at least two types were returned, because with one type its button is
		// disabled. Without table types (the table query has not answered or failed) there is
		// nothing to book, nor a default time.
		if (roomsList == null || roomsList.isEmpty()) {
			toast("暂无可预订的桌位");
			return;
		}
		if (DatingService) {
			params.tableId = roomsList.get(0).TABLE_ID;
		} else {
			params.tableId = roomsList.get(1).TABLE_ID;
		}
		// A choice stored under "OrderCalendarInfos" takes priority over the default
		// "OrderCalendarInfo"; with year "yyyy-MM-dd" and time "18:00", expectedDt becomes that
		// date followed by " 18:00:00".
		OrderCalendarInfo ocInfo = new BaseSharedUtil(FavoriteActivity.this).getObject("OrderCalendarInfos", OrderCalendarInfo.class);
		if (ocInfo == null) {
			ocInfo = new BaseSharedUtil(FavoriteActivity.this).getObject("OrderCalendarInfo", OrderCalendarInfo.class);
			params.expectedDt = ocInfo.year + " " + ocInfo.time + ":00";
		}else{
			params.expectedDt = ocInfo.year + " " + ocInfo.time + ":00";
		}
		// Data and Time make the date that the order detail receives.
		Data = ocInfo.year;
		Time = ocInfo.time;
		// The people count is read from the label, which is "1" until the picker is confirmed.
		params.peopleCnt = Persontext.getText().toString();
		params.linkNumber = getValue(orderTel);

		String url = getString(R.string.app_base_url) + "OrderlistController/addOrderlist.do";
		Gson gson = new Gson();
		// The order is serialised with Gson and sent as the form field reqStr; REQUEST_TYPE_JSON
		// makes the reply arrive as the JSONObject that the commit branch casts.
		String reqStr = gson.toJson(params);
		String data = "reqStr=" + reqStr;
		httpRequest(false, url, data, R_HTTP_Commit, REQUEST_TYPE_JSON, "1001");
	}

	/**
	 * 验证是否有该用户信息
	 */
	private void verPhone() {
		try {
			String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
			String configNumber = "80";

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("configNumber", configNumber);
			params.put("accessNumber", getValue(R.id.favorite_tel));

			doHttp(R_HTTP_VER_PHONE, url, params, "1001");
		} catch (Exception e) {
		}
	}
	/**
	 * 返回对应当前时间的星期
	 * @param pTime
	 * @return
	 */
	private String getWeek(String pTime){
        String   Week   =   "";
        SimpleDateFormat s =   new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
			c.setTime(s.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		} 
        // DAY_OF_WEEK takes one of seven values and each check covers one of them, so exactly one
        // name is appended; if parsing fails, c keeps the current moment and today's weekday is
        // returned.
        if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
            Week += "星期日";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
            Week += "星期一";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY){
            Week += "星期二";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY){
            Week += "星期三";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY){
            Week += "星期四";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
            Week += "星期五";
        }
        if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
            Week += "星期六";
        }
        return Week;
	}
}
