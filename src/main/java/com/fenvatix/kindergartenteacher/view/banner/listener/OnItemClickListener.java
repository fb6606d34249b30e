/*
 * Callback receiving just the clicked item's index, not its view.
 */
package com.fenvatix.kindergartenteacher.view.banner.listener;

public interface OnItemClickListener {

    /**
     * 回调方法，用来处理item点击后的响应事件
     */
    void onItemClick(int position);

}
