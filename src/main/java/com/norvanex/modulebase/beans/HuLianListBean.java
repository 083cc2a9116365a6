/*
 * Wraps a list response in which an int code, a message and a time string surround a list of
 * DataBean records. Each record carries an id, owner id, type, name, key, two int timestamps, a
 * digest and a download address, and can also hold a list of FirefoxTabBean objects with their
 * title/url history. Every class involved is Serializable, so a whole response can be passed or
 * stored as one object.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HuLianListBean implements Serializable {

    private int code;
    private String msg;
    private String time;
    /**
     * Starts as an empty list, so getData stays non-null unless setData is given null; msg and
     * time have no getters.
     */
    private List<DataBean> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int id;
        /**
         * 用户id
         */
        private int user_id;
        /**
         * 类型
         */
        private String type;
        /**
         * 名称
         */
        private String name;
        /**
         * Has a setter but no getter in this class.
         */
        private String qiniukey;
        /**
         * 创建时间戳
         */
        private int createtime;
        /**
         * 更新时间戳
         */
        private int updatetime;
        /**
         * 文件摘要
         */
        private String md5;
        /**
         * 下载地址
         */
        private String downloadurl;


        /**
         * Null until setFirefoxTabBean runs; the getter returns the list itself rather than a
         * copy.
         */
        ArrayList<FirefoxTabBean> firefoxTabBean;

        public ArrayList<FirefoxTabBean> getFirefoxTabBean() {
            return firefoxTabBean;
        }

        public void setFirefoxTabBean(ArrayList<FirefoxTabBean> firefoxTabBean) {
            this.firefoxTabBean = firefoxTabBean;
        }

        public String getName() {
            return name;
        }

        public int getUpdatetime() {
            return updatetime;
        }

        public String getMd5() {
            return md5;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }

        public void setUpdatetime(int updatetime) {
            this.updatetime = updatetime;
        }

        public void setQiniukey(String qiniukey) {
            this.qiniukey = qiniukey;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }
    }
}
