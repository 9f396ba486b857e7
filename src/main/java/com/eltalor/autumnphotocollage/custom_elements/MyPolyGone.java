/*
 * Holds one reusable Path, rebuilt as either a circle or a regular polygon, plus a blue 3-pixel
 * stroke Paint for drawing its outline. Each set call resets the path first so only the latest
 * shape remains, and getPath hands out that same Path object.
 */
package com.eltalor.autumnphotocollage.custom_elements;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class MyPolyGone {
	private Paint paint = new Paint();
	private Path path;

	public MyPolyGone() {
		this.paint.setColor(Color.BLUE);
		this.paint.setStrokeWidth(3);
		this.paint.setStyle(Paint.Style.STROKE);
		this.path = new Path();
	}

	public void setCircle(float x, float y, float radius, Path.Direction dir) {
		this.path.reset();
		this.path.addCircle(x, y, radius, dir);
	}

	public void setPolygon(float x, float y, float radius, int sides) {

		double angle = Math.PI * 2 / sides;
		this.path.reset();
		// Vertices lie on a circle of the given radius starting at angle 0, right of the centre: 4
		// sides, radius 10 at (0,0) gives about (10,0), (0,10), (-10,0), (0,-10).
		this.path.moveTo((float) (x + radius * Math.cos(0 * angle)), (float) (y + radius * Math.sin(0 * angle)));
		for (int i = 1; i < sides; i++) {
			this.path.lineTo((float) (x + radius * Math.cos(i * angle)), (float) (y + radius * Math.sin(i * angle)));
		}
		this.path.close();
	}

	public Path getPath() {
		return path;
	}

	public Paint getPaint() {
		return paint;

	}

}
