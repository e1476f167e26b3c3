package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 返回数据基类
 */
public class BaseReturnVo implements Serializable {
}
