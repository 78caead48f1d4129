package com.melvilia.gamesdk.u.login;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import java.util.List;

/**
 * 最近登录账号列表
 */
public class RecentAccountAdapter extends BaseAdapter {
    public interface OnAccountListener {
        void onClickDeleteListener(int position, RecentAccount recentAccount);

        void onClickItemListener(int position, RecentAccount recentAccount);
    }

    /**
     * The list is the caller's own object. Its changes show after notifyDataSetChanged.
     */
    private final Activity activity;
    private final List<RecentAccount> list;
    private final int type;
    private OnAccountListener onAccountListener;
    /**
     * Matching rows are drawn in the theme blue. A null value matches no row.
     */
    private String currentUserName;

    public RecentAccountAdapter(Activity activity, List<RecentAccount> list, int type) {
        this.activity = activity;
        this.list = list;
        this.type = type;
    }

    public void setOnAccountListener(OnAccountListener onAccountListener) {
        this.onAccountListener = onAccountListener;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
        notifyDataSetChanged();
    }

    /**
     * 最多显示三行
     */
    public void setListViewHeight(ListView listView) {
        int height = 0;
        // Adds the height of up to three rows plus the dividers between them. With 5 rows of 40px
        // and 1px dividers: 3*40 + 2*1 = 122. With no rows the result is 0, and max() stops a -1
        // divider count.
        for (int i = 0; i < Math.min(getCount(), 3); i++) {
            // A null convertView makes getView inflate a separate row just for measuring.
            View item = getView(i, null, listView);
            // measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
            // height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, Math.min(getCount(), 3) - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecentAccount getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Only new ones are inflated.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(RUtils.getLayoutId(activity, "dy_account_item"), parent, false);
        }
        final RecentAccount account = list.get(position);
        TextView usernameTv = (TextView) convertView.findViewById(RUtils.getId(activity, "username_tv"));
        usernameTv.setText(account.getUsername());
        // Each row's username must be non-null, since equals is called on it.
        usernameTv.setTextColor(account.getUsername().equals(currentUserName)
                ? activity.getResources().getColor(RUtils.getColorId(activity, "dy_theme_blue")) : Color.DKGRAY);
        // Listeners are set again on every bind so a recycled row reports its current position and
        // account.
        usernameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAccountListener != null) {
                    onAccountListener.onClickItemListener(position, account);
                }
            }
        });
        convertView.findViewById(RUtils.getId(activity, "delete_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAccountListener != null) {
                    onAccountListener.onClickDeleteListener(position, account);
                }
            }
        });
        return convertView;
    }
}
