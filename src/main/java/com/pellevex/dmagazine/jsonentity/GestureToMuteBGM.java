/*
 * A MediaGesture subtype for switching or muting background music. It holds an id, a transition
 * number and the media string to change to, all stored and printed unchanged.
 */
package com.pellevex.dmagazine.jsonentity;

/**
 * 切换或者禁止背景音乐
 */
public class GestureToMuteBGM extends MediaGesture {
    private int id, transition;
    private String changeMedia;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTransition() {
        return transition;
    }

    public void setTransition(int transition) {
        this.transition = transition;
    }

    public String getChangeMedia() {
        return changeMedia;
    }

    public void setChangeMedia(String changeMedia) {
        this.changeMedia = changeMedia;
    }

    @Override
    public String toString() {
        return "GestureToMuteBGM [id=" + id + ", transition=" + transition
                + ", changeMedia=" + changeMedia + "]";
    }
}
