/*
 * Holds one process-wide DefaultProviderRegistry and exposes its class and provider lists
 * directly, not as copies. MultiTypeAdapter.registerAllProviders reads from them.
 */
package com.yixia.xiaokaxiu.recyclerview.multitype;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class MultiTypeRegistry {
    private static DefaultProviderRegistry registry = new DefaultProviderRegistry();

    @NonNull
    public static ArrayList<Class<? extends Item>> getItemTypes() {
        return registry.getItemTypes();
    }

    @NonNull
    public static ArrayList<ItemProvider> getProviders() {
        return registry.getProviders();
    }
}
