/*
 * Draws a light bitmap sweeping down a transparent surface laid on top of the camera preview.
 * thStrat resets the position and calls run on the calling thread. Each step of the loop erases
 * and redraws the frame and moves the light 5 pixels down until x reaches 850, then the loop sets
 * finished.
 */
package devil.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class scan extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	private Canvas canvas = null;
	private SurfaceHolder sh = null;
	private Thread th = null; // 为了方便新建了一个线程
	private float x = 0;
	private Bitmap bgview, light = null;
	private Context context;
	private Paint mBrushPaint = null;
	public boolean finished = false;

	public scan(Context context, AttributeSet attri) {
		super(context, attri);
		this.context = context;
		setZOrderOnTop(true);// 置于最上层
		getHolder().setFormat(PixelFormat.TRANSLUCENT);// 设置透明
		sh = getHolder();
		sh.addCallback(this);
		th = new Thread(this);
		light = BitmapFactory.decodeResource(getResources(), R.drawable.light);

		// With DST_OUT the paint clears what it covers instead of drawing black. A 999-wide stroke
		// reaches 499.5 pixels on each side of the rectangle's edges, so on a 480 by 800 rectangle
		// the side strokes alone cover its whole width.
		mBrushPaint = new Paint();// 为了防发光区周围为黑色
		mBrushPaint.setColor(Color.BLACK);
		mBrushPaint.setAntiAlias(true);
		mBrushPaint.setDither(true);
		mBrushPaint.setStyle(Paint.Style.STROKE);
		mBrushPaint.setStrokeJoin(Paint.Join.ROUND);
		mBrushPaint.setStrokeCap(Paint.Cap.ROUND);
		mBrushPaint.setStrokeWidth(999);
		mBrushPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.DST_OUT));
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	public void thStrat() {
		x = 0;
		finished = false;
		// run is called directly rather than through start, so the loop blocks the caller. Because
		// the thread is never started, thStrat can be called again.
		th.run();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void run() {
		// x takes the values 0, 5, …, 845, which gives 170 frames, each followed by a 1 ms sleep.
		while (x < 850) {
			draw();
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			x = x + 5;
		}
		finished = true;
	}

	private void draw() {
		canvas = sh.lockCanvas();
		// Only a 480 by 800 area is cleared; within it, each frame erases the previous light
		// before drawing it again at height x.
		canvas.drawRect(0, 0, 480, 800, mBrushPaint);
		canvas.drawBitmap(light, 0, x, new Paint());
		sh.unlockCanvasAndPost(canvas);
	}
	public Boolean getfinished(){
		return finished;
	}
}
