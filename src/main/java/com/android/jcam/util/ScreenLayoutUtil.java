package com.android.jcam.util;

import android.graphics.Rect;
import android.graphics.RectF;

public class ScreenLayoutUtil {
    public enum ScreenLayout {
        Ratio_1to1,
        Ratio_4to3
    }

    /** The view's full width, height = width x ratio, centred vertically. */
    public static RectF getRectfByRatio(int viewWidth, int viewHeight, float ratio) {
        float height = viewWidth * ratio;
        float top = (viewHeight - height) / 2f;
        return new RectF(0, top, viewWidth, top + height);
    }

    /**
     * The col x row cells of the rect, row by row and left to right in each row; mirrored puts
     * each row's columns right to left.
     */
    public static RectF[] makeDivisionRectf(RectF rect, int col, int row, boolean mirrored) {
        RectF[] divisions = new RectF[col * row];
        float width = rect.width() / col;
        float height = rect.height() / row;
        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                int column = mirrored ? col - 1 - c : c;
                divisions[r * col + c] = new RectF(rect.left + column * width, rect.top + r * height,
                        rect.left + (column + 1) * width, rect.top + (r + 1) * height);
            }
        }
        return divisions;
    }

    public static Rect[] makeDivisionRect(Rect rect, int col, int row, boolean mirrored) {
        RectF[] divisionsF = makeDivisionRectf(new RectF(rect), col, row, mirrored);
        Rect[] divisions = new Rect[divisionsF.length];
        for (int i = 0; i < divisions.length; i++) {
            divisions[i] = new Rect();
            divisionsF[i].round(divisions[i]);
        }
        return divisions;
    }
}
