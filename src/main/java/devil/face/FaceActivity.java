/*
 * Runs a joke face-scoring screen with three states: a main menu of three buttons, a camera
 * preview mode, and a result panel that shows a random score from 0 to 9 with a matching remark.
 * The menu buttons call enterMain or enterCamera, which only toggle view visibility and the
 * cameraed flag. Showing or hiding the SurfaceView drives the surface callbacks that open, preview
 * and release the camera. A touch in camera mode autofocuses, takes a picture and plays the scan
 * sweep, and 800 ms later run fills in the score. The cameraed flag is shared by these paths and
 * must be false for a touch to start a scan.
 */
package devil.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AppConnect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FaceActivity extends Activity implements SurfaceHolder.Callback,
        Runnable {
    private RelativeLayout bg = null;
    private SurfaceView mSurfaceView = null;
    private SurfaceHolder sh = null;
    private Canvas canvas;
    private Camera camera = null;
    private Boolean cameraed = true; // 为false时触摸屏幕开始扫描
    private int x = 0;
    private Boolean canSave = false; // 判断是否能保存图片
    private LinearLayout mainBg = null;
    private ImageView but_l, but_m, but_r, back, exit;
    private ImageView face, score, heiban; // 评分所需控件
    private TextView scor, pj;
    private Bitmap pic, light; // 图片，光
    /**
     * Overlay whose thStrat draws the light sweep shown while a result is being prepared.
     */
    private scan scanView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConnect.getInstance(this);// 积分墙。
        // 全屏，无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView comes after requestWindowFeature because window features must be
        // requested before any content is added.
        setContentView(R.layout.main);
        mainBg = findViewById(R.id.mainBg);
        pj = findViewById(R.id.pj);
        scor = findViewById(R.id.scorezhi);

        // 初始化控件
        mSurfaceView = findViewById(R.id.surfaceView1);
        but_l = findViewById(R.id.but_l);
        but_m = findViewById(R.id.but_m);
        but_r = findViewById(R.id.but_r);
        face = findViewById(R.id.face);
        score = findViewById(R.id.score);
        heiban = findViewById(R.id.heiban);
        exit = findViewById(R.id.butExit);
        back = findViewById(R.id.butBack);
        bg = findViewById(R.id.bgLayout);

        // The preview starts hidden, and surfaceCreated, which opens the camera, runs only once
        // enterCamera makes it visible.
        mSurfaceView.setVisibility(View.GONE);
        enterMain(); // 载入主界面

        // 监听
        back.setOnClickListener(new MainButtonListener());
        exit.setOnClickListener(new MainButtonListener());
        but_l.setOnClickListener(new MainButtonListener());
        but_m.setOnClickListener(new MainButtonListener());
        but_r.setOnClickListener(new MainButtonListener());

        bg.setBackgroundResource(R.drawable.bg);

        // Registering this activity as the holder callback ties opening, preview start and release
        // of the camera to the lifetime of the preview surface; SURFACE_TYPE_PUSH_BUFFERS is the
        // surface type older platform versions need for camera preview.
        sh = mSurfaceView.getHolder();
        sh.addCallback(this);
        sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        light = BitmapFactory.decodeResource(getResources(), R.drawable.light); // 光图片

        scanView = findViewById(R.id.scan);
    }

    /**
     * Returns to the menu: sets cameraed true so touches are ignored, hides the preview and every
     * result view, and shows the three menu buttons.
     */
    private void enterMain() {
        cameraed = true;// 未显示摄像头界面
        // 注意隐藏首次预览图和镜头
        face.setVisibility(View.GONE);
        heiban.setVisibility(View.GONE);
        exit.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        score.setVisibility(View.GONE);
        scor.setVisibility(View.GONE);
        pj.setVisibility(View.GONE);

        but_l.setVisibility(View.VISIBLE);
        but_m.setVisibility(View.VISIBLE);
        but_r.setVisibility(View.VISIBLE);
        // Hiding the SurfaceView lets its surface be destroyed, and that releases the camera in
        // surfaceDestroyed.
        mSurfaceView.setVisibility(View.GONE);
        bg.setBackgroundResource(R.drawable.bg);
    }

    // 进入镜头模式
    private void enterCamera() {
        // Clearing cameraed arms onTouchEvent, so the next touch starts a scan.
        cameraed = false;
        bg.setBackgroundResource(R.drawable.dang); // 进入摄像头拍照
        but_l.setVisibility(View.GONE);
        but_m.setVisibility(View.GONE);
        but_r.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.VISIBLE);
        face.setVisibility(View.VISIBLE);
        scor.setVisibility(View.GONE);
        pj.setVisibility(View.GONE);
        heiban.setVisibility(View.GONE);
        exit.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        score.setVisibility(View.GONE);
    }

    /**
     * thStrat runs the sweep loop on the calling thread, so it returns only after all 170 frames
     * are drawn. The Handler, bound to the current thread's looper, then calls run 800 ms later to
     * show the score.
     */
    private void showScore() {
        scanView.setVisibility(View.VISIBLE);
        scanView.thStrat();
        new Handler().postDelayed(this, 800);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // camera is null until surfaceCreated has run. The display must be set before
        // startPreview, and each surface change restarts autofocus with a no-op callback.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(sh);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
            camera.autoFocus(new autoDuijiao());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened here and released in surfaceDestroyed, so it is opened afresh each
        // time the preview surface appears.
        camera = Camera.open(); // 开启手机相机
        camera.setDisplayOrientation(90); // 旋转90°，显示正确
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.release(); // 释放相机
    }

    /**
     * Passed to autoFocus in surfaceChanged, and its result is ignored; a picture is taken only
     * through the focus callback in onTouchEvent.
     */
    class autoDuijiao implements Camera.AutoFocusCallback { // 空回调
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 无效--_--
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after the delay set in showScore. It swaps the face guide for the blackboard, score and
     * navigation views, then picks a score at random.
     */
    @Override
    public void run() { // 评分！！！
        face.setVisibility(View.GONE);
        heiban.setVisibility(View.VISIBLE);
        exit.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        score.setVisibility(View.VISIBLE);
        // Math.random returns a value in [0, 1), so one branch always matches and the final i < 1
        // test never fails. The bands give score 0 a 1% chance, 1 a 5% chance, 2 and 3 7% each, 4
        // through 8 10% each, and 9 30%. For example, i = 0.25 is past 0.2 and below 0.3, which
        // gives 4.
        double i = Math.random();
        if (i < 0.01) {
            scor.setText("0");
            pj.setText("居然有这么帅的。\n不管这手机的主\n人是谁，我跟定你了！");
        } else if (i < 0.06) {
            scor.setText("1");
            pj.setText("之前的都是渣渣啊。");
        } else if (i < 0.13) {
            scor.setText("2");
            pj.setText("你运气不错啊， 不\n过也只是运气好而\n已");
        } else if (i < 0.2) {
            scor.setText("3");
            pj.setText("终于有个正常的了");
        } else if (i < 0.3) {
            scor.setText("4");
            pj.setText("如果丑是以砖头\n计算的，那你一\n定是中国的万里\n长城。");
        } else if (i < 0.4) {
            scor.setText("5");
            pj.setText("如果美貌能够杀\n人，你就是大规\n模毁灭性武器。");
        } else if (i < 0.5) {
            scor.setText("6");
            pj.setText("你也太丑了，丑\n到可以做死亡威\n胁的模特了");
        } else if (i < 0.6) {
            scor.setText("7");
            pj.setText("可不可以不要这\n么猥琐的看着我。?");
        } else if (i < 0.7) {
            scor.setText("8");
            pj.setText("再拍说不定会\n死机的。");
        } else if (i < 1) {
            scor.setText("9");
            pj.setText("脸部识别失败，麻\n烦对着脸好不好？");
        }
        pj.setVisibility(View.VISIBLE);
        scor.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // cameraed is set true before autofocus, so further touches are ignored until the scan
        // ends; if focus fails, enterCamera clears it again.
        if (!cameraed) {
            cameraed = true;
            Toast.makeText(getApplicationContext(), "正在扫描分析", Toast.LENGTH_SHORT)
                    .show();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        // takePicture is asynchronous: getPic receives the JPEG later, while
                        // showScore starts the sweep at once. The preview stops after the shot,
                        // which is why butExit and butBack restart it.
                        camera.takePicture(null, null,new getPic()); // 取得照片
                        showScore();
                    } else {
                        Toast.makeText(getApplicationContext(), "扫描失败",
                                Toast.LENGTH_SHORT).show();
                        enterCamera();
                    }
                }
            });
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds a file name from the current time. Only when canSave is true does it decode the JPEG
     * bytes and recompress them at quality 90 under /sdcard/.
     */
    class getPic implements Camera.PictureCallback { // 得到图片
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MMMd日HH点mm分ss秒");
                String date=sdf.format(new Date());
                if (canSave) {
                    try {
                        File file = new File("/sdcard/"+date+".jpg");
                        Bitmap pic = BitmapFactory.decodeByteArray(data, 0, data.length);
                        FileOutputStream fos = new FileOutputStream(file);
                        pic.compress(Bitmap.CompressFormat.JPEG, 90, fos); // 保存图片到路径为文件名为当前时间
                    } catch (Exception e) {
                    }
                }
        }
    }

    /**
     * A new instance is attached to each button, and it dispatches on view id: but_l and but_r
     * both open camera mode, and but_m opens the ip screen.
     */
    class MainButtonListener implements View.OnClickListener { // 内部类，监听按钮

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.but_l:
                    enterCamera();
                    break;
                case R.id.but_r:
                    enterCamera();
                    break;
                case R.id.butExit:
                    // camera must be open here. These buttons become visible only in run, after a
                    // picture, and that picture left the preview stopped.
                    camera.startPreview();//注意先开启预览
                    enterMain();// 返回主界面
                    break;
                case R.id.butBack:
                    camera.startPreview();//先开启预览
                    enterCamera();// 返回上次的拍照界面
                    cameraed = false;
                    break;
                case R.id.but_m: {
                    Intent i = new Intent();
                    i.setClass(FaceActivity.this, ip.class);
                    startActivity(i);
                }
                break;
            }
        }
    }

}
