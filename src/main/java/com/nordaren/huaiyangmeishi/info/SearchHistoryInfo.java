package com.nordaren.huaiyangmeishi.info;

import java.util.ArrayList;

/**
 * The stored search keywords, newest first, each keyword once.
 */
public class SearchHistoryInfo {
    public ArrayList<TitleInfo> dataList = new ArrayList<TitleInfo>();

    /**
     * Puts the keyword at the top, removing an earlier entry with the same keyword; an empty
     * keyword is not kept.
     */
    public void add(TitleInfo info) {
        // A keyword made only of spaces counts as empty. Any other keyword is kept untrimmed.
        if (info == null || info.keyword == null || info.keyword.trim().length() == 0) {
            return;
        }
        // Walks backwards so that a removal does not skip the next entry, and every duplicate
        // goes. Matching is exact: case and spaces count.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            TitleInfo old = dataList.get(i);
            if (old != null && info.keyword.equals(old.keyword)) {
                dataList.remove(i);
            }
        }
        dataList.add(0, info);
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }
}
