/*
 * Shows the SDK's username-and-password login dialog, fills it from saved accounts and sends a
 * login request when the play button is pressed. onCreate inflates the layout, wires each view's
 * listener in initView and then fills the fields in initData. That order matters because the
 * username watcher set up in initView wipes the password, so any prefill must set the username
 * before the password. Saved accounts are kept in userInfoList, which the lazily built
 * RecentAccountAdapter shares, so picking or deleting an entry edits both the fields and that
 * list. The phone-login and forgot-password links start other flows and dismiss this dialog.
 */
package com.melvilia.gamesdk.u.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DensityUtil;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.c.utils.mob.MobHelper;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import java.util.ArrayList;
import java.util.List;

public class LoginWithAccountDialog extends BaseDialog {

    private EditText usernameEt;
    private EditText passwordEt;
    private TextView playGameTv;
    private TextView phoneLoginTv;
    private ImageView clearUsernameIv;
    private ImageView clearPasswordIv;
    private ImageView arrowDownIv;

    private ListView listView;
    private TextView forgetPwdTv;
    private View line;
    /**
     * Backing list for the drop-down; the adapter is given this same instance, so it is changed in
     * place with clear, addAll and remove rather than reassigned.
     */
    private List<RecentAccount> userInfoList = new ArrayList<>();
    /**
     * Null until the arrow is first tapped; setListViewData creates it.
     */
    private RecentAccountAdapter recentAdapter;
    private static final String TAG = "LoginWithAccountActivity";

    private ImageView accountIconIv;
    private View accountLineV;
    private ImageView pwdIconIv;
    private View pwdLineV;

    public LoginWithAccountDialog(Activity activity) {
        super(activity);
    }

