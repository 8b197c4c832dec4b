/*
 * Shows the user's points balance from the AppConnect SDK and offers two buttons. One opens the
 * offer wall; the other spends 200 points, or opens the offer wall when the balance is below 200.
 * The balance arrives through the UpdatePointsNotifier callbacks, which store it in score, and a
 * failed fetch simply requests it again.
 */
package devil.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

/*广告类，使用积分墙进行更新启用高端功能*/
public class ip extends Activity implements UpdatePointsNotifier {
    private TextView text = null;
    private Button but1 = null, but2 = null;
    private int score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad);
        AppConnect.getInstance(this).getPoints(this);// 提取分数，未加入联动
        text = findViewById(R.id.textView1);
        // The text uses score as it stands when onCreate runs; getUpdatePoints later changes only
        // the field, not this text.
        text.setText("   您的积分为" + score
                + ",200积分即可开启隐藏模式。可以拥有自动保存搞怪照片，控制评语等高级功能噢~");
        but1 = findViewById(R.id.button1);
        but2 = findViewById(R.id.button2);
        but1.setOnClickListener(new butlsn());
        but2.setOnClickListener(new butlsn());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getUpdatePoints(String name, int points) {
        score = points;
    }

    @Override
    public void getUpdatePointsFailed(String message) {
        AppConnect.getInstance(this).getPoints(this);
    }

    class butlsn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button1:
                    AppConnect.getInstance(ip.this).showOffers(
                            ip.this);
                    break;
                case R.id.button2:
                    // 200 matches the threshold in the message; at exactly 200 points the spend
                    // branch runs.
                    if (score < 200)
                        AppConnect.getInstance(ip.this).showOffers(
                                ip.this);
                    else
                        AppConnect.getInstance(ip.this)
                                .spendPoints(200, ip.this);
                    break;
            }
        }
    }

}
