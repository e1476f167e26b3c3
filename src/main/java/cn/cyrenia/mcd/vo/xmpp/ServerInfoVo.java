/*
 * Holds an online-service agent's id, avatar, chat account and display name. It has setters only,
 * so readers take the values straight from the public fields.
 */
package cn.cyrenia.mcd.vo.xmpp;

import java.io.Serializable;

/**
 * 在线客服：客服的 id、头像、聊天账号和名称
 */
public class ServerInfoVo implements Serializable {

    public String id;
    public String serviceHeadFace;
    public String serverJid;
    public String serviceName;

    public void setId(String id) {
        this.id = id;
    }

    public void setServiceHeadFace(String serviceHeadFace) {
        this.serviceHeadFace = serviceHeadFace;
    }

    public void setServerJid(String serverJid) {
        this.serverJid = serverJid;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
