/*
 * Tells RecyclerView's DiffUtil how to compare news entities: two items are the same entry when
 * their news ids match, and a row is rebound unless every displayed field also matches.
 */
package com.brinenix.hwzs.util.diff;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.brinenix.hwzs.model.xwzx.XwzxNewEntity;

/**
 * 新闻列表项DiffCallback
 */
public class XwzxDiffCallback extends DiffUtil.ItemCallback<XwzxNewEntity> {
    @Override
    public boolean areItemsTheSame(@NonNull XwzxNewEntity oldItem, @NonNull XwzxNewEntity newItem) {
        return isStringSame(oldItem.getNewId(), newItem.getNewId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull XwzxNewEntity oldItem, @NonNull XwzxNewEntity newItem) {
        // DiffUtil asks this only for pairs already matched by id; any differing field, including
        // the getComment and getGreat values, triggers a rebind.
        return isStringSame(oldItem.getTitle(), newItem.getTitle())
                && isStringSame(oldItem.getContent(), newItem.getContent())
                && isStringSame(oldItem.getSource(), newItem.getSource())
                && oldItem.getComment() == newItem.getComment()
                && oldItem.getGreat() == newItem.getGreat()
                && isStringSame(oldItem.getImageUrl(), newItem.getImageUrl())
                && isStringSame(oldItem.getVideoUrl(), newItem.getVideoUrl())
                && oldItem.getVideoDuration() == newItem.getVideoDuration()
                && oldItem.getUiType() == newItem.getUiType();


    }

    private boolean isStringSame(String one, String two) {
        // Null-safe equality: two nulls count as equal, while a null and a non-null do not.
        if (one == null) {
            return two == null;
        } else {
            return one.equals(two);
        }
    }
}
