package com.melvilia.gamesdk.c.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.utils.PageJumpUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * 登录后的推荐海报，点击打开链接
 */
public class RecommendDialog extends BaseDialog {
    private final String posterUrl;
    private final String jumpUrl;

    public RecommendDialog(Activity activity, String posterUrl, String jumpUrl) {
        super(activity);
        this.posterUrl = posterUrl;
        this.jumpUrl = jumpUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView posterIv = new ImageView(getContext());
        posterIv.setContentDescription(posterUrl);
        setContentView(posterIv);
        posterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty jumpUrl only closes the dialog.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    PageJumpUtils.jump(getContext(), jumpUrl);
                }
                dismiss();
            }
        });
        // The download runs off the main thread and the bitmap is set through posterIv.post on the
        // UI thread. On failure the image stays empty, and decodeStream gives null for undecodable
        // data.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(posterUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    posterIv.post(new Runnable() {
                        @Override
                        public void run() {
                            posterIv.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
