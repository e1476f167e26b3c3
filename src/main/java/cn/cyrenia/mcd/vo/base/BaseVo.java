package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 接口返回的单个对象基类
 */
public class BaseVo implements Serializable {
}
