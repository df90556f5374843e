/*
 * RecyclerView adapter that shows a mixed list of items, picking the provider for each row by the
 * item's class. A row's view type is the provider's index in the registry. onCreateViewHolder
 * turns that index back into a provider to build the holder, and onBindViewHolder finds the
 * provider again by class to bind it. Registration calls go to a per-adapter registry, which
 * registerAllProviders can fill from the shared MultiTypeRegistry.
 */
package com.yixia.xiaokaxiu.recyclerview.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will going show the view with setup a registry to a RecyclerView.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ProviderRegistry {
    /**
     * The caller's list is kept, not copied; item count and positions are read from it on every
     * call.
     */
    protected final List<? extends Item> items;
    protected ProviderRegistry registry = new DefaultProviderRegistry();
    protected LayoutInflater inflater;

    public MultiTypeAdapter(@NonNull List<? extends Item> items) {
        this.items = items;
    }

    /**
     * Hook for subclasses: the class returned here, not necessarily the item's own, decides which
     * provider handles the item.
     */
    @NonNull
    public Class getItemClass(@NonNull Item item) {
        return item.getClass();
    }

    /**
     * Hook for subclasses to hand the provider a different object than the one in the list; by
     * default the item is passed through unchanged.
     */
    @NonNull
    public Item mapItem(@NonNull Item item) {
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        return getProviderIndex(getItemClass(items.get(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused for every later
        // holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return getProvider(viewType).createViewHolder(inflater, parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);
        getProviderByClass(getItemClass(item)).bindViewHolder(holder, mapItem(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void registerAllProviders() {
        // Walks the shared registry's parallel lists by index and copies only classes not yet
        // registered here. Providers already registered on this adapter therefore take precedence
        // over shared ones.
        for (int i = 0; i < MultiTypeRegistry.getItemTypes().size(); i++) {
            Class<? extends Item> aClass = MultiTypeRegistry.getItemTypes().get(i);
            ItemProvider provider = MultiTypeRegistry.getProviders().get(i);
            if (!getItemTypes().contains(aClass)) {
                register(aClass, provider);
            }
        }
    }

    @Override
    public void register(@NonNull Class<? extends Item> itemClass, @NonNull ItemProvider provider) {
        registry.register(itemClass, provider);
    }

    @Override
    public int getProviderIndex(@NonNull Class<? extends Item> itemClass) throws ProviderNotFoundException {
        int index = registry.getProviderIndex(itemClass);
        // The registry returns -1 for a missing provider; the adapter turns that into
        // ProviderNotFoundException, so getItemViewType fails for an unregistered item class.
        if (index < 0) {
            throw new ProviderNotFoundException(itemClass);
        }
        return index;
    }

    @Override
    @NonNull
    public ArrayList<Class<? extends Item>> getItemTypes() {
        return registry.getItemTypes();
    }

    @Override
    @NonNull
    public ItemProvider getProvider(int index) {
        return registry.getProvider(index);
    }

    @Override
    @NonNull
    public <T extends ItemProvider> T getProviderByClass(@NonNull Class<? extends Item> itemClass) {
        return registry.getProviderByClass(itemClass);
    }
}