    public LoginWithAccountDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.getLayoutId(getContext(),"dy_login_with_account_activity"));
        // The back key and outside touches will not close the dialog, so the cancel listener set
        // in initView only runs on a programmatic cancel().
        setCancelable(false);
        initView();
        initData();
    }

    private void initView() {
        usernameEt = (EditText) findId("username_et");
        passwordEt = (EditText) findId("password_et");
        playGameTv = (TextView) findId("play_game_tv");
        phoneLoginTv = (TextView) findId("phone_login_tv");
        clearUsernameIv = (ImageView) findId("clear_username_iv");
        clearPasswordIv = (ImageView) findId("clear_password_iv");
        listView = (ListView) findId("list_view");
        forgetPwdTv = (TextView) findId("forget_password_tv");
        accountIconIv = (ImageView) findId("account_iv");
        accountLineV = findId("account_bottom_line");
        pwdIconIv = (ImageView) findId("pwd_iv");
        pwdLineV = findId("pwd_bottom_line");
        arrowDownIv = (ImageView) findId("arrow_down_iv");
        line = findId("vertical_line");
        playGameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed before validation, so surrounding spaces never reach the
                // login request.
                final String username = usernameEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showShort("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                // Length is checked after trimming, so "  abc12 " becomes "abc12" (5 characters)
                // and is rejected.
                if (password.length() < 6) {
                    ToastUtils.showShort("密码至少需要6位以上");
                    return;
                }

                reqLoginWithAccount(username, password);
            }
        });
        phoneLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the phone-verification flow, then closes this dialog instead of
                // leaving it underneath.
                MobHelper.useVerifyForceMobOrLocal(getActivity());
                dismiss();
            }
        });
        clearUsernameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameEt.setText("");
            }
        });
        clearPasswordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText("");
            }
        });
        usernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and not empty; on focus the
                // icon and underline switch to the selected blue style, and on blur they go back
                // to the normal grey style.
                if (hasFocus) {
                    if (usernameEt.getText().length() > 0) {
                        clearUsernameIv.setVisibility(View.VISIBLE);
                    } else {
                        clearUsernameIv.setVisibility(View.GONE);
                    }
                    accountIconIv.setImageResource(RUtils.getDrawableId(getContext(),"dy_sdk_account_sel"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getContext(),"dy_theme_blue")));
                } else {
                    clearUsernameIv.setVisibility(View.GONE);
                    accountIconIv.setImageResource(RUtils.getDrawableId(getContext(),"dy_sdk_account_nor"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getContext(),"dy_theme_line_grey")));
                }
            }
        });
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (passwordEt.getText().length() > 0) {
                        clearPasswordIv.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordIv.setVisibility(View.GONE);
                    }
                    pwdIconIv.setImageResource(RUtils.getDrawableId(getContext(),"dy_sdk_password_sel"));
                    pwdLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearPasswordIv.setVisibility(View.GONE);
                    pwdIconIv.setImageResource(RUtils.getDrawableId(getActivity(),"dy_sdk_password_nor"));
                    pwdLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Same rule as the focus handler, so a programmatic setText on an unfocused field
                // keeps the clear icon hidden.
                if (s != null && s.length() > 0 && usernameEt.hasFocus()) {
                    clearUsernameIv.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIv.setVisibility(View.GONE);
                }
                // Any edit to the username closes the account drop-down and resets the arrow icon.
                listView.setVisibility(View.GONE);
                arrowDownIv.setImageResource(RUtils.getDrawableId(getActivity(),"dy_sdk_login_arrow_down"));
                // Clearing the password keeps a saved password from staying paired with a
                // different username; initData and the item-click handler set the username before
                // the password so their password survives this.
                passwordEt.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s != null && s.length() > 0 && passwordEt.hasFocus()) {
                    clearPasswordIv.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        arrowDownIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow toggles the drop-down, and its icon points up only while the list is
                // shown.
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                    arrowDownIv.setImageResource(RUtils.getDrawableId(getActivity(),"dy_sdk_login_arrow_down"));
                } else {
                    // Data is bound before the height is measured, so setListViewHeight sizes the
                    // list for the current entries; recentAdapter is non-null here because
                    // setListViewData creates it on the first call.
                    setListViewData();
                    recentAdapter.setListViewHeight(listView);
                    listView.setVisibility(View.VISIBLE);
                    arrowDownIv.setImageResource(RUtils.getDrawableId(getActivity(),"dy_sdk_login_arrow_up_icon"));
                }
            }
        });

        forgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordDialog.launch(getActivity(), null);
                dismiss();
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Tells OpenApiManager the login was cancelled.
                OpenApiManager.getInstance().cancelLoginCallback();
            }
        });
    }

    private void initData() {
        AccountDbHelper accountDbHelper = AccountDbHelper.newInstance(getContext());
        List<RecentAccount> list = accountDbHelper.findAll(null);
        // Database accounts and those from CommonUtils.getRecentAccountList are passed to
        // combineListUnique, and only list is read afterwards; its first entry fills the form.
        List<RecentAccount> recentAccountList = CommonUtils.getRecentAccountList(getContext());
        CommonUtils.combineListUnique(list, recentAccountList);
        if (list != null && list.size() > 0) {
            RecentAccount recentAccount = list.get(0);
            // Username is set first because its watcher clears the password field.
            usernameEt.setText(recentAccount.getUsername());
            passwordEt.setText(recentAccount.getPassword());
            // Moves each cursor to the end of the filled text.
            usernameEt.setSelection(usernameEt.getText().length());
            passwordEt.setSelection(passwordEt.getText().length());
            arrowDownIv.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            userInfoList.clear();
            // Copies into the shared list instead of replacing it, so an adapter bound to
            // userInfoList would still see the data.
            userInfoList.addAll(list);
        } else {
            // With no saved accounts there is nothing to pick, so the arrow is hidden.
            arrowDownIv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        phoneLoginTv.setText("手机号登录");
        Drawable drawable = getResources().getDrawable(findDrawableId("dy_sdk_bottom_phone"));
        int size = DensityUtil.dip2px(15.0F);
        // setCompoundDrawables draws with the bounds already on the drawable, so they are first
        // set to a 15dp square; without them the icon would have zero size.
        drawable.setBounds(0,0,size,size);
        phoneLoginTv.setCompoundDrawables(drawable,null,null,null);

    }

    private void setListViewData() {
        // On the first open the adapter is built over userInfoList and its listeners are attached
        // once.
        if (recentAdapter == null) {
            recentAdapter = new RecentAccountAdapter(getActivity(), userInfoList, 0);
            listView.setAdapter(recentAdapter);
            recentAdapter.setOnAccountListener(new RecentAccountAdapter.OnAccountListener() {
                @Override
                public void onClickDeleteListener(int position, RecentAccount recentAccount) {
                    // Compared against the untrimmed field text. On a match both fields are
                    // cleared so the deleted account's password is not left in the form.
                    if (recentAccount.getUsername().equals(usernameEt.getText().toString())) {
                        usernameEt.setText("");
                        passwordEt.setText("");
                    }
                    // The account is removed from the database, the file store and the in-memory
                    // list, so it does not come back on the next open or the next dialog.
                    AccountDbHelper.newInstance(getContext()).delete(recentAccount);
                    CommonUtils.deleteAccountFromFile(getContext(), recentAccount.getUsername());
                    userInfoList.remove(recentAccount);
                    // The list is hidden after a delete, so reopening it remeasures the height for
                    // the shorter list.
                    listView.setVisibility(View.GONE);
                    if(userInfoList.size() > 0){
                        arrowDownIv.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    }else{
                        arrowDownIv.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                    // Resets the arrow to its closed icon to match the hidden list.
                    arrowDownIv.setImageResource(RUtils.getDrawableId(getActivity(),"dy_sdk_login_arrow_down"));
                }

                @Override
                public void onClickItemListener(int position, RecentAccount recentAccount) {
                    // Username before password for the same reason as in initData.
                    usernameEt.setText(recentAccount.getUsername());
                    passwordEt.setText(recentAccount.getPassword());
                    usernameEt.setSelection(usernameEt.getText().length());
                    passwordEt.setSelection(passwordEt.getText().length());
                    listView.setVisibility(View.GONE);
                    arrowDownIv.setImageResource(RUtils.getDrawableId(getActivity(),"dy_sdk_login_arrow_down"));
                }
            });
        } else {
            // Later opens reuse the adapter and only refresh it, because deletions may have
            // changed userInfoList.
            recentAdapter.notifyDataSetChanged();
        }
        // Passes the current field text on each open so the adapter knows which entry matches the
        // typed username.
        recentAdapter.setCurrentUserName(usernameEt.getText().toString());
    }

    private void reqLoginWithAccount(String username, String password) {
        // Loading is shown before the request is sent; the LoginCallbackImpl receives both the
        // activity and this dialog.
        LoadingUtil.showLoading(getContext(), null);
        new DyApi().reqLoginWithAccount(username, password, new LoginCallbackImpl(getActivity(), this));
    }


    /**
     * Static entry point that creates the dialog and shows it through
     * DialogUtils.showDialogSafely.
     */
    public static void show(Activity activity){
        LoginWithAccountDialog loginWithAccountDialog = new LoginWithAccountDialog(activity);
        DialogUtils.showDialogSafely(activity,loginWithAccountDialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
