/*
 * A vertical card inflated from a named layout, with its child views found by resource name.
 * setData fills the name and id texts, loads the avatar with Glide as a circle, and stores the
 * index. The click handler reports that index to the listener set with setOnClickItemListener on
 * each tap of the card.
 */
package com.tortatix.easdk_base.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.common.ResourceLookup;

/**
 * One player card of the choose-player page: avatar, name and player id. A tap reports the index
 * the card was given with its player.
 */
public class LoginCareerView extends LinearLayout {

    public interface ClickItemListener {
        /**
         * Receives the index given to setData, not a view id.
         */
        void onClickItem(int id);
    }

    private ImageView avatarView;
    private TextView nameView;
    private TextView playerIdView;
    private ClickItemListener clickItemListener;
    private int index;

    public LoginCareerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(ResourceLookup.getColorId(context, "ea_base_career_card_bg"));
        LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "ea_base_login_career_view"), this, true);
        avatarView = (ImageView) findViewById(ResourceLookup.getId(context, "ea_base_career_avatar"));
        nameView = (TextView) findViewById(ResourceLookup.getId(context, "ea_base_career_name"));
        playerIdView = (TextView) findViewById(ResourceLookup.getId(context, "ea_base_career_player_id"));
        // One listener covers the whole card. It reads index and clickItemListener at tap time, so
        // both can change after construction, and taps are dropped while no listener is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickItemListener != null) {
                    clickItemListener.onClickItem(index);
                }
            }
        });
    }

    public void setData(PlayerBean player, int index) {
        this.index = index;
        nameView.setText(player.getUsername());
        playerIdView.setText(player.getPlayer_id());
        int placeholder = ResourceLookup.getDrawableId(getContext(), "ea_base_career_avatar_default");
        // The default avatar stands in both while loading and when the load fails, for example
        // when the avatar address is null or broken.
        Glide.with(getContext())
                .load(player.getAvatar())
                .apply(RequestOptions.placeholderOf(placeholder))
                .apply(RequestOptions.errorOf(placeholder))
                .apply(RequestOptions.circleCropTransform())
                .into(avatarView);
    }

    public void setOnClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }
}
