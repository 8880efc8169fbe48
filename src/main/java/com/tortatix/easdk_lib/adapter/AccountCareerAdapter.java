/*
 * Shows the known player accounts as RecyclerView rows: a circle-cropped avatar loaded with Glide,
 * the player id and the user name. The row whose player id matches the session's current player
 * gets an online badge and black name text. Layout, view ids, drawables and colours are looked up
 * by resource name through ResourceLookup.
 */
package com.tortatix.easdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.ResourceColorUtils;
import com.tortatix.easdk_lib.SdkSessionState;

import java.util.ArrayList;
import java.util.List;

public class AccountCareerAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The empty initial list is replaced by the constructor, which keeps the caller's list itself
     * and does not copy it.
     */
    private List<PlayerBean> players = new ArrayList<>();

    public AccountCareerAdapter(Context context, List<PlayerBean> players) {
        this.context = context;
        this.players = players;
    }

    /**
     * Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
     */
    public AccountViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(ResourceLookup.getLayoutId(context,"item_account_career"), parent, false));
    }

    public void bindViewHolder(AccountViewHolder holder, int position) {
        // The same default drawable serves as placeholder and error image, so a missing or failing
        // avatar URL still shows the stock picture.
        Glide.with(context)
                .load(players.get(position).getAvatar())
                .apply(RequestOptions.errorOf(ResourceLookup.getDrawableId(context,"ea_account_career")))
                .apply(RequestOptions.placeholderOf(ResourceLookup.getDrawableId(context,"ea_account_career")))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.avatarView);
        holder.playerIdView.setText(players.get(position).getPlayer_id());
        holder.nameView.setText(players.get(position).getUsername());
        // Rows are matched by player id only. The current player's row gets the online badge and
        // black name text; any other row is cleared, as holders are recycled.
        if (SdkSessionState.getInstance().getPlayerBean().getPlayer_id().equals(players.get(position).getPlayer_id())) {
            holder.lineView.setImageResource(ResourceLookup.getDrawableId(context,"ea_account_big_online"));
            holder.nameView.setTextColor(ResourceColorUtils.getColor(context,ResourceLookup.getColorId(context,"ea_lib_sdk_text_color_black")));
        } else {
            holder.lineView.setImageDrawable(null);
            holder.nameView.setTextColor(ResourceColorUtils.getColor(context,ResourceLookup.getColorId(context,"ea_lib_sdk_text_color_gray")));
        }
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AccountViewHolder instances.
        bindViewHolder((AccountViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Kept as an inner class so the constructor can use the adapter's context to resolve view ids
     * by name.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        ImageView lineView;
        TextView playerIdView;
        TextView nameView;

        AccountViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(ResourceLookup.getId(context,"ea_third_avatar"));
            lineView = itemView.findViewById(ResourceLookup.getId(context,"ea_third_line"));
            playerIdView = itemView.findViewById(ResourceLookup.getId(context,"ea_third_player_id"));
            nameView = itemView.findViewById(ResourceLookup.getId(context,"ea_third_player_name"));
        }
    }
}
