package com.pelnemex.beecut.model;

/**
 * 首页Model
 */
public class HomeModel {

    /**
     * True when there is no saved project.
     */
    private boolean isEmpty;

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }
}
