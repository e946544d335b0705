package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.valretix.core.ClientProperties;
import com.valretix.core.bean.AggregationConfigBean;
import com.valretix.core.cache.CacheManager;
import com.valretix.listener.SplashAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashAdExample {

    @Test
    public void showSplash() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The static context is set before any dispatch reads it.
        ClientProperties.sApplicationContext = activity.getApplicationContext();
        // Fakes a connected Wi-Fi network so the dispatch runs with a network present.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        AggregationConfigBean.RealConfig config = new AggregationConfigBean.RealConfig();
        config.globalConfig = new AggregationConfigBean.GlobalConfig();
        config.globalConfig.supportNetworkType = 1;
        AggregationConfigBean.AppBlockInfo blockInfo = new AggregationConfigBean.AppBlockInfo();
        blockInfo.ourBlockId = "b1";
        // showLimit is kept as a string in this config.
        blockInfo.showLimit = "10";
        config.appBlockIdList = Arrays.asList(blockInfo);
        config.thirdPartyAppInfo = new ArrayList<>();
        AggregationConfigBean.AppBlockConfig block = new AggregationConfigBean.AppBlockConfig();
        block.blockId = "b1";
        block.generalConfigs = new ArrayList<>();
        // Block b1 gets two platforms with rates 1.0 for GDT and 0.0 for OTHER, so only GDT has
        // any share.
        for (String name : new String[] {"GDT", "OTHER"}) {
            AggregationConfigBean.ThirdPartyAppInfo app = new AggregationConfigBean.ThirdPartyAppInfo();
            app.thirdPartyName = name;
            // Keys and ids come from the name, for example "GDT-app" and "GDT-pos". App info and
            // block config pair up by thirdPartyName.
            app.thirdPartyAppkey = name + "-app";
            app.thirdPartyAppsecret = "secret";
            config.thirdPartyAppInfo.add(app);
            AggregationConfigBean.BlockConfig platform = new AggregationConfigBean.BlockConfig();
            platform.thirdPartyName = name;
            platform.thirdPartyBlockId = name + "-pos";
            platform.rate = "GDT".equals(name) ? 1.0 : 0.0;
            block.generalConfigs.add(platform);
        }
        config.thirdBlockList = Arrays.asList(block);

        SplashAdListener listener = new SplashAdListener() {
            public void onAdsReady(String id) {
                System.out.println("onAdsReady " + id);
            }

            public void onAdsPresent(String id) {
                System.out.println("onAdsPresent " + id + ", views in container: " + container.getChildCount()
                        + ", block show count: " + CacheManager.get().getBlockShowNum(id));
            }

            public void onAdsClick(String id) {
            }

            public void onAdsDismissed(String id, int includeData) {
                System.out.println("onAdsDismissed " + id + ", views in container: " + container.getChildCount());
            }

            public void onAdSkip(long remainTime) {
            }

            public void onAdsFailure(String id, int code, String msg) {
                System.out.println("onAdsFailure '" + id + "' " + code + " " + msg);
            }
        };
        // The show count is printed here and again in onAdsPresent, to see whether presenting
        // counted.
        System.out.println("block show count before: " + CacheManager.get().getBlockShowNum("b1"));
        new SplashAdDispatcher(config).chooseAndShow(activity, container, "b1", listener);
        // Six seconds of simulated time let the splash present and dismiss.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // An empty block id exercises the failure path, which is printed by onAdsFailure.
        new SplashAdDispatcher(config).chooseAndShow(activity, container, "", listener);
    }
}
