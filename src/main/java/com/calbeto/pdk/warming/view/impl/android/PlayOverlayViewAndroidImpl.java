/*
 * Draws a centred play button over the player's view group and turns a tap on it into a
 * ValueChangeEvent for registered handlers. The view starts invisible and detached. The first show
 * adds it to the parent at full size and attaches the click listener, and later show and hide
 * calls only flip visibility; calls made off the main looper are posted to the parent. On the
 * first draw after being added, onDraw resolves the button image once, either from a play_button
 * drawable in the app's resources or from a generated white triangle in a ring, and then centres
 * it on every draw.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;
import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;

import javax.inject.Inject;
import javax.inject.Named;

public class PlayOverlayViewAndroidImpl extends ImageView implements PlayOverlayView, HasOverlayButtonValueChangeHandler {

    private final HasValueChangeHandlers<OverlayButtonValue> hasOverlayButtonValueChangeHandlersTrait = new HasValueChangeHandlersTrait<OverlayButtonValue>();
    private BitmapDrawable overlay;
    private ViewGroup parentView;
    /**
     * Set once by addToParent and never cleared, so the view is added to the parent, and the click
     * listener set, at most once.
     */
    private Boolean isAddedToParent;

    @Inject
    public PlayOverlayViewAndroidImpl(@Named("playerView") ViewGroup parentView) {
        super(parentView.getContext());
        this.parentView = parentView;
        this.isAddedToParent = false;
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        // Calls from other threads are posted to the parent view rather than touching the view
        // hierarchy directly.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            doShow();
        } else {
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    doShow();
                }
            });
        }
    }

    void doShow() {
        if (!isAddedToParent) {
            addToParent();
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            setVisibility(View.INVISIBLE);
        } else {
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    private void addToParent() {
        isAddedToParent = true;
        // MATCH_PARENT in both directions makes the whole player area the tap target and gives
        // onDraw the parent's full bounds to centre the button in.
        parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap fires a fresh event carrying a new OverlayButtonValue to the handlers
                // returned by getOverlayButtonValueChangeHandler.
                hasOverlayButtonValueChangeHandlersTrait.fireEvent(new ValueChangeEvent<OverlayButtonValue>(new OverlayButtonValue()));
            }
        });

    }

    @Override
    public void refresh() {
        // no-op
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the view has been added, since the generated bitmap is sized from
        // this view's own width and height.
        if (isAddedToParent) {
            // The resolved drawable is cached in overlay, so a generated bitmap keeps the size the
            // view had on this first draw even if the view is later resized.
            if (overlay == null) {
                Context context = parentView.getContext();
                int identifier = context.getResources().getIdentifier("play_button", "drawable", context.getPackageName());
                // getIdentifier returns 0 when no drawable named play_button exists in the app's
                // package.
                if (identifier == 0) {
                    //if we do not have the resource as expected, generate one
                    Bitmap overlayBitmap = getPlayOverlayBitmap();
                    overlay = new BitmapDrawable(context.getResources(), overlayBitmap);
                } else {
                    //otherwise, just use the passed in resource
                    Drawable drawable = context.getResources().getDrawable(identifier);
                    if (drawable instanceof BitmapDrawable) {
                        overlay = (BitmapDrawable) drawable;
                    } else {
                        // A drawable that isn't a BitmapDrawable is rasterised once at its
                        // intrinsic size, so overlay only ever holds a BitmapDrawable.
                        Bitmap overlayBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas overlayCanvas = new Canvas(overlayBitmap);
                        drawable.setBounds(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight());
                        drawable.draw(overlayCanvas);
                        overlay = new BitmapDrawable(context.getResources(), overlayBitmap);
                    }
                }
            }
            int overlayWidth = overlay.getIntrinsicWidth();
            int overlayHeight = overlay.getIntrinsicHeight();


            int canvasWidth = getWidth();
            int canvasHeight = getHeight();

            // Centres the overlay. For a 1080x608 view and a 200x200 overlay, x = 540 - 100 = 440
            // and y = 304 - 100 = 204.
            int x = (int) (canvasWidth* .5 - overlayWidth* .5);
            int y = (int) (canvasHeight* .5 - overlayHeight* .5);

            overlay.setBounds(x, y, overlayWidth + x, overlayHeight + y);

            overlay.draw(canvas);
        }
    }

    /*
     * Get a bitmap of the play button overlay
     */
    private Bitmap getPlayOverlayBitmap() {
        int width = getWidth();
        int height = getHeight();
        // The button is square and sized from the shorter side of the view. A zero side returns
        // null here, because createBitmap rejects a zero width.
        if (width > height) {
            width = height;
        }
        if (width == 0) {
            return null;
        }

        // Sides of 400 or more are cut to 200, while smaller sides are used as they are. A
        // 1080x608 view gives 200, and a 300x250 view gives 250.
        if (width >= 400) {
            width = 200;
        }

        Bitmap overlayBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(overlayBitmap);

        Paint paint =new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        Path path = new Path();

        // The triangle's points are fractions of the side. For a side of 200 they are (64,45),
        // (64,155) and (164,100), so the triangle points right across the centre.
        path.moveTo((float) (width * .32), (float) (width * .225));
        path.lineTo((float) (width * .32), (float) (width * .775));
        path.lineTo((float) (width * .82), (float) (width * .5));
        path.lineTo((float) (width * .32), (float) (width * .225));
        path.close();
        c.drawPath(path, paint);

        Path roundPath = new Path();

        Paint roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setStrokeWidth((float) (width * .12));
        roundPaint.setStyle(Paint.Style.STROKE);

        // The ring is centred at half the side, with a radius of 0.43 and a stroke of 0.12 of the
        // side. For a side of 200 that gives centre (100,100), radius 86 and stroke 24, so the
        // stroke spans 74 to 98 and stays inside the bitmap.
        roundPath.addCircle((float) (width*.5), (float) (width*.5), width* .43f, Path.Direction.CW);
        c.drawPath(roundPath, roundPaint);

        return overlayBitmap;
    }

    @Override
    public HasValueChangeHandlers<OverlayButtonValue> getOverlayButtonValueChangeHandler() {
        return hasOverlayButtonValueChangeHandlersTrait;
    }
}
