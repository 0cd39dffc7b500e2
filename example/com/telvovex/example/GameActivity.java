/*
 * Builds a vertical layout with one button per call on the shared ThirdPartySDKImpl and a TextView
 * log below them. Every result goes through one ICallback that prints it and appends it to the
 * log. onCreate registers the UnionSDK logout callback, then initialises the SDK with the
 * application and then the activity, and forwards onCreate last. The other lifecycle methods
 * forward after super while the activity comes up and before super while it goes down.
 */
package com.telvovex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaro.appmarket.ThirdPartySDKImpl;
import com.talsaro.sdkpubliclib.cps.RoleParameter;
import com.talsaro.sdkpubliclib.isdk.ICallback;
import com.ydong.sdk.union.UnionSDK;

import org.json.JSONObject;

/**
 * The game's part: it initialises the SDK through the adapter, forwards its lifecycle, and has a
 * button for each call. Every result the SDK gives is printed and shown.
 */
public class GameActivity extends Activity {
    /**
     * Pay sends this unchanged; orderId and channelExtra.goodsOrderId both carry g-1.
     */
    private static final String PAY_DATA = "{\"orderId\":\"g-1\",\"channelExtra\":{\"orderCoin\":600,\"price\":6,"
            + "\"goodsTitle\":\"60钻石\",\"goodsOrderId\":\"g-1\",\"goodsDesc\":\"60颗钻石\",\"notifyUrl\":\"http://game.example/notify\"}}";

    private final ThirdPartySDKImpl sdk = ThirdPartySDKImpl.getInstance();
    /**
     * Created in onCreate before any callback is registered, so show finds it set.
     */
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // One role object serves both Create role and Enter game, each passing it with the string
        // u.
        final RoleParameter role = new RoleParameter("r-1", "勇者", "s-1", "一区", "0", "1", "");
        final ICallback print = new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                show("result " + code + " " + data);
            }
        };
        // Each lambda runs only when its button is clicked, so these SDK calls come after the init
        // in onCreate.
        addButton(root, "Login", () -> sdk.login(this, false, print));
        addButton(root, "Create role", () -> sdk.roleCreateEvent("u", role));
        addButton(root, "Enter game", () -> sdk.beginGame("u", role));
        addButton(root, "Pay", () -> sdk.pay(this, PAY_DATA, print));
        addButton(root, "Logout", sdk::logout);
        addButton(root, "Exit", () -> sdk.exit(this, print));
        log = new TextView(this);
        root.addView(log);
        setContentView(root);

        // Registered before sdk.init, so it is in place for anything init reports.
        UnionSDK.getInstance().setLogoutAccountCallback((code, data) -> show("logout switch " + code + " " + data));
        sdk.init(getApplication());
        sdk.init(this);
        sdk.onCreate(this);
    }

    private void addButton(LinearLayout root, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        root.addView(button);
    }

    private void show(String line) {
        System.out.println("[game] " + line);
        log.append(line + "\n");
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Forwarded after super so that SDK screens started for a result get their answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }
}
