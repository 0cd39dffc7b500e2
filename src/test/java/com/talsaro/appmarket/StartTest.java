package com.talsaro.appmarket;

import android.app.Activity;
import android.content.Context;

import com.sdkvendor.server.StandInServer;
import com.talsaro.sdkpubliclib.cps.RoleParameter;
import com.telvovex.sdk.common.encrypt.CipherBase;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.export.entity.KSPointLogEntity;
import com.telvovex.sdk.noxpay.NoxPayContext;
import com.telvovex.sdk.plugin.proxy.PluginContextProxy;
import com.telvovex.sdk.report.crash.CrashLogStore;
import com.telvovex.sdk.testing.Sdk;
import com.telvovex.sdk.utils.FileHash;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final ThirdPartySDKImpl sdk = ThirdPartySDKImpl.getInstance();
    private final RoleParameter role = new RoleParameter("r-7", "勇者", "s-1", "一区", "2", "10", "公会");
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = Sdk.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
        DialogLauncher.enabled = false;
    }

    private List<String> adapterLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yeShengISDKFunction")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private void initAndWaitFor(final String line) {
        sdk.init(game);
        Sdk.await(() -> adapterLog().contains(line));
    }

    private List<String> pointLogTypes() {
        JSONArray logs = server.getState().list("pointLogs");
        List<String> types = new ArrayList<String>();
        for (int i = 0; i < logs.length(); i++) {
            types.add(logs.optJSONObject(i).optString("logType"));
        }
        return types;
    }

    @Test
    public void initReachesTheServerAndReports1005() {
        initAndWaitFor("code=1005  msg=SDK初始化成功");

        assertEquals("示例游戏", ((NoxPayContext) ServiceLocator.getContext()).getAppEntity().getAppName());
        assertEquals("{}", sdk.payChannelArgs(game, new org.json.JSONObject()).toString());
    }

    @Test
    public void anUnknownAppFailsInitAndLoginIsRefused() {
        server.getState().list("apps").remove(0);

        initAndWaitFor("code=1006  msg=SDK初始化失败");
        List<Integer> codes = new ArrayList<Integer>();
        sdk.login(game, false, (code, data) -> codes.add(code));

        assertTrue(adapterLog().contains("Sdk未初始化成功"));
        assertEquals("[1]", codes.toString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void roleEventsAreLoggedAtTheServerAndUpgradeStaysLocal() {
        initAndWaitFor("code=1005  msg=SDK初始化成功");

        sdk.roleCreateEvent("u", role);
        sdk.beginGame("u", role);
        Sdk.await(() -> pointLogTypes().size() == 2);
        sdk.roleUpgradeEvent(11, "u", role);
        Sdk.settle();

        assertTrue(pointLogTypes().containsAll(Arrays.asList("CREATE_ROLE", "ENTRY_GAME")));
        assertEquals(2, pointLogTypes().size());
        assertEquals("r-7", ServiceLocator.getContext().getUserRole().getRoleId());
        assertTrue(adapterLog().contains("code=0  msg=创建角色成功"));
        assertTrue(adapterLog().contains("code=0  msg=进入游戏成功"));
    }

    @Test
    public void lifecycleReachesTheLifePluginOnlyAfterASuccessfulInit() {
        server.getState().list("apps").remove(0);
        initAndWaitFor("code=1006  msg=SDK初始化失败");
        sdk.onPause(game);
        assertTrue(ShadowLog.getLogsForTag(DialogLauncher.class.getName()).isEmpty());

        server.getState().list("apps").put(appSeed());
        initAndWaitFor("code=1005  msg=SDK初始化成功");
        sdk.onPause(game);
        assertEquals("IS_SERVICE_RUNNING=false", ShadowLog.getLogsForTag(DialogLauncher.class.getName()).get(0).msg);
    }

    private org.json.JSONObject appSeed() {
        try {
            return new org.json.JSONObject().put("appId", "10001").put("appKey", "demo-app-key").put("appName", "示例游戏");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void cloudConfigFileIsAppliedAndAMissingOneIgnored() throws Exception {
        initAndWaitFor("code=1005  msg=SDK初始化成功");
        Sdk.settle();
        assertFalse(DialogLauncher.enabled);

        File config = new File(game.getDir("nox_config", Context.MODE_PRIVATE), "config.dat");
        try (FileWriter out = new FileWriter(config)) {
            out.write(new CipherBase() {
                @Override
                public String getKey(String salt1, String salt2) {
                    return FileHash.hash(salt1 + "YOUR_KEY_SALT" + salt2);
                }
            }.encode("{\"settings\":{\"floatBall\":true}}", "", ""));
        }
        ShadowLog.clear();
        initAndWaitFor("code=1005  msg=SDK初始化成功");
        Sdk.await(() -> DialogLauncher.enabled);
        config.delete();
    }

    @Test
    public void anUncaughtCrashIsStoredAndUploadedOnTheNextInit() throws Exception {
        initAndWaitFor("code=1005  msg=SDK初始化成功");
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        CrashLogStore store = CrashLogStore.getInstance(game);
        assertTrue(store.readLog().contains("exception:java.lang.IllegalStateException: boom"));

        ShadowLog.clear();
        initAndWaitFor("code=1005  msg=SDK初始化成功");
        JSONArray reports = server.getState().list("reports");
        Sdk.await(() -> reports.length() == 1 && pointLogTypes().contains("CRASH") && store.getCrashFile() == null);
        assertEquals("24", reports.optJSONObject(0).optString("type"));
        assertTrue(reports.optJSONObject(0).optString("content").contains("exception:java.lang.IllegalStateException: boom"));
    }

    @Test
    public void gameInfoAndGameLogsReachTheServer() {
        initAndWaitFor("code=1005  msg=SDK初始化成功");
        NoxPayContext payContext = (NoxPayContext) ServiceLocator.getContext();
        payContext.reportGameInfo("r-7", "勇者", "10", "s-1", "一区", "m", "vip2");
        PluginContextProxy proxy = new PluginContextProxy();
        proxy.initProxy();
        final int[] status = {-1};
        proxy.gameLog(KSPointLogEntity.NoxLogType.CONSUME, new KSPointLogEntity(), event -> status[0] = event.getStatus());
        Sdk.await(() -> status[0] == 0);

        assertEquals("[CONSUME]", pointLogTypes().toString());
        JSONArray reports = server.getState().list("reports");
        Sdk.await(() -> reports.length() == 1);
        assertEquals("uid=null###roleId=r-7###roleName=勇者###roleGrade=10###serverId=s-1###serverName=一区###roleGender=m"
                + "###otherInfors=vip2", reports.optJSONObject(0).optString("content"));
    }
}
