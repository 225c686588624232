/*
 * A View that plays page-turn animations over three cached page bitmaps held by a
 * BDBBitmapManager. Callers pick an animation type and set the view width and height themselves,
 * then start manual or animated scrolling; each start call sets up the provider and invalidates
 * the view. Each onDraw then advances the provider one step, drawing its frame and re-invalidating
 * while its mode is Auto. When an animation finishes, a forward scroll shifts the bitmap manager
 * and the view draws bitmap slot 1, which the manager repaints through drawOnBitmap. The provider
 * is built lazily and keeps the listener it was given, so setAnimationListener must come first.
 */
package com.lanbevia.runaengine.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class BDBAnimationView extends View implements BDBIAnimationView{
	/**
	 * Kept even when no provider exists, so getAnimationProvider can build one later from it.
	 */
	private BDBAnimationView$AnimationType animationType;
	
	/**
	 * Passed to each provider only when the provider is constructed; changing it afterwards does
	 * not reach an existing provider.
	 */
	private BDBAnimationProvider$onAnimationEndListener animationListener;

	private BDBAnimationView$Direction direction;
    public void setDirection(BDBAnimationView$Direction value) { this.direction = value; }

    /**
     * Set only by setViewWidth; onSizeChanged does not update it, so it stays 0 until a caller
     * sets it.
     */
    private int viewWidth;
    public void setViewWidth(int value) { this.viewWidth = value; }
    public int getViewWidth() { return this.viewWidth; }

    public BDBAnimationView$Direction getDirection() { return this.direction; }
    

    private String viewName = null;
    private final Paint paint = new Paint();
	
	/**
	 * Any existing provider is terminated and dropped before the new one is built, so an animation
	 * in progress stops. For none or slide the provider stays null, and the scrolling methods then
	 * have nothing to drive.
	 */
	public void setAnimationType(BDBAnimationView$AnimationType value) {
		this.animationType = value;

	    if(this.animationProvider == null) {
	        switch (value) {
	            case none: {
	                break;
	            }
	            case curl: {
	            	animationProvider = new BDBCurlAnimationProvider(bitmapManager, this.animationListener);
                    break;
	            }
	            case twocurl:
	            {
	            	animationProvider = new BDBTwoCurlAnimationProvider(bitmapManager, this.animationListener);
	                break;
	            }
	        }
	    } else {
	        this.animationProvider.terminate();
	        this.animationProvider = null;

	        switch (value) {
	            case none: {
	                break;
	            }
	            case curl:
	            {
	                this.animationProvider = new BDBCurlAnimationProvider(bitmapManager, this.animationListener);
	                break;
	            }
	            case twocurl:
	            {
	            	animationProvider = new BDBTwoCurlAnimationProvider(bitmapManager, this.animationListener);
	                break;
	            }
	        }
	    }
	}
    public BDBAnimationView$AnimationType getAnimationType() { return this.animationType; }
    

    private final BDBBitmapManager bitmapManager;
    // Curl
    private BDBAnimationProvider animationProvider;
    
    private int touchStartX, touchStartY; 
    
    /**
     * Records where a press starts, and treats moves within the touch slop as no move. Every path
     * returns true, so the view consumes all touches, yet it starts no scrolling itself; callers
     * drive that through the scrolling methods.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        final int x = (int)event.getX();
		final int y = (int)event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				touchStartX = x;
				touchStartY = y;
                break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				final int diffX = Math.abs(touchStartX - x);
				final int slop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
				
				if(diffX <= slop){
					return true;
				}
                break;
			}
		}

		return true;
	}
	
	/**
	 * Consumes every trackball event without acting on it.
	 */
	@Override public boolean onTrackballEvent(MotionEvent event)
	{
		return true;
	}

    /**
     * Disables the drawing cache so each frame is drawn from the provider or bitmap, not from a
     * cached copy.
     */
    private void init() {
		this.setFocusableInTouchMode(true);
		this.setDrawingCacheEnabled(false);
    }

    public BDBAnimationView(Context context) {
        super(context);
        this.bitmapManager = new BDBBitmapManager(this);
        init();
    }
    public BDBAnimationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.bitmapManager = new BDBBitmapManager(this);
        init();
    }
    public BDBAnimationView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.bitmapManager = new BDBBitmapManager(this);
        init();
    }
    /**
     * Does not copy w and h into viewWidth and viewHeight, so the drawing size comes only from the
     * setters.
     */
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

	public BDBBitmapManager getBitmapManager() {
		return this.bitmapManager;
	}

	/**
	 * Builds the provider on first use from the current type and listener. The result is null when
	 * the type is unset, none or slide.
	 */
	private BDBAnimationProvider getAnimationProvider() {
        if(this.animationProvider == null && this.getAnimationType() != null) {
            switch (this.getAnimationType()) {
                case curl: {
                	animationProvider = new BDBCurlAnimationProvider(bitmapManager, this.animationListener);
                    break;
                }
                case twocurl:{
            		animationProvider = new BDBTwoCurlAnimationProvider(bitmapManager, this.animationListener);
                    break;
            	}
            }
        }
        return this.animationProvider;
    }
	
	/**
	 * The mode is read before doStep because the step can end the animation, and only the starting
	 * mode shows which scroll just finished. For example, a forward animation ending with
	 * pageToScrollTo == next calls shift(true) and then completeScroll. A backward one only
	 * completes. Manual modes just draw the bitmap.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		BDBAnimationProvider provider = this.getAnimationProvider();
		if (provider != null && provider.inProgress()) {
            BDBAnimationProvider$Mode modeStart = provider.getMode();

            provider.doStep();
            if (provider.inProgress()) {
            	provider.draw(canvas);
                if (provider.getMode().Auto) {
                   this.postInvalidate();
                }
            }
            else {
                switch (modeStart) {
                case AnimatedScrollingForward: {
                    BDBAnimationView$PageIndex pageToScrollTo = provider.getPageToScrollTo();
                    this.bitmapManager.shift(pageToScrollTo == BDBAnimationView$PageIndex.next);
                }
                // falls through
                case AnimatedScrollingBackward: {
                    this.completeScroll();
                    break;
                }
                }
                drawBitmapToCanvas(canvas);
            }
            
        } else {
        	drawBitmapToCanvas(canvas);
        }
	}
	
	/**
	 * Passes the current view size to the manager every frame, then draws slot 1, which getBitmap
	 * creates if absent and repaints. If the width or height is 0, Bitmap.createBitmap throws. The
	 * catch then drops the exception and the frame draws nothing.
	 */
	private void drawBitmapToCanvas(Canvas canvas){
		try
		{
		    this.getBitmapManager().setSize(this.getViewWidth(), this.getViewHeight());
			canvas.drawBitmap(getBitmapManager().getBitmap(1), 0, 0, paint);
		}catch (Exception ex){
		}
	}
	
	public synchronized void paint(BDBPaintContext context, int pageIndex) {
	}
	
	private synchronized void completeScroll() {
    }
	/**
	 * Needs a provider, that is a curl or twocurl type, or the call fails on null. Setup must
	 * precede the start so the provider knows the direction and size.
	 */
	public void startManualScrolling(int x, int y, BDBAnimationView$Direction direction_){
		BDBAnimationProvider provider = this.getAnimationProvider();
        provider.setup(direction_, this.getViewWidth(), this.getViewHeight());
        provider.startManualScrolling(x, y);
	}
	/**
	 * Relies on a prior startManualScrolling to have set up the provider; it only moves the touch
	 * point and requests a redraw.
	 */
	public void scrollManuallyTo(int x, int y) {
        this.getAnimationProvider().scrollTo(x, y);
        this.postInvalidate();
    }
	
    /**
     * Asking for the current page is a no-op. The start point is boxed so the provider receives
     * coordinates, whereas the other overload passes null for both.
     */
    public void startAnimatedScrolling(BDBAnimationView$PageIndex direction, int x, int y, BDBAnimationView$Direction direction_, int speed) {

        if (direction == BDBAnimationView$PageIndex.current) {
            return;
        }
        BDBAnimationProvider provider = this.getAnimationProvider();
        provider.setup(direction_, this.getViewWidth(), this.getViewHeight());
        provider.startAnimatedScrolling(direction, Integer.valueOf(x), Integer.valueOf(y), speed);
        
        if(provider.getMode().Auto) {
            this.postInvalidate();
        }
    }
	
    public void startAnimatedScrolling(BDBAnimationView$PageIndex direction, BDBAnimationView$Direction direction_, int speed) {
    	
        if (direction == BDBAnimationView$PageIndex.current) {
            return;
        }
        BDBAnimationProvider provider = this.getAnimationProvider();
        provider.setup(direction_, this.getViewWidth(), this.getViewHeight());
        provider.startAnimatedScrolling(direction, null, null, speed);

        if(provider.getMode().Auto){
            this.postInvalidate();
        }
    }
    
    /**
     * Skips setup, so it relies on the direction and size from an earlier start call. It
     * invalidates whether or not the mode is Auto.
     */
    public void startAnimatedScrolling(int x, int y, int speed) {
        BDBAnimationProvider provider = this.getAnimationProvider();
        provider.startAnimatedScrolling(x, y, speed);
        this.postInvalidate();
    }

	/**
	 * Ignores null or recycled bitmaps, since a Canvas cannot be built on a recycled one.
	 * Otherwise it paints the slot at the view's current size.
	 */
	public void drawOnBitmap(Bitmap bitmap, int bitmapIndex) {
        if(bitmap != null && !bitmap.isRecycled()){
            paint(new BDBPaintContext(new Canvas(bitmap), this.getViewWidth(), this.getViewHeight(), 0), bitmapIndex);
        }
    }
    
/**
 * Terminates the provider but keeps it, so the next scroll reuses it. Every cached bitmap is
 * recycled and then recreated on the next fetch.
 */
public void reset() {
        
        BDBAnimationProvider provider = this.getAnimationProvider();
        if(provider != null) {
            provider.terminate();
        }
        this.getBitmapManager().reset();

    }
    public void repaint() {
        this.postInvalidate();
    };
 
	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	private int viewHeight;
	
	
	public void setViewName(String viewName) {
		this.viewName = viewName;
	}


	public String getViewName() {
		return viewName;
	}


	public void setAnimationListener(
			BDBAnimationProvider$onAnimationEndListener animationListener) {
		this.animationListener = animationListener;
	}


	public BDBAnimationProvider$onAnimationEndListener getAnimationListener() {
		return animationListener;
	}

   
}
