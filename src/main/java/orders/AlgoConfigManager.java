/*
 * Caches algo order parameters in two synchronized maps and fetches them through AppController
 * when they are missing. requestAlgoConfigs caches whole configuration collections per contract
 * id, and requestAlgoDetails caches one strategy's config per strategy and ticker. On a cache hit
 * the callback runs before the method returns. On a miss the reply is stored and the callback
 * invoked inside a task handed to BaseTwsPlatform.runAsync. clearCaches empties both maps, either
 * directly or later through resetAsync.
 */
package orders;

import atws.shared.app.BaseTwsPlatform;

import atws.shared.sectype.ContractId;

import control.AppController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import l8.StringUtils;

import utils.Logger2;

public class AlgoConfigManager {
    public static AlgoConfigManager INSTANCE = new AlgoConfigManager();

    /**
     * Keys are built in requestAlgoDetails as "IBALGO_<strategy>_<ticker or contract key>", and
     * values are AlgoConfigs.AlgoConfig.
     */
    public final Map ibAlgoParams = Collections.synchronizedMap(new HashMap());
    /**
     * Keyed by ContractId, holding the collection returned by AlgoConfigs.getConfigs.
     */
    public final Map cachedParams = Collections.synchronizedMap(new HashMap());

    public static Map getIbAlgoParams(AlgoConfigManager manager) {
        return manager.ibAlgoParams;
    }

    public static Map getCachedParams(AlgoConfigManager manager) {
        return manager.cachedParams;
    }

    public static AlgoConfigManager instance() {
        return INSTANCE;
    }

    /**
     * Clearing happens later, inside the async task, so lookups made before it runs can still see
     * the old entries.
     */
    public void resetAsync() {
        BaseTwsPlatform.runAsync(() -> {
            clearCaches();
        });
    }

    public final void clearCaches() {
        ibAlgoParams.clear();
        cachedParams.clear();
    }

    /**
     * Returns null on a cache hit, otherwise whatever requestOrder returns.
     */
    public String requestAlgoConfigs(final ContractId id, final AlgoParamsCallback callback) {
        // try to get cached parameters
        Collection params = (Collection) cachedParams.get(id);
        // A cached collection that Logger2.isEmpty reports as empty is requested again.
        if (!Logger2.isEmpty(params)) {
            callback.onCollection(params);
            return null;
        }

        // request if not cached
        return AppController.getInstance().requestOrder(id, null, false, false, new ResponseCallback() {
            @Override
            public void onFail(final String error) {
                callback.onError(error);
            }

            @Override
            public void onConfigs(final AlgoConfigs configs) {
                BaseTwsPlatform.runAsync(() -> {
                    // Storing before calling back means a callback that asks again for the same id
                    // is answered from the cache.
                    getCachedParams(AlgoConfigManager.this).put(id, configs.getConfigs());
                    callback.onCollection(configs.getConfigs());
                });
            }
        });
    }

    public void requestAlgoDetails(final ContractId id, final String ticker, final String algoStrategy, final AlgoParamsCallback callback) {
        // An empty ticker falls back to the contract key. Strategy "Adaptive" with ticker "IBM"
        // gives "IBALGO_Adaptive_IBM"; with no ticker the key is "IBALGO_Adaptive_" followed by
        // id.getKey().
        final String key = String.format("IBALGO_%s_%s", algoStrategy, !StringUtils.isNotEmpty(ticker) ? id.getKey() : ticker);

        // try to get cached parameters
        AlgoConfigs.AlgoConfig algoConfig = (AlgoConfigs.AlgoConfig) ibAlgoParams.get(key);
        // A stored null reads as a miss, so a strategy whose reply held no config is requested
        // again.
        if (algoConfig != null) {
            callback.onParams(algoConfig);
            return;
        }

        Logger2.debug("AlgoConfigMgr.requestAlgoDetails for " + key);
        AppController.getInstance().requestOrder(id, new ArrayList<>(Collections.singletonList(algoStrategy)), false, true, new ResponseCallback() {
            @Override
            public void onFail(final String error) {
                callback.onError(error);
            }

            @Override
            public void onConfigs(final AlgoConfigs configs) {
                BaseTwsPlatform.runAsync(() -> {
                    AlgoConfigs.AlgoConfig algoConfig = configs.getConfig(algoStrategy);
                    getIbAlgoParams(AlgoConfigManager.this).put(key, algoConfig);
                    callback.onParams(algoConfig);
                });
            }
        });
    }

    public interface AlgoParamsCallback {
        void onError(String str);

        void onParams(AlgoConfigs.AlgoConfig algoConfig);

        void onCollection(Collection collection);
    }
}
