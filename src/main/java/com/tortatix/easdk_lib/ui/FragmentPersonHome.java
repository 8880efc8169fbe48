/*
 * Shows the signed-in account from session state: avatar, player name and id, a login-type icon, a
 * horizontal list of the account's players, and linked Google or Facebook names. refreshInfo fills
 * these views, once from initHeader and again on each onResume. Tapping the name shows the
 * nickname page. Tapping the avatar starts a gallery pick from the host activity with 10013, whose
 * result is cropped into avatarFile under 10014. The crop is then uploaded with UploadAvatarTask,
 * and uploadAvatar saves the returned image id with SetAccountInfoTask before showing it.
 * avatarFile and cropOutputUri are shared across these steps, so the pick has to come before the
 * crop and the crop before the upload.
 */
package com.tortatix.easdk_lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.bean.ThirdBean;
import com.tortatix.easdk_base.bean.UpLoadAvatarBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.CropUtils;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ResourceColorUtils;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.adapter.AccountCareerAdapter;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.task.SetAccountInfoTask;
import com.tortatix.easdk_lib.task.UploadAvatarTask;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;

/**
 * 用户信息界面
 */
public class FragmentPersonHome extends BaseFragment{

    /**
     * These view fields are null until ViewInjector fills them from their ids in
     * createContentView.
     */
    @ViewMapping(str_ID = "ea_account_management_header", type = "id")
    private SdkHeadTitleView headerView;

    @ViewMapping(str_ID = "ea_account_avatar", type = "id")
    private ImageView avatarView;

    @ViewMapping(str_ID = "ea_account_type", type = "id")
    private ImageView accountTypeView;
    //游戏id
    @ViewMapping(str_ID = "ea_account_player_id", type = "id")
    private TextView playerIdView;
    //游戏名
    @ViewMapping(str_ID = "ea_account_player_name", type = "id")
    private TextView playerNameView;

    //FB名
    @ViewMapping(str_ID = "ea_account_fb_name", type = "id")
    private TextView fbNameView;
    //google名
    @ViewMapping(str_ID = "ea_account_google_name", type = "id")
    private TextView googleNameView;
    //google ico
    @ViewMapping(str_ID = "ea_account_line_google", type = "id")
    private ImageView lineGoogleIcon;

    //FB ico
    @ViewMapping(str_ID = "ea_account_line_fb", type = "id")
    private ImageView lineFbIcon;

    @ViewMapping(str_ID = "ea_career_recycle", type = "id")
    private RecyclerView careerRecycler;


    /**
     * Cache-dir file "avatar.jpg", set when the avatar is tapped. The crop writes its output here,
     * and cropOutputUri is this file's file URI.
     */
    private File avatarFile;
    private Uri cropOutputUri;
    private Uri cropSourceUri;

    private final int requestCodeBase =  1000;

    /**
     * Login bean re-read from the session on every refreshInfo call.
     */
    private CommonLoginBean loginBean;

    private void uploadAvatar(final UpLoadAvatarBean avatarBean) {
        // Sends the uploaded image id for the session's login id, with null for the remaining
        // field. On success the same id is loaded into the avatar as a circle, with the career
        // drawable as placeholder and error image. A failure is only logged.
        new SetAccountInfoTask(hostActivity, SdkSessionState.getInstance().getLoginBean().getLogin_id(),
                avatarBean.getImgId(), null, new SetAccountInfoTask.SetAccountInfoCallback() {
            @Override
            public void onSuccess() {
                Glide.with(hostActivity).load(avatarBean.getImgId())
                        .apply(RequestOptions.errorOf(ResourceLookup.getDrawableId(hostActivity, "ea_account_career")))
                        .apply(RequestOptions.placeholderOf(ResourceLookup.getDrawableId(hostActivity, "ea_account_career")))
                        .apply(RequestOptions.circleCropTransform())
                        .into(avatarView);
            }

            @Override
            public void onFail() {
                LogUtils.error("onError:上传个人信息失败");
            }
        }).execute();
    }

