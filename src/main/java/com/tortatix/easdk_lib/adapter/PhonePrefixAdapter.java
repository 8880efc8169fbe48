/*
 * Lists phone number prefixes beside their locations, taken from two parallel arrays indexed by
 * row position. A tap anywhere on a row sends the view and position to the listener, if one is
 * set, and the caller then reads the arrays at that position.
 */
package com.tortatix.easdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.easdk_base.common.ResourceLookup;

public class PhonePrefixAdapter extends RecyclerView.Adapter {

    private Context context;
    private String[] prefixes;
    private String[] locations;
    private OnPrefixClickListener listener;

    public PhonePrefixAdapter(Context context, String[] prefixes, String[] locations) {
        this.context = context;
        this.prefixes = prefixes;
        this.locations = locations;
    }

    /**
     * Inflates with the adapter's own context rather than the parent's, the same context that is
     * used for the resource lookups.
     */
    public PrefixViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new PrefixViewHolder(LayoutInflater.from(context)
                .inflate(ResourceLookup.getLayoutId(context,"ea_lib_phone_prefix_item"), parent,false));
    }

    public void setOnPrefixClickListener(OnPrefixClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(PrefixViewHolder holder, final int position) {
        holder.prefixView.setText(prefixes[position]);
        holder.locationView.setText(locations[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is registered are ignored.
                if (listener != null) {
                    listener.onPrefixClick(view, position);
                }
            }
        });
    }

    /**
     * The row count comes from prefixes, so locations needs at least as many entries.
     */
    @Override
    public int getItemCount() {
        return prefixes.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PrefixViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class PrefixViewHolder extends RecyclerView.ViewHolder {

        TextView prefixView;
        TextView locationView;
        /**
         * This field hides ViewHolder's own itemView, and the constructor assigns it the same
         * view, so both refer to one row.
         */
        View itemView;

        PrefixViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            locationView = itemView.findViewById(ResourceLookup.getId(context,"ea_phone_location_item"));
            prefixView = itemView.findViewById(ResourceLookup.getId(context,"ea_phone_prefix_item"));
        }
    }

    /**
     * position is the adapter position captured at bind time, the index into both arrays.
     */
    public interface OnPrefixClickListener {
        void onPrefixClick(View view, int position);
    }
}
