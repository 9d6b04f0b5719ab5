/*
 * Search history entry whose title is the keyword field itself: getTitle and setTitle read and
 * write keyword, and fromKey wraps a keyword.
 */
package com.nordaren.huaiyangmeishi.info;

import com.obreza.sdk.common.info.ITitleInfo;

/**
 * A search history entry; its title is the keyword.
 */
public class TitleInfo implements ITitleInfo {
    private static final long serialVersionUID = 1L;
    public String keyword;

    public static TitleInfo fromKey(String key) {
        TitleInfo info = new TitleInfo();
        info.keyword = key;
        return info;
    }

    @Override
    public String getTitle() {
        return keyword;
    }

    @Override
    public void setTitle(String title) {
        keyword = title;
    }
}
