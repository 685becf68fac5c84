/*
 * Holds the views of one failed-upload row, so UploadListAdapter.getView looks them up once per
 * inflated row rather than on every reuse.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class UploadViewHolder {
        protected ImageView thumbnail;
        protected TextView title;
        protected TextView description;
        protected Button retryButton;
        protected Button deleteButton;
    }
