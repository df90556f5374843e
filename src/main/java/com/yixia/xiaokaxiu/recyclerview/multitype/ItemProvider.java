package com.yixia.xiaokaxiu.recyclerview.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * This helper will bind to a type.
 *  After setting an registry(instruction the rule show the item) to a adapter,
 *  it will going to show the item with createViewHolder and bindViewHolder.
 * @param <C> A content of will bind of the helper.
 * @param <V> A ViewHolder of will bind of the helper.
 */
public abstract class ItemProvider<C extends Item, V extends RecyclerView.ViewHolder> {
    /**
     * Passed by the providers as the music library origin when they open other screens.
     */
    protected static String FROM_MUSIC_LIB_INDEX = "fromMusicLibIndex";
    @NonNull
    protected abstract V createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    /**
     * Called on every bind, so a recycled holder must have all of its state reset from the item.
     */
    protected abstract void bindViewHolder(@NonNull V holder, @NonNull C item);
}
