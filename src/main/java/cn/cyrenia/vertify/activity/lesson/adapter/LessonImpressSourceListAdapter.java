/*
 * Lists impression sources. Each row shows a source name and its impression tags as toggleable
 * chips, wrapped into as many rows as the width allows. getView binds the name, then fillImpresses
 * rebuilds the chip rows from scratch on every bind. Tapping a chip flips isChecked on its
 * LessonImpressVo and restyles the chip at once. The selection therefore lives in the shared data
 * objects, so it survives rebinds and the caller can read it back from the list.
 */
package cn.cyrenia.vertify.activity.lesson.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.lesson.LessonImpressSourceVo;
import cn.cyrenia.mcd.vo.lesson.LessonImpressVo;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 印象及评论来源</p>
 *
 */
public class LessonImpressSourceListAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Context context;
	/**
	 * Four dp in pixels, computed once. The padding, margins and wrap limit are all multiples of
	 * it.
	 */
	public int dp_4 = PublicUtil.dip2px(4);
	public List<LessonImpressSourceVo> impressSources;

	public LessonImpressSourceListAdapter(Context context,List<LessonImpressSourceVo> impressSources) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.impressSources = impressSources;
	}

	@Override
	public int getCount() {
		return impressSources.size();
	}

	@Override
	public Object getItem(int position) {
		return impressSources.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LessonImpressSourceViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lesson_impress_source_item, null);
			viewHolder = new LessonImpressSourceViewHolder();
			
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.lesson_impress_source_item_text_name);
			viewHolder.impressLayout = (LinearLayout)convertView.findViewById(R.id.lesson_impress_source_item_ll_impress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LessonImpressSourceViewHolder) convertView.getTag();
		}
		
		LessonImpressSourceVo vo = impressSources.get(position);
		viewHolder.nameText.setText(vo.getName());
		
		fillImpresses(viewHolder.impressLayout,vo.getImpressList());
		
		return convertView;
	}
	
	// Lays out the impression tags in rows, starting a new row when the width would exceed the screen
	public final void fillImpresses(LinearLayout impressLayout,List<LessonImpressVo> impressList) {
		// Clearing first is required because a recycled row still holds the chips of its previous
		// source. A null or empty list then leaves the area empty.
		impressLayout.removeAllViews();
		
		if (impressList == null || impressList.size() == 0) {
			return;
		}
		
		List<LinearLayout> rows = new ArrayList<>();
		LinearLayout firstRow = new LinearLayout(context);
		rows.add(firstRow);
		
		// measureWidth is the running width of the row being filled, and impressSize is that row's
		// index in rows.
		float measureWidth = 0;
		float current;
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dp_4, dp_4, 0,0);
		int impressSize = 0;
		for (final LessonImpressVo vo:impressList) {
			// Each chip is budgeted as its text width at size 12 plus 3*dp_4, and a row wraps once
			// the total passes screenWidth - 24*dp_4. With dp_4 at 8 px on a 1080 px screen, the
			// limit is 888. Chips of 224 px then fit three per row, and the fourth (896 in total)
			// starts a new row whose width restarts at 224.
			current =  FunctionPublic.getTextWidth(context, vo.getName(), 12) + dp_4*3;
			measureWidth += current;
			
			if (measureWidth > YYGYContants.screenWidth - dp_4*24) {
				impressSize ++;
				rows.add(new LinearLayout(context));
				measureWidth = current;
			}
			
			final TextView impressView = new TextView(context);
			// The tag holds the impression object, so code holding the view can tell which item a
			// chip shows.
			impressView.setTag(vo);
			impressView.setPadding(dp_4*2,dp_4,dp_4*2,dp_4);
			impressView.setGravity(Gravity.CENTER);
			
			// An isChecked of 1 gets orange text on a light-orange background, and any other value
			// gets dark text on gray.
			if (vo.getIsChecked() == 1) {
				FunctionPublic.setTextStyle(impressView, vo.getName(), "12", "FF7B36", "0");
				impressView.setBackgroundResource(R.drawable.shape_corner15_ffeee5);
			}else {
				FunctionPublic.setTextStyle(impressView, vo.getName(), "12", "232323", "0");
				impressView.setBackgroundResource(R.drawable.shape_grayf4_cornor15);
			}
			
			impressView.setOnClickListener(v -> {
			    // The data is toggled before the chip is restyled, so a later rebind draws the
			    // same state the user sees now.
			    vo.setIsChecked(vo.getIsChecked() == 1 ? 0:1);
                if (vo.getIsChecked() == 1) {
                    FunctionPublic.setTextStyle(impressView, vo.getName(), "12", "FF7B36", "0");
                    impressView.setBackgroundResource(R.drawable.shape_corner15_ffeee5);
                }else {
                    FunctionPublic.setTextStyle(impressView, vo.getName(), "12", "232323", "0");
                    impressView.setBackgroundResource(R.drawable.shape_grayf4_cornor15);
                }
            });

            // Every chip shares one LayoutParams instance, which gives each the same top and left
            // margin of dp_4.
            rows.get(impressSize).addView(impressView,layoutParams);
        }

        // Rows are attached in order, and only after all chips have been placed.
        for (LinearLayout row:rows) {
            impressLayout.addView(row);
        }

		rows.clear();
	}

	public class LessonImpressSourceViewHolder {
		public TextView nameText;
		public LinearLayout impressLayout;
	}
}
