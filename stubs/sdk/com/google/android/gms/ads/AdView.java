// Stand-in for Google Mobile Ads' banner view (com.google.android.gms:play-services-ads). No ad network is reached:
// once loaded, it shows a plain placeholder box of its ad size with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdSize adSize;
    private String adUnitId;
    private boolean loaded;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        loaded = true;
        invalidate();
    }

    public void destroy() {
        // Only clears the flag, without a redraw; the SDK's destroy releases the loaded ad.
        loaded = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() == AdSize.FULL_WIDTH ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.getWidth() * density);
        // AUTO_HEIGHT is a fixed 50 dp here; the Mobile Ads SDK picks 32, 50 or 90 dp by screen
        // height.
        int height = (int) ((adSize.getHeight() == AdSize.AUTO_HEIGHT ? 50 : adSize.getHeight()) * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) return;
        canvas.drawColor(Color.rgb(0xE0, 0xE0, 0xE0));
        paint.setColor(Color.DKGRAY);
        canvas.drawText("Ad", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
