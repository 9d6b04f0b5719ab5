/*
 * HTTP and SOAP helpers for fetching text, posting forms and downloading files, each call building
 * its own client and connection. The GET and POST helpers report results either through a return
 * value or by writing into a mutable HttpParameter. postHttp(HttpParameter) also stores a captured
 * session cookie back into that parameter, so the same parameter can be reused to stay in one
 * session. The instance download method shares a stop flag with stop(), letting another thread
 * cancel a running download. gethttp(String,int,String) maps HTTP status codes through
 * getTypeByCode and picks a charset from the body's leading bytes via codeString.
 */
package com.obreza.sdk.util;

import com.obreza.sdk.common.GlobalValue;
import com.obreza.sdk.common.HttpException;
import com.obreza.sdk.common.HttpException.ExceptionType;
import com.obreza.sdk.common.TraceLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.DeflateDecompressingEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Http相关信息获取处理类
 * 
 */
public class HttpResponseValue {

	/**
	 * Cancel flag for the instance getFile loop; set by stop() and polled before each read, so it
	 * holds per instance, not per download.
	 */
	private boolean stop;

	/**
	 * 根据URL地址获取响应
	 * 
	 * @param urlValue
	 *            URL地址
	 * @param timeout
	 *            超时时间
	 * @return HTTP响应
	 * @throws Exception
	 *             异常
	 */
	public static HttpResponse getHttpResponse(String urlValue, int timeout)
			throws Exception {
		// Sends an empty URL-encoded form body; the raw response is returned, so the caller must
		// read or consume its entity.
		HttpPost httpPost = new HttpPost(urlValue);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 设置httpost实体
		HttpEntity httpentity = new UrlEncodedFormEntity(params,
				GlobalValue.CODING_STYLE);
		httpPost.setEntity(httpentity);

		// The same value bounds both connecting and each socket read, in milliseconds.
		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		return httpClient.execute(httpPost);
	}

	/**
	 * Once set, the flag stays true for this instance, so any later getFile call on it deletes its
	 * file and returns null.
	 */
	public void stop() {
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}

