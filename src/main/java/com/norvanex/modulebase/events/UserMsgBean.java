package com.norvanex.modulebase.events;

/**
 * The signed-in user: account key, nickname and avatar address.
 */
public class UserMsgBean {
    String key;
    String nickname;
    String img;

    public String getKey() {
        return key;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImg() {
        return img;
    }
}
