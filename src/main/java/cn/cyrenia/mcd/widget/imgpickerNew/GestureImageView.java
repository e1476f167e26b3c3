/*
 * Image view that draws through its own Matrix so that a pinch gesture can zoom it. Each touch
 * event goes to a ScaleGestureDetector, whose scale factor post-scales the matrix about the view
 * center, and to a GestureDetectorCompat for taps and scrolls. onSizeChanged centers the drawable
 * by resetting the matrix to a plain translation. It also records the center that later scaling
 * pivots on, so scaling before the first size change pivots on (0, 0).
 */
package cn.cyrenia.mcd.widget.imgpickerNew;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;

public class GestureImageView extends ImageView {


    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * Shared by the centering step and both listeners; each change is pushed to the view with
     * setImageMatrix.
     */
    public Matrix matrix;                   // 定义矩阵对象  
    public ScaleGestureDetector scaleDetector;
    public GestureDetectorCompat gestureDetector;
    /**
     * Scaling pivot, half the current view width and height, set in onSizeChanged.
     */
    public int centerX, centerY;
    
    public final void init(Context context) {
        // 获取与系统相关的触摸控件, 这个常量可以比较精确地进行手势识别
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);

        // 这里可以获取识别pinch手势的最小值, 控制pinch的敏感程度
        float touchSlop = viewConfiguration.getScaledTouchSlop();
        
        // The MATRIX scale type makes the view draw with setImageMatrix instead of fitting the
        // image itself.
        setScaleType(ScaleType.MATRIX);         // 设置Image的缩放模式  
        matrix = new Matrix();
        
        scaleDetector = new ScaleGestureDetector(context, 
        		new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        			@Override
        			public boolean onScale(ScaleGestureDetector detector) {
        				// getScaleFactor is the span ratio since the previous scale event, so
        				// post-multiplying accumulates zoom: factors of 1.1 and then 1.1 give
        				// about 1.21 overall.
        				float currentSpan = detector.getScaleFactor();
        				matrix.postScale(currentSpan, currentSpan, centerX, centerY);
        				setImageMatrix(matrix);
        				return true;
        			}
			});

        // 监听单击和双击手势
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            // 双击的第二下Touch down时触发
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                matrix.postScale(1.0f, 1.0f, centerX, centerY);
                setImageMatrix(matrix);
                return true;
            }
            
            @Override
            public boolean onDown(MotionEvent e) {
            	//这个事件必须返回true，因为每一个手势的开始都是从down事件开始的，如果是false，那么后面的move等事件都不会被调用
                return true;
            }
            
            @Override  
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            	return true;
            }
		});
    }
    
    @Override  
    public void onSizeChanged(int w, int h, int oldw, int oldh) {  
        super.onSizeChanged(w, h, oldw, oldh);
        
        //这里必须识别是不是空
        //因为由于 ListView 的 Cache 机制，每当有 adapter.notifyDataSetChanged(); 的时候，这里就会调用 setImageDrawable() 从而导致 onSizeChanged() 执行
        //在执行到这时，getDrawable() 就有可能为空
        if (w != oldw || h != oldh) {
	        if (getDrawable() != null) {
		        // 将画面图像居中显示  
		        int x = (w - getDrawable().getIntrinsicWidth()) / 2;  
		        int y = (h-  getDrawable().getIntrinsicHeight()) / 2;  
		        // setTranslate replaces the whole matrix, so any zoom applied so far is lost when
		        // the size changes; a 1080x1920 view with a 400x300 drawable gets a translation of
		        // (340, 810).
		        matrix.setTranslate(x, y);       // 平移  
		        setImageMatrix(matrix);  
	        }
	
	        // The center is updated even without a drawable, so later pinches pivot on the middle
	        // of the view.
	        centerX = w / 2;
	        centerY = h / 2;
        }
    }  

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the results are combined; calling them inside the
        // || expression would short-circuit and starve the second detector.
        boolean scaleDetectorUsed = scaleDetector.onTouchEvent(event);
        boolean gestureDetectorUsed = gestureDetector.onTouchEvent(event);
        // Because onDown returns true, the gesture detector claims ACTION_DOWN and the view keeps
        // receiving the rest of the gesture.
        return gestureDetectorUsed || scaleDetectorUsed || super.onTouchEvent(event);
    }
}
