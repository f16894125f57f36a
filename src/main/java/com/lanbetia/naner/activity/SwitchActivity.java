/*
 * Lets the user pick one switch channel or curtain button, then hands on to RoomActivity. onCreate
 * reads the intent extras and chooses a layout and click wiring from the "DeviceTypeNumber"
 * string. onClick writes the pick into the same extras bundle as "SwitchNumber", forwards the
 * whole bundle and finishes. Any other type number sets no layout and wires no listeners.
 */
package com.lanbetia.naner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.utils.LogUtils;

public class SwitchActivity extends Activity implements View.OnClickListener {

    private ImageView iv_switch_1;
    private ImageView iv_switch_2;
    private ImageView iv_switch_3;
    private ImageView iv_curtain_1;
    private ImageView iv_curtain_2;
    private ImageView iv_curtain_3;
    private ImageView iv_curtain_4;

    /**
     * Extras of the launching intent; each click adds "SwitchNumber" to it before
     * startRoomActivity copies it into the next intent, so the put must come before the start.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the setContentView calls below, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        bundle = intent.getExtras();

        String DeviceTypeNumber = bundle.getString("DeviceTypeNumber");

        LogUtils.e("DeviceTypeNumber = ", DeviceTypeNumber);

        // Exact, case-sensitive matches: "0002" gives two switch buttons, "0003" three, "000C"
        // four curtain buttons.
        if (DeviceTypeNumber.equals("0002")) {
            super.setContentView(R.layout.dialog_selected_switch_2);
            init0002();
        }

        if (DeviceTypeNumber.equals("0003")) {
            super.setContentView(R.layout.dialog_selected_switch_3);
            init0003();
        }

        if (DeviceTypeNumber.equals("000C")) {//窗帘
            super.setContentView(R.layout.dialog_selected_switch_c);
            init000c();
        }
    }


    /**
     * The two- and three-switch layouts use the same view ids, so iv_switch_1 and iv_switch_2
     * serve both.
     */
    private void init0002() {
        iv_switch_1 = (ImageView) findViewById(R.id.iv_switch_1);
        iv_switch_2 = (ImageView) findViewById(R.id.iv_switch_2);

        iv_switch_1.setOnClickListener(this);
        iv_switch_2.setOnClickListener(this);
    }

    private void init0003() {
        iv_switch_1 = (ImageView) findViewById(R.id.iv_switch_1);
        iv_switch_2 = (ImageView) findViewById(R.id.iv_switch_2);
        iv_switch_3 = (ImageView) findViewById(R.id.iv_switch_3);

        iv_switch_1.setOnClickListener(this);
        iv_switch_2.setOnClickListener(this);
        iv_switch_3.setOnClickListener(this);

    }

    private void init000c() {
        iv_curtain_1 = (ImageView) findViewById(R.id.iv_curtain_1);
        iv_curtain_2 = (ImageView) findViewById(R.id.iv_curtain_2);
        iv_curtain_3 = (ImageView) findViewById(R.id.iv_curtain_3);
        iv_curtain_4 = (ImageView) findViewById(R.id.iv_curtain_4);

        iv_curtain_1.setOnClickListener(this);
        iv_curtain_2.setOnClickListener(this);
        iv_curtain_3.setOnClickListener(this);
        iv_curtain_4.setOnClickListener(this);
    }

    /**
     * Forwards every received extra along with the chosen SwitchNumber.
     */
    private void startRoomActivity() {
        Intent intent = new Intent(this, RoomActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Switch buttons map 1 to "01", 2 to "02" and 3 to "03"; curtain buttons 1 and 2 map to
        // "01", and 3 and 4 map to "02".
        switch (v.getId()) {
            case R.id.iv_switch_1: {
                bundle.putString("SwitchNumber", "01");
                startRoomActivity();
                // Finishing removes this chooser, so Back from RoomActivity does not return to it.
                finish();
            }
            break;
            case R.id.iv_switch_2: {
                bundle.putString("SwitchNumber", "02");
                startRoomActivity();
                finish();
            }
            break;
            case R.id.iv_switch_3: {
                bundle.putString("SwitchNumber", "03");
                startRoomActivity();
                finish();
            }
            break;
            case R.id.iv_curtain_1: {
                bundle.putString("SwitchNumber", "01");
                startRoomActivity();
                finish();
            }
            break;

            case R.id.iv_curtain_2: {
                bundle.putString("SwitchNumber", "01");
                startRoomActivity();
                finish();
            }
            break;
            case R.id.iv_curtain_3: {
                bundle.putString("SwitchNumber", "02");
                startRoomActivity();
                finish();
            }
            break;
            case R.id.iv_curtain_4: {
                bundle.putString("SwitchNumber", "02");
                startRoomActivity();
                finish();
            }
            break;

        }
    }
}
