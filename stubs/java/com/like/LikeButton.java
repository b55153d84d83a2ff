package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for the like-button library's LikeButton, which no registry serves: a toggle whose taps
 * call liked/unLiked on its listener; setLiked sets the state without calling it.
 */
public class LikeButton extends Button implements View.OnClickListener {

    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setLiked(false);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setText(liked ? "Liked" : "Like");
        setBackgroundColor(liked ? Color.rgb(229, 57, 53) : Color.rgb(224, 224, 224));
        setTextColor(liked ? Color.WHITE : Color.BLACK);
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (listener == null) {
            return;
        }
        if (liked) {
            listener.liked(this);
        } else {
            listener.unLiked(this);
        }
    }
}
