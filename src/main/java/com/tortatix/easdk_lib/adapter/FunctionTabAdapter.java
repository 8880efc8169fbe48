/*
 * Shows function buttons from two parallel lists, titles and icons, matched by position. A tap on
 * a row's icon passes that row's drawable resource id to the registered OnFunctionClickListener,
 * so the listener tells functions apart by their icon id.
 */
package com.tortatix.easdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.easdk_base.common.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

public class FunctionTabAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> titles = new ArrayList<>();
    private List<Integer> icons = new ArrayList<>();
    private OnFunctionClickListener listener;

    public FunctionTabAdapter(Context context, List<String> titles, List<Integer> icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    public FunctionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new FunctionViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(ResourceLookup.getLayoutId(context,"item_function"), parent, false));
    }

    public void setOnFunctionClickListener(OnFunctionClickListener listener) {
        this.listener = listener;
    }

    /**
     * The handler reads icons.get(position) when the tap happens, using the position captured at
     * bind time.
     */
    public void bindViewHolder(FunctionViewHolder holder, final int position) {
        holder.iconButton.setImageResource(icons.get(position));
        holder.titleView.setText(titles.get(position));
        // The lambda calls listener directly, so setOnFunctionClickListener must be called before
        // the first tap.
        holder.iconButton.setOnClickListener((View view) ->
                listener.onFunctionClick(icons.get(position)));
    }

    @Override
    public int getItemCount() {
        // The row count comes from icons, so titles needs at least as many entries. For example,
        // three icons and three titles give three rows.
        return icons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FunctionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder {
        ImageButton iconButton;
        TextView titleView;

        FunctionViewHolder(View itemView) {
            super(itemView);
            iconButton = itemView.findViewById(ResourceLookup.getId(context,"imgbtn_function"));
            titleView = itemView.findViewById(ResourceLookup.getId(context,"tv_function"));
        }
    }

    /**
     * The int passed to the listener is the drawable resource id of the tapped icon, not its
     * position.
     */
    public interface OnFunctionClickListener {
        void onFunctionClick(int drawable);
    }
}
