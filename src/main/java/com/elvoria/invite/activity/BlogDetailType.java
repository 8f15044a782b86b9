/*
 * Captures the BlogEntity generic type as a Gson TypeToken so JSON can be parsed into that entity.
 */
package com.elvoria.invite.activity;

import com.google.gson.reflect.TypeToken;
import com.elvoria.dynamic.entity.BlogEntity;

final class BlogDetailType extends TypeToken<BlogEntity> {

  final Invite_Details_Activity activity;

  BlogDetailType(Invite_Details_Activity activity) {
    this.activity = activity;

  }

}
