/*
 * Holds one host's record of permission choices: an id, host and title plus one int code for each
 * permission kind. Each status getter runs its code through ToSatus to turn it into a Status. Most
 * codes start at 2 and so read as ask. The no-argument constructor keeps these defaults, and
 * setAudio is the only setter for a code.
 */
package com.norvanex.modulebase.events;

public class PowerBean {
    /**
     * -1 is the id of a record built with the no-argument constructor until setId is called.
     */
    int id = -1;
    String host;
    String title;
    int app = 2;
    int download = 2;
    int audio = 2;
    int alert = 2;
    int video = 2;
    int copy = 2;
    /**
     * The only code that defaults to 0, so getOut returns allow on a fresh bean while every other
     * getter returns ask.
     */
    int out = 0;
    int pace = 2;
    int fir = 2;
    int two = 2;

    public PowerBean(int id, String host, String title, int date, int app, int alert, int video, int copy, int out, int pace, int download, int fir, int two) {
        this.id = id;
        this.host = host;
        this.title = title;
        this.app = app;
        this.alert = alert;
        this.video = video;
        this.copy = copy;
        this.out = out;
        this.pace = pace;
        this.download = download;
        this.fir = fir;
        this.two = two;

    }

    public Status getDownload() {
        return ToSatus(download);
    }

    public PowerBean() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTitle() {
        return title;
    }


    public Status getApp() {
        return ToSatus(app);
    }

    public Status getAlert() {
        return ToSatus(alert);
    }

    /**
     * Maps the stored code to a Status: 0 gives allow, 1 gives deny and 2 gives ask. Any other
     * value, for example 7 or -1, falls out of the switch and also gives ask.
     */
    private Status ToSatus(int alert) {
        switch (alert) {
            case 0:
                return Status.allow;
            case 1:
                return Status.deny;
            case 2:
                return Status.ask;
        }
        return Status.ask;
    }

    public Status getCopy() {
        return ToSatus(copy);
    }

    public Status getOut() {
        return ToSatus(out);
    }

    public Status getPace() {
        return ToSatus(pace);
    }

    public Status getFir() {
        return ToSatus(fir);
    }


    public Status getTwo() {
        return ToSatus(two);
    }

    public Status getAudio() {
        return ToSatus(audio);
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    /**
     * The declared order here (deny, ask, allow) does not match the stored codes (0 allow, 1
     * deny), so ordinal() cannot be used to turn a Status back into its code.
     */
    public enum Status {
        deny,
        ask,
        allow
    }
}
