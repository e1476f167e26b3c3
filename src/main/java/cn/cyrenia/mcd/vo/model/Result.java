/*
 * The base of the Result reply types here. It holds only retMsg, which each subclass inherits
 * alongside its own fields.
 */
package cn.cyrenia.mcd.vo.model;

import java.io.Serializable;

/**
 * 接口返回结果基类
 */
public class Result implements Serializable {

    public String retMsg;
}
