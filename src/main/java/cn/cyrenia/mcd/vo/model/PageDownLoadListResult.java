/*
 * The reply for a template page download: the page id and the list of files to fetch for it, held
 * as Strings.
 */
package cn.cyrenia.mcd.vo.model;

import java.util.List;

/**
 * 模板页面下载结果
 */
public class PageDownLoadListResult extends Result {

    public String id;
    public List<String> files;

    public String getId() {
        return id;
    }

    public List<String> getFiles() {
        return files;
    }
}
