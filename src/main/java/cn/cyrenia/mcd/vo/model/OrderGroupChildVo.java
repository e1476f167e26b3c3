/*
 * A single order group, reduced to an id and a display name. It is Serializable, so it can travel
 * wherever Java serialization is used.
 */
package cn.cyrenia.mcd.vo.model;

import java.io.Serializable;

/**
 * 订单群组
 */
public class OrderGroupChildVo implements Serializable {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
