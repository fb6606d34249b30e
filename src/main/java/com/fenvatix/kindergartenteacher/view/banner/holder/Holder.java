/*
 * createView builds an item view and UpdateUI binds one position's data into it.
 */
package com.fenvatix.kindergartenteacher.view.banner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    //create your view
    View createView(Context context);

    //bind data
    void UpdateUI(Context context, int position, T data);

}
