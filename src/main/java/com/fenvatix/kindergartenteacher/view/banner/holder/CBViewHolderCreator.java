/*
 * Produces holder objects on demand through its single creation method.
 */
package com.fenvatix.kindergartenteacher.view.banner.holder;

public interface CBViewHolderCreator<Holder> {

    public Holder createHolder();

}
