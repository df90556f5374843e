/*
 * Maps item classes to their providers with two parallel lists, where the class at index i is
 * served by the provider at index i. That index is what the adapter uses as its view type.
 * Registration appends new classes and replaces the provider of known ones, and lookup falls back
 * to the first registered supertype.
 */
package com.yixia.xiaokaxiu.recyclerview.multitype;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;

public final class DefaultProviderRegistry implements ProviderRegistry {
    private final String tag = DefaultProviderRegistry.class.getSimpleName();

    private ArrayList<Class<? extends Item>> itemClasses = new ArrayList<>();
    private ArrayList<ItemProvider> providers = new ArrayList<>();

    @Override
    public void register(@NonNull Class<? extends Item> itemClass, @NonNull ItemProvider typeHelper) {
        // Re-registering a class swaps only its provider and keeps its slot, so indices already
        // handed out as view types stay valid.
        if (!itemClasses.contains(itemClass)) {
            itemClasses.add(itemClass);
            providers.add(typeHelper);
        } else {
            int index = itemClasses.indexOf(itemClass);
            providers.set(index, typeHelper);
            Log.w(tag, "You have registered the " + itemClass.getSimpleName() + " type. It will override the original provider.");
        }
    }

    @Override
    public int getProviderIndex(@NonNull Class<? extends Item> itemClass) {
        int index = itemClasses.indexOf(itemClass);
        if (index < 0) {
            // fall back to the first registered super type
            for (int i = 0; i < itemClasses.size(); i++) {
                Class superclass = itemClasses.get(i);
                if (superclass.isAssignableFrom(itemClass)) {
                    return i;
                }
            }
        }
        return index;
    }

    @Override
    @NonNull
    public ArrayList<Class<? extends Item>> getItemTypes() {
        return itemClasses;
    }

    @NonNull
    public ArrayList<ItemProvider> getProviders() {
        return providers;
    }

    @Override
    @NonNull
    public ItemProvider getProvider(int index) {
        return providers.get(index);
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public <T extends ItemProvider> T getProviderByClass(@NonNull Class<? extends Item> itemClass) {
        // An unregistered class yields -1 here, which makes the list access throw.
        return (T) getProvider(getProviderIndex(itemClass));
    }
}
