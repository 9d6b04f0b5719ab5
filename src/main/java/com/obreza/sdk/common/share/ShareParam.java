/*
 * Collects string parameters for one share and dispatches them to a ShareInfo target. A caller
 * sets type and fills the map via put. share then defaults title and desc to empty, calls initReg
 * on the target, checks that the keys the type needs are present, and calls the matching ShareInfo
 * method. Keys are shared across types: url and picUrl serve music, video and web, and path serves
 * image files and app files. The map is the only state, so keys from an earlier share stay until
 * clear is called.
 */
package com.obreza.sdk.common.share;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 创建的时候输入正确的参数，分享的时候传入正确的ShareInfo即可。 【创建】 ShareParam sp = new ShareParam();
 * sp.type = ShareType.TYPE_TEXT; sp.put("body", "微信分享文本测试"); sp.put("title",
 * "微信分享文本测试"); sp.put("desc", "微信分享文本测试");
 *
 *
 */
public class ShareParam implements Serializable {

	private static final long serialVersionUID = 7398578717284118154L;

	public enum ShareType {
		TYPE_TEXT,
		TYPE_IMAGE_RES, TYPE_IMAGE_URL, TYPE_IMAGE_PATH, TYPE_MUSIC_URL, TYPE_MUSIC_LOWBANDURL, TYPE_VIDEO_URL, TYPE_VIDEO_LOWBAND_URL, TYPE_APP_FILE,
		TYPE_WEB,
	}

	public ShareType type;
	/**
	 * All values are kept as strings; numbers such as resId are parsed only when share dispatches
	 * them.
	 */
	private HashMap<String, String> paramMap = new HashMap<String, String>();

	/**
	 * 检测分享类型是否是对的
	 *
	 * @return
	 */
	public boolean checkRight() {
		// Title and desc are filled with empty strings so the target methods never receive null
		// for them; this writes into the map, so a check also changes the parameters.
		boolean result = false;
		if (!paramMap.containsKey("title"))
			paramMap.put("title", "");
		if (!paramMap.containsKey("desc"))
			paramMap.put("desc", "");
		// Only the four text and image types check a key; every other type returns true here, e.g.
		// TYPE_MUSIC_URL with no url set.
		switch (type) {
		case TYPE_TEXT:
			if (!paramMap.containsKey("body"))
				return result;
			break;
		case TYPE_IMAGE_RES:
			if (!paramMap.containsKey("resId"))
				return result;
			break;
		case TYPE_IMAGE_URL:
			if (!paramMap.containsKey("url"))
				return result;
			break;
		case TYPE_IMAGE_PATH:
			if (!paramMap.containsKey("path"))
				return result;
			break;
		default:
			break;
		}
		result = true;
		return result;
	}

	/**
	 * 是否有这些
	 *
	 * @param keys
	 * @return
	 */
	public boolean checkRight(String... keys) {
		// Returns true only when every key is present and stops at the first missing one; e.g.
		// with only url set, checkRight("url", "picUrl") returns false, and with no keys given it
		// returns true.
		boolean result = true;
		for (int i = 0; i < keys.length; i++) {
			if (!paramMap.containsKey(keys[i])) {
				result = false;
				break;
			}
		}
		return result;
	}

	public void put(String key, String value) {
		paramMap.put(key, value);
	}

	public void clear() {
		paramMap.clear();
	}

	public void share(Context context, ShareInfo info) {
		if (!paramMap.containsKey("title"))
			paramMap.put("title", "");
		if (!paramMap.containsKey("desc"))
			paramMap.put("desc", "");
		// initReg runs before the key check, so the target is registered even when the required
		// keys turn out to be missing.
		info.initReg(context);
		switch (type) {
		case TYPE_TEXT:
			if (checkRight("body")) {
				info.shareText(context, paramMap.get("body"), paramMap.get("title"), paramMap.get("desc"));
				return;
			}
			break;
		case TYPE_IMAGE_RES:
			if (checkRight("resId")) {
				// resId is stored as text and must be a decimal integer string, or Integer.valueOf
				// throws NumberFormatException.
				info.shareImageRes(context, Integer.valueOf(paramMap.get("resId")), paramMap.get("title"), paramMap.get("desc"));
				return;
			}
			break;
		case TYPE_IMAGE_URL:
			if (checkRight("url")) {
				info.shareImageUrl(context, paramMap.get("url"), paramMap.get("title"), paramMap.get("desc"));
				return;
			}
			break;
		case TYPE_IMAGE_PATH:
			if (checkRight("path")) {
				info.shareImagePath(context, paramMap.get("path"), paramMap.get("title"), paramMap.get("desc"));
				return;
			}
			break;
		case TYPE_MUSIC_URL:
			if (checkRight("url", "picUrl")) {
				info.shareMusicUrl(context, paramMap.get("url"), paramMap.get("picUrl"), paramMap.get("title"), paramMap.get("desc"));
				return;
			}
			break;
		case TYPE_MUSIC_LOWBANDURL:
			if (checkRight("url", "picUrl")) {
				info.shareMusicLowBandUrl(context, paramMap.get("url"), paramMap.get("picUrl"), paramMap.get("title"), paramMap.get("desc"));
				return;
			}
			break;
		case TYPE_VIDEO_URL:
			if (checkRight("url", "picUrl")) {
				info.shareVideoUrl(context, paramMap.get("url"), paramMap.get("picUrl"), paramMap.get("title"), paramMap.get("desc"));
				return;
			}
			break;
		case TYPE_VIDEO_LOWBAND_URL:
			if (checkRight("url", "picUrl")) {
				info.shareVideoLowBandUrl(context, paramMap.get("url"), paramMap.get("picUrl"), paramMap.get("title"), paramMap.get("desc"));
				return;
			}
			break;
		case TYPE_APP_FILE:
			// App files reuse the path key for the action URL and the ext key for the extra info.
			if (checkRight("path", "ext")) {
				info.sendAppFile(context, paramMap.get("path"), paramMap.get("ext"), paramMap.get("title"), paramMap.get("desc"));
				return;
			}
			break;
		case TYPE_WEB:
			if (checkRight("url", "picUrl")) {
				info.sendWebPage(context, paramMap.get("url"), paramMap.get("picUrl"), paramMap.get("title"), paramMap.get("desc"));
				return;
			}
			break;
		default:
			break;
		}
		// Reached only when the required keys are missing, because each successful dispatch
		// returns before this line.
		info.unReg(context);
	}
}
