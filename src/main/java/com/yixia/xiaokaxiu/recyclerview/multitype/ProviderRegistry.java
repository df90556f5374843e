package com.yixia.xiaokaxiu.recyclerview.multitype;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * You can register multy rules of how will be show the view for the Adapter.
 * @see ItemProvider
 */
public interface ProviderRegistry {

    /**
     * The default registry replaces the provider when the same class is registered twice.
     */
    void register(@NonNull Class<? extends Item> itemClass,
                  @NonNull ItemProvider provider);

    /**
     * Callers treat a negative result as no match.
     */
    int getProviderIndex(@NonNull Class<? extends Item> itemClass);

    @NonNull
    ArrayList<Class<? extends Item>> getItemTypes();

    @NonNull
    ItemProvider getProvider(int index);

    @NonNull
    <T extends ItemProvider> T getProviderByClass(@NonNull Class<? extends Item> itemClass);

}
