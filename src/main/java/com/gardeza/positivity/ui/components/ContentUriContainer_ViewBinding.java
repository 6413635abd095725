/*
 * Fills a ContentUriContainer's audio layout, duration label and picture fields from views found
 * under a source view, and nulls them again in unbind. A missing id or a wrong view type makes the
 * constructor throw.
 */
package com.gardeza.positivity.ui.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardeza.positivity.R;

public class ContentUriContainer_ViewBinding implements Unbinder {
  private ContentUriContainer target;

  public ContentUriContainer_ViewBinding(ContentUriContainer target) {
    this(target, target);
  }

  public ContentUriContainer_ViewBinding(ContentUriContainer target, View source) {
    this.target = target;

    target.audioLayout = Utils.findRequiredViewAsType(source, R.id.audio_layout, "field 'audioLayout'", AudioLayout.class);
    target.durationText = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'durationText'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContentUriContainer target = this.target;
    // Unbind works once: it clears target, so a second call fails this check instead of touching
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioLayout = null;
    target.durationText = null;
    target.imageView = null;
  }
}
