/*
 * Long-pressing a comment row appends that comment author's at-sign name and a space to the
 * comment box, for example "@name " after any text already typed. Rows that are not Comment
 * objects, such as the description row, are not consumed.
 */
package com.soldedex.Soldedex;

import android.view.View;
import android.widget.AdapterView;

import com.soldedex.Soldedex.model.Comment;

final class CommentLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final MediaCommentsCallback callback;

    CommentLongClickListener(MediaCommentsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {
        boolean eventConsumed = true;

        Object obj = adapterView.getItemAtPosition(index);

        if (obj instanceof Comment) {
            Comment comment = (Comment) obj;
            StringBuilder b = new StringBuilder();
            b.append(comment.getUser().getUserNameWithAtSign());
            b.append(" ");
            callback.activity.commentEditText.append(b.toString());
        } else {
            // Returning false lets other long-click handling run for rows that are not comments.
            eventConsumed = false;
        }

        return eventConsumed;
    }
}
