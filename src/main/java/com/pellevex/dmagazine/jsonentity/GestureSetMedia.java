/*
 * A MediaGesture subtype describing a media change: a scene number, a target, a group and a target
 * media string, plus its own id. All values are stored and returned unchanged, and toString prints
 * everything except the id.
 */
package com.pellevex.dmagazine.jsonentity;

/**
 * 改变组件(MEDIA)
 */
public class GestureSetMedia extends MediaGesture {
    private int id;
    /**
     * The field name is capitalised, so setSceneToOpen assigns it without "this" because the
     * parameter differs only in case.
     */
    private int SceneToOpen;
    private int target;
    private int group;
    private String targetMedia;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSceneToOpen() {
        return SceneToOpen;
    }

    public void setSceneToOpen(int sceneToOpen) {
        SceneToOpen = sceneToOpen;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getTargetMedia() {
        return targetMedia;
    }

    public void setTargetMedia(String targetMedia) {
        this.targetMedia = targetMedia;
    }

    @Override
    public String toString() {
        return "GestureSetMedia [SceneToOpen=" + SceneToOpen + ", target="
                + target + ", group=" + group + ", targetMedia=" + targetMedia
                + "]";
    }
}
