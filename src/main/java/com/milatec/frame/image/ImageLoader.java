package com.milatec.frame.image;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/** Shows a picture from a URL through xUtils; an empty URL shows the options' failure picture. */
public class ImageLoader {

    private ImageOptions imageOptions = ImageOptions.DEFAULT;

    public void setImageOptions(ImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    public void disPlay(ImageView view, String url) {
        x.image().bind(view, url == null ? "" : url, imageOptions);
    }
}
