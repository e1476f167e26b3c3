/*
 * Carries the server's result flag and message as text.
 */
package cn.cyrenia.mcd.vo.base;

/**
 * 接口返回的结果(成功标志和提示)
 */
public class RetVo extends BaseReturnVo {

    public String retFlag;
    public String retMsg;

    public String getRetFlag() {
        return retFlag;
    }
}
