package com.elvoria.invite.activity;

import com.google.gson.reflect.TypeToken;
import com.elvoria.dynamic.entity.BlogEntity;

/**
 * This subclass lets Gson resolve BlogEntity as the target type.
 */
final class Invite_Details_Activity$8 extends TypeToken<BlogEntity> {

  final Invite_Details_Activity activity;

  Invite_Details_Activity$8(Invite_Details_Activity activity) {
    this.activity = activity;

  }

}
