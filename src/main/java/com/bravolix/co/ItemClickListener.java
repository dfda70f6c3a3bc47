/*
 * Callback receiving the clicked view and its adapter position from a list.
 */
package com.bravolix.co;

import android.view.View;

public interface ItemClickListener {

    public void onClick(View view,int position);

}
