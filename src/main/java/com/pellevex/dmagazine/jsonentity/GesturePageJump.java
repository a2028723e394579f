/*
 * A MediaGesture subtype that carries the page number to jump to, plus its own id, both stored and
 * returned unchanged.
 */
package com.pellevex.dmagazine.jsonentity;

/*
 * Gesture Page Jump 页面跳转手势动作
 */
public class GesturePageJump extends MediaGesture {
	
    private int id;
    private int pageToJump; // 需要跳转的页面数字

    public int getPageToJump() {
        return pageToJump;
    }

    public void setPageToJump(int pageToJump) {
        this.pageToJump = pageToJump;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