    private void refreshInfo() {
        // Avatar and name are set only when the session has a player bean, and otherwise keep
        // their previous contents.
        PlayerBean playerBean = SdkSessionState.getInstance().getPlayerBean();
        if (playerBean != null) {
            Glide.with(hostActivity).load(playerBean.getAvatar())
                    .apply(RequestOptions.errorOf(ResourceLookup.getDrawableId(hostActivity, "ea_account_career")))
                    .apply(RequestOptions.placeholderOf(ResourceLookup.getDrawableId(hostActivity, "ea_account_career")))
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatarView);
            playerNameView.setText(playerBean.getUsername());
        }
        // Without a player bean the id falls back to the literal "ge", so the text becomes the
        // game-id label followed by "ge".
        String playerId = SdkSessionState.getInstance().getPlayerBean() == null ? "ge" : SdkSessionState.getInstance().getPlayerBean().getPlayer_id();
        playerIdView.setText(String.format(Locale.getDefault(), "%s%s", ResourceLookup.getString(hostActivity, "ea_lib_account_game_id_text"), playerId));
        loginBean = SdkSessionState.getInstance().getLoginBean();
        //init career list
        careerRecycler.setLayoutManager(new LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false));
        // A new adapter is built from the login bean's player list on every refresh.
        careerRecycler.setAdapter(new AccountCareerAdapter(hostActivity, loginBean.getPlayer_list()));
        //set login type icon
        if (loginBean.getLogin_type().equals("ge")){
            // Login types "ge", "au", "google" and "fb" select the guest, phone, Google and
            // Facebook icons. Any other type leaves the icon unchanged.
            accountTypeView.setImageResource(ResourceLookup.getDrawableId(hostActivity, "ea_account_big_guest"));
        } else if(loginBean.getLogin_type().equals("au")){
            accountTypeView.setImageResource(ResourceLookup.getDrawableId(hostActivity, "ea_account_big_phone"));
        } else if(loginBean.getLogin_type().equals("google")){
            accountTypeView.setImageResource(ResourceLookup.getDrawableId(hostActivity, "ea_account_big_google"));
        } else if(loginBean.getLogin_type().equals("fb")){
            accountTypeView.setImageResource(ResourceLookup.getDrawableId(hostActivity, "ea_account_big_fb"));
        }
        if (loginBean != null && loginBean.getThirds() != null) {
            // Only third entries of type "google" or "fb" change the views, showing the nickname
            // label plus the username and the online icon. Views are never reset, so an unlinked
            // account keeps whatever the layout shows.
            for (ThirdBean thirdBean : loginBean.getThirds()) {
                if (thirdBean.getThird_type().equals("google")) {
                    googleNameView.setText(String.format(Locale.getDefault(), "%s%s",
                            ResourceLookup.getString(hostActivity, "ea_lib_account_nickname"), thirdBean.getThird_username()));
                    googleNameView.setTextColor(ResourceColorUtils.getColor(hostActivity, ResourceLookup.getColorId(hostActivity, "ea_lib_recover_info_view_background")));
                    lineGoogleIcon.setImageResource(ResourceLookup.getDrawableId(hostActivity, "ea_account_small_online"));
                } else if (thirdBean.getThird_type().equals("fb")) {
                    fbNameView.setText(String.format(Locale.getDefault(), "%s%s",
                            ResourceLookup.getString(hostActivity, "ea_lib_account_nickname"), thirdBean.getThird_username()));
                    fbNameView.setTextColor(ResourceColorUtils.getColor(hostActivity, ResourceLookup.getColorId(hostActivity, "ea_lib_recover_info_view_background")));
                    lineFbIcon.setImageResource(ResourceLookup.getDrawableId(hostActivity, "ea_account_small_online"));
                }
            }
        }
    }

    /**
     * Reports the account-info view each time the header is set up. The back arrow calls goBack,
     * and close does nothing. refreshInfo runs last, after all click listeners are in place.
     */
    private void initHeader() {
        //埋点-----------------------------------------
        EventReporter.reportShowAccountInfo(hostActivity);
        //埋点-----------------------------------------
        headerView.setLeftVisibility(View.VISIBLE);
        headerView.setTitleText(ResourceLookup.getString(hostActivity, "ea_lib_account_info"));
        headerView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
        // The name opens the nickname page; the avatar picks a picture from the gallery (10013).
        playerNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(FragmentUpdateNickName.class, null);
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed file name means each new pick overwrites the previous crop. The pick
                // is started from the host activity, so this fragment sees the result only if that
                // activity passes it on.
                avatarFile = new File(hostActivity.getCacheDir(), "avatar.jpg");
                hostActivity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 10013);
            }
        });
        refreshInfo();
    }

    @Override
    protected View createContentView(View view) {
        // Views are injected before initHeader, which uses them straight away.
        ConstraintLayout account_layout = (ConstraintLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_account_info"), null);
        ViewInjector.inject(this, account_layout);
        //init header
        initHeader();
        return account_layout;
    }

    /**
     * Nothing to read here, since refreshInfo takes all its data from the session.
     */
    @Override
    protected void initData() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        // Any result other than RESULT_OK, such as a cancel, is only logged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10012:
                    //裁剪图片
                    cropOutputUri = Uri.fromFile(avatarFile);
                    CropUtils.startCrop(hostActivity, cropSourceUri, cropOutputUri, 1, 1, 180, 180, 10014);
                    break;
                case 10013:
                    // A pick that returns no URI is logged, and no crop starts.
                    if (intentData.getData() != null) {
                        cropOutputUri = Uri.fromFile(avatarFile);
                        CropUtils.startCrop(hostActivity, intentData.getData(), cropOutputUri, 1, 1, 180, 180, 10014);
                    } else {
                        LogUtils.error("intent.getData() == null");
                    }

                    break;
                case 10014:
                    try {
                        // cropOutputUri is a file URI, so it is turned back into a File through
                        // java.net.URI. A syntax error only prints the stack trace, and nothing is
                        // uploaded.
                        File cropFile = new File(new URI(cropOutputUri.toString()));
                        HashMap<String, File> fileMap = new HashMap<>();
                        fileMap.put("avatar", cropFile);
                        // The cropped file is sent under the key "avatar". On success its result
                        // body goes to uploadAvatar, and a failure is only logged.
                        UploadAvatarTask uploadAvatarTask = new UploadAvatarTask(hostActivity, fileMap, new UploadAvatarTask.UploadAvatarCallback() {
                            @Override
                            public void onUploadSuccess(StandardBaseResult<UpLoadAvatarBean> result) {
                                uploadAvatar(result.getResult());
                            }

                            @Override
                            public void onUploadFail() {
                                LogUtils.error("onFailed:上传头像失败");
                            }
                        });
                        uploadAvatarTask.execute();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Request codes other than 10012, 10013 and 10014 are logged at debug level
                    // and otherwise ignored.
                    LogUtils.debug("FragmentPersonHomeonActivityResult unknown type : " + requestCode);
                    break;
            }
        } else {
            LogUtils.error("取消resultCode:"+resultCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the session, so name, id and linked accounts changed elsewhere show up again
        // when this fragment resumes.
        refreshInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved, so avatarFile and the crop URIs live only in fields.
        super.onSaveInstanceState(outState);
    }
}
