package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the puzzle view library's view (com.xiaopo.flying.puzzle is not served), written
 * from its callers: lays the layout's areas over the view, draws one picture per area centre-cropped
 * (pieces beyond the area count are ignored), the lines when asked, and with touch enabled a tap
 * selects a piece and a drag moves its picture inside its area.
 */
public class PuzzleView extends View {
    private PuzzleLayout layout;
    private final List<Piece> pieces = new ArrayList<>();
    private int selected = -1;
    private float lastX, lastY;
    private boolean touchEnable, needDrawLine, needDrawOuterLine;
    private int lineSize = 4, lineColor = Color.WHITE, selectedLineColor = Color.BLUE, handleBarColor = Color.BLUE;
    private final Paint fill = new Paint();
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** A picture and how far it is moved from the centre of its area. */
    private static class Piece {
        Drawable drawable;
        float dx, dy;

        Piece(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        fill.setColor(Color.LTGRAY);
    }

    /** Removes all pieces. */
    public void reset() {
        pieces.clear();
        selected = -1;
        invalidate();
    }

    /** Drops the selection, so that the view draws only the pictures and the lines. */
    public void clearHandling() {
        selected = -1;
        invalidate();
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        selected = -1;
        invalidate();
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public void setNeedDrawLine(boolean need) {
        needDrawLine = need;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean need) {
        needDrawOuterLine = need;
        invalidate();
    }

    public void setLineSize(int size) {
        lineSize = size;
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setSelectedLineColor(int color) {
        selectedLineColor = color;
        invalidate();
    }

    public void setHandleBarColor(int color) {
        handleBarColor = color;
        invalidate();
    }

    /** Nothing is animated in this stand-in. */
    public void setAnimateDuration(int duration) {
    }

    /** Adds a piece for the next free area; none is added once every area has one. */
    public void addPiece(Drawable drawable) {
        if (layout != null && pieces.size() < layout.getAreaCount()) {
            pieces.add(new Piece(drawable));
            invalidate();
        }
    }

    public void addPieces(List<Drawable> drawables) {
        for (Drawable drawable : drawables) {
            addPiece(drawable);
        }
    }

    /** Puts the picture in the selected piece. */
    public void replace(Drawable drawable) {
        if (selected >= 0) {
            pieces.set(selected, new Piece(drawable));
            invalidate();
        }
    }

    /** Area i in pixels. */
    private RectF area(int i) {
        RectF f = layout.getAreas().get(i);
        return new RectF(Math.round(f.left * getWidth()), Math.round(f.top * getHeight()),
                Math.round(f.right * getWidth()), Math.round(f.bottom * getHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) return;
        for (int i = 0; i < layout.getAreaCount(); i++) {
            RectF r = area(i);
            if (i >= pieces.size()) {
                canvas.drawRect(r, fill);
                continue;
            }
            Piece piece = pieces.get(i);
            Drawable d = piece.drawable;
            float w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : r.width();
            float h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : r.height();
            float scale = Math.max(r.width() / w, r.height() / h);
            float slackX = (w * scale - r.width()) / 2, slackY = (h * scale - r.height()) / 2;
            piece.dx = Math.max(-slackX, Math.min(slackX, piece.dx));
            piece.dy = Math.max(-slackY, Math.min(slackY, piece.dy));
            float left = r.left - slackX + piece.dx, top = r.top - slackY + piece.dy;
            d.setBounds(Math.round(left), Math.round(top), Math.round(left + w * scale), Math.round(top + h * scale));
            canvas.save();
            canvas.clipRect(r);
            d.draw(canvas);
            canvas.restore();
        }
        float s = lineSize / 2f;
        stroke.setStrokeWidth(lineSize);
        stroke.setColor(lineColor);
        if (needDrawOuterLine) canvas.drawRect(s, s, getWidth() - s, getHeight() - s, stroke);
        // Every line between areas is the left or top edge of an area that is not at the border.
        for (int i = 0; needDrawLine && i < layout.getAreaCount(); i++) {
            RectF r = area(i);
            if (r.left > 0) canvas.drawLine(r.left, r.top, r.left, r.bottom, stroke);
            if (r.top > 0) canvas.drawLine(r.left, r.top, r.right, r.top, stroke);
        }
        if (selected >= 0) {
            RectF r = area(selected);
            r.inset(s, s);
            stroke.setColor(selectedLineColor);
            canvas.drawRect(r, stroke);
            stroke.setColor(handleBarColor);
            stroke.setStrokeWidth(lineSize * 3);
            float bx = r.width() / 6, by = r.height() / 6;
            canvas.drawLine(r.centerX() - bx, r.top, r.centerX() + bx, r.top, stroke);
            canvas.drawLine(r.centerX() - bx, r.bottom, r.centerX() + bx, r.bottom, stroke);
            canvas.drawLine(r.left, r.centerY() - by, r.left, r.centerY() + by, stroke);
            canvas.drawLine(r.right, r.centerY() - by, r.right, r.centerY() + by, stroke);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || layout == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            selected = -1;
            for (int i = 0; i < Math.min(pieces.size(), layout.getAreaCount()); i++) {
                if (area(i).contains(event.getX(), event.getY())) selected = i;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected >= 0) {
            pieces.get(selected).dx += event.getX() - lastX;
            pieces.get(selected).dy += event.getY() - lastY;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
