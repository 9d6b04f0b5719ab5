package com.obreza.sdk.wdget.view;

import android.view.View;

import com.obreza.sdk.common.BaseAdapter;

/**
 * A view that shows the items of a com.obreza.sdk.common.BaseAdapter.
 */
public interface IAdapterView {

    public BaseAdapter getAdapter();

    public interface OnItemClickListener {
        public void onItemClick(IAdapterView adapterView, View view, int position);
    }

    public interface onItemSelectedListener {
        public void onItemSelected(IAdapterView adapterView, View view, int position);
    }

    /**
     * Click listener for one item view: reports the adapter view, the clicked view and the item's
     * position to the OnItemClickListener.
     */
    public static class AdapterViewItemClick implements View.OnClickListener {
        /**
         * The position is fixed when the listener is made, so item views must be rebuilt when
         * items move.
         */
        private IAdapterView adapterView;
        private int position;
        private OnItemClickListener onItemClickListener;

        public AdapterViewItemClick(IAdapterView adapterView, int position,
                OnItemClickListener onItemClickListener) {
            this.adapterView = adapterView;
            this.position = position;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Without a listener the view still takes the click but reports it nowhere.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(adapterView, v, position);
            }
        }
    }
}
