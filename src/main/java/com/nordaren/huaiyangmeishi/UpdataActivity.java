/*
 * Lets a signed-in user edit the profile kept in shared preferences (nickname, surname, sex and
 * avatar) and cancel the account. onClick dispatches the taps. The save button checks both text
 * fields, then doUpdata sends config 7 through doHttp, and the reply comes back in onAfterRequest,
 * matched by request code. An avatar change runs a pick-or-capture dialog and then a crop
 * activity; setPicToView writes the bitmap to external storage, and doUploadFile posts it on a
 * worker thread that tells the Handler to refresh the image on the main thread. The UserInfo
 * object stored under one preference key is the shared state that these steps read and rewrite.
 */
package com.nordaren.huaiyangmeishi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaren.huaiyangmeishi.info.UserIdList;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.TraceLog;
import com.obreza.sdk.service.DownloadService;
import com.obreza.sdk.util.FileUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdataActivity extends BaseActivity {

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_updata_myinfo;
	}

	/**
	 * Ids returned by getHolderResIds: the two sex options that onClick and getInfo toggle through
	 * the holder, and the avatar view.
	 */
	public final int[] RESIDS = { R.id.man, // 男
			R.id.nv, // 女
			R.id.my_touxiang, };

	@Override
	public int[] getHolderResIds() {
		return RESIDS;
	}

	/**
	 * Request code for the profile update; onAfterRequest compares each reply's code against it.
	 */
	private int R_HTTP_UPDATA_INFO = 1;
	/**
	 * Handler message codes: WHAT_PHONE_NO carries a fetched page to handlerResult, and
	 * WHAT_PHONE_IMG marks the end of an avatar upload.
	 */
	private final int WHAT_PHONE_NO = 2;
	private final int WHAT_PHONE_IMG = 3;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_myinfo:
			onBackPressed();
			break;
		case R.id.updata_touxiang_clicks:
			ShowPickDialog();
			break;
		case R.id.updata_phone_click:
			// The stored phone goes to VerfityActivity under both phone and accessNumber, with
			// veraction set to modify.
			String phone = new BaseSharedUtil(this).getString("phone");
			Bundle bundle = new Bundle();
			bundle.putString("phone", phone);
			bundle.putString("accessNumber", phone);
			bundle.putString("veraction", "modify");
			goActivity(VerfityActivity.class, bundle);
			break;
		case R.id.sureinfo:
			// The + needs at least one character, so an empty field fails; letters, digits,
			// underscore and the CJK range pass, so "小明_1" passes and "a b" fails on the space.
			Pattern p = Pattern.compile("^[\u4E00-\u9FA5A-Za-z0-9_]+$"); // 只允许中文、字母、数字和下划线
			Matcher m = p.matcher(getValue(R.id.edit_name));
			Matcher m2 = p.matcher(getValue(R.id.edit_xing));
			// The nickname may have up to 10 characters and the surname up to 3; the nickname is
			// checked first, so when both are bad only its toast shows.
			if (m.matches() && getValue(R.id.edit_name).length() <= 10) {
				if (m2.matches() && getValue(R.id.edit_xing).length() <= 3) {
					doUpdata();
				} else {
					toast("您的姓氏填写有误！");
				}
			} else {
				toast("您的昵称填写有误！");
			}
			break;
		case R.id.delete_nickname:
			((EditText) getView(R.id.edit_name)).setText("");
			break;
		case R.id.man:
			// Passes the tapped option together with its opposite, so the two sex views act as a
			// pair.
			holder.<TextView> setSelected(v.getId(), R.id.nv);
			break;
		case R.id.nv:
			holder.<TextView> setSelected(v.getId(), R.id.man);
			break;
		case R.id.updata_btn:
			initAlertDialog();
			break;
		}
	}

	// ============注销账号==================================================
	private int R_HTTP_LOGOUT = 11;

	/**
	 * Sends config 201 with the stored user's id, so a stored UserInfo must exist here;
	 * onAfterRequest handles the reply under R_HTTP_LOGOUT.
	 */
	private void doLogOut() {
		String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
		UserInfo user = new BaseSharedUtil(UpdataActivity.this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
		String configNumber = "201";// 用户注销接口
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("configNumber", configNumber);
		params.put("userId", user.USER_ID);
		doHttp(R_HTTP_LOGOUT, url, params, "1001");
	}

	// =========重新注册==================================================
	private int R_HTTP_GetUserId = 2;

	/**
	 * Sends config 24 with no user id; onAfterRequest stores the first dataList24 entry as the new
	 * current user, and any exception here is dropped.
	 */
	private void doGetId() {
		try {
			String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
			String configNumber = "24";// 获取不存在用户
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("configNumber", configNumber);
			doHttp(R_HTTP_GetUserId, url, params, "1001");
		} catch (Exception e) {
		}
	}

	/**
	 * Starts DownloadService with a class name, taken from string resources, under the extra key
	 * "class"; a failure to start is ignored.
	 */
	private void bindBdService() {
		try {
			Bundle data = new Bundle();
			data.putString("class", getString(R.string.bd_push_after_listener));
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtras(data);
			startService(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Base name of the avatar file, which is saved as filepath/newpic.jpg.
	 */
	public static String picname = "newpic";
	public Drawable drawable;
	String url;
	/**
	 * Worker threads post their results here, so handlerResult and the image refresh run on the
	 * thread that created the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_PHONE_NO:
				handlerResult(msg.obj + "");
				break;
			case WHAT_PHONE_IMG:
				initImages();
				closeProgress();
				break;
			}
		}
	};
	/**
	 * Root of external storage, read once when the activity is constructed.
	 */
	String filepath = Environment.getExternalStorageDirectory().getPath();
	String filepathimg = "";

	/**
	 * The chosen label is compared with fixed strings, so R.array.item entries must match them
	 * exactly; request code 1 is the gallery, 2 is the camera writing to xiaoma.jpg, and any other
	 * item only closes the dialog.
	 */
	private void ShowPickDialog() {
		final String[] item = getResources().getStringArray(R.array.item);
		new AlertDialog.Builder(UpdataActivity.this).setTitle("设置头像")
				.setItems(item, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (item[which].equals("相册")) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, 1);
						} else if (item[which].equals("拍照")) {
							dialog.dismiss();

							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"xiaoma.jpg")));
							startActivityForResult(intent, 2);
						} else {
							dialog.dismiss();
						}
					}
				}).show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Request codes 1 and 2 both lead to the crop step (code 3), and cancelling either
				// reloads the screen through initViews.
				Uri uri = data.getData();
				startPhotoZoom(uri);
			} else {
				initViews();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// Reads back the same file that the camera intent was told to write, rather than
				// the returned intent.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/xiaoma.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			} else {
				initViews();
			}
			break;
		case 3:
			// Only a null intent is filtered out for the crop result; resultCode is not checked.
			if (data != null) {
				setPicToView(data);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square crop scaled to 150 by 150, returned inline as the "data" extra rather
		// than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * The bitmap is saved and uploaded here, and the avatar view is refreshed only later, when the
	 * upload thread messages the Handler.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			BitmapDrawable drawable = new BitmapDrawable(photo);
			ImageView iv = (ImageView) findViewById(R.id.my_touxiang);
			storeImageToSDCARD(photo, UpdataActivity.picname, filepath);
			doUploadFile();
		}
	}

	/**
	 * 将Bitmap图片保存到path目录中，图片名称为imgName.jpg
	 * 
	 * @param colorImage
	 *            要保存的图片
	 * @param imgName
	 *            图片名称
	 * @param path
	 *            保存目录
	 */
	public void storeImageToSDCARD(Bitmap colorImage, String imgName,
			String path) {
		// mkdir creates a single directory level; if the file already exists createNewFile returns
		// false and the stream overwrites it, and any failure is only printed.
		File file = new File(path);
		if (!file.exists())
			file.mkdir();
		File imagefile = new File(file, imgName + ".jpg");
		try {
			imagefile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imagefile);
			colorImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ==================注销=================================
	private void initAlertDialog() {
		// setCancelable(false) means the dialog closes only through one of its two buttons.
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("你确定要注销吗？")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// doLogOut only queues the request, so the avatar deletion and the reset
						// of the stored user below run at once, without waiting for the reply.
						doLogOut();// 调注销的接口；
						if (filepathimg != null) {
							File file = new File(filepathimg);
							if (file.exists()) {
								try {
									file.delete();
								} catch (Exception e) {
								}
							}
						}
						new BaseSharedUtil(UpdataActivity.this)
								.remove("com.nordaren.huaiyangmeishi.info.UserInfo");
						// The stored user is replaced by a UserInfo whose only field set is
						// USER_ID "0".
						UserInfo user = new UserInfo();
						user.USER_ID = "0";
						new BaseSharedUtil(UpdataActivity.this).setObject(
								"com.nordaren.huaiyangmeishi.info.UserInfo", user);

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).create().show();
	}

	@Override
	protected void initViews() {
		// Rebuilds the avatar path and fills the fields from the stored user; when the "new" extra
		// equals "true", the title changes and the logout button is hidden.
		ivHead = (ImageView) findViewById(R.id.my_touxiang);
		filepathimg = filepath + "/" + UpdataActivity.picname + ".jpg";
		File f = new File(filepathimg);
		f.exists();
		getInfo();

		String newFlag = getData("new", "");
		if (newFlag.equals("true")) {
			// 设置title
			((TextView) getView(R.id.updata_title)).setText("信息完善");
			getView(R.id.updata_btn).setVisibility(View.GONE);
		}
	}

	@Override
	protected void setViewData() {
	}

	@Override
	public void onAfterRequest(Object result,
			HttpResponseValue.HttpParameter httpParameter, int resultType, int requestCode,
			Serializable tag, int... args) {
		if (R_HTTP_UPDATA_INFO == requestCode) {
			System.out.println("result==" + result);
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result + "");
					// If the JSON text contains "[", dataList7 is read as an array and treated as
					// a success when its text contains "1", so {"dataList7":[1]} saves; otherwise
					// it is read as a string. Only the array branch shows the saved toast.
					if (("" + jo).contains("[")) {
						JSONArray ja = jo.optJSONArray("dataList7");
						if (("" + ja).contains("1")) {
							toast("保存成功");
							// The tag is the UserInfo that doUpdata or handlerResult passed to
							// doHttp; on success it becomes the stored user before the screen
							// closes.
							UserInfo user = (UserInfo) tag;
							new BaseSharedUtil(this).setObject(
									"com.nordaren.huaiyangmeishi.info.UserInfo",
									user);
							getInfo();
							onBackPressed();
							return;
						}
					} else {
						if (jo.optString("dataList7", "").contains("1")) {
							UserInfo user = (UserInfo) tag;
							new BaseSharedUtil(this).setObject(
									"com.nordaren.huaiyangmeishi.info.UserInfo",
									user);
							getInfo();
							onBackPressed();
							return;
						}
					}
					// Reached when neither branch matched; a JSON parse error skips this toast and
					// goes to the catch.
					toast("失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				onNetError();
			}
			// The base class also receives update replies, but not the successful ones, which
			// return early.
			super.onAfterRequest(result, httpParameter, resultType, requestCode,
					tag, args);
		} else if (requestCode == R_HTTP_GetUserId) {
			if (result != null) {
				try {
					new BaseSharedUtil(this)
							.remove("com.nordaren.huaiyangmeishi.info.UserInfo");
					Gson mGson = new Gson();
					UserIdList datalist = mGson.fromJson(result + "",
							UserIdList.class);
					// An empty dataList24 throws here, so the failure toast shows, followed by the
					// network toast below.
					newUser = datalist.dataList24.get(0);
					new BaseSharedUtil(this)
							.setObject("com.nordaren.huaiyangmeishi.info.UserInfo",
									newUser);
					bindBdService();
					onBackPressed();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					toast("注销失败，请稍后重新尝试");
				}
			}
			toast("网络异常请重新登陆");
		} else if (R_HTTP_LOGOUT == requestCode) {// 注销账号返回
			if (result != null) {
				// The logout counts as successful only when the reply text contains "[1]";
				// MyInfoActivity is opened, its static instance is finished, and so is this
				// screen. A null reply shows nothing.
				if (("" + result).contains("[1]")) {
					goActivity(MyInfoActivity.class, null);
					MyInfoActivity.mInstace.finish();
					finish();
					return;
				} else {
					toast("注销失败！");
				}
			}
		} else {
			onNetError();
		}
	}

	/**
	 * Holds the user record that the config 24 reply supplied.
	 */
	private UserInfo newUser;

	@Override
	public int getDefaultImg(int resId, int position, Serializable tag) {
		return R.drawable.touxiang;
	}

	private ImageView ivHead;
	private TextView mTextView1, mTextView2, mTextView3;
	private TextView mTextView4, mTextView5, mTextView6;

	/**
	 * Sex is set by performClick so the selection goes through onClick: SEX "1" (ignoring case)
	 * selects man, any other value including null selects nv, and a missing user selects man.
	 */
	private void getInfo() {
		UserInfo user = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo",UserInfo.class);
		EditText editName = getView(R.id.edit_name);
		editName.setText(user == null ? null : user.NICK_NM);
		EditText editXing = getView(R.id.edit_xing);
		editXing.setText(user == null ? null : user.USER_NM);

		if (user != null) {
			if (!"1".equalsIgnoreCase(user.SEX)) {
				holder.getView(R.id.nv).performClick();
			} else {
				holder.getView(R.id.man).performClick();
			}
		} else {
			holder.getView(R.id.man).performClick();
		}

		String phone = new BaseSharedUtil(this).getString("phone");
		TextView edit_tel = getView(R.id.edit_tel);
		edit_tel.setText(user == null ? null : user.NEW_ACCESS_NUMBER);

		initImages();
	}

	private void initImages() {
		try {
			UserInfo user = new BaseSharedUtil(this).getObject(
					"com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			ImageView imgView = getView(R.id.my_touxiang);
			// URLUtil.isNetworkUrl accepts only http or https addresses, so a local or empty
			// PIC_ADDR leaves the default image.
			if (user != null && user.PIC_ADDR != null
					&& URLUtil.isNetworkUrl(user.PIC_ADDR)) {
				setHttpImage(user.PIC_ADDR, imgView, 0, user);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the url field on a worker thread with a 10 second timeout; the message is sent even
	 * on failure, with obj null, which handlerResult receives as "null".
	 */
	private void callUrlByGet() {
		Thread thread = new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = WHAT_PHONE_NO;
				try {
					msg.obj = HttpResponseValue.gethttp(url, "utf-8",
							10000);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	private void doUploadFile() {
		// Every path of the thread sends WHAT_PHONE_IMG, so the progress shown here is always
		// closed by the Handler.
		showProgress();
		Thread thread = new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = WHAT_PHONE_IMG;
				try {
					UserInfo user = new BaseSharedUtil(UpdataActivity.this)
							.getObject("com.nordaren.huaiyangmeishi.info.UserInfo",
									UserInfo.class);

					// The old avatar's file name goes with the user id so the server can tell
					// which file is being replaced; the timeout 3600000 ms is one hour.
					String url = getString(R.string.app_base_url_host)
							+ "HYMS_INTF_OLD/httpMime";
					if (user.PIC_ADDR != null) {
						URLUtil.isNetworkUrl(user.PIC_ADDR);
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("USER_ID", user.USER_ID);
					params.put("PRE_FILE_PATH",
							FileUtil.getFileName(user.PIC_ADDR)); // 原头像文件的名字
					System.out.println("update:"
							+ new File(filepathimg).exists());
					String result = getNetworkData(url, 3600000, new File(
							filepathimg), params);
					// The stored PIC_ADDR changes only when the reply's filePath is an http or
					// https URL; a null or unparsable reply lands in the catch.
					String file = (new JSONObject(result).optString("filePath"));
					if (file != null && URLUtil.isNetworkUrl(file)) {
						System.out.println("file:" + file);
						user.PIC_ADDR = file;
						msg.obj = true;
						new BaseSharedUtil(UpdataActivity.this).setObject(
								"com.nordaren.huaiyangmeishi.info.UserInfo", user);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = false;
				}
				handler.sendMessage(msg);
				super.run();
			}

			// Each param becomes a text part, the file goes in a "file" part only if it exists,
			// and the same timeout covers connecting and reading; the body is returned only for
			// status 200, and null otherwise.
			public String getNetworkData(String url, int timeout,
					File localfile, Map<String, String> param) {

				String result = null;
				try {
					HttpPost post = new HttpPost(url);

					MultipartEntity entity = new MultipartEntity();
					if (param != null && !param.isEmpty()) {
						for (Map.Entry<String, String> entry : param.entrySet()) {
							StringBody body = new StringBody(
									entry.getValue());
							entity.addPart(entry.getKey(), body);
						}
					}

					if (localfile != null && localfile.exists()) {
						entity.addPart("file", new FileBody(localfile));
					}

					post.setEntity(entity);

					HttpParams httpParams = new BasicHttpParams();
					// 设置连接超时和 Socket 超时
					HttpConnectionParams.setConnectionTimeout(httpParams,
							timeout);
					HttpConnectionParams.setSoTimeout(httpParams, timeout);
					HttpClient client = new DefaultHttpClient(httpParams);
					HttpResponse response = client.execute(post);

					int stateCode = response.getStatusLine().getStatusCode();
					if (stateCode == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity());
					}

				} catch (Exception e) {
					result = null;
					TraceLog.stackTrace(e.getMessage());
					e.printStackTrace();
				}

				return result;
			}
		};
		thread.start();
	}

	/**
	 * The last profile built by doUpdata; handlerResult resends it when the phone check returns
	 * OK.
	 */
	private UserInfo newInfo = null;

	/**
	 * Id, avatar address and phone are copied from the stored user and the names from the fields;
	 * sex follows the selected option, falling back to the stored value when neither is selected.
	 */
	private void doUpdata() {
		try {
			UserInfo user = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			newInfo = new UserInfo();
			newInfo.USER_ID = user.USER_ID;
			newInfo.PIC_ADDR = user.PIC_ADDR;
			newInfo.NICK_NM = getValue(R.id.edit_name);
			newInfo.USER_NM = getValue(R.id.edit_xing);
			TextView man = getView(R.id.man);
			TextView nv = getView(R.id.nv);
			String sex = user.SEX;
			if (man.isSelected()) {
				sex = "1";
			} else if (nv.isSelected()) {
				sex = "0";
			}
			newInfo.SEX = sex;
			newInfo.ACCESS_NUMBER = user.ACCESS_NUMBER;
			if (newInfo != null) {
				String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
				String configNumber = "7";// 7修改用户信息
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("configNumber", configNumber);
				params.put("picAddr", newInfo.PIC_ADDR);
				params.put("nickNm", newInfo.NICK_NM);
				params.put("sex", newInfo.SEX + "");
				params.put("accessNumber", newInfo.ACCESS_NUMBER);
				params.put("userNm", newInfo.USER_NM);
				params.put("userId", newInfo.USER_ID);
				System.out.println("params=====" + params);
				// newInfo is the tag, so onAfterRequest can store exactly what was sent.
				doHttp(R_HTTP_UPDATA_INFO, url, params, newInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 8 is the length of "<retmsg>": for "<retmsg>OK</retmsg>", start is 8 and end is 10, giving
	 * "OK". Missing tags make substring throw, which is caught silently.
	 */
	private void handlerResult(String html) {
		try {
			int start = html.indexOf("<retmsg>") + 8;
			int endposition = html.indexOf("</retmsg>");
			String retmsg = html.substring(start, endposition);
			if (!retmsg.equals("OK")) {
				toast("请输入有效的手机号！");
			} else {
				// newInfo is set only by doUpdata; before that call nothing is sent.
				if (newInfo != null) {
					String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
					String configNumber = "7";// 7修改用户信息
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("configNumber", configNumber);
					params.put("picAddr", newInfo.PIC_ADDR);
					params.put("nickNm", newInfo.NICK_NM);
					params.put("sex", newInfo.SEX + "");
					params.put("accessNumber", newInfo.ACCESS_NUMBER);
					params.put("userNm", newInfo.USER_NM);
					params.put("userId", newInfo.USER_ID);
					doHttp(R_HTTP_UPDATA_INFO, url, params, newInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
