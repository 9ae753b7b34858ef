package com.facebook.internal;

// Stand-in for the base of Facebook's dialogs: shows a piece of content; the subclass defines how.
public abstract class FacebookDialogBase<CONTENT, RESULT> {
    /**
     * Only show is declared; the SDK's base also has canShow and registerCallback.
     */
    public abstract void show(CONTENT content);
}
