/*
 * Assigns MusicPlayAct's five layout view fields by required id lookup in bind and clears them in
 * unbind. A missing id fails with the quoted field name, so the layout must be set first, as
 * onCreate does before binding.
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
 * Typed on subtypes of MusicPlayAct, so one binder fills the declared fields for any subclass.
 */
public class MusicPlayAct$$ViewBinder<T extends MusicPlayAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.music_player_iv_bg, "field 'musicPlayerIvBg'");
    target.musicPlayerIvBg = finder.castView(view, R.id.music_player_iv_bg, "field 'musicPlayerIvBg'");
    view = finder.findRequiredView(source, R.id.music_player_btn_back, "field 'musicPlayerBtnBack'");
    target.musicPlayerBtnBack = finder.castView(view, R.id.music_player_btn_back, "field 'musicPlayerBtnBack'");
    view = finder.findRequiredView(source, R.id.music_player_tv_title, "field 'musicPlayerTvTitle'");
    target.musicPlayerTvTitle = finder.castView(view, R.id.music_player_tv_title, "field 'musicPlayerTvTitle'");
    view = finder.findRequiredView(source, R.id.music_player_topmenubg, "field 'musicPlayerTopmenubg'");
    target.musicPlayerTopmenubg = finder.castView(view, R.id.music_player_topmenubg, "field 'musicPlayerTopmenubg'");
    view = finder.findRequiredView(source, R.id.music_player_rel_film, "field 'musicPlayerRelFilm'");
    target.musicPlayerRelFilm = finder.castView(view, R.id.music_player_rel_film, "field 'musicPlayerRelFilm'");
  }

  /**
   * Clears only the fields bind set; the views that initWidget finds by hand stay referenced.
   */
  @Override public void unbind(T target) {
    target.musicPlayerIvBg = null;
    target.musicPlayerBtnBack = null;
    target.musicPlayerTvTitle = null;
    target.musicPlayerTopmenubg = null;
    target.musicPlayerRelFilm = null;
  }
}
