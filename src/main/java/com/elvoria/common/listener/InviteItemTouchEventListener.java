package com.elvoria.common.listener;

import com.elvoria.common.callback.EventListener;

/** Touch/click events of the invite comment rows (see InviteCommentsAdapter). */
public abstract class InviteItemTouchEventListener implements EventListener {
}
