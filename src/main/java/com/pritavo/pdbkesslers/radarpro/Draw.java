/*
 * Paints a radar-style picture on an Android View: a black background, two range rings, a symbol
 * for each entry of the aircraft list, range labels, a compass ring and a centre symbol. The
 * caller passes the pixel size, range, list and an azimuth value, and the constructor decides
 * whether that azimuth turns the compass ring and blips or only the centre symbol. onDraw does all
 * the work in one pass over those fields with a fresh Paint. Blips are scaled so that range units
 * reach the outer ring, turned about the centre, and drawn as a circle, a filled diamond or a
 * hollow diamond depending on distance and altitude.
 */
package com.pritavo.pdbkesslers.radarpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Draw extends View {
    boolean northup;
    int azimuth;
    int azimuth_aircraft;
    /**
     * Raw list whose elements must be ArrayLists of at least five boxed Doubles, or onDraw throws
     * ClassCastException; null skips the blips.
     */
    List aircrafts;
    int range;
    /**
     * Pixel size given by the caller, not measured; the centre is half of each, and the ring
     * radius comes from x_max alone.
     */
    int x_max;
    int y_max;
    /**
     * Margin in pixels between the view edge and the outer ring; compass ticks, labels, the
     * TRAFFIC text and the top pointer are drawn inside it.
     */
    int offset = 80;

    public Draw(Context context, int x, int y, int rangeValue, List aircraftList, int azimuthValue, boolean northup) {
        super(context);
        x_max = x;
        y_max = y;
        range = rangeValue;
        aircrafts = aircraftList;
        this.northup = northup;
        // Exactly one angle gets azimuthValue: with north up, the compass stays fixed and the
        // centre symbol turns; otherwise the symbol points up while the compass and blips turn.
        if (this.northup) {
            azimuth = 0;
            azimuth_aircraft = azimuthValue;
        } else {
            azimuth = azimuthValue;
            azimuth_aircraft = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int x0 = x_max / 2;
        int y0 = y_max / 2;

        // Clear Canvas Behind
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Paint background
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // drawPaint with FILL covers the whole canvas in black.
        canvas.drawPaint(paint);

        // Draw circles
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Outer ring marks the full range and the inner ring half of it; for example, an x_max of
        // 1080 gives radii 460 and 230.
        canvas.drawCircle(x0, y0, x0 - offset, paint);
        canvas.drawCircle(x0, y0, (x0 - offset) / 2, paint);

        // Aircraft code
        Path path = new Path();
        // Pixels per range unit, chosen so that a distance of range reaches the outer ring: with
        // an x_max of 1080 and a range of 10, resize is 920 / 20 = 46, and 10 × 46 = 460. A range
        // of 0 gives Infinity.
        double resize = (double)(x_max-offset*2)/(2*range);
        int x;
        int y;
        double hyp;
        double alpha;
        int textsize = 24;
        int adjustment = 5;
        int tri_length = 8;

        if (aircrafts != null) {
            for (int i = 0; i < aircrafts.size(); i++) {
                // entries: 0 = x, 1 = y, 2 = relative altitude, 3 = distance, 4 = vertical speed
                double vertical = (Double)((ArrayList) aircrafts.get(i)).get(4);
                double distance = (Double)((ArrayList) aircrafts.get(i)).get(3);
                // Unboxes and then truncates toward zero, so 11.9 becomes 11 and still passes the
                // abs(alt) < 12 tests.
                int alt = (int)(double)((ArrayList) aircrafts.get(i)).get(2);

                // Screen y grows downward, so a positive entry 1 lands below the centre.
                x = (Math.round((float) ((double)((ArrayList) aircrafts.get(i)).get(0)*resize)));
                y = (Math.round((float) ((double)((ArrayList) aircrafts.get(i)).get(1)*resize)));
                // hyp carries the sign of y because asin returns only -90..90 degrees. For
                // example, x 30 and y -40 give hyp -50 and alpha asin(-0.6) ≈ -36.87°, and with
                // azimuth 0 the next lines give back 30 and -40. A blip at (0, 0) gives NaN, which
                // the int casts turn into 0.
                hyp = y<0? -Math.sqrt(x*x+y*y):Math.sqrt(x * x + y * y);
                alpha = Math.asin(x/hyp);

                // rotate the position by the display azimuth
                x=(int)(Math.sin(azimuth * Math.PI /180+alpha)*hyp);
                // Adding azimuth to alpha turns the blip counter-clockwise on screen, in the same
                // direction as canvas.rotate(-azimuth) turns the compass ring below; the casts
                // truncate toward zero.
                y=(int)(Math.cos(azimuth * Math.PI /180+alpha)*hyp);

                // The tests run in order: within 2 units and under 12 altitude gives a yellow
                // circle plus TRAFFIC, within 6 units gives a filled diamond, and anything else,
                // including any abs(alt) of 12 or more, gives a hollow diamond.
                if (distance<2 && Math.abs(alt)<12) {
                    //circle
                    paint.setStrokeWidth(3);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.YELLOW);
                    // The colour stays yellow for this blip's label and arrow until it is reset at
                    // the end of the loop.
                    canvas.drawCircle(x0 + x, y0 + y, 12, paint);

                    //text
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(textsize);
                    paint.setStrokeWidth(1);
                    // An alt of 5 prints "+05" above the symbol, and an alt of -5 prints "-05"
                    // below it, because the sign counts toward the width of 3; an alt of 0 prints
                    // no label.
                    if (alt > 0) {
                        canvas.drawText("+" + String.format("%02d", alt),
                                x0 + x, y0 + y - 12 - adjustment, paint);
                    }
                    if (alt < 0) {
                        canvas.drawText(String.format("%03d", alt),
                                x0 + x, y0 + y + 12 + textsize + adjustment, paint);
                    }

                    //up down
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3);
                    // Values strictly between -100 and 100 draw no arrow; otherwise a 24-pixel
                    // shaft 28 pixels right of centre gets an 8-pixel head, pointing up for 100 or
                    // more and down for -100 or less.
                    if (vertical >= 100) {
                        Path pathtext = new Path();
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.moveTo(x0 + x + 12 + 16 - tri_length, y0 + y - 12 + tri_length);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.lineTo(x0 + x + 12 + 16 + tri_length, y0 + y - 12 + tri_length);
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.close();
                        canvas.drawPath(pathtext, paint);
                    } else if (vertical <= -100) {
                        Path pathtext = new Path();
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.moveTo(x0 + x + 12 + 16 - tri_length,  y0 + y + 12 - tri_length);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.lineTo(x0 + x + 12 + 16 + tri_length, y0 + y + 12 - tri_length);
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.close();
                        canvas.drawPath(pathtext, paint);
                    }
                    paint.setStrokeWidth(1);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);

                    //text
                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setTextSize(28);
                    // Right-aligned at (x_max - 40, 68) and drawn again at the same spot for each
                    // close blip.
                    canvas.drawText("TRAFFIC", x_max -offset/2, offset/2+28, paint);


                } else if (distance<6 && Math.abs(alt)<12) {

                    paint.setStrokeWidth(3);
                    paint.setStyle(Paint.Style.FILL);
                    // Turning the canvas -45° about the blip makes the square a diamond; the
                    // matching rotate(45) must follow, or later drawing is tilted.
                    canvas.rotate(-45, x0 + x, y0 + y);
                    canvas.drawRect(
                            x0 + x - 12, y0 + y - 12,
                            x0 + x + 12, y0 + y + 12, paint);
                    canvas.rotate(45, x0 + x, y0 + y);

                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(textsize);
                    paint.setStrokeWidth(1);
                    if (alt > 0) {
                        // The diamond's tip lies sqrt(2·12²) ≈ 17 pixels from its centre, so the
                        // label clears that rather than 12.
                        canvas.drawText("+" + String.format("%02d", alt),
                                x0 + x,
                                (float) (y0 + y - adjustment) - (float) Math.sqrt(12 * 12 * 2), paint);
                    }
                    if (alt < 0) {
                        canvas.drawText(String.format("%03d", alt),
                                x0 + x,
                                (float) (y0 + y + textsize) + (float) Math.sqrt(12 * 12 * 2), paint);
                    }

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3);
                    if (vertical >= 100) {
                        Path pathtext = new Path();
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.moveTo(x0 + x + 12 + 16 - tri_length, y0 + y - 12 + tri_length);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.lineTo(x0 + x + 12 + 16 + tri_length, y0 + y - 12 + tri_length);
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.close();
                        canvas.drawPath(pathtext, paint);
                    } else if (vertical <= -100) {
                        Path pathtext = new Path();
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.moveTo(x0 + x + 12 + 16 - tri_length,  y0 + y + 12 - tri_length);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.lineTo(x0 + x + 12 + 16 + tri_length, y0 + y + 12 - tri_length);
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.close();
                        canvas.drawPath(pathtext, paint);
                    }

                    paint.setStrokeWidth(1);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);

                } else {
                    // The same diamond as the middle case, stroked instead of filled.
                    paint.setStrokeWidth(3);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.rotate(-45, x0 + x, y0 + y);
                    canvas.drawRect(
                            x0 + x - 12, y0 + y - 12,
                            x0 + x + 12, y0 + y + 12, paint);
                    canvas.rotate(45, x0 + x, y0 + y);

                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(textsize);
                    paint.setStrokeWidth(1);
                    if (alt > 0) {
                        canvas.drawText("+" + String.format("%02d", alt),
                                x0 + x,
                                (float) (y0 + y - adjustment) - (float) Math.sqrt(12 * 12 * 2), paint);
                    }
                    if (alt < 0) {
                        canvas.drawText(String.format("%03d", alt),
                                x0 + x,
                                (float) (y0 + y + textsize) + (float) Math.sqrt(12 * 12 * 2), paint);
                    }

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3);
                    if (vertical >= 100) {
                        Path pathtext = new Path();
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.moveTo(x0 + x + 12 + 16 - tri_length, y0 + y - 12 + tri_length);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.lineTo(x0 + x + 12 + 16 + tri_length, y0 + y - 12 + tri_length);
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.close();
                        canvas.drawPath(pathtext, paint);
                    } else if (vertical <= -100) {
                        Path pathtext = new Path();
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.moveTo(x0 + x + 12 + 16 - tri_length,  y0 + y + 12 - tri_length);
                        pathtext.lineTo(x0 + x + 12 + 16, y0 + y + 12);
                        pathtext.lineTo(x0 + x + 12 + 16 + tri_length, y0 + y + 12 - tri_length);
                        pathtext.moveTo(x0 + x + 12 + 16, y0 + y - 12);
                        pathtext.close();
                        canvas.drawPath(pathtext, paint);
                    }

                    paint.setStrokeWidth(1);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);

                }

                // Resets the colour after the yellow case so that the next blip and the later
                // labels start from white.
                paint.setColor(Color.WHITE);

            }
        }

        //Range text
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(30);

        // Labels sit at 45° toward the lower left: with an x_max of 1080, x is 540 - 460 × 0.707 ≈
        // 215 for the full value and about 377 for the half value.
        canvas.drawText(String.valueOf(range),
                (float) (x0 - ((x_max-offset*2)/2) * Math.sin(Math.PI/4)),
                (float) (y0 + ((y_max-offset*2)/2) * Math.sin(Math.PI/4)),
                paint);

        // An even range halves exactly, while an odd range uses 2.0, so 5 shows as "2.5" instead
        // of 2.
        if (range % 2 == 0) {
            canvas.drawText(String.valueOf(range / 2),
                    (float) (x0 - ((x_max-offset*2)/4) * Math.sin(Math.PI/4)),
                    (float) (y0 + ((y_max-offset*2)/4) * Math.sin(Math.PI/4)),
                    paint);
        } else {
            canvas.drawText(String.valueOf(range / 2.0),
                    (float) (x0 - ((x_max-offset*2)/4) * Math.sin(Math.PI/4)),
                    (float) (y0 + ((y_max-offset*2)/4) * Math.sin(Math.PI/4)),
                    paint);
        }

        //Draw Compass
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        double rad = (Math.PI / 180);
        paint.setTextSize(24);

        path = new Path();

        int x_i;
        int y_i;
        int x_o = 0;
        int y_o = 0;
        int x_t;
        int y_t;
        // The ring is drawn on a canvas turned by -azimuth and turned back afterwards, so the
        // blips already drawn are unaffected.
        canvas.rotate(-azimuth, x0, y0);
        // 72 passes at 5° steps, with 0° at the top because y subtracts the cosine. With an offset
        // of 80, integer division puts the outer tick ends 28 pixels beyond the ring (80/3*2 = 52)
        // for multiples of 10 and 16 pixels beyond (80/5*4 = 64) for the rest.
        for (int i = 0; i < 360; i = i + 5) {
            paint.setStyle(Paint.Style.STROKE);

            x_i = x0 + (int) Math.round((x0 - offset) * (Math.sin(i * rad)));
            y_i = (int) Math.round(y0 - (y0 - offset) * (Math.cos(i * rad)));

            if (i % 30 == 0) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setTextAlign(Paint.Align.CENTER);
                x_o = x0 + (int) Math.round((x0 - offset/3*2) * (Math.sin(i * rad)));
                y_o = (int) Math.round(y0 - (y0 - offset/3*2) * (Math.cos(i * rad)));

                x_t = x0 + (int) Math.round((x0 - offset/2) * (Math.sin(i * rad)));
                y_t = (int) Math.round(y0 - (y0 - offset/2) * (Math.cos(i * rad)));
                // Every 30°, i/10 is drawn at radius x0 - 40 (30 gives "3", 270 gives "27"), on a
                // canvas turned by i about that point and then turned back.
                canvas.rotate(i, x_t, y_t);
                canvas.drawText(String.valueOf(i/10),x_t, y_t, paint);
                canvas.rotate(-i, x_t, y_t);

            } else if (i % 10 == 0) {
                x_o = x0 + (int) Math.round((x0 - offset/3*2) * (Math.sin(i * rad)));
                y_o = (int) Math.round(y0 - (y0 - offset/3*2) * (Math.cos(i * rad)));
            } else if (i % 5 == 0) {
                x_o = x0 + (int) Math.round((x0 - offset/5*4) * (Math.sin(i * rad)));
                y_o = (int) Math.round(y0 - (y0 - offset/5*4) * (Math.cos(i * rad)));
            }
            // Ticks only collect in the path, which is stroked once after the loop with the paint
            // as the 355° pass leaves it: STROKE at width 1.
            path.moveTo(x_i, y_i);
            paint.setStrokeWidth(3);
            path.lineTo(x_o, y_o);
            paint.setStrokeWidth(1);
        }
        path.close();
        canvas.drawPath(path, paint);
        canvas.rotate(azimuth, x0, y0);

        //Draw Aircraft
        paint.setStrokeWidth(3);
        // Turns the symbol clockwise by azimuth_aircraft; when north up is off this is 0.
        canvas.rotate(azimuth_aircraft, x0, y0);
        Path pathacf = new Path();
        // Draws a triangle around the centre, then a line from y0 - 75 up to y 52 ending in a
        // small triangle at y 16; those top coordinates are absolute, so the line always reaches
        // the top margin.
        pathacf.moveTo(x0-22, y0+16);
        pathacf.lineTo(x0+22, y0+16);
        pathacf.lineTo(x0, y0-33);
        pathacf.lineTo(x0-22, y0+16);
        pathacf.moveTo(x0, y0-75);
        pathacf.lineTo(x0, offset/3*2);
        pathacf.lineTo(x0-23, offset/5);
        pathacf.lineTo(x0+23, offset/5);
        pathacf.lineTo(x0, offset/3*2);
        pathacf.close();
        canvas.drawPath(pathacf, paint);
        // Undoes the rotation so that the canvas is left as it was found.
        canvas.rotate(-azimuth_aircraft, x0, y0);
        paint.setStrokeWidth(1);
    }
}
