/*
 * Binds one selectable list row made of a checked text view and two text views. A tap updates both
 * the bound item and the check mark, then reports the item to the listener.
 */
package com.bravolix.co;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

public class SelectableViewHolder extends RecyclerView.ViewHolder {

    /**
     * These are compared with getItemViewType(), so the adapter must report row view types using
     * these values.
     */
    public static final int SINGLE_SELECTION = 1;
    public static final int MULTI_SELECTION = 2;
    CheckedTextView textView;
    TextView texticon,textmode;
    OnItemSelectedListener itemSelectedListener;
    SelectableItem mItem;

    public SelectableViewHolder(View itemView, OnItemSelectedListener itemSelectedListener) {
        super(itemView);
        this.itemSelectedListener = itemSelectedListener;
        textView = (CheckedTextView) itemView.findViewById(R.id.checked_text_item);
        texticon = (TextView) itemView.findViewById(R.id.texticon);
        textmode=(TextView)itemView.findViewById(R.id.textmode);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-selection rows, tapping a selected item clears it; every other tap
                // selects, so a single-selection row is never unchecked by tapping. mItem must be
                // assigned before the first tap.
                if (mItem.isSelected() && getItemViewType() == SelectableViewHolder.MULTI_SELECTION)
                    setChecked(false);
                else
                    setChecked(true);
                itemSelectedListener.onItemSelected(mItem);
            }
        });
    }
    /**
     * Sets the item's selected flag and the check mark together, so the model and the view cannot
     * drift apart.
     */
    public void setChecked(boolean checked) {
        mItem.setSelected(checked);
        textView.setChecked(checked);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SelectableItem item);
    }
}