	/**
	 * Downloads url to path with GET, reporting progress after every chunk; returns path on
	 * success, or null on a non-200 status, cancellation or any exception, with the partial file
	 * removed.
	 */
	public String getFile(final String url, final int timeout, String path,
			OnDownLoadFileProgressChangedListener progressChanged) {
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(timeout);
			// Only the read timeout comes from the caller; connecting may take up to 60000 ms.
			conn.setConnectTimeout(60000);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 创建文件夹
				File file = new File(path);
				// An existing file is removed and recreated; otherwise missing parent directories
				// are made first. A path with no parent makes getParentFile return null, and the
				// resulting exception is handled by the catch below.
				if (file.exists()) {
					file.delete();
				} else {
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
				}
				boolean create = file.createNewFile();
				System.out.println("download file,file_create,file.exists="
						+ file.getAbsolutePath() + "," + create + ","
						+ file.exists());
				byte[] buffer = new byte[8 * 1024];
				int len = 0;
				// Content length is -1 when the server sends none, so listeners must handle an
				// unknown total.
				int size = conn.getContentLength();
				is = conn.getInputStream();
				fos = new FileOutputStream(file);
				int readed = 0;
				// Example: for a 20000-byte body where each read fills the 8192-byte buffer, the
				// listener sees (20000, 8192), (20000, 16384), then (20000, 20000).
				while (!isStop()) {
					len = is.read(buffer);
					// A read returning -1 ends the stream; a zero-length read still writes nothing
					// harmful and reports unchanged progress.
					if (len != -1) {
						if (len > 0) {
							readed += len;
						}
						fos.write(buffer, 0, len);
						if (progressChanged != null) {
							progressChanged
									.onProgressChanged(size, readed, path);
						}
					} else {
						break;
					}
				}
				fos.flush();
				// A stop request during the loop leaves a partial file, so it is deleted and null
				// is returned instead of the path.
				if (isStop()) {
					file.delete();
					return null;
				}
				System.out.println("download file_file.exists=,"
						+ file.exists());
			} else {
				return null;
			}
		} catch (Exception e) {
			// Cleanup runs before the finally block closes the output stream, so the delete may
			// act on a file still held open.
			try {
				File f = new File(path);
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {

				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when the loop ended on end of stream without a stop request.
		return path;
	}

	/**
	 * 获取Web Service信息
	 * 
	 * @param urlValue
	 *            远程的地址
	 * @param namespace
	 *            命名空间
	 * @param methodName
	 *            请求方法名称
	 * @param params
	 *            参数
	 * @return 响应的Web Service信息
	 * @throws IOException
	 *             异常
	 * @throws Exception
	 *             异常
	 */
	public String getWebService(String urlValue, String namespace,
			String methodName, ArrayList<HttpUtil.Params> params,
			final int timeout) throws IOException, Exception {
		// The SOAP action is the namespace and method name joined directly, e.g. "ns/" and "Query"
		// give "ns/Query".
		String SOAP_ACTION = namespace + methodName;
		String textXml = "";
		SoapObject request = new SoapObject(namespace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Parameters become request properties in list order; a null or empty list sends the
		// method with no arguments.
		if (params != null && !params.isEmpty()) {
			for (HttpUtil.Params param : params) {
				request.addProperty(param.key, param.value);
			}
		}
		envelope.bodyOut = request;
		System.out.println("soap request params:" + request);
		HttpTransportSE transport = new HttpTransportSE(urlValue, timeout);
		try {
			transport.call(SOAP_ACTION, envelope);
			Object temp = envelope.getResponse();
			// A null response yields an empty string rather than null; transport and parsing
			// errors propagate to the caller.
			if (temp != null) {
				textXml = temp.toString();
			}
			System.out.println("soap request result:" + textXml);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
		return textXml;
	}

	/**
	 * 下载文件
	 * 
	 * @param saveDir
	 *            保存目录
	 * @param url
	 *            下载地址
	 * @param timeout
	 *            读取超时时间
	 * @return 保存的文件路径，下载失败时为null
	 */
	public static String getFile(String saveDir, final String url,
			final int timeout) {
		// Names the file by the current time in milliseconds, e.g. saveDir "dl" at time 12345
		// gives "dl/12345.apk".
		String filePath = saveDir + "/" + new Date().getTime() + ".apk";
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// Only a read timeout is set here; connecting uses the platform default.
			conn.setReadTimeout(timeout);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 创建文件夹
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				} else {
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
				}
				file.createNewFile();
				byte[] buffer = new byte[8 * 1024];
				int len = 0;
				is = conn.getInputStream();
				fos = new FileOutputStream(file);
				// Copies until end of stream with no progress reporting or cancellation.
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			// Any failure, including directory or file creation errors, removes the partial file
			// and returns null.
			try {
				File f = new File(filePath);
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {

				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}

	public interface OnDownLoadFileProgressChangedListener {
		public void onProgressChanged(int all, int now, String filePath);

	}

	/**
	 * 用GET请求的方式请求数据，结果存入参数的result，失败时不修改
	 * 
	 * @param p
	 *            请求参数
	 */
	public static void gethttp(HttpParameter p) {
		// Non-200 responses leave p.result untouched, and checked I/O errors are only printed, so
		// callers detect failure by result staying at its prior value.
		HttpGet httpGet = new HttpGet(p.url);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 设置连接超时和读取时间
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, p.timeout);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, p.timeout);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Only status 200 is read; redirects the client does not follow and error bodies are
			// discarded.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				p.result = EntityUtils.toString(httpResponse.getEntity(),
						p.charset);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String gethttp(String url, String defCharset, int timeout) {
		HttpGet httpGet = new HttpGet(url);
		try {
			// Connection and read timeouts are fixed at 20000 ms here, whatever timeout is passed.
			HttpClient httpClient = new DefaultHttpClient();
			// 设置连接超时和读取时间
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(httpResponse.getEntity(),
						defCharset);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static HttpException.ExceptionType getTypeByCode(int code) {
		// Maps 200 to NONE, 404 to WEB_NO_FOUND, 500 to SERVER_ERROR and 301 or 302 to WEB_MOVED;
		// every other code, e.g. 403, also yields NONE.
		HttpException.ExceptionType exceptionType = ExceptionType.NONE;
		if (code == HttpStatus.SC_OK) {
			exceptionType = ExceptionType.NONE;
		} else if (code == HttpStatus.SC_NOT_FOUND) {
			exceptionType = ExceptionType.WEB_NO_FOUND;
		} else if (code == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
			exceptionType = ExceptionType.SERVER_ERROR;
		} else if (code == HttpStatus.SC_MOVED_TEMPORARILY
				|| code == HttpStatus.SC_MOVED_PERMANENTLY) {
			exceptionType = ExceptionType.WEB_MOVED;
		}
		return exceptionType;
	}

	/**
	 * Filled by gethttp(String,int,String): result is set only on status 200, and type carries the
	 * status mapping or TIME_OUT.
	 */
	static public class HttpResult {
		public String result;
		public HttpException.ExceptionType type;
		public int responeCode;
	}

	/**
	 * Chooses a charset from the first two bytes and decodes the whole array, those bytes
	 * included; input shorter than two bytes throws an index exception.
	 */
	public static String codeString(byte[] data) throws Exception {
		// 根据前两个字节的BOM判断编码
		int codeV = data[1] & 0xFF;
		// Packs the two bytes into one 16-bit value, e.g. bytes EF and BB give (0xEF << 8) + 0xBB
		// = 0xEFBB.
		codeV = ((data[0] & 0xFF) << 8) + codeV;
		String code = "GBK";
		// EF BB selects UTF-8, FF FE selects "Unicode" and FE FF selects UTF-16BE; anything else
		// is decoded as GBK.
		switch (codeV) {
		case 0xEFBB: {
			code = "UTF-8";
		}
			break;
		case 0xFFFE: {
			code = "Unicode";
		}
			break;
		case 0xFEFF:
			code = "UTF-16BE";
			break;
		default:
			break;
		}
		return new String(data, code);
	}

	/**
	 * 用GET请求的方式请求数据
	 * 
	 * @param url
	 *            请求的URL
	 * @return 请求结果及错误类型
	 */
	public static HttpResult gethttp(String url, int timeOut, String defCharset) {
		// Every path returns this object; result stays null unless a 200 body was decoded.
		HttpResult httpResult = new HttpResult();
		HttpGet httpGet = new HttpGet(url);

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 设置连接超时和读取时间
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, timeOut);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// The status type is recorded before reading, so a non-200 response returns with its
			// mapped type and a null result.
			httpResult.type = getTypeByCode(statusCode);
			// The body is read as bytes so codeString can inspect its leading bytes; the caller's
			// charset does not take part in decoding.
			if (statusCode == HttpStatus.SC_OK) {
				// 對於這個網頁進行二進制讀取，從而判斷代碼
				byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
				httpResult.result = codeString(data);
				return httpResult;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Any exception other than a protocol error, including an empty body or a decoding
			// failure, is reported as TIME_OUT.
			e.printStackTrace();
			httpResult.type = ExceptionType.TIME_OUT;
		}
		return httpResult;
	}

	/**
	 * 用POST请求的方式请求数据，结果存入参数的result，失败时为null
	 * 
	 * @param p
	 *            请求参数，data 需要这样传 "param1=value1&param2=value2&param3=value3"
	 * @throws Exception
	 */
	public static void postHttp(HttpParameter p) throws Exception {
		HttpPost httpPost = new HttpPost(p.url);
		System.out.println("url=" + p.url + "\nparams=" + p.data);
		// A stored cookie, e.g. from an earlier call with the same parameter, is sent so the
		// request joins that session.
		if (p.cookie != null && p.cookie.length() > 0) {
			httpPost.setHeader("Cookie", p.cookie);
		}
		TraceLog.stackTrace("url = " + p.url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (p.data != null) {
			// Each pair splits on its first '=' only: "a=1&b=x=y&c" yields a=1 and b=x=y, while
			// "c" with no '=' is dropped. Values are taken as raw text and percent-encoded by the
			// form entity.
			String[] strParams = p.data.split("[&]");
			if (strParams != null) {
				for (int i = 0; i < strParams.length; ++i) {
					if (strParams[i] != null) {
						String[] r = strParams[i].split("[=]", 2);
						if (r != null && r.length == 2) {
							params.add(new BasicNameValuePair(r[0], r[1]));
						}
					}
				}
			}
		}
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		httpPost.addHeader("Accept-Language", "zh-cn");
		// Because compressed replies are invited here, the body must be unwrapped by its
		// Content-Encoding below before being read as text.
		httpPost.addHeader("Accept-Encoding", "gzip, deflate");
		// 设置httpost实体
		HttpEntity httpentity = new UrlEncodedFormEntity(params, GlobalValue.CODING_STYLE);
		httpPost.setEntity(httpentity);

		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, p.timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, p.timeout);

		AbstractHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		TraceLog.stackTrace("network status = " + statusCode);
		if (statusCode == HttpStatus.SC_OK) {
			// 请求接受gzip, deflate压缩，按回复的Content-Encoding解压
			HttpEntity entity = httpResponse.getEntity();
			Header encoding = entity.getContentEncoding();
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
				entity = new GzipDecompressingEntity(entity);
			} else if (encoding != null && "deflate".equalsIgnoreCase(encoding.getValue())) {
				entity = new DeflateDecompressingEntity(entity);
			}
			// With no charset, decoding falls back to the charset in the entity's Content-Type or
			// the library default.
			if (p.charset != null) {
				p.result = EntityUtils
						.toString(entity, p.charset);
			} else {
				p.result = EntityUtils.toString(entity);
			}
		} else {
			p.result = null;
		}
		// Runs after any status, so even a failed request can capture the session cookie. It
		// searches only when no cookie was supplied, and the first name matching "jsessionid" in
		// any case is stored as "NAME=value".
		if (p.cookie == null || p.cookie.length() == 0) {
			CookieStore mCookieStore = httpClient.getCookieStore();
			List<Cookie> cookies = mCookieStore.getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				// 读取JSESSIONID的名和值存入参数，后续请求使用同一个会话
				Cookie cookie = cookies.get(i);
				if ("jsessionid".equalsIgnoreCase(cookie.getName())) {
					p.cookie = cookie.getName() + "=" + cookie.getValue();
					break;
				}
			}
		}
		return;
	}

	/**
	 * 用POST请求的方式请求数据
	 * 
	 * @param urlPath
	 *            请求的URL
	 * @param param
	 *            请求的参数 参数需要这样传 "param1=value1&param2=value2&param3=value3"
	 * @return null表示访问失败
	 * @throws Exception
	 * @throws ClientProtocolException
	 */
	public static String postHttp(String urlPath, String param, String charset,
			int timeout) throws Exception {
		HttpPost httpPost = new HttpPost(urlPath);
		TraceLog.stackTrace("url = " + urlPath);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (param != null) {
			// Parses the parameter string the same way as postHttp(HttpParameter), but sends no
			// cookie and asks for no compression.
			String[] strParams = param.split("[&]");
			if (strParams != null) {
				for (int i = 0; i < strParams.length; ++i) {
					if (strParams[i] != null) {
						String[] r = strParams[i].split("[=]", 2);
						if (r != null && r.length == 2) {
							params.add(new BasicNameValuePair(r[0], r[1]));
						}
					}
				}
			}
		}
		// 设置httpost实体
		HttpEntity httpentity = new UrlEncodedFormEntity(params,
				GlobalValue.CODING_STYLE);
		httpPost.setEntity(httpentity);

		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		TraceLog.stackTrace("network status = " + statusCode);
		// Non-200 returns null, while connection and protocol failures are thrown to the caller.
		if (statusCode == HttpStatus.SC_OK) {
			if (charset != null) {
				return EntityUtils.toString(httpResponse.getEntity(), charset);
			} else {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		}
		return null;
	}

	public static class HttpParameter {
		public boolean get = false;
		public String info = null;
		public String data = null;
		public String cookie = null;
		/**
		 * Defaults of 3000 ms and UTF-8 apply unless the caller overrides them before a request.
		 */
		public int timeout = 1000 * 3;
		public String url = null;
		public String charset = "UTF-8";
		public String result;
		public Object tag;
		public Object object;
		public Exception exception;

		/**
		 * Stores the listener in the public field below; the two are interchangeable.
		 */
		public void setOnInitFileListener(OnInitFileListener l) {
			onInitFileListener = l;
		}

		public OnInitFileListener onInitFileListener;

		public static interface OnInitFileListener {
			public void onInitFile(HttpParameter p, String msg);
		}
	}

	/**
	 * Posts with UTF-8 decoding and turns every exception into a logged null, so null means either
	 * failure or a non-200 status.
	 */
	public static String startLoadNetworkData(String httpUrl, String postParams,
			int timeout) {
		String httpResult = null;
		try {
			httpResult = postHttp(httpUrl, postParams,
					"utf-8", timeout);
		} catch (UnsupportedEncodingException e) {
			TraceLog.stackTrace("UnsupportedEncodingException");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			TraceLog.stackTrace("ClientProtocolException");
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			TraceLog.stackTrace("SocketTimeoutException");
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			TraceLog.stackTrace("ConnectTimeoutException");
			e.printStackTrace();
		} catch (IOException e) {
			TraceLog.stackTrace("IOException");
			e.printStackTrace();
		} catch (Exception e) {
			TraceLog.stackTrace("Exception");
			e.printStackTrace();
		}
		return httpResult;
	}
}
