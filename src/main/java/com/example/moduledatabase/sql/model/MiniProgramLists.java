package com.example.moduledatabase.sql.model;

/**
 * A stored light app and where it is shown: place 0 puts it among the home shortcuts, any other
 * place in the light-app list.
 */
public class MiniProgramLists {
    int id;
    int place;
    MiniProgramEvent miniProgramEvent;

    public MiniProgramLists(int id, int place, MiniProgramEvent miniProgramEvent) {
        this.id = id;
        this.place = place;
        this.miniProgramEvent = miniProgramEvent;
    }

    public int getPlace() {
        return place;
    }

    public MiniProgramEvent getMiniProgramEvent() {
        return miniProgramEvent;
    }
}
