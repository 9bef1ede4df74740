/*
 * A thin ImageView whose setImageUrl passes the URL and the view itself to
 * UgUtils.setImageFromUrl.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.content.Context;
import android.widget.ImageView;

import com.tencent.tbs.ug.core.UgUtils;

public class GifImageView extends ImageView {

  private static final String TAG = "GifView";

  public GifImageView(Context context) {
    super(context);
  }

  public void setImageUrl(String uri) {
    UgUtils.setImageFromUrl(uri, this);
  }
}
