/*
 * ViewModel for one news detail screen, holding the entity being shown and its comment data.
 */
package com.brinenix.hwzs.model.xwzx;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.brinenix.hwzs.model.comment.CommentHolder;

public class XwzxDetailHolder extends AndroidViewModel {

    private XwzxNewEntity newEntity;
    private CommentHolder comment;

    public XwzxDetailHolder(@NonNull Application application) {
        super(application);
    }

    public XwzxNewEntity getNewEntity() {
        return newEntity;
    }

    public void setNewEntity(XwzxNewEntity newEntity) {
        this.newEntity = newEntity;
    }

    public CommentHolder getComment() {
        return comment;
    }

    public void setComment(CommentHolder comment) {
        this.comment = comment;
    }

    /**
     * Copies the comment and great values from a fresh CommentHolder onto the entity so that the
     * entity and the stored holder agree. setNewEntity must run first; a null argument changes
     * nothing and returns false.
     */
    public boolean update(CommentHolder comment) {
        if (comment == null) {
            return false;
        }
        newEntity.setComment(comment.getComment());
        newEntity.setGreat(comment.getGreat());
        this.comment = comment;
        return true;
    }
}
