/*
 * Provides an AlertDialog with its own inflated layout: one title, one message, and either a
 * single confirm button or a two-button row. The constructor looks up the views once and later
 * calls reuse them. Builder creates the dialog, sets the mode and shows the matching buttons, so
 * setButton3 must run after the mode is set. onCreate sets the content view and sizes it to a
 * share of the screen width. Every button reports which as 0 and then dismisses the dialog.
 */
package cn.cyrenia.mcd.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

/**
 * 使用系统颜色的dialog
 */
public class DialogWithNewSysColor3 extends AlertDialog
{
	static {
		PublicUtil.dip2px(206.0F);
	}
	
	/**
	 * onCreate casts this context to Activity to read the display width, so a context that is not
	 * an Activity fails there with ClassCastException.
	 */
	public Context context;
	/** 布局容器 */
	public LinearLayout container, rootView;
	/** 标题 */
	public TextView titleView;
	/** 消息内容 */
	public TextView messageView;
	/** 按钮布局 */
	public LinearLayout buttonLayout;
	
	public Button confirmButton; //确认按钮
	
	public LayoutInflater inflater;
	
	/**
	 * setButton3 reads this value when it is called, so it has to be set first; Builder does this
	 * in its constructor.
	 */
	public int mode;	//1:一个按钮,其他:两个按钮
	
	public DialogWithNewSysColor3(Context context)
	{
		super(context);
		this.context = context;
		
		inflater = LayoutInflater.from(context);
		// Inflated with no parent, so rootView has no layout params until setContentView attaches
		// it.
		rootView = (LinearLayout) inflater.inflate(R.layout.dialog_with_syscolor, null);
		
		container = (LinearLayout) rootView.findViewById(R.id.dialog_with_syscolor_ll_root);
		titleView = (TextView) rootView.findViewById(R.id.dialog_with_syscolor_tv_title);
		messageView = (TextView) rootView.findViewById(R.id.dialog_with_syscolor_tv_msg);
		buttonLayout = (LinearLayout) rootView.findViewById(R.id.dialog_with_syscolor_ll_btn);		
		confirmButton = (Button)rootView.findViewById(R.id.dialog_with_syscolor_btn_confirm);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(rootView);
		
		// For example, a display 1080 px wide gives (int)(1080 * 0.75) = 810 px; the cast drops
		// any fraction.
		LayoutParams params2 = container.getLayoutParams();
		double ratio_current = 0.75;  //宽度占屏幕宽度的比例
		params2.width =  (int)(((Activity)context).getWindowManager().getDefaultDisplay().getWidth() * ratio_current);
		

		// This must come after setContentView. Before that call the inflated root has no params,
		// and switching the height to wrap content makes the dialog fit its content.
		LayoutParams params3 = rootView.getLayoutParams();
		params3.height =  LinearLayout.LayoutParams.WRAP_CONTENT; 
		
	}

	@Override
	public void setButton(CharSequence text, OnClickListener listener)
	{
		// Uses the sure button whatever the mode is, unlike setButton3, and tints its background
		// with the configured top color.
		Button btn = (Button)this.rootView.findViewById(R.id.dialog_with_syscolor_btn_sure);
		GradientDrawable gd = (GradientDrawable)btn.getBackground();
        gd.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        btn.setText(text);
        btn.setVisibility(View.VISIBLE);
        
        ButtonColorFilter.setButtonFocusChanged(btn);
        
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (listener != null)
				{
					// Both buttons pass 0 as which, so a listener cannot tell them apart by that
					// argument. The dialog closes even when no listener was given.
					listener.onClick(DialogWithNewSysColor3.this, 0);
				}
				dismiss();
			}
		});
		
		// Also records the text and listener in AlertDialog's own positive button slot.
		super.setButton(text, listener);
	}
	
	
	
	@Override
	public void setButton3(CharSequence text, OnClickListener listener)
	{
		Button btn = null;
		// Mode 1 reuses the single confirm button and tints it. Any other mode uses the cancel
		// button and leaves its background unchanged.
		if(mode==1){
			btn = (Button)this.rootView.findViewById(R.id.dialog_with_syscolor_btn_confirm);
			GradientDrawable gd = (GradientDrawable)btn.getBackground();
	        gd.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		}else{		
			btn = (Button)this.rootView.findViewById(R.id.dialog_with_syscolor_btn_cancel);			
		}
        btn.setText(text);
        btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onClick(DialogWithNewSysColor3.this, 0);
				}
				dismiss();
			}
		});
		
		super.setButton3(text, listener);
	}
	
	/**
	 * Writes to this layout's own TextView instead of AlertDialog's built-in message; setTitle
	 * below does the same for the title.
	 */
	@Override
	public void setMessage(CharSequence message)
	{
		messageView.setText(message);
	}
	
	public void setMessageColor(int color)
	{
		messageView.setTextColor(color);
	}
	
	public void setMessageSize(float size)
	{
		messageView.setTextSize(size);
	}
	
	@Override
	public void setTitle(CharSequence title)
	{
		titleView.setText(title);
	}
	
	public void setTitleColor(int color)
	{
		titleView.setTextColor(color);
	}

	public void setTitleSize(float size)
	{
		titleView.setTextSize(size);
	}
	
	/**
	 * 构造器
	 */
	public static class Builder extends AlertDialog.Builder
	{
		/**
		 * One dialog is made per Builder, and every call to create returns that same instance.
		 */
		public DialogWithNewSysColor3 dialog;
		
		public Builder(Context context,int mode)
		{
			super(context);

			dialog = new DialogWithNewSysColor3(context);		
				
			// Neither the back key nor a touch outside closes the dialog; only its buttons dismiss
			// it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			dialog.mode = mode;
			// Mode 1 hides the two-button row and shows the confirm button. Any other value does
			// the reverse.
			if(dialog.mode==1){
				dialog.buttonLayout.setVisibility(View.GONE);
				dialog.confirmButton.setVisibility(View.VISIBLE);
			}else{
				dialog.buttonLayout.setVisibility(View.VISIBLE);
				dialog.confirmButton.setVisibility(View.GONE);
			}
		}
		
		@Override
		public Builder setMessage(CharSequence message)
		{
			dialog.setMessage(message);
			
			return this;
		}
		
		@Override
		public Builder setNegativeButton(CharSequence text, OnClickListener listener)
		{
			// The negative button goes through setButton3, which picks the cancel or confirm
			// button by mode.
			dialog.setButton3(text, listener);
			
			return this;
		}
		
		@Override
		public Builder setPositiveButton(CharSequence text, OnClickListener listener)
		{
			dialog.setButton(text, listener);
			
			return this;
		}
		
		/**
		 * Returns the prepared dialog instead of letting AlertDialog.Builder build one. Builder
		 * settings not overridden here are stored by the parent class but never applied.
		 */
		@Override
		public DialogWithNewSysColor3 create()
		{
			return dialog;
		}
		
		
	    @Override
	    public Builder setTitle(CharSequence title)
	    {
	        dialog.setTitle(title);
	        
	        return this;
	    }

	}
}
