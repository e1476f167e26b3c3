/*
 * Connects MusicLockScreenAct's six view fields to the views in its inflated layout: bind assigns
 * each field and unbind clears them. bind must run after the layout has been set, because every
 * lookup is required and a missing id fails with the quoted field name in the message.
 */
package cn.cyrenia.vertify.activity.free.music;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

/**
 * Generic over subtypes of the activity, so the same binder fills the fields declared on
 * MusicLockScreenAct for any subclass.
 */
public class MusicLockScreenAct$$ViewBinder<T extends MusicLockScreenAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.music_lock_iv_bg, "field 'musicLockIvBg'");
    target.musicLockIvBg = finder.castView(view, R.id.music_lock_iv_bg, "field 'musicLockIvBg'");
    view = finder.findRequiredView(source, R.id.music_lock_rel_film, "field 'musicLockRelFilm'");
    target.musicLockRelFilm = finder.castView(view, R.id.music_lock_rel_film, "field 'musicLockRelFilm'");
    view = finder.findRequiredView(source, R.id.music_lock_tv_title, "field 'musicLockTvTitle'");
    target.musicLockTvTitle = finder.castView(view, R.id.music_lock_tv_title, "field 'musicLockTvTitle'");
    view = finder.findRequiredView(source, R.id.music_lock_iv_per, "field 'img_per'");
    target.img_per = finder.castView(view, R.id.music_lock_iv_per, "field 'img_per'");
    view = finder.findRequiredView(source, R.id.music_lock_iv_next, "field 'img_next'");
    target.img_next = finder.castView(view, R.id.music_lock_iv_next, "field 'img_next'");
    view = finder.findRequiredView(source, R.id.music_lock_btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.music_lock_btn_back, "field 'btn_back'");
  }

  /**
   * Nulls exactly the fields bind set, so the target stops holding those views; the static views
   * that the activity's init finds by hand are not touched here.
   */
  @Override public void unbind(T target) {
    target.musicLockIvBg = null;
    target.musicLockRelFilm = null;
    target.musicLockTvTitle = null;
    target.img_per = null;
    target.img_next = null;
    target.btn_back = null;
  }
}
