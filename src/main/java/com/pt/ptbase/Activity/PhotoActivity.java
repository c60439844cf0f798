/*
 * Full-screen image viewer: it builds a black, fit-centred ImageView in code, fills it from the
 * "URL" extra and closes when tapped.
 */
package com.pt.ptbase.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pt.ptbase.Utils.PTImgLoadUtils;
import com.pt.ptbase.Utils.PTTools;

/**
 * 查看大图：extra "URL" 为图片地址或 base64 图片数据，点击关闭
 */
public class PhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(imageView);

        String url = getIntent().getStringExtra("URL");
        // Text starting with http, file: or / is loaded through Glide as a location. Any other
        // non-null text is decoded as base64 image data, and the view stays blank if no bitmap
        // comes out. A null extra leaves the view empty.
        if (url != null && (url.startsWith("http") || url.startsWith("file:") || url.startsWith("/"))) {
            PTImgLoadUtils.displayImg(url, imageView);
        } else if (url != null) {
            Bitmap bitmap = PTTools.base64ToBitmap(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Zero animations, so the viewer closes without a transition.
                overridePendingTransition(0, 0);
            }
        });
    }
}
